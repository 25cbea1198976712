package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.common.dp.PhaseProgressBounds;
import com.zalberio.mapmarker.common.dp.PhaseProgressBoundsProvider;
import com.zalberio.mapmarker.common.dp.ProgressBarUpdaterProvider;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.UDDataCreator;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 *  JNI_UserDictionary.java
 *  
 *  Passes the data creation attributes for a user dictionary to the 
 *  UDDataCreator business object.
 */
public class JNI_UserDictionary
{ 
        /**
         * Unlike DataDict, this class reports failures by throwing instead of returning codes. It
         * opens its logs only inside createData().
         */
        private String m_country;
        private String m_dataSetPath;
        private String m_inputTabFile;
        private String m_outputDir;
        private String m_outputStreetBase;
        private String[] m_settings;
        private Properties m_udProps;
        private PrintStream m_statusStream;
        private PrintStream m_errorStream;                        
        private PrintStream m_internalErrorStream;                
        
        /**
         * Given the value of the COUNTRY property, the method tries to find the 
         * country specific JNI_UserDictionary class.  If that class is not
         * found, then this class is used 
         */
        public static JNI_UserDictionary getInstance( String sCountryId )
        {
            JNI_UserDictionary jniUserDict = null;
            
            try
            {
                //** Initialize the class variable for this method **
                Class jniClass = Class.forName( "com.zalberio.mapmarker."+ sCountryId + 
                                                ".jni." + sCountryId + "_JNI_UserDictionary" );
                
                // A found class must be a subclass of JNI_UserDictionary with a public no-arg
                // constructor, or the fallback below is used. Such a subclass does not get
                // m_country set through this path.
                jniUserDict  = (JNI_UserDictionary)jniClass.newInstance();
            }
            catch (ClassNotFoundException CNFEx)
            {
                // Every lookup failure falls back to the base class with no country-specific
                // settings.
                return new JNI_UserDictionary(sCountryId);
            }
            catch (IllegalAccessException IAEx)
            {
                return new JNI_UserDictionary(sCountryId);
            }
            catch (InstantiationException IEx)
            {
                return new JNI_UserDictionary(sCountryId);
            }
            
            // A ClassCastException or an initializer error from the found class is not caught and
            // reaches the caller.
            return jniUserDict;
        }

        /** 
         * Initialization for this UD is done via the init() method.
         */
        protected JNI_UserDictionary(String sCountryId)
        {
            //** Initialize the class variables **
            m_country = sCountryId;
            
            //** Add some special properties **
            m_udProps = new Properties();
            m_udProps.setProperty("COUNTRY", m_country);                                                            
        }
        
        /**
         * The init method assigns the user input attributes to the UDDataCreator 
         * properties, then sets up the column mapping and any country specific 
         * settings from the settings parameter.
         */
        public void init (String dataSetPath, String inputTabFile, String outputDir, String outputStreetBase,
                                int startRow , int endRow,
                                String[] settings)
        {
            //** Initialize the class variables **
            m_dataSetPath = dataSetPath;
            // Properties.setProperty throws NullPointerException on a null value, so none of these
            // arguments may be null.
            m_udProps.setProperty("dataSetPath", m_dataSetPath);
            m_inputTabFile = inputTabFile;
            m_udProps.setProperty("street_inputTable", m_inputTabFile);
            
            m_outputDir = outputDir;
            m_udProps.setProperty("street_outputFilePath", m_outputDir);
            m_udProps.setProperty("geo2sac_outputFilePath", m_outputDir);
            m_udProps.setProperty("post2sac_outputFilePath", m_outputDir);												   
            m_udProps.setProperty("geoInfo_outputFilePath", m_outputDir);
            m_udProps.setProperty("geoInfo_outputFile", "geoinfo");
            m_udProps.setProperty("postInfo_outputFilePath", m_outputDir);
            m_udProps.setProperty("postInfo_outputFile", "postinfo");
    
            m_outputStreetBase = outputStreetBase;
            m_udProps.setProperty("street_outputFile", m_outputStreetBase);      
                      	

            //** Set the appropriate processing flag **
            m_udProps.setProperty("startRow", String.valueOf(startRow));
            m_udProps.setProperty("endRow", String.valueOf(endRow));
         
            m_udProps.setProperty("street_create" , "YES");     // Create street dictionary
            m_settings = settings;

            //** Explicitly call the methods we need to finish intializing **
            setColumnProps();
            setSettings();                                              
        }
        
