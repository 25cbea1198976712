package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataSource;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.io.WKTWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A data source that returns records from CSV files. The records can carry
 * lat/long coordinates, which are added as a point geometry.
 *
 */
public class AB_DataSource extends StandardRawDataSource
{
    /**
     * WKT of the reader's 0,0 dummy position, used as the text of a point with no real
     * coordinates.
     */
    static final String NO_COORDINATE_STRING = WKTWriter.toPoint(new Coordinate(AB_Reader.dummyCoords.getX(), 
            AB_Reader.dummyCoords.getY()));
	
    public static Logger logger = LoggerFactory.getLogger(AB_DataSource.class);
	
	/**
	 * Constant for the separator used to split a CSV line into fields
	 */
	private static final String COMMA = ",";
	
	/**
	 * Constant for the quote char
	 */
	private static final String QUOTE = "\"";
	
	/**
	 * Cached set of properties used by the reader
	 */
	private Properties properties;
	
	/**
	 * Array of data files to be read
	 */
	private File[] dataFiles = new File[0];
	
	/**
	 * The index of the current data file
	 */
	private int currentFileIndex = -1;
	
	/**
	 * A buffered reader to read the next record from a file set
	 */
	private BufferedReader reader;
	
	/**
	 * The next record in the set
	 */
	private Map<String, String> nextRecord;
	
	
	private AB_Fields fieldMapping;
	
	@Override
    public Properties getProperties()
	{
		return properties;
	}
	
    /**
     * Return true if the rows in the files contain Street Address Code (SAC) data
     * This implementation always returns TRUE, indicating that we load SACs from the
     * input files
     * 
     * @return boolean indicating if we used a SAC from the file
     */
    @Override
    public boolean isSacFromFile()
    {
        return true;
    }

    @Override
    public boolean isPossiblePointData()
    {
        return true;
    }
    
    /**
     * Collect the CSV files to be read from the input path
     * @param prop a UK-data specific property set holding details of what is to be loaded. 
     * @return true if any data file was found
     */
    @Override
    public boolean loadData(Properties prop) throws Exception
    {
    	// The input properties are not kept; getProperties returns this fresh, empty set.
    	properties = new Properties();
    	
    	fieldMapping = new AB_Fields();
    	
    	dataFiles = getDataFiles(prop);
    	
    	return (dataFiles.length > 0);
    }
    
    /**
     * @param prop properties holding the "inputPath" directory
     * @return the CSV files in the input directory
     */
    private File[] getDataFiles(Properties prop)
    {
    	String path = (String) prop.get("inputPath");
    	
    	File pathFile = new File(path);
    	
    	// listFiles returns null for a missing or unreadable directory, so loadData would then
    	// fail on length.
    	return pathFile.listFiles(new CSVFileNameFilter());
    }
    
    
    /**
     * Load the next file set in the raw data source. A file set is defined as the set of files used to represent the source and
     * need to be loaded simultaneously. 
     * @return return true if a set of files was loaded successfully
     */
    @Override
    public boolean loadNextFileSet()
    {
    	// The previous file's reader is closed before advancing so only one file is open at a
    	// time.
    	if(reader!=null){
    		try
            {
				reader.close();
			}
			catch (IOException e)
			{
				logger.warn("Error loading file "+dataFiles[currentFileIndex]);
			}
    		
    		reader=null;
    	}
    	
    	// The index is advanced even when opening fails, so a bad file is skipped on the next
    	// call.
    	if(++currentFileIndex<dataFiles.length){
    		try
			{
				reader = new BufferedReader(new FileReader(dataFiles[currentFileIndex]));
				
				// Reads the first record ahead so hasNext is correct straight after a file is
				// opened.
				moveNext();
				
				return true;
			}
			catch (Exception e)
			{
				logger.error("Error loading file "+dataFiles[currentFileIndex]);
				return false;
			}
    	}
    	
    	return false;
    	
    }

    /**
     * Rewind the data source so that loadNextFileSet will reload the first file 
     */
    @Override
    public void rewind()
    {
    	// Does not close the open reader; the next loadNextFileSet closes it before reopening file
    	// 0.
    	currentFileIndex=-1;
    }

