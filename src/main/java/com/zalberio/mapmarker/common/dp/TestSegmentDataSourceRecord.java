/*
 * Builds a road segment record for tests through setters instead of a constructor. Each stored
 * field starts as null and is filled by calls such as setLeftPostCode1 or setId, and ranges are
 * appended with addRange. For the stored fields, each has method passes the current string to the
 * inherited hasString helper, and each getter returns the string as stored. Area name levels 2 and
 * 4, every alternate and short area name, and the point list are fixed as absent or null. Setters
 * and addRange may be called in any order and any number of times; for each field the last setter
 * call wins.
 */
package com.zalberio.mapmarker.common.dp;

import java.util.ArrayList;

/**
 * Test implementation of the ISegmentDataSourceRecord
 *
 */
public class TestSegmentDataSourceRecord extends AbstractTestDataSourceRecord
	implements ISegmentDataSourceRecord
{
	/**
	 * Only post codes 1 and 2 and area names at levels 1 and 3 are stored for each side; the other
	 * levels are hard-coded below.
	 */
	private String m_leftPostCode1 = null;
	private String m_leftPostCode2 = null;
	private String m_rightPostCode1 = null;
	private String m_rightPostCode2 = null;
	private String m_leftAreaName1 = null;
	private String m_leftAreaName3 = null;
	private String m_rightAreaName1 = null;
	private String m_rightAreaName3 = null;

	/**
	 * Segment identifier, null until setId is called.
	 */
	private String m_id = null;
    
	/**
	 * A raw list created empty with the object, so getRanges returns an empty list rather than
	 * null before any addRange call.
	 */
	private ArrayList m_ranges = new ArrayList();


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftPostCode1()
	 */
	public boolean hasLeftPostCode1() throws DataSourceException 
	{
		// Presence is decided by the inherited hasString on the field's value at call time, so a
		// later setter call changes the answer.
		return hasString( m_leftPostCode1 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftPostCode1()
	 */
	public String getLeftPostCode1() throws DataSourceException 
	{
		// Returns the stored value, null if setLeftPostCode1 was never called.
		return m_leftPostCode1;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftPostCode2()
	 */
	public boolean hasLeftPostCode2() throws DataSourceException 
	{
		// Same check as post code 1, applied to the left post code 2 field.
		return hasString( m_leftPostCode2 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftPostCode2()
	 */
	public String getLeftPostCode2() throws DataSourceException 
	{
		return m_leftPostCode2;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftAreaName1()
	 */
	public boolean hasLeftAreaName1() throws DataSourceException 
	{
		// Left area name 1 goes through the same hasString check as the post codes.
		return hasString( m_leftAreaName1 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftAreaName1()
	 */
	public String getLeftAreaName1() throws DataSourceException 
	{
		return m_leftAreaName1;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftAreaName2()
	 */
	public boolean hasLeftAreaName2() throws DataSourceException 
	{
		// No field exists for area name level 2, so this is false no matter which setters have
		// run.
		return false;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftAreaName2()
	 */
	public String getLeftAreaName2() throws DataSourceException 
	{
		// Null to match hasLeftAreaName2 returning false.
		return null;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftAreaName3()
	 */
	public boolean hasLeftAreaName3() throws DataSourceException 
	{
		// Level 3 is stored, so its presence comes from hasString like level 1.
		return hasString( m_leftAreaName3 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftAreaName3()
	 */
	public String getLeftAreaName3() throws DataSourceException 
	{
		return m_leftAreaName3;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftAreaName4()
	 */
	public boolean hasLeftAreaName4() throws DataSourceException 
	{
		// Level 4 is not stored and is always reported absent.
		return false;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftAreaName4()
	 */
	public String getLeftAreaName4() throws DataSourceException 
	{
		return null;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightPostCode1()
	 */
	public boolean hasRightPostCode1() throws DataSourceException 
	{
		// The right side mirrors the left: post codes 1 and 2 and area names 1 and 3 are checked
		// with hasString.
		return hasString( m_rightPostCode1 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightPostCode1()
	 */
	public String getRightPostCode1() throws DataSourceException 
	{
		return m_rightPostCode1;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightPostCode2()
	 */
	public boolean hasRightPostCode2() throws DataSourceException 
	{
		// Reads the field that setRightPostCode2 writes.
		return hasString( m_rightPostCode2 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightPostCode2()
	 */
	public String getRightPostCode2() throws DataSourceException 
	{
		return m_rightPostCode2;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightAreaName1()
	 */
	public boolean hasRightAreaName1() throws DataSourceException 
	{
		// Reads the field that setRightAreaName1 writes.
		return hasString( m_rightAreaName1 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightAreaName1()
	 */
	public String getRightAreaName1() throws DataSourceException 
	{
		return m_rightAreaName1;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightAreaName2()
	 */
	public boolean hasRightAreaName2() throws DataSourceException 
	{
		// Right area name levels 2 and 4 are fixed as absent, as on the left side.
		return false;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightAreaName2()
	 */
	public String getRightAreaName2() throws DataSourceException 
	{
		return null;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightAreaName3()
	 */
	public boolean hasRightAreaName3() throws DataSourceException 
	{
		// Reads the field that setRightAreaName3 writes.
		return hasString( m_rightAreaName3 );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightAreaName3()
	 */
	public String getRightAreaName3() throws DataSourceException 
	{
		return m_rightAreaName3;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightAreaName4()
	 */
	public boolean hasRightAreaName4() throws DataSourceException 
	{
		return false;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightAreaName4()
	 */
	public String getRightAreaName4() throws DataSourceException 
	{
		return null;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasId()
	 */
	public boolean hasId() throws DataSourceException 
	{
		// The identifier also goes through hasString, so it may be reported absent even after
		// setId has been called, depending on that helper.
		return hasString( m_id );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getId()
	 */
	public String getId() throws DataSourceException 
	{
		return m_id;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getPoints()
	 */
	public ArrayList getPoints() throws DataSourceException 
	{
		// Returns null rather than an empty list, so a caller that iterates the points without a
		// null check gets a NullPointerException.
		return null;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRanges()
	 */
	public ArrayList getRanges() throws DataSourceException 
	{
		// Returns the live list, not a copy, so ranges added later through addRange, or added by a
		// caller to the returned list, show up in both places.
		return m_ranges;
	}

	
	/**
	 * Set the left post code 1.
	 * 
	 * @param leftPostCode1 the leftPostCode1 to set
	 */
	public void setLeftPostCode1( String leftPostCode1 ) 
	{
		// Setters store the argument without checks; passing null clears the field so its has
		// method reconsults hasString on null.
		m_leftPostCode1 = leftPostCode1;
	}


	/**
	 * Set the left post code 2.
	 * 
	 * @param leftPostCode2 the leftPostCode2 to set
	 */
	public void setLeftPostCode2( String leftPostCode2 ) 
	{
		// Overwrites any previous left post code 2.
		m_leftPostCode2 = leftPostCode2;
	}


	/**
	 * Set the right post code 1.
	 * 
	 * @param rightPostCode1 the rightPostCode1 to set
	 */
	public void setRightPostCode1( String rightPostCode1 ) 
	{
		// Overwrites any previous right post code 1.
		m_rightPostCode1 = rightPostCode1;
	}


	/**
	 * Set the right post code 2.
	 * 
	 * @param rightPostCode2 the rightPostCode2 to set
	 */
	public void setRightPostCode2( String rightPostCode2 ) 
	{
		// Overwrites any previous right post code 2.
		m_rightPostCode2 = rightPostCode2;
	}


	/**
	 * Set the left area name 1.
	 * 
	 * @param leftAreaName1 the leftAreaName1 to set
	 */
	public void setLeftAreaName1( String leftAreaName1 ) 
	{
		// Overwrites any previous left area name 1.
		m_leftAreaName1 = leftAreaName1;
	}


	/**
	 * Set the left area name 3.
	 * 
	 * @param leftAreaName3 the leftAreaName3 to set
	 */
	public void setLeftAreaName3( String leftAreaName3 ) 
	{
		// Overwrites any previous left area name 3.
		m_leftAreaName3 = leftAreaName3;
	}


	/**
	 * Set the right area name 1.
	 * 
	 * @param rightAreaName1 the rightAreaName1 to set
	 */
	public void setRightAreaName1( String rightAreaName1 ) 
	{
		// Overwrites any previous right area name 1.
		m_rightAreaName1 = rightAreaName1;
	}


	/**
	 * Set the id 
	 * 
	 * @param id the id to set
	 */
	public void setId( String id ) 
	{
		// Overwrites any previous identifier.
		m_id = id;
	}


	/**
	 * Set the right area name 3.
	 * 
	 * @param rightAreaName3 the rightAreaName3 to set
	 */
	public void setRightAreaName3( String rightAreaName3 ) 
	{
		// Overwrites any previous right area name 3.
		m_rightAreaName3 = rightAreaName3;
	}


	/**
	 * Add a range to the list of ranges 
	 * 
	 * @param range the range to add
	 */
	public void addRange( IRangeDataSourceRecord range )
	{
	    // Recreates the list if the field is null before appending, so addRange never fails on a
	    // missing list.
	    if ( m_ranges == null )
	        m_ranges = new ArrayList();
	    // Appends at the end, so getRanges keeps insertion order; duplicate and null ranges are
	    // accepted as ArrayList allows both.
	    m_ranges.add( range );
	}


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftAlternateAreaName3()
     */
    public boolean hasLeftAlternateAreaName3() throws DataSourceException {
        // Alternate area names at levels 3 and 4 are absent on both sides; none of these methods
        // throws despite the declaration.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightAlternateAreaName3()
     */
    public boolean hasRightAlternateAreaName3() throws DataSourceException {
        // Right alternate level 3 is absent, as on the left.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftAlternateAreaName4()
     */
    public boolean hasLeftAlternateAreaName4() throws DataSourceException {
        // Left alternate level 4 is absent.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightAlternateAreaName4()
     */
    public boolean hasRightAlternateAreaName4() throws DataSourceException {
        // Right alternate level 4 is absent.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftAlternateAreaName3()
     */
    public String getLeftAlternateAreaName3() throws DataSourceException {
        // Null to match hasLeftAlternateAreaName3 returning false.
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftAlternateAreaName4()
     */
    public String getLeftAlternateAreaName4() throws DataSourceException {
        // Null to match hasLeftAlternateAreaName4.
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightAlternateAreaName3()
     */
    public String getRightAlternateAreaName3() throws DataSourceException {
        // Null to match hasRightAlternateAreaName3.
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightAlternateAreaName4()
     */
    public String getRightAlternateAreaName4() throws DataSourceException {
        // Null to match hasRightAlternateAreaName4.
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftShortAreaName1()
     */
    public boolean hasLeftShortAreaName1() {
        // Short area names are absent at all four levels on both sides; these methods declare no
        // exception, which Java allows for an implementation of an interface method.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftShortAreaName1()
     */
    public String getLeftShortAreaName1() {
        // Null to match hasLeftShortAreaName1 returning false.
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftShortAreaName2()
     */
    public boolean hasLeftShortAreaName2() {
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftShortAreaName2()
     */
    public String getLeftShortAreaName2() {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftShortAreaName3()
     */
    public boolean hasLeftShortAreaName3() {
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftShortAreaName3()
     */
    public String getLeftShortAreaName3() {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasLeftShortAreaName4()
     */
    public boolean hasLeftShortAreaName4() {
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getLeftShortAreaName4()
     */
    public String getLeftShortAreaName4() {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightShortAreaName1()
     */
    public boolean hasRightShortAreaName1() {
        // The right side's short names mirror the left: always false, with null getters.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightShortAreaName1()
     */
    public String getRightShortAreaName1() {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightShortAreaName2()
     */
    public boolean hasRightShortAreaName2() {
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightShortAreaName2()
     */
    public String getRightShortAreaName2() {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightShortAreaName3()
     */
    public boolean hasRightShortAreaName3() {
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightShortAreaName3()
     */
    public String getRightShortAreaName3() {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#hasRightShortAreaName4()
     */
    public boolean hasRightShortAreaName4() {
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord#getRightShortAreaName4()
     */
    public String getRightShortAreaName4() {
        // Null to match hasRightShortAreaName4, the last of the fixed absent values.
        return( null );
    }
    
}