        /**
         * verifySettings() runs before any log file is opened, so its failures leave no log files.
         * The progress bar reaches 100 and the logs close even when the creator throws.
         */
        public void createData() throws DataCreationException
        {
            verifySettings();
            
            setupProgressBounds();
            
            //** Enable the progress bar **
            ProgressBarUpdaterProvider.assignProgressBarUpdater(new ProgressBarUpdater());
            
            UDDataCreator creator = new UDDataCreator();
            
            try
            {
                setupLoggers();
                
                // Log the data creation properties if it's really useful 
                if (DebugLevel.getDebugLevel(5) >= 1) 
                    logProperties();
                
                // Kick off the data creation process
                creator.runProcess(m_udProps);
            }
            finally
            {
                //** Finish the progress bar **
                ProgressBarUpdaterProvider.getUpdaterInstance().update(100);

                closeLoggers();
            }
        }
             
        
        //----------------------------------------------------------------------
        // ACCESSORS
        //----------------------------------------------------------------------
        
        /**
         * This method is needed for debugging. If the property values need to 
         * be examined in the debugger, the properties have to be directly accessible
         */
        protected Properties getUDProperties()
        {
        	return m_udProps;
        }
            
        //----------------------------------------------------------------------
        // HELPERS
        //----------------------------------------------------------------------
        
        /**
         * This method asserts the entire properties list to the status stream.
         * It's not terribly readable to the user, but is invaluable to the 
         * developer when it comes to debugging issues with the dictionary object.
         */		
        protected void logProperties()
        {
            m_statusStream.println("--- user dictionary properties ---");
            Set keys = m_udProps.keySet();      
            Iterator iter = keys.iterator();
            while(iter.hasNext()) 
            {
    			// Only string values are printed, so the stream entries are skipped. The order
    			// follows the hash order.
    			String key = (String)iter.next();
    			Object value = m_udProps.get(key);
    			
    			if (value instanceof String)
                m_statusStream.println(key + "=" + value);
            }
            m_statusStream.println("--- end of properties ---");		
        }
        
        /**
         * Returns the column name at the given settings index, or "NONE" if
         * the index is out of range or the entry is null.
         */
        protected String getColumnString(int iCol)
        {
        	// A settings array shorter than 31 entries is allowed. Missing columns read as "NONE",
        	// and a null array throws here.
        	if (m_settings.length <= iCol) return "NONE"; 
        	String sValue = m_settings[iCol];
        	if (sValue == null) sValue = "NONE";											   
                        
        	return sValue;
        }
        
        /**
         * Returns the setting at the given index, or null if the index is out of range.
         */
        protected String getSettingString(int iPos)
        {
        	// Returns null, not "NONE", so callers can tell an absent setting from one that is
        	// present.
        	if (m_settings.length <= iPos) return null; 
        	return m_settings[iPos];
        }    
        
        
        /**
         * This interface method maps a set of generic column label constants to the
         * specific property labels recognized by the UDDataCreator to define the column
         * mapping. 
         *  
         * Accessors are provided in this class to insulate it from the inner workings
         * of the m_setting array. 
         */
        protected void setColumnProps()
        {
            // Street and area name mapping
            	   m_udProps.setProperty("street_mainAddress",   getColumnString(IColumnConstants.STREET_NAME));
            	   
            	   
                   m_udProps.setProperty("street_leftPostCode1", getColumnString(IColumnConstants.SEGMENT_LEFT_POSTCODE1));
                   m_udProps.setProperty("street_leftPostCode2", getColumnString(IColumnConstants.SEGMENT_LEFT_POSTCODE2));
                   m_udProps.setProperty("street_rightPostCode1",getColumnString(IColumnConstants.SEGMENT_RIGHT_POSTCODE1));
                   m_udProps.setProperty("street_rightPostCode2",getColumnString(IColumnConstants.SEGMENT_RIGHT_POSTCODE2));
                   
                   m_udProps.setProperty("street_leftAreaName1", getColumnString(IColumnConstants.SEGMENT_LEFT_AREANAME1));
                   m_udProps.setProperty("street_leftAreaName2", getColumnString(IColumnConstants.SEGMENT_LEFT_AREANAME2));
                   m_udProps.setProperty("street_leftAreaName3", getColumnString(IColumnConstants.SEGMENT_LEFT_AREANAME3));
                   m_udProps.setProperty("street_leftAreaName4", getColumnString(IColumnConstants.SEGMENT_LEFT_AREANAME4));
                   m_udProps.setProperty("street_rightAreaName1",getColumnString(IColumnConstants.SEGMENT_RIGHT_AREANAME1));
                   m_udProps.setProperty("street_rightAreaName2",getColumnString(IColumnConstants.SEGMENT_RIGHT_AREANAME2));
                   m_udProps.setProperty("street_rightAreaName3",getColumnString(IColumnConstants.SEGMENT_RIGHT_AREANAME3));
                   m_udProps.setProperty("street_rightAreaName4",getColumnString(IColumnConstants.SEGMENT_RIGHT_AREANAME4));
            
                   // Address range mapping
                   m_udProps.setProperty("street_fromLeft",         getColumnString(IColumnConstants.RANGE_LEFT_FROM));
                   m_udProps.setProperty("street_toLeft",           getColumnString(IColumnConstants.RANGE_LEFT_TO));
                   m_udProps.setProperty("street_leftRangeStatus",  getColumnString(IColumnConstants.RANGE_LEFT_CONDITION));
                   m_udProps.setProperty("street_leftPlaceName",    getColumnString(IColumnConstants.RANGE_LEFT_PLACENAME));  
                   m_udProps.setProperty("street_fromRight",        getColumnString(IColumnConstants.RANGE_RIGHT_FROM));
                   m_udProps.setProperty("street_toRight",          getColumnString(IColumnConstants.RANGE_RIGHT_TO));
                   m_udProps.setProperty("street_rightRangeStatus", getColumnString(IColumnConstants.RANGE_RIGHT_CONDITION));
                   m_udProps.setProperty("street_rightPlaceName",   getColumnString(IColumnConstants.RANGE_RIGHT_PLACENAME));
        }
        
