/*
 * Supplies a fixed geographic record for tests. The constructor takes a presence flag and a name
 * for each of four area levels, and each hasAreaNameN/getAreaNameN pair returns that stored flag
 * and name unchanged. Every other member of the interface reports absence with a constant: false
 * from the has methods, null from the post code, alternate and short name getters, and 0 from the
 * post code count. Nothing changes after construction, so an instance gives the same answers for
 * every call, in any order.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * Test implementation of the IGeoDataSourceRecord interface
 *
 */
public class TestGeoDataSourceRecord implements IGeoDataSourceRecord
{
    /**
     * The presence flags are kept apart from the names, and hasAreaNameN returns the flag as given
     * without checking the matching name, so a test can pair true with a null name or false with a
     * real one.
     */
    private boolean m_bHasAreaName1 = false;
    private boolean m_bHasAreaName2 = false;
    private boolean m_bHasAreaName3 = false;
    private boolean m_bHasAreaName4 = false;
    /**
     * These null defaults are always overwritten by the constructor, which is the only place the
     * fields are assigned.
     */
    private String m_areaName1 = null;
    private String m_areaName2 = null;
    private String m_areaName3 = null;
    private String m_areaName4 = null;

    
    
    /**
     * Create a new TestGeoDataSourceRecord instance.
     * 
     * @param bHasAreaName1
     * @param areaName1
     * @param bHasAreaName2
     * @param areaName2
     * @param bHasAreaName3
     * @param areaName3
     * @param bHasAreaName4
     * @param areaName4
     */
    public TestGeoDataSourceRecord( boolean bHasAreaName1, String areaName1,
            boolean bHasAreaName2, String areaName2, 
            boolean bHasAreaName3, String areaName3,
            boolean bHasAreaName4, String areaName4  )
    {
        // The parameters alternate flag then name for each level, while the assignments group all
        // flags and then all names; the fields are independent, so the order of these statements
        // has no effect.
        m_bHasAreaName1 = bHasAreaName1;
        m_bHasAreaName2 = bHasAreaName2;
        m_bHasAreaName3 = bHasAreaName3;
        m_bHasAreaName4 = bHasAreaName4;
        m_areaName1 = areaName1;
        m_areaName2 = areaName2;
        m_areaName3 = areaName3;
        m_areaName4 = areaName4;
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasAreaName1()
     */
    public boolean hasAreaName1() 
    {
        // Returns the constructor's flag for level 1, read fresh on each call.
        return m_bHasAreaName1;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getAreaName1()
     */
    public String getAreaName1() 
    {
        // Returns the stored name as passed in, which may be null even when hasAreaName1 reports
        // true.
        return m_areaName1;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasAreaName2()
     */
    public boolean hasAreaName2() 
    {
        return m_bHasAreaName2;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getAreaName2()
     */
    public String getAreaName2() 
    {
        return m_areaName2;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasAreaName3()
     */
    public boolean hasAreaName3() 
    {
        return m_bHasAreaName3;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getAreaName3()
     */
    public String getAreaName3() 
    {
        return m_areaName3;
    }
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasAreaName4()
     */
    public boolean hasAreaName4() 
    {
        return m_bHasAreaName4;
    }

    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getAreaName4()
     */
    public String getAreaName4() 
    {
        return m_areaName4;
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasPostCode()
     */
    public boolean hasPostCode() 
    {
        // Post codes are never present in this record, and getPostCode below returns null to
        // match.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getPostCode()
     */
    public String getPostCode() 
    {
        return( null );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasPostCodeCount()
     */
    public boolean hasPostCodeCount() 
    {
        // The count is reported absent, and getPostCodeCount returns 0 to match.
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getPostCodeCount()
     */
    public int getPostCodeCount() 
    {
        // The 0 carries no meaning on its own, because hasPostCodeCount is always false.
        return( 0 );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasAlternateAreaName3()
     */
    public boolean hasAlternateAreaName3() throws DataSourceException {
        // Declared to throw DataSourceException, but never throws; alternate names for levels 3
        // and 4 are always absent.
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasAlternateAreaName4()
     */
    public boolean hasAlternateAreaName4() throws DataSourceException {
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getAlternateAreaName3()
     */
    public String getAlternateAreaName3() throws DataSourceException {
        // Null to match hasAlternateAreaName3 returning false.
        return( null );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getAlternateAreaName4()
     */
    public String getAlternateAreaName4() throws DataSourceException {
        return( null );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasShortAreaName1()
     */
    public boolean hasShortAreaName1() {
        // Short names at all four levels are reported absent, each with a null getter.
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getShortAreaName1()
     */
    public String getShortAreaName1() {
        return( null );
    }

    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasShortAreaName2()
     */
    public boolean hasShortAreaName2() {
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getShortAreaName2()
     */
    public String getShortAreaName2() {
        return( null );
    }

    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasShortAreaName3()
     */
    public boolean hasShortAreaName3() {
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getShortAreaName3()
     */
    public String getShortAreaName3() {
        return( null );
    }

    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#hasShortAreaName4()
     */
    public boolean hasShortAreaName4() {
        return( false );
    }
    
    
    /**
     * @see com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord#getShortAreaName4()
     */
    public String getShortAreaName4() {
        return( null );
    }


}
