package com.zalberio.mapmarker.XWG.dp.binary.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * XWG_PostgreSQLDataSource is an implementation of IDataSource for PostgreSQL based sources
 */
public class XWG_PostgreSQLDataSource  implements IDataSource
{
    public static final String EXCEPTION_NO_SELECT_STATEMENT =
        "No select statement was given.";

    protected Properties m_properties;

    protected Connection m_conn;

    protected PreparedStatement m_metadataSelectStatement; //!<the metadata select statement
    protected ResultSet m_metadataResultSet;
    private enum DATA_TYPE_ENUM { GEOINFO, POSTINFO };
    /**
     * Defaults to GEOINFO; only a postInfo_create value of YES, in any case, switches to POSTINFO.
     */
    private DATA_TYPE_ENUM m_type = DATA_TYPE_ENUM.GEOINFO;

    /**
     * Sum of the record counts of the tables opened so far, not of all tables, because
     * openNextTable adds each count only when that table is opened.
     */
    private int m_recordCount =0;
    
    /**
     * Keys removed from the copied properties for sources of the matching format, so those columns
     * are not asked for; every other format gets the full set.
     */
    private static final String[] GEOINFO_FORMAT_1_UNUSED_KEYS = {"geoInfo_altAreaName1",
    														   "geoInfo_altAreaName2",
    														   "geoInfo_altAreaName4",
    														   "geoInfo_areaName4"};
    private static final String[] GEOINFO_FORMAT_4_UNUSED_KEYS = {"geoInfo_altAreaName2",
    														   "geoInfo_areaName4",
    														   "geoInfo_altAreaName4"};
    private static final String[] POSTINFO_FORMAT_2_UNUSED_KEYS = {"postInfo_areaName2",
    														   "postInfo_areaName3",
    														   "postInfo_areaName4"};
    private static final String[] POSTINFO_FORMAT_3_UNUSED_KEYS = {"postInfo_areaName2",
    														   "postInfo_areaName4"};

    protected HashSet<XWG_PostgreSQLTable> m_tables;
    protected Iterator<XWG_PostgreSQLTable> m_tableIterator;
    protected XWG_PostgreSQLTable m_currentTable;

