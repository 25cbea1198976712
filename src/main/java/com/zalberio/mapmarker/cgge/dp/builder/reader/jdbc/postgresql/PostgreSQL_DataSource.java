package com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.dp.InvalidSacException;
import com.zalberio.mapmarker.cgge.dp.builder.DataBuilder;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.AbstractJdbcRawDataSource;
import com.zalberio.midev.geometry.DirectPosition;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKTWriter;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Data source for postgresql jdbc sources
 * <p>
 * react to the following properties
 * <ul>
 * <li>connection_url  - required
 * <li>user_id 				- optional (warning if missing)
 * <li>password				- optional (warning if missing)
 * <li>select_statment	- required
 * <li>prefetch				- optional (default: 500)
 * <li>debug						- optional (default: false)
 * </ul>
 *
 */
public class PostgreSQL_DataSource extends AbstractJdbcRawDataSource
{
	private static final Logger LOG = LoggerFactory.getLogger (PostgreSQL_DataSource.class);
	
	// the type naming the column mapping, <dataName>_<dataProviderName>_<type>ColumnMapping.properties
	private final String columnMappingType;
	
	/**
	 * Constructor
	 * @throws CGGEInternalException
	 */
	public PostgreSQL_DataSource () throws CGGEInternalException
	{
		this ("PostgreSQL", "org.postgresql.Driver");
	}

