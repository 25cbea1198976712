/*
 * Supplies a fixed postal record for tests. The constructor stores two presence flags and two post
 * codes, and the has and get methods for post codes 1 and 2 return those values unchanged. The
 * area name ranking score and the rank are always reported absent, with false from their has
 * methods and 0 from their getters. Nothing changes after construction.
 */
package com.zalberio.mapmarker.common.dp;

/**
 * Test implementation of the IPostalDataSourceRecord interface
 *
 */
public class TestPostalDataSourceRecord
    implements IPostalDataSourceRecord
{
	
	/**
	 * Each flag is returned exactly as given and is never checked against its post code string.
	 */
	private boolean m_bHasPostCode1 = false;
	private boolean m_bHasPostCode2 = false;

	/**
	 * Both codes default to null, but the constructor always overwrites them, null arguments
	 * included.
	 */
	private String m_postCode1 = null;
	private String m_postCode2 = null;

	
	/**
	 * Create a TestPostalDataSourceRecord instance.
	 * 
	 * @param bHasPostCode1
	 * @param postCode1
	 * @param bHasPostCode2
	 * @param postCode2
	 */
	public TestPostalDataSourceRecord( 
			boolean bHasPostCode1, String postCode1,
			boolean bHasPostCode2, String postCode2 )
	{
		// Copies the four arguments with no validation, so a true flag may come with a null or
		// empty code.
		m_bHasPostCode1 = bHasPostCode1;
		m_bHasPostCode2 = bHasPostCode2;
		m_postCode1 = postCode1;
		m_postCode2 = postCode2;		
	}
	

	/**
	 * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#hasPostCode1()
	 */
	public boolean hasPostCode1() {
		return m_bHasPostCode1;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#getPostCode1()
	 */
	public String getPostCode1() {
		// Returns the stored code, which may be null regardless of what hasPostCode1 reports.
		return m_postCode1;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#hasPostCode2()
	 */
	public boolean hasPostCode2() {
		return m_bHasPostCode2;
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#getPostCode2()
	 */
	public String getPostCode2() {
		return m_postCode2;
	}


    /**
     * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#hasAreaNameRankingScore()
     */
    public boolean hasAreaNameRankingScore() throws DataSourceException 
    {
        // Never throws despite the declared DataSourceException; no ranking score is ever present.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#getAreaNameRankingScore()
     */
    public int getAreaNameRankingScore() throws DataSourceException 
    {
        // The 0 is not a real score, because hasAreaNameRankingScore is always false.
        return( 0 );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#hasAreaNameRank()
     */
    public boolean hasAreaNameRank() throws DataSourceException 
    {
        // No rank is ever present, and getAreaNameRank returns 0 to match.
        return( false );
    }


    /**
     * @see com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord#getAreaNameRank()
     */
    public int getAreaNameRank() throws DataSourceException 
    {
        return( 0 );
    }
}
