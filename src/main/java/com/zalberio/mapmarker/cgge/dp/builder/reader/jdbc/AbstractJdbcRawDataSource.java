/*
 * Reads raw rows from a JDBC result set and exposes each as a map from mapping key to column text.
 * The connection, statement, result set, query and properties are not assigned here and must be in
 * place first; setFieldLookup then records the column names and builds fieldLookup, which decides
 * which columns next() reads and under which keys. hasNext advances the cursor once and caches its
 * answer until next(), rewind or loadNextFileSet clears it, so repeated hasNext calls skip no
 * rows. next() refills one reused map, adds a Geometry entry and passes the map to the base class
 * for getGeometryWKT.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc;

import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.DataReadException;
import com.zalberio.mapmarker.cgge.dp.builder.reader.StandardRawDataSource;
import com.vividsolutions.jts.io.ParseException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractJdbcRawDataSource
	extends StandardRawDataSource
{

	public static final Logger logger = LoggerFactory.getLogger(AbstractJdbcRawDataSource.class);

	/**
	 * Property keys for connection and query settings; AbstractJdbcRawDataReader also accepts them
	 * as valid mapping lines.
	 */
	public static final 	String KEY_CONNECTION_URL 				= "connection_url";
	public static final 	String KEY_USER_ID 						= "user_id";
	public static final 	String KEY_PASSWORD 					= "password";
	public static final		String KEY_SELECT_STATMENT 				= "select_statment";
	public static final		String KEY_SELECT_STATMENT_WHERE_CLAUSE = "where_clause";
	public static final		String KEY_COORD_SYSTEM 				= "coordinate_system";
	public static final		String KEY_PREFETCH						= "prefetch";
	/**
	 * Its value is either one column holding geometry text or two columns written X/Y, for example
	 * LON/LAT.
	 */
	public static final		String KEY_GEOMETRY_COL_NAME			= "GeometryName";
	public static final		String DEFAULT_GEOMETRY_NAME			= "GEOM";
    /**
     * Turns on info logging of result-set columns, property values and the built lookup in
     * setFieldLookup.
     */
    public static boolean DEBUG = false;

    protected Connection conn;
    protected Statement statement;
    protected ResultSet resultSet;
    protected String sqlQuery;

	protected Properties		properties;
	/**
	 * Reused for every row: next() clears and refills this same map and also stores it in the base
	 * class, so a map returned earlier changes on the following next() call.
	 */
	private Map<String, String> currentRow = new HashMap<String, String>();
    /**
     * hasNext holds the last cursor answer, and hasNextCached says whether that answer still
     * applies to the current position.
     */
    private boolean				hasNext				= false;
    private boolean				hasNextCached		= false;


	// Result set column name to the mapping keys it supplies
	private Map<String, List<String>> fieldLookup  = new HashMap<String, List<String>>(); 

	
	/**
	 * For a two-column name such as LON/LAT, reads both columns as doubles and stores a WKT POINT
	 * under Geometry only if neither is SQL NULL; a lookup or WKT failure is logged at info and
	 * leaves Geometry unset. For a single name, copies the row's GeometryName entry, which exists
	 * only when a column was mapped to that key, and a blank name changes nothing.
	 */
	protected void setGeometry(Map<String, String> currentRow)
	{
		String name = properties.getProperty(KEY_GEOMETRY_COL_NAME);

		if (!isEmpty(name))
		{
			if (name.contains("/"))
			{
				String[] cols = name.split("/");

				try
				{
					double x = resultSet.getDouble(cols[0]);
					// wasNull must be read right after each getDouble, since SQL NULL reads back
					// as 0.
					boolean wasNull = resultSet.wasNull();
					double y = resultSet.getDouble(cols[1]);
					wasNull = wasNull || resultSet.wasNull();

					if (!wasNull)
						currentRow.put("Geometry", getWKT(x, y));
				}
				catch (SQLException e)
				{
					if(logger.isInfoEnabled())
						logger.info("sql exception retrieving geometry info: " + e.getMessage());
				}
				catch (ParseException e)
				{
					if(logger.isInfoEnabled())
						logger.info("WKT parse exception: " + e.getMessage());
				}
			}
			else
			{
				currentRow.put("Geometry", currentRow.get("GeometryName"));
			}
		}
	}


    @Override
	public Properties getProperties()
	{
		return properties;
	}


    public void setFieldLookup(ResultSet resultSet) throws SQLException {
    	
    	// Records the columns lowercased via setColumnInfo, then adds an entry to fieldLookup for
    	// each property value that names a column, pointing from that column to the property key.
    	Map<String, Object> columnInfo = new HashMap<String, Object>();

    	if (DEBUG)
    		logger.info("Result Set Columns:-------");
    		
    	ResultSetMetaData md = resultSet.getMetaData();
    	for (int i = 1; i <= md.getColumnCount(); ++i)
    	{
    		columnInfo.put(md.getColumnName(i).toLowerCase(), null);

        	if (DEBUG)
        		logger.info(md.getColumnName(i).toLowerCase());
    	}
    	
        setColumnInfo(columnInfo);

        if (DEBUG)
        	logger.info("Properties Columns:-------");

        // Generate the mapping lookups based on the current config/result set
        for( Map.Entry<Object, Object> unsplitEntry : properties.entrySet() )
        {
            String key = (String)unsplitEntry.getKey();
            String unsplitValue = (String)unsplitEntry.getValue();

        	for (String value : Arrays.asList(unsplitValue.split("\\s*,\\s*"))) // split on commas, ignoring surrounding whitespace
        	{
	        	// Blank property values and trailing commas produce empty pieces, which are
	        	// skipped.
	        	if (value == null || value.isEmpty())
	        		continue;

	        	if (DEBUG)
	        		logger.info(String.format("%-20.20s : %s", key, value));

        	    // The column match ignores case, but the lookup key keeps the property's spelling,
        	    // and getString later resolves it by label. Keys naming one column share its
        	    // entry, so LeftName=STREET and RightName=STREET give STREET -> [LeftName,
        	    // RightName].
        	    if (columnInfo.containsKey(value.toLowerCase()))
        	    {
        	    	if (!fieldLookup.containsKey(value))
        	    		fieldLookup.put(value, new ArrayList<String>());

        	    	fieldLookup.get(value).add(key);
        	    }
        	    else if (value.contains("/"))
        	    {
        	    	// A value like LON/LAT that is not itself a column is split, and each part
        	    	// maps to the key with its index, so GeometryName=LON/LAT gives LON ->
        	    	// GeometryName_0 and LAT -> GeometryName_1; the parts are not checked against
        	    	// the columns.
        	    	String[] values = value.split("/");

        	    	for (int i = 0; i < values.length; ++i)
        	    	{
        	    		if (!fieldLookup.containsKey(values[i]))
        	    			fieldLookup.put(values[i], new ArrayList<String>());

        	    		fieldLookup.get(values[i]).add(key + "_" + i);
        	    	}
        	    }
        	}
        }

        if (DEBUG)
        {
	        List<String> keys = new ArrayList<String>(fieldLookup.keySet());
			Collections.sort(keys);

	        logger.info("Field Lookups:-------");
	        for (String key : keys)
	        	logger.info(String.format("%-20.20s : %s", key, Arrays.toString(fieldLookup.get(key).toArray())));
        }

        // Warn about mapping keys that are not matched to a result set column
		for (String key : properties.stringPropertyNames())
		{
			// A key counts as found when any lookup list holds it, compared ignoring case; the
			// delimiter setting names no column and is left out.
			String value = properties.getProperty(key, "");

			if (!value.isEmpty() && (!(key.equalsIgnoreCase("Combine_Alt_Vals_Delim"))))
				{
	        	boolean found = false;

	        	for (Map.Entry<String, List<String>> fieldLookupValues : fieldLookup.entrySet())
	        	{
	        		for (String aFieldLookup : fieldLookupValues.getValue())
	        		{
	        			if (aFieldLookup.equalsIgnoreCase(key))
	        				found = true;
	        		}
	        	}

	        	if (!found)
	        		logger.warn(String.format("The column mapping key of %s with value of %s is not mapped to a result set column!", key, value));
			}
		}
    }

    
	/**
	 * Does nothing without a statement or when the cursor already sits before the first row. A
	 * forward-only set cannot move back, so it is closed and the query is run again, while a
	 * scrollable set is moved before its first row; SQL errors surface as DataReadException.
	 */
	@Override
    public void rewind()
    {
        try {
    		if (statement != null)
    		{
	        	if (resultSet == null || !resultSet.isBeforeFirst())
	        	{
	        		if (resultSet == null || resultSet.getType() == ResultSet.TYPE_FORWARD_ONLY)
	        		{
		        		if (resultSet != null)
		        		{
		              		resultSet.close();
		          	        resultSet = null;
		        		}
		
	        			resultSet = statement.executeQuery(sqlQuery);
	        		}
	        		else
	        			resultSet.beforeFirst();
	        	}
    		}
        }
        catch (SQLException e) {
            throw new DataReadException(e);
        }
    }

	@Override
	public boolean loadNextFileSet()
    {
        try {
			// True only while the cursor is before the first row, that is once per pass after
			// rewind; the finally block always drops the cached hasNext answer.
			return resultSet != null && resultSet.isBeforeFirst();
        }
        catch (SQLException e) {
            throw new DataReadException(e);
        }
        finally
        {
        	hasNextCached = false;
        }
    }

	@Override
	public void close()
    {
        try {
			// SQL errors are printed and rethrown as CGGERuntimeException carrying the same
			// message.
			conn.close();
        }
        catch (SQLException sqe) {
            sqe.printStackTrace();
            throw new CGGERuntimeException(sqe.getMessage());
        }
    }

    @Override
    public boolean hasNext()
    {
        // Returning the cached answer keeps repeated calls from advancing the cursor past unread
        // rows.
        if( hasNextCached )
            return hasNext;

        // The cache is marked before the cursor moves, so after an exception further calls return
        // false without touching the cursor.
        hasNextCached = true;
        hasNext = false;

        try {
        	hasNext = resultSet.next();
            return hasNext;
        } 
        catch (SQLException e) {
            throw new DataReadException(e);
        }
    }

    @Override
    public Map<String, String> next()
    {
        try
        {
	        // With no further row, the map is returned unchanged and still holds the previous row.
	        if( hasNext() )
	        {
	            // load the next row
	            currentRow.clear();

		        for (String key : fieldLookup.keySet())
		        {
		        	try {
		        		String value = resultSet.getString(key);

		        		for (String k : fieldLookup.get(key))
		        		{
			        		// wasNull refers to the getString above; SQL NULL becomes null and is
			        		// never stored, so the key stays absent.
			        		String valueToAdd = (resultSet.wasNull() ? null : value);

			        		// Combine a non-empty value with an existing one using the configured delimiter
			        		if (currentRow.containsKey(k) && (valueToAdd != null && !StringUtils.isEmpty(valueToAdd)))
			        		{
			        			String previousValue = currentRow.get(k);
	
			        			if (previousValue != null)
			        				valueToAdd = (value + properties.getProperty("Combine_Alt_Vals_Delim") + currentRow.get(k));
			        		}

			        		if (valueToAdd != null)
			                    currentRow.put(k, valueToAdd);
		        		}
		        		
		        	}
		        	catch (SQLException e) {
		                // A column the result set lacks is logged at debug and skipped, so one bad
		                // mapping does not stop the row.
		                logger.debug("unknown column: " + fieldLookup.get(key) + " (" + key + ")");
		            }
		        }

	        	// Geometry is set after all columns so that a mapped GeometryName entry is
	        	// available to copy.
	        	setGeometry(currentRow);
	            setCurrentRow(currentRow);
	        }
        }
        finally
        {
        	hasNextCached = false;
        }

        return currentRow;
    }


	@Override
	public String getCurrentFileSetName()
	{
		return null;
	}


    /**
     * For each column whose exact name is not already a property value, rewrites any property
     * value equal to it ignoring case to the column's own spelling, so street becomes STREET. Only
     * whole values are compared, so comma or slash lists stay as they are.
     */
    protected void fixFieldLookupCase(final ResultSetMetaData rsmd, final Properties properties) throws SQLException
    {
    	for (int i = 1; i <= rsmd.getColumnCount(); ++i)
		{
			final String colName = rsmd.getColumnName(i);

			// if any of the values in properties are exactly the same as colName
			// then don't need to worry about case of that field
 			if (!(properties.values().contains(colName)))
			{
				// Keys are copied first because the loop writes into properties.
				final List<Object> keys = new ArrayList<Object>(properties.keySet());
     	        
     	        for (Object key : keys)
     	        {
     	        	Object value  = properties.get(key);

		        	if (colName.equals((String) value))
		        		continue;

		        	if (colName.equalsIgnoreCase((String) value))
		        	{
		        		properties.put(key, colName);
		        	}
     	        }
			}
		}
    }

	/**
	 * Logs one info report pairing each column with the property keys whose value is exactly its
	 * name, and lists both columns no property names and keys that match no column; it returns
	 * nothing and rejects nothing.
	 */
	protected void confirmMappedFieldsLocal(final ResultSetMetaData rsmd, final Properties properties)
			throws SQLException, IOException {
        StringBuilder sb = new StringBuilder("--- mapping from database metadata to internal field type ---");

        Set<Object> unmapped = new HashSet<Object>(properties.keySet());

		for (int i = 1; i <= rsmd.getColumnCount(); ++i)
		{
			final String colName = rsmd.getColumnName(i);

 			if (properties.values().contains(colName))
 			{
	        	for (Map.Entry<Object, Object> entry : properties.entrySet())
	        	{
	        		if (colName.equals(entry.getValue()))
	        		{
	        			sb.append(String.format("%-20.20s : %s\n", colName, entry.getKey()));
		        		unmapped.remove(entry.getKey());
	        		}
	        	}
 			}
 			else
    			sb.append(String.format("%-20.20s : %s\n", colName, "(unmapped column)"));
		}

        for (Object obj : unmapped)
        	sb.append(String.format("%-20.20s : %s\n", "(unmapped property)", obj));
        
        sb.append("--- end of mapping ---");
        logger.info(sb.toString());
    }
}