	/**
	 * Constructor for a database read the same way through another JDBC driver
	 * @throws CGGEInternalException
	 */
	public PostgreSQL_DataSource (String columnMappingType, String driverClassName) throws CGGEInternalException
	{
		this.columnMappingType = columnMappingType;
		try
		{
			// load the driver
			Class.forName (driverClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new CGGEInternalException (e);
		}
	}

	@Override
	public boolean loadData (Properties prop) throws Exception
	{
		// set sensible defaults
		int defaultPrefetchSize = 500;
		
		// remove empty properties
		properties = removeEmptyProperties(loadColumnMappings (prop, columnMappingType));
		
		// check for debug flag
		if (Boolean.parseBoolean (prop.getProperty ("Debug", ""))
			||	Boolean.parseBoolean (prop.getProperty ("debug", "")))
		{
			// DEBUG is only ever switched on here and is never reset to false.
			DEBUG = true;
		}

		// check for geometry column name
		if (properties.getProperty ("GeometryName", "").isEmpty ())
		{
			// Default geometry column when no mapping is given. A name containing "/" is read by
			// setGeometry as an x/y column pair.
			properties.setProperty ("GeometryName", "GEOM");
			LOG.info(String.format ("%s key not present in column mappings, using default: %s", "GeometryName", "GEOM"));
		}
		
		
		// check for connection parms flag
		// look first to see if they are in the column mapping
		// but go back to the original if this fails
		String connURL    = properties.getProperty ("connection_url", "");
		if (connURL.isEmpty ())
		{
			connURL = prop.getProperty ("connection_url");
		}
		// Null only when the URL is missing from both sources. An empty value in prop still gets
		// past this check.
		if (connURL == null)
		{
			throw new CGGEInternalException ("No connection URL specified. Cannot connect to the database");
		}
		String userID     = properties.getProperty ("user_id", "");
		if (userID.isEmpty ())
		{
			userID = prop.getProperty ("user_id");
		}
		String password   = properties.getProperty ("password", "");
		if (password.isEmpty ())
		{
			password = prop.getProperty ("password");
		}
		
		// check for prefecth
		String prefechSizeString = properties.getProperty ("prefetch", "");
		int prefetchSize = defaultPrefetchSize;
		if (!prefechSizeString.isEmpty ())
		{
			try
			{
				// Surrounding whitespace is allowed. Any other non-integer text stops the load
				// instead of falling back to 500.
				prefetchSize = Integer.parseInt (prefechSizeString.trim ());
			}
			catch (NumberFormatException nfe)
			{
				throw new CGGEInternalException (String.format ("Illegal value for %s of %s, must be an integer", "prefetch", prefechSizeString));
			}
		}
		

		// check for empty userID and password
		if (userID == null || userID.length () == 0) DataBuilder.m_consoleLogger.warn ("No UserID provided");
		if (password == null || password.length () == 0) DataBuilder.m_consoleLogger.warn ("No Password provided");

		// specify connection parameters
		Properties connectionProperties = new Properties ();
		// Properties is a Hashtable, so put would throw NullPointerException if the user or password is
		// absent from both sources; a missing value is left out.
		if (userID != null) connectionProperties.put ("user", userID);
		if (password != null) connectionProperties.put ("password", password);

		
		// get the query
		// check the column mapping, then the prop file
		sqlQuery = properties.getProperty ("select_statment", "");
		if (sqlQuery.isEmpty ())
		{
			sqlQuery = prop.getProperty ("select_statment");
		}
		
		if (sqlQuery == null || sqlQuery.trim ().length () == 0)
			throw new CGGEInternalException ("No select statment specified");
		
		try
		{
			// check that all (if any) the sacs are mapped correctly
			prepareSacMappings (properties);
			// IsSacFromFile is only needed for SAC preparation and is removed before the mapped
			// fields are checked.
			properties.remove ("IsSacFromFile");
		}
		catch (InvalidSacException e)
		{
			DataBuilder.m_consoleLogger.error ("Data build is terminated: SAC mapping not specified or invalid.");
			DataBuilder.m_consoleLogger.error (e.getMessage ());
			throw e;
		}
		
		// get the coordSys
		String coordSysString = prop.getProperty ("coordinate_system");
		setCoordSysString (coordSysString);

		///
		// Create the connection
		///
		
		// Get rid of all the things we have already extracted
		// this will leave us with just column mapping specific things
		properties.remove ("connection_url");
		properties.remove ("user_id");
		properties.remove ("password");
		properties.remove ("select_statment");
		properties.remove ("where_clause");
		

		if (DEBUG)
		{
			LOG.info (String.format ("SQL Query: %s", sqlQuery));
			LOG.info (String.format ("Connection URL: %s", connURL));
			LOG.info (String.format ("Prefetch Size: %d", prefetchSize));
		}
		
		conn = DriverManager.getConnection (connURL, connectionProperties);
		// Autocommit is turned off before the fetch size is set, because the PostgreSQL driver
		// only streams rows in batches of the fetch size when autocommit is off. Otherwise it
		// loads the whole result at once.
		conn.setAutoCommit (false);
		statement = conn.createStatement ();
		statement.setFetchSize (prefetchSize);
		resultSet = statement.executeQuery (sqlQuery);

		// Build the field lookup from the result set
		setFieldLookup (resultSet);
		
		// double check that the fields in properties are sane
		confirmMappedFields (properties);

		// without structure numbers on either side the data may be point data
		boolean possiblePointData = false;
		// Point data is only assumed when neither the left nor the right structure column is
		// mapped.
		if (isEmpty ((String) properties.get ("LeftStruct")) && isEmpty ((String) properties.get ("RightStruct")))
		{
			possiblePointData = true;		
		}
		setPossiblePointData (possiblePointData);

		return true;
	}

	private Properties removeEmptyProperties (Properties properties)
	{
		Properties copy = new Properties ();
		
		for (String key : properties.stringPropertyNames ())
		{
			// Keys holding an empty value are left out of the copy.
			if (!properties.getProperty (key, "").isEmpty ())
			{
				copy.setProperty (key, properties.getProperty (key));
			}
		}
		
		return copy;
	}

	@Override
	protected void setGeometry (Map<String, String> currentRow)
	{
		String geometryColumnName = this.properties.getProperty ("GeometryName");
		
		// x coord and y coord, delimited by a /
		if (geometryColumnName.contains ("/"))
		{
			// Format "xcol/ycol". Only the first two parts are used.
			String cols[] = geometryColumnName.split ("/");
			
			try {
				double x = resultSet.getDouble(cols[0]);
                // wasNull must be checked straight after each getDouble, because a NULL reads back
                // as 0.0. If either coordinate is NULL, no Geometry is set.
                boolean wasNull = resultSet.wasNull ();
				double y = resultSet.getDouble(cols[1]);
                wasNull = wasNull || resultSet.wasNull ();

                if (!wasNull) {
                    currentRow.put("Geometry", this.getWKT (x, y));
                }
			} catch (SQLException sqlE) {
				if (LOG.isInfoEnabled ()) {
					LOG.info ("Sql Exception retrieving geometry info: " + sqlE.getMessage (), sqlE);
				}
			} catch (ParseException pe) {
				if (LOG.isInfoEnabled ()) {
					LOG.info ("WKT parse exception: " + pe.getMessage (), pe);
				}
			}
		} else {
			String geometryString = null;
			try {
				geometryString = resultSet.getString (geometryColumnName);
			} catch (SQLException sqlE) {
				if (LOG.isInfoEnabled ()) {
					LOG.info ("Sql Exception retrieving geometry info: " + sqlE.getMessage (), sqlE);
				}
			}
			
			if (geometryString != null) {
				// try parsing it as hex, and then WKT
				Geometry geometry = null;
				try {
					// The value is first read as hex WKB, which is PostGIS's default text output
					// for geometry. Anything else falls back to WKT. Either way the stored value
					// is normalized to WKT.
					geometry = new WKBReader ().read (WKBReader.hexToBytes (geometryString));
				} catch (ParseException | IllegalArgumentException pe) {
					try {
						geometry = new WKTReader ().read (geometryString);
					} catch (ParseException peboth) {
						// give up
						if (LOG.isInfoEnabled ()) {
							LOG.info ("Geometry parse exception: " + peboth.getMessage (), peboth);
						}
					}
				}
				
				if (geometry != null) {
					currentRow.put("Geometry", new WKTWriter ().write (geometry));
				}
				
			}
		}
	}

	/**
	 * @throws UnsupportedOperationException always, as this function is not supposed to be called
	 */
	@Override
	public DirectPosition[] getCoordinates ()
	{
		// Always throws.
		throw new UnsupportedOperationException ("getCoordinates was not known to be used");
	}

}