        /**
         * This interface method is used to initialize any extra parameters needed to
         * customize the User Dictionary which might be affect column mapping
         */
        protected void setSettings()
        {
            // Do the appropriate country specific work here
        }
        	
        /**
         * This interface method is used to do any verification of settings before 
         * actually launching the User Dictionary Data Creator. By default, it will
		 * do no verification unless it is overriden on the country-specific level.
         */
        protected void verifySettings() throws DataCreationException
        {
            // Implemented at the country level when necessary. 
        }
            
        
        protected void setupProgressBounds()
        {
            PhaseProgressBoundsProvider theProvider = PhaseProgressBoundsProvider.getInstance();
            theProvider.addBounds(0,new PhaseProgressBounds(0,40));
            theProvider.addBounds(1,new PhaseProgressBounds(41,80));
            theProvider.addBounds(2,new PhaseProgressBounds(81,100));
        }
            
        /** 
         * Opens the log streams. A DataCreationException is thrown if a log 
         * file cannot be opened.
         */
        protected void setupLoggers() throws DataCreationException
        {
             // These flags are set before the streams are opened and stay set even if opening
             // fails.
             m_udProps.setProperty("logFiles" , "true");                                                      
        		
             m_udProps.setProperty("useConsole", "true");
            
            try
            {
                //** Initialize the status log stream and pass it to the property collection **
                m_statusStream = new PrintStream(new FileOutputStream(StringUtilities.appendToPath(m_outputDir,m_outputStreetBase, ".log")));
                m_udProps.put("statusLog" , m_statusStream);
                
                //** Initialize the error log stream and pass it to the property collection **
                m_errorStream = new PrintStream(new FileOutputStream(StringUtilities.appendToPath(m_outputDir,m_outputStreetBase, ".err")));
                m_udProps.put("errorLog" , m_errorStream);
                
                //** (Optional) Create the internal error log and pass it to the property collection **
                if (DebugLevel.getDebugLevel(5) >= 1)
                {
                    m_internalErrorStream = new PrintStream(new FileOutputStream(StringUtilities.appendToPath(m_outputDir,m_outputStreetBase, ".irr")));
                    m_udProps.put("internalErrorLog", m_internalErrorStream);
                }
            }
            catch (IOException IOEx)
            {
                throw new DataCreationException(-1);
            }            
        }
        
        protected void closeLoggers()
        {
            //** Close the streams **
            if(m_statusStream !=null)
            {
                m_statusStream.flush();
                m_statusStream.close();
            }
            
                if(m_errorStream !=null)
                {
                    m_errorStream.flush();
                    m_errorStream.close();
                }
                
                if(m_internalErrorStream !=null)
                {
                    m_internalErrorStream.flush();
                    m_internalErrorStream.close();
                }
        }        
    
}