    /**
     * Build from properties
     */
    public XWG_PostgreSQLDataSource ( Properties properties )
    {
        m_properties = properties;
        
        if ( m_properties.containsKey("postInfo_create")&&
        		m_properties.getProperty("postInfo_create").equalsIgnoreCase("YES"))
        {
        	m_type = DATA_TYPE_ENUM.POSTINFO;
        }
    }

    
    /**
     * props[0] is the url
     * props[1] is the user
     * props[2] is the password
     * props[3] is the metadata select statement
     *
     * @see com.zalberio.mapmarker.common.dp.IDataSource#open(String[])
     */
    public void open ( String[] props ) throws DataSourceException
    {
        // first get the select statement
        if ( StringUtils.isEmpty( props[ 3 ] ))
        {
            // props must hold at least four entries; a missing or empty select statement fails
            // before any connection is made.
            throw new DataSourceException ( DataSourceException.SETUP,
                                            EXCEPTION_NO_SELECT_STATEMENT );
        }

        try
        {
            // now create the connection
            m_conn = getConnection(props[ 0 ], props[ 1 ], props[ 2 ] );
            // create the select statement from the given select statement
            m_metadataSelectStatement = m_conn.prepareStatement( props[ 3 ]
                , ResultSet.TYPE_FORWARD_ONLY
                , ResultSet.CONCUR_READ_ONLY  );
        }
        catch ( SQLException SQLEx )
        {
            throw new DataSourceException ( DataSourceException.SETUP, SQLEx );
        }

        try
        {
            // Error 10 marks a failed query, apart from 11 for a failed connection or prepare.
            m_metadataResultSet = m_metadataSelectStatement.executeQuery( );
        }
        catch ( SQLException SQLEx )
        {
            throw new DataSourceException ( DataSourceException.OPEN, SQLEx );
        }

        // create a properties for each of the formats
        Properties  format1Properties = new Properties();
        Properties  format4Properties = new Properties();;
        Properties  PostInfoformat2Properties = new Properties();
        Properties  PostInfoformat3Properties = new Properties();
        
        // Only the two property sets for the current data type are filled; the other two stay
        // empty and are never passed to a table.
        if ( m_type == DATA_TYPE_ENUM.GEOINFO )
        {
	        // copy the current properties and remove some unused keys
	        format1Properties.putAll( m_properties );
	        for (String key : GEOINFO_FORMAT_1_UNUSED_KEYS)
	        {
	        	System.out.println("removing key from format1 properties: " + key);
	        	format1Properties.remove( key );
	        }
	
	        // copy the current properties and remove some unused keys
	        format4Properties.putAll( m_properties );
	        for (String key : GEOINFO_FORMAT_4_UNUSED_KEYS)
	        {
	        	System.out.println("removing key from format4 properties: " + key);
	        	format4Properties.remove( key );
	        }
        }
        else
        {        		        
	        // copy the current properties and remove some unused keys
	        PostInfoformat2Properties.putAll( m_properties );
	        for (String key : POSTINFO_FORMAT_2_UNUSED_KEYS)
	        {
	        	System.out.println("removing key from postinfo format2 properties: " + key);
	        	PostInfoformat2Properties.remove( key );
	        }
	
	        // copy the current properties and remove some unused keys
	        PostInfoformat3Properties.putAll( m_properties );
	        for (String key : POSTINFO_FORMAT_3_UNUSED_KEYS)
	        {
	        	System.out.println("removing key from postinfo format3 properties: " + key);
	        	PostInfoformat3Properties.remove( key );
	        }
        }
        
        // A HashSet gives no fixed order, so the tables, and so the countries, may be read in any
        // order.
        m_tables = new HashSet<XWG_PostgreSQLTable>();        
        // Each metadata row names one source table and its country; rows with an empty source are
        // skipped.
        JDBCDataSourceRecordObjects metadataObject = getNextMetadataRecord();

        try
        {
	        // metadataObject is only a signal that a row was read; the columns are read straight
	        // from the result set, which stands on that row.
	        while ( metadataObject != null )
	        {
	        	String country = m_metadataResultSet.getString("COUNTRY");  	
	        	if ( m_type == DATA_TYPE_ENUM.POSTINFO )
	        	{	        	
	        		String postInfoSource = m_metadataResultSet.getString("POSTINFO_SOURCE");
	        		// the vintage is read but not used
	        		m_metadataResultSet.getString("POSTINFO_VINTAGE");  
		        	int postInfoFormat = m_metadataResultSet.getInt("POSTINFO_FORMAT");
		        	System.out.println("country is " + country + " format is " + postInfoFormat + " source is " + postInfoSource);
		        	
		        	if ( !StringUtils.isEmpty(postInfoSource) )
		        	{
			        	switch (postInfoFormat )
			        	{
			        		case 2:
			        			m_tables.add ( new XWG_PostgreSQLTable( m_conn, PostInfoformat2Properties, postInfoSource, country) );
			        			break;
			        		case 3:
			        			m_tables.add ( new XWG_PostgreSQLTable( m_conn, PostInfoformat3Properties, postInfoSource, country) );
			        			break;
			        		default:
			        			m_tables.add ( new XWG_PostgreSQLTable( m_conn, m_properties, postInfoSource, country) );
			        			break;
			        	}
		        	}
	        	}
	        	else
	        	{             	
	        		String geoInfoSource = m_metadataResultSet.getString("GEOINFO_SOURCE");
	        		// the vintage is read but not used
	        		m_metadataResultSet.getString("GEOINFO_VINTAGE");  
		        	int geoInfoFormat = m_metadataResultSet.getInt("GEOINFO_FORMAT");
		        	System.out.println("country is " + country + " format is " + geoInfoFormat + " source is " + geoInfoSource);
		        	
		        	if ( !StringUtils.isEmpty(geoInfoSource) )
		        	{
		        		// use the properties that match the format of the source
		        		switch (geoInfoFormat )
		        		{
		        			case 1:
		        				m_tables.add ( new XWG_PostgreSQLTable( m_conn, format1Properties, geoInfoSource, country) );
		        				break;
		        			case 4:
		        				m_tables.add ( new XWG_PostgreSQLTable( m_conn, format4Properties, geoInfoSource, country) );
		        				break;
		        			default:
		        				m_tables.add ( new XWG_PostgreSQLTable( m_conn, m_properties, geoInfoSource, country) );
		        		}
		        	}
	        	}
	            
	            System.out.println("getting next metadata object");
	            metadataObject = getNextMetadataRecord();
	        }
        }
        catch ( SQLException SQLEx )
        {
            throw new DataSourceException (DataSourceException.ACCESS, SQLEx);
        }

        // The metadata query is closed once all tables are known; the finally block clears both
        // fields even if closing fails.
        try
        {
            if ( m_metadataResultSet != null )
            {
                m_metadataResultSet.close();
                m_metadataResultSet = null;
            }

            if ( m_metadataSelectStatement != null )
            {
                m_metadataSelectStatement.close();
                m_metadataSelectStatement = null;
            }
        }
        catch ( SQLException SQLEx )
        {
            throw new DataSourceException ( DataSourceException.CLOSE, SQLEx );
        }
        finally
        {
            m_metadataResultSet = null;
            m_metadataSelectStatement = null;
        }

        for (XWG_PostgreSQLTable table : m_tables )
        {
        	System.out.println("table " +  table.getCountryCode());        	
        }
        // get the iterator for tables
        m_tableIterator = m_tables.iterator();

        // now open the first table
        openNextTable ();
    }

