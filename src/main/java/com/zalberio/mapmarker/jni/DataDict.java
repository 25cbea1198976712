/*
 * Collects column names and row settings for a USA street table, turns them into a Properties set
 * and runs UDDataCreator over it, returning an integer status instead of throwing. The constructor
 * splits the output name into a directory and a base name, opens the log streams, registers them
 * with DataCreationLogger and in the properties, and sets three progress phase bounds. Callers
 * then use the setters and call createData. createData builds the properties through
 * makeDataProperties, runs the creator, maps failures to codes and closes the streams in its
 * finally block.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.UserCancelledRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.DebugLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class DataDict
{
    // CONSTANTS
     protected static final int  ALL_ROWS    = 1;
     /**
      * ALL_ROWS writes startRow and endRow as 0, while SUBSET_ROWS passes m_iStartRow and
      * m_iEndRow after checking them; makeDataProperties rejects any other flag value.
      */
     protected static final int  SUBSET_ROWS = 2;
    
    // FIELDS
    
    // Set by user input  
    private String m_leftStartAddrFieldName;
    private String m_leftEndAddrFieldName;
    private String m_rightStartAddrFieldName;
    private String m_rightEndAddrFieldName;
    private String m_streetFieldName;
    private String m_cityFieldName;
    private String m_stateFieldName;
    private String m_leftZipCodeFieldName;
    private String m_rightZipCodeFieldName;
    private String m_leftZipAddOnFieldName;
    private String m_rightZipAddOnFieldName;
    private String m_leftOddEvenFieldName;
    private String m_rightOddEvenFieldName;
    private String m_placeFieldName;
    /**
     * Defaults to 0, which matches neither ALL_ROWS nor SUBSET_ROWS, so setProcessFlag must be
     * called before createData or makeDataProperties throws UD_INVALID_FLAG.
     */
    private int    m_iProcessFlag;
    /**
     * Read only when the flag is SUBSET_ROWS; it must be at least 0.
     */
    private int    m_iStartRow;
    /**
     * Must be no less than m_iStartRow; a start of 10 with an end of 5 is rejected, while 5 and 5
     * passes.
     */
    private int    m_iEndRow;
    private String m_input_table_name;
    /**
     * Stays null unless setDataSetPath is called, in which case the dataSetPath property is left
     * out.
     */
    private String m_dataSetPath;
    
    // Set by the constructor
    private Properties m_props = new Properties();  
    /**
     * Parent directory of the dictionary name; after construction it is never null or blank,
     * because setOutputDictionaryName throws first.
     */
    private String     m_outputPath;
    private String     m_outputBaseName;
    private PrintStream m_statusStream;
    private PrintStream m_errorStream;
    /**
     * Stays null unless the debug level check in the constructor passes, so every use of it checks
     * for null first.
     */
    private PrintStream m_internalErrorStream;
    
    /**
     * Throws UD_NO_NAME when the name lacks a directory or a base name, and throws a code of -1
     * when a log file cannot be created.
     */
    public DataDict(String outputDictionaryName) throws UDDataCreationException
    {
        // Split the dictionary name into output path and base name
        setOutputDictionaryName(outputDictionaryName);
        
        // For "/data/out/streets.dct" this gives "/data/out/streets", so the logs become
        // streets.log and streets.err in the same folder.
        String sPathAndBaseName = m_outputPath + File.separator + m_outputBaseName;

        try
        {
            // * Init the log file stream 
            m_statusStream   = new PrintStream(new FileOutputStream(sPathAndBaseName + ".log"));
            // The stream object is stored with put, not setProperty, because it is not a String;
            // getProperty returns null for such entries.
            m_props.put("statusLog",m_statusStream);
            DataCreationLogger.getLogger().setStatusLog(m_statusStream, false);

            // * Init the error file stream 
            m_errorStream   = new PrintStream(new FileOutputStream(sPathAndBaseName + ".err"));
            m_props.put("errorLog",m_errorStream);
            DataCreationLogger.getLogger().setErrorLog(m_errorStream, false);

            // * Init the internal error file stream if needed
            if ( DebugLevel.getDebugLevel(5) > 0 )
            {
                // The internal error stream uses the ".ier" extension and is opened only when
                // debug level 5 is above 0.
                m_internalErrorStream = new PrintStream(new FileOutputStream(sPathAndBaseName + ".ier"));
                m_props.put("internalErrorLog",m_internalErrorStream);               
                DataCreationLogger.getLogger().setInternalErrorLog(m_internalErrorStream, false);
            }
        }
        catch (FileNotFoundException e)
        {
            // Any stream already opened before the failure is left in its field.
            throw new UDDataCreationException(-1);
        }

        // Marks that the property set holds log stream objects; logProperties reads this flag
        // before printing stream values.
        m_props.setProperty("logFiles", "true");
       
        PhaseProgressBoundsProvider theProvider = PhaseProgressBoundsProvider.getInstance();
        // Phases 0, 1 and 2 share the 0 to 100 progress range as 0 to 40, 41 to 80 and 81 to 100.
        theProvider.addBounds(0,new PhaseProgressBounds(0,40));
        theProvider.addBounds(1,new PhaseProgressBounds(41,80));
        theProvider.addBounds(2,new PhaseProgressBounds(81,100));

    }

    public void setLeftStartAddrFieldName(String leftStartAddrFieldName)
    {
       m_leftStartAddrFieldName = leftStartAddrFieldName;
    }

    public void setLeftEndAddrFieldName(String leftEndAddrFieldName)
    {
       m_leftEndAddrFieldName = leftEndAddrFieldName;
    }

    public void setRightStartAddrFieldName(String rightStartAddrFieldName)
    {
       m_rightStartAddrFieldName = rightStartAddrFieldName;
    }

    public void setRightEndAddrFieldName(String rightEndAddrFieldName)
    {
       m_rightEndAddrFieldName = rightEndAddrFieldName;
    }

    public void setStreetFieldName(String streetFieldName)
    {
       m_streetFieldName = streetFieldName;
    }

    public void setCityFieldName(String cityFieldName)
    {
       m_cityFieldName = cityFieldName;
    }

    public void setStateFieldName(String stateFieldName)
    {
       m_stateFieldName = stateFieldName;
    }

    public void setLeftZipCodeFieldName(String leftZipCodeFieldName)
    {
       m_leftZipCodeFieldName = leftZipCodeFieldName;
    }

    public void setRightZipCodeFieldName(String rightZipCodeFieldName)
    {
       m_rightZipCodeFieldName = rightZipCodeFieldName;
    }

    public void setLeftZipAddOnFieldName(String leftZipAddOnFieldName)
    {
       m_leftZipAddOnFieldName = leftZipAddOnFieldName;
    }

    public void setRightZipAddOnFieldName(String rightZipAddOnFieldName)
    {
       m_rightZipAddOnFieldName = rightZipAddOnFieldName;
    }

    public void setLeftOddEvenFieldName(String leftOddEvenFieldName)
    {
       m_leftOddEvenFieldName = leftOddEvenFieldName;
    }

    public void setRightOddEvenFieldName(String rightOddEvenFieldName)
    {
       m_rightOddEvenFieldName = rightOddEvenFieldName;
    }

    public void setPlaceFieldName(String placeFieldName)
    {
       m_placeFieldName = placeFieldName;
    }
    
    /**
     * Expects ALL_ROWS or SUBSET_ROWS, and the value is checked only later, in makeDataProperties.
     */
    public void setProcessFlag(int iProcessFlag)
    {
       m_iProcessFlag = iProcessFlag;
    }
    
    public void setStartRow(int iStartRow)
    {
       m_iStartRow = iStartRow;
    }
    
    public void setEndRow(int iEndRow)
    {
       m_iEndRow = iEndRow;
    }

    /**
     * A relative name is resolved against the current working directory at the time of the call,
     * not when createData runs.
     */
    public void setInputTableName(String input_table_name)
    {
        File inputTable = new File(input_table_name);
        m_input_table_name = inputTable.getAbsolutePath();
    }

    /**
     * Splits the name into m_outputPath (the parent) and m_outputBaseName (the name without its
     * last extension).
     */
    private void setOutputDictionaryName(String outputDictionaryName) throws UDDataCreationException
    {
           File f = new File(outputDictionaryName);
            m_outputPath = f.getParent();
            String sFullFileName = f.getName();
            m_outputBaseName = sFullFileName;
            // The extension is cut only at the last dot, and only when that dot is not the first
            // character: "streets.v2.dct" gives "streets.v2", while ".dct" is kept whole.
            int iPos = sFullFileName.lastIndexOf(".");
            if ( iPos > 0 )
            {
                m_outputBaseName = sFullFileName.substring(0, iPos);
            }
             // A bare name such as "streets.dct" has no parent, so getParent gives null and the
             // name is rejected.
             if( stringLengthZero(m_outputPath) || stringLengthZero(m_outputBaseName) )
           {
               throw new UDDataCreationException(UDDataCreationException.UD_NO_NAME);
           }
    }
    
    /**
     * Expects a non-null path, since endsWith is called on it directly.
     */
    public void setDataSetPath(String dataSetPath)
    {
        // Only one trailing semicolon is removed, so "data;" becomes "data" before it is made
        // absolute.
        if( dataSetPath.endsWith(";") )
        {
            String sTemp = dataSetPath.substring(0, (dataSetPath.length()-1));
            dataSetPath = sTemp;
        }
        
        File f = new File(dataSetPath);
        m_dataSetPath = f.getAbsolutePath();
    }
    
    /**
     * Returns the directory that holds the log files and the street output.
     */
    protected String getOutputPath()
    {
        return m_outputPath;
    }
    
    /**
     * Must run after all setters, since it reads every field; it writes to m_props in order, so a
     * missing required field throws after the earlier properties have already been set.
     */
    protected void makeDataProperties() throws DataCreationException
    {
        // The field setters are those of a USA street table, so the USA user dictionary provider
        // builds it.
        m_props.setProperty("COUNTRY", "USA");

        // input/output properties
        m_props.setProperty("geo2sac_create" , "NO");
        m_props.setProperty("geoInfo_create" , "NO");
        m_props.setProperty("post2sac_create" , "NO");
        m_props.setProperty("postInfo_create" , "NO"); 
        
        // Only the street dictionary is built; the other outputs stay switched off, though their
        // paths are still filled in below.
        m_props.setProperty("street_create" , "YES");
        
        m_props.setProperty("street_inputTable" , m_input_table_name);
        
        m_props.setProperty("street_outputFilePath" , m_outputPath);
        m_props.setProperty("street_outputFile" , m_outputBaseName);
        
        m_props.setProperty("geo2sac_outputFilePath"  , m_outputPath);
        m_props.setProperty("post2sac_outputFilePath" , m_outputPath);
        m_props.setProperty("postInfo_outputFile" , "postinfo");
        m_props.setProperty("postInfo_outputFilePath" , m_outputPath);    
        
        // When no data set path was given, the key is left out of the properties.
        if( null != m_dataSetPath )
        {
            m_props.setProperty("dataSetPath" , m_dataSetPath);
        }
                
        
        // column mapping props
        setRequiredProperty("street_fromLeft",          m_leftStartAddrFieldName);
        setRequiredProperty("street_toLeft",            m_leftEndAddrFieldName);
        setRequiredProperty("street_fromRight",         m_rightStartAddrFieldName);
        setRequiredProperty("street_toRight",           m_rightEndAddrFieldName);
        setRequiredProperty("street_mainAddress",       m_streetFieldName);
                               
        // The single state column feeds both the left and the right area name 1; city and place
        // are mapped to both sides the same way below.
        setRequiredProperty("street_leftAreaName1",     m_stateFieldName);
        setRequiredProperty("street_rightAreaName1",    m_stateFieldName);                           
        setRequiredProperty("street_leftPostCode1",     m_leftZipCodeFieldName);
        setRequiredProperty("street_rightPostCode1",    m_rightZipCodeFieldName);
        
        // Optional fields that are null or blank are written as "NONE" instead of being left out.
        setOptionalProperty("street_leftAreaName3",     m_cityFieldName);
        setOptionalProperty("street_rightAreaName3",    m_cityFieldName);
        setOptionalProperty("street_leftPostCode2",     m_leftZipAddOnFieldName);
        setOptionalProperty("street_rightPostCode2",    m_rightZipAddOnFieldName);
        setOptionalProperty("street_leftRangeStatus",   m_leftOddEvenFieldName);
        setOptionalProperty("street_rightRangeStatus",  m_rightOddEvenFieldName);
        setOptionalProperty("street_leftPlaceName",     m_placeFieldName);
        setOptionalProperty("street_rightPlaceName",    m_placeFieldName);
        
        if( m_iProcessFlag == ALL_ROWS)
        {
            // Both bounds are 0 for ALL_ROWS; the creator is passed 0 and 0 rather than a row
            // count.
            m_props.setProperty("startRow", Integer.toString(0));
            m_props.setProperty("endRow", Integer.toString(0));

        }
        else if( m_iProcessFlag == SUBSET_ROWS )
        {
            // A negative start row throws before any row property is written.
            if( m_iStartRow < 0 )
            {
                throw new UDDataCreationException(UDDataCreationException.UD_INVALID_START_ROW);
            }
            
            if( m_iEndRow < m_iStartRow )
            {
                throw new UDDataCreationException(UDDataCreationException.UD_INVALID_END_ROW);
            }
            
            m_props.setProperty("startRow", Integer.toString(m_iStartRow));
            m_props.setProperty("endRow", Integer.toString(m_iEndRow));
        }
        else
        {
            // Reached for any flag other than 1 or 2, including the default 0.
            throw new UDDataCreationException(UDDataCreationException.UD_INVALID_FLAG);
        }
    }
    
    /**
     * Writes every property to the status log as key=value in sorted key order.
     */
    protected void logProperties()
    {
        DataCreationLogger.getLogger().logStatus("Data creation properties:");
        
        // sort properties
        ArrayList listKeys = new ArrayList();
        Set setKeys = m_props.keySet();      
        Iterator iterKeys = setKeys.iterator();
        if( iterKeys != null )
        {
            while( iterKeys.hasNext() ) 
            {
                String sKey = (String)iterKeys.next();
                listKeys.add(sKey);
            }
        }

        // Sorting makes the log order stable, since the order of Properties keys is not defined.
        Collections.sort(listKeys);
        
        // log
        for(int i=0; i<listKeys.size(); i++ )
        {
            String sKey = (String)listKeys.get(i);
            // Only a key equal to "Log", ignoring case, takes this branch; it prints the stored
            // object through toString, and only when logFiles is "true".
            if( "Log".equalsIgnoreCase(sKey) )
            {
                String sContainsLogFiles = m_props.getProperty("logFiles");
                if(Boolean.valueOf(sContainsLogFiles).booleanValue())
                {
                    DataCreationLogger.getLogger().logStatus(sKey + "=" + m_props.get(sKey).toString());
                }
            }
            else
            {
                DataCreationLogger.getLogger().logStatus( sKey + "=" + m_props.getProperty(sKey) );
            }
        }    	
    }

    //-----------------------------------------------------------------
    // DATA EXCHANGE
    //-----------------------------------------------------------------
    
    // return value:  error code
    public int createData() 
    {
        // Allocate the progress bar updater
        ProgressBarUpdaterProvider.assignProgressBarUpdater(new ProgressBarUpdater());

        // Assemble the properties for this data creator
        UDDataCreator creator = new UDDataCreator();
        
        try
        {            
            // Validation errors from the setters' values are raised here, before runProcess
            // starts.
            makeDataProperties();

            // Run the data creator
            creator.runProcess(m_props);

            // Closeout processing
            ProgressBarUpdaterProvider.getUpdaterInstance().update(100);
        }
        catch (DataCreationException DCex)
        {
            DataCreationLogger.getLogger().logInternalError("DataCreationException: DataDict:: createData(): ");
            DataCreationLogger.getLogger().logError(DCex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(DCex);
            // The exception's code is mapped before it is returned, so callers see the translated
            // value.
            return translateUDError(DCex.getExceptionCode());
        }
        catch (UserCancelledRuntimeException UCREx)
        {
            // Raised by ProgressBarUpdater.update when the native progress call reports that the
            // user asked to cancel.
            DataCreationLogger.getLogger().logStatus("User cancelled data creation at: " + new Date().toString());
            return 999;
        }
        catch (OutOfMemoryError OOMEr)
        {
            DataCreationLogger.getLogger().logInternalError("OutOfMemoryError: DataDict:: createData(): ");
            DataCreationLogger.getLogger().logError(OOMEr.getMessage());
            DataCreationLogger.getLogger().logStackTrace(OOMEr);
            return -1;    
        }
        catch (NullPointerException NPEx)
        {
            DataCreationLogger.getLogger().logInternalError("NullPointerException: DataDict:: createData(): ");
            DataCreationLogger.getLogger().logError(NPEx.getMessage());
            DataCreationLogger.getLogger().logStackTrace(NPEx);
            return -1;    
        }
        catch (Throwable th)
        {
            // This is the last handler, so any failure not caught above still turns into -1 rather
            // than leaving the method.
            DataCreationLogger.getLogger().logInternalError("Throwable: DataDict:: createData(): ");
            DataCreationLogger.getLogger().logError(th.getMessage());
            DataCreationLogger.getLogger().logStackTrace(th);
            return -1;    
        }
        finally
        {
            // Close the streams
            if (m_statusStream != null)
            {
                // The streams from the constructor are closed on every path, so the log files of
                // an instance cover a single createData run.
                m_statusStream.flush();
                m_statusStream.close();
            }
            if (m_errorStream != null)
            {
                m_errorStream.flush();
                m_errorStream.close();
            }
            if (m_internalErrorStream != null)
            {
                m_internalErrorStream.flush();
                m_internalErrorStream.close();
            }
        }
        
        // success
        return 0;
    }

    //-----------------------------------------------------------------
    // HELPERS
    //-----------------------------------------------------------------

    private boolean stringLengthZero(String sValue)
    {
        // Treats null, empty and whitespace-only strings all as having zero length.
        if( sValue == null)
        {
            return true;
        }
    
        String sTrimmedString = sValue.trim();
        if ( sTrimmedString == null || sTrimmedString.length() == 0 )
        {
            return true;
        }
    
        return false;
    }

    /**
     * Throws UD_EMPTY_FIELD for a null or blank column name, which stops makeDataProperties at the
     * first such field.
     */
    protected void setRequiredProperty(String sPropName, String sPropValue) throws UDDataCreationException
    {
        if( stringLengthZero(sPropValue))
        {
            throw new UDDataCreationException(UDDataCreationException.UD_EMPTY_FIELD); 
        }
        
        m_props.setProperty(sPropName, sPropValue);
    }   

    /**
     * A blank value becomes "NONE"; any other value is stored as given, without trimming.
     */
    protected void setOptionalProperty(String sPropName, String sPropValue)
    {
        if( stringLengthZero(sPropValue))
        {
            m_props.setProperty(sPropName, "NONE");
        }
        else
        {
            m_props.setProperty(sPropName, sPropValue);
        }
    }   
    
    /**
     * This method translates a UDDataCreationException code to its corresponding DataCreationException code
     */
    private int translateUDError(int iUDExceptionCode)
    {
        // Only codes 1900 to 1906 are remapped, for example 1902 becomes 711; any other code, such
        // as 1500, is returned unchanged.
        switch(iUDExceptionCode)
        {
            case 1900:
                return 703;

            case 1901:
                return 704;

            case 1902:
                return 711;

            case 1903:
                return 716;

            case 1904:
                return 719;

            case 1905:
                return 727;

            case 1906:
                return 728;

            default:
                return iUDExceptionCode;
        }
    }
}
