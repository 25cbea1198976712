package com.zalberio.mapmarker.common.dp;

import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Test implementation of the IRangeDataSourceRecord.
 *
 */
public class TestRangeDataSourceRecord extends AbstractTestDataSourceRecord
    implements IRangeDataSourceRecord
{
	/**
	 * Unlike the geo and postal test records, presence here is derived from the strings through
	 * hasString, so there are no separate flags to keep in step.
	 */
	private String m_from = null;
	private String m_to = null;
	private String m_status = null;
	/**
	 * Defaults to the left side when the no-argument constructor is used.
	 */
	private boolean m_isLeft = true;
	private String m_placeName = null;
    private DirectPosition m_point = null;

    /**
     * Always non-null, so getUnits never returns null even when no units were given.
     */
    private ArrayList<IUnitDataSourceRecord> m_units = new ArrayList<IUnitDataSourceRecord>();
    
	/**
	 * Create a TestRangeDataSourceRecord instance.
	 */
	public TestRangeDataSourceRecord()
	{
		m_isLeft = true;
	}

	/**
	 * Create a TestRangeDataSourceRecord instance.
	 * 
	 * @param bIsLeft
	 * @param from
	 * @param to
	 * @param status
	 * @param placeName
	 * @param point
	 * @param units
	 */
	public TestRangeDataSourceRecord(
	        boolean bIsLeft, String from, String to, String status, 
	        String placeName, DirectPosition point, 
	        IUnitDataSourceRecord... units )
	{
        // Setting m_isLeft here replaces the field default, just as the no-argument constructor
        // does.
        m_isLeft = bIsLeft;
        m_from = from;
        m_to = to;
        m_status = status;
        m_placeName = placeName;
        m_point = point;
        // Units are copied into the record's own list in the order passed; calling with no units
        // leaves it empty, while passing a null array throws.
        m_units.addAll( Arrays.asList( units ) );
	}
	
	
	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#isLeft()
	 */
	public boolean isLeft() throws DataSourceException 
	{
		return m_isLeft;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasFrom()
	 */
	public boolean hasFrom() throws DataSourceException 
	{
		// Presence follows the current value of m_from, so a later setFrom changes what hasFrom
		// reports.
		return hasString( m_from );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getFrom()
	 */
	public String getFrom() throws DataSourceException 
	{
		return m_from;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasTo()
	 */
	public boolean hasTo() throws DataSourceException 
	{
		return hasString( m_to );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getTo()
	 */
	public String getTo() throws DataSourceException 
	{
		return m_to;
	}


    /**
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasStatus()
     */
    public boolean hasStatus() throws DataSourceException 
    {
        return hasString( m_status );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getStatus()
     */
    public String getStatus() throws DataSourceException 
    {
        return m_status;
    }


	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#hasPlaceName()
	 */
	public boolean hasPlaceName() throws DataSourceException 
	{
		return hasString( m_placeName );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getPlaceName()
	 */
	public String getPlaceName() throws DataSourceException 
	{
		return m_placeName;
	}
	
	
	/**
	 * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getUnits()
	 */
	public ArrayList getUnits() throws DataSourceException 
	{
		// Returns the live internal list, so changes a caller makes show up in this record.
		return m_units;
	}


    /**
     * @see com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord#getPoint()
     */
    public DirectPosition getPoint() throws DataSourceException 
    {
        return m_point;
    }

    
    /**
     * Set the from value.
     * 
     * @param from the from value to set
     */
    public void setFrom( String from )
    {
    	m_from = from;
    }
    

    /**
     * Set the to value.
     * 
     * @param to the to value to set
     */
    public void setTo( String to )
    {
    	m_to = to;
    }


    /**
     * Set the status value.
     * 
     * @param status the status value to set.
     */
    public void setStatus( String status )
    {
        m_status = status;
    }

    
    /**
     * Set the isLeft flag to the specified value
     * 
     * @param isLeft value to set
     */
    public void isLeft( boolean isLeft )
    {
    	// This overload of isLeft takes an argument and sets the flag instead of reading it.
    	m_isLeft = isLeft;
    }


    /**
     * Set the point for this range
     * 
     * @param point 
     */
    public void setPoint( DirectPosition point )
    {
        m_point = point;
    }
}