    /**
     * Closes the current table, then opens the next one if any; when none is left m_currentTable
     * stays null, which callers take as the end of the data.
     */
    protected void openNextTable () throws DataSourceException
    {
        // close the current table
        if ( m_currentTable!=null )
        {
            m_currentTable.close();
            m_currentTable =null;
        }

        if ( m_tableIterator.hasNext() )
        {
            m_currentTable = m_tableIterator.next();
        }

        if ( m_currentTable!= null )
        {
            m_currentTable.open( null );
            System.out.println ( "Opening table for: " + m_currentTable.getCountryCode() );
            m_recordCount += m_currentTable.getRecordCount();
            System.out.println ( "record count now "  + m_recordCount);            
        }
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IDataSource#close()
     */
    public void close() throws DataSourceException
    {
        // Set only when the table closed without error, so a connection close error does not hide
        // an earlier exception.
        boolean bNoPreviousException = false;
        try
        {
            if ( m_currentTable != null )
            {
                m_currentTable.close();
                m_currentTable = null;
            }
            
            bNoPreviousException = true;
        }
        finally
        {
            m_currentTable = null;
            
            if ( m_conn != null )
            {
                try
                {
                    m_conn.close();
                }
                catch ( SQLException SQLEx )
                {
                    if ( bNoPreviousException == true )
                    {
                        throw new DataSourceException ( DataSourceException.CLOSE,
                                                        SQLEx );
                    }
                }
                finally
                {
                    m_conn = null;
                }
            }
        }
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IDataSource#getRecordCount()
     */
    public int getRecordCount()
    {
        return m_recordCount;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IDataSource#getNextDataSourceRecordObjects()
     */
    public IDataSourceRecordObjects getNextDataSourceRecordObjects()
        throws DataSourceException
    {
    	// if the table is null, there was no records at all
        if ( m_currentTable == null){
        	return null;   
        }
        
    	// now get record object
        IDataSourceRecordObjects retval = m_currentTable.getNextDataSourceRecordObjects();
        
        // if we get record object, return it
        if ( retval != null )
        {
            return retval;
        }
        
        // record object is null, we have hit the end of the sub table
        // try to open the next table
        openNextTable();
        
        // if there is no next table, there are no more records
        if ( m_currentTable == null){
        	return null;        
        }
        
        // now get record object, moving on past any further empty tables
        return getNextDataSourceRecordObjects();
    }
    
    /**
     * Get the current country code
     * 
     *@return the current country code
     */
    public String getCurrentCountryCode()
    {
        // Null before open, or after the last table.
        if ( m_currentTable != null )
        {
            return m_currentTable.getCountryCode();
        }
        
        return null;
    }
    
    /**
     * Get a connection to the database
     *
     * @param url the url to the database
     * @param user the user name
     * @param password the password
     * @return the database connection
     * @exception SQLException a DB driver error occurred
     * @exception DataSourceException a general data source exception occurred
     */
    protected Connection getConnection(String url, String user, String password)
        throws SQLException, DataSourceException
    {
        try
        {
            // Loads the PostgreSQL JDBC driver so DriverManager can find it; a missing driver is
            // reported as error 11, the same as a failed connection.
            Class.forName("org.postgresql.Driver");
        }
        catch (ClassNotFoundException CNFEx )
        {
            throw new DataSourceException ( DataSourceException.SETUP, CNFEx );
        }
        
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Page forward through the metadata result set one record at a time.
     * @return the next metadata record, or null if there are no more
     * @exception DataSourceException a general exception occurred
     */
    private JDBCDataSourceRecordObjects  getNextMetadataRecord( ) throws DataSourceException
    {
        if ( m_metadataResultSet == null )
        {
            System.out.println("metadata result set null");
            return null;
        }

        try
        {
            // Moves the shared result set forward one row; the caller reads columns from that same
            // row.
            if ( m_metadataResultSet.next() )
            {
                System.out.println("metadata result set not null");
                return new JDBCDataSourceRecordObjects ( m_metadataResultSet, m_properties );
            }
            else
            {
                System.out.println("metadata result set empty");
                return null;
            }
        }
        catch ( SQLException SQLEx )
        {
            throw new DataSourceException ( DataSourceException.ACCESS,
                                                   SQLEx );
        }
    }

}