    /**
     * Close the source and free resources
     */
    @Override
    public void close()
    {
    	// After close, getCurrentFileSetName and loadNextFileSet can no longer be used.
    	dataFiles=null;
    	if(reader!=null){
    		try
			{
				reader.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
    	}
    }

    @Override
    public String getCurrentFileSetName()
    {
        return dataFiles[currentFileIndex].getName();
    }

    /**
     * Get the coordinates of the records most recently read by a call to next()
     * @return always null; coordinates are provided as the record's geometry instead
     */
    @Override
    public DirectPosition[] getCoordinates()
    {
    	return null;
    }

    /**
     * True if records remain to be read 
     * @return true if records remain, false otherwise
     */
    @Override
    public boolean hasNext()
    {
    	return nextRecord!=null;
    }

    /**
     * Get the records in form of Map, which is to be converted to the Raw Address object 
     * @return the next record, which will be a map containing field names and values
     */
    @Override
    public Map<String,String> next()
    {
    	try
		{
			return getCurrentAndMoveNext();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
    }
    
    /**
     * Read the next record, returning the previous one. If this method returns null, 
     * there is no more data
     * @return Map holding the next record
     * @throws IOException
     */
    private Map<String,String> getCurrentAndMoveNext() throws IOException
    {
    	// One record is always read ahead: next returns the buffered record and buffers the
    	// following one.
    	Map<String,String> current = nextRecord;
    	
    	if(nextRecord!=null) moveNext();
    	
    	return current;
    }

    /**
     * Read the next line into the next record. The next record is null 
     * when there is no more data
     * @throws IOException
     */
    private void moveNext() throws IOException{
    	String recordLine = getNextRecordLine();
    	if(recordLine!=null){
    		// we have a next record
    	    String[] fields = splitCSVString(recordLine.toUpperCase());
    	    nextRecord=makeRecord(fields);
    	}else{
    		nextRecord=null;
    	}
    }
    
    /**
     * load the next line from the file
     * @return the next line as a string, null if no more lines
     * @throws IOException 
     */
    String getNextRecordLine() throws IOException{
    	return reader.readLine();
    }
    
    /**
     * @param fields the split fields of a CSV line
     * @return map of field names to values, including the geometry
     */
    Map<String,String> makeRecord(String[] fields)
    {
    	Map<String, String> record = new HashMap<String, String>();
    	
    	// Columns mapped from one index, such as FromLeft and FromRight, receive the same value.
    	for (Map.Entry<String, Integer> en : fieldMapping.getDataColumnMapping().entrySet())
		{
    		String value = getFieldValue(fields, en.getValue());
			if(value!=null) record.put(en.getKey(), value);
		}
    	
    	// add the geometry object
        addGeometryObject(record);
        
    	return record;
    }

    void addGeometryObject(Map<String, String> record)
    {
        String wktString = getGeometryWKT(record);
        record.put("Geometry", wktString);

    }
    
    protected String getGeometryWKT(Map<String, String> record)
    {
        String wkt = null; 

        String slat = record.get("geom.latitude");
        String slong = record.get("geom.longitude");

        // Both latitude and longitude must be present; otherwise Geometry is stored as null.
        if (MMUtils.isEmpty(slat)==false && MMUtils.isEmpty(slong)==false) 
        {
            try
            {
                double dlat = Double.parseDouble(slat);
                double dlong = Double.parseDouble(slong);

                // JTS coordinates are x then y, so longitude comes first, e.g. lat 51.5, long -0.1
                // gives POINT (-0.1 51.5).
                Coordinate coordinates = new Coordinate(dlong, dlat);
                
                wkt = WKTWriter.toPoint(coordinates);
            }
            catch (Exception e)
            {
                logger.warn("Invalid geometry [" + slong + " , " + slat + "]");
                wkt = null;
            }
        }

        return wkt;

    }
    

    
    /**
	 * Get the string field value at the specified index in the string array
	 * @param fields
	 * @param column
	 * @return the trimmed value without surrounding quotes, null if the column is missing
	 */
	private static String getFieldValue( String[] fields, int column )
	{
		// A line with fewer columns than the mapping leaves the field out instead of failing.
		String value = fields.length <= column ? null : fields[column];
		
		if( null != value )
		{
			value = value.trim();
			
			if( value.startsWith(QUOTE) )
			{
				value = value.length() > 1 ? value.substring(1) : "";
			}
			
			if( value.endsWith(QUOTE) )
			{
				value = value.length() > 1 ? value.substring(0, value.length()-1) : "";
			}
			
			value = value.trim();
		}
		
		return value;
	}
    

	/**
	 * Essentially this methods splits the csv string. The main reason this method is used,
	 * is to handle the fact that the quote character in the text need to be removed, and the 
	 * string correctly assigned to its field 
	 * @param str		input string
	 * @return			String array containing sets of string fields
	 */
	public final String[] splitCSVString(String str)
	{
		// The -1 limit keeps trailing empty fields, so "A,B," gives three fields and column
		// indexes stay aligned.
		String[] fields = str.split(COMMA, -1);
		
		for( int i = 0; i < fields.length; i++ )
		{
			if( fields[i] != null && fields[i].startsWith(QUOTE) )
			{
				fields[i] = fields[i].substring(1);
				
				if( !fields[i].endsWith(QUOTE) )				//handles strings such as "abcd\"ef" gh"
				{
					// Fields are merged back into the quoted field until one ends in a quote;
					// merged parts become null and are removed below.
					for( int j = i+1; j < fields.length; j++ )
					{				
						if( fields[j].startsWith(QUOTE) ) {
							//handles strings such as "abcd\"ef", gh"
							if (fields[j].length() == 1) {
								fields[j] = null;
								// A lone quote field closes the quoted value, so i skips past it.
								i = j;
							}
							break ;
						}
						else if( fields[j].endsWith(QUOTE) )//handles strings such as "abcd\"ef"
						{
							fields[i] += COMMA + fields[j].substring(0, fields[j].length()-1);
							fields[j] = null;
							i = j;
							break;
						}
						else								//handles strings with multiple commas in their context
						{
							fields[i] += COMMA + fields[j];
							fields[j] = null;
						}
					}
				}
				else
				{
					fields[i] = fields[i].substring(0, fields[i].length()-1);
				}
			}	
		}
		
		int numNull = 0;
		
		for( int i = 0; i < fields.length; i++ )
		{
			if( fields[i] == null )
			{
				numNull++;
			}
		}
		
		if( numNull > 0 )
		{
			// A line made only of merged parts returns null, which later column lookups do not
			// guard.
			if( fields.length - numNull > 0 )
			{
				String[] fieldsNew = new String[fields.length - numNull];
				int j = 0;
				
				for( int i = 0; i < fields.length; i++ )
				{
					if( fields[i] != null )
					{
						fieldsNew[j++] = fields[i];
					}
				}
				
				return fieldsNew;
			}
			else
			{
				return null;
			}
		}
		else
		{
			return fields;
		}
	}
    
	private static final class CSVFileNameFilter implements FilenameFilter {

		public CSVFileNameFilter() {}

		@Override
		public boolean accept(File dir, String name)
		{
			// Matching is case-insensitive, so ".csv" and ".CSV" are both accepted.
			return name.toUpperCase().endsWith(".CSV");
		}
	}
    
}
