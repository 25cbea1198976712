package com.zalberio.mapmarker.common.dp;

/**
 * Test implementation of the ISacDataSourceRecord interface.
 *
 */
public class TestSacDataSourceRecord
    implements ISacDataSourceRecord
{
	/**
	 * The flag is kept apart from the value, so a test can hold a SAC value that is reported as
	 * absent.
	 */
	private boolean m_bHasSac = false;
	private int m_sac = 0;


	
	/**
	 * Create a new TestSacDataSourceRecord instance.
	 * 
	 * @param bHasSac
	 * @param sac
	 */
	public TestSacDataSourceRecord( boolean bHasSac, int sac )
	{
		m_bHasSac = bHasSac;
		m_sac = sac;
	}
	

	/**
	 * @see com.zalberio.mapmarker.common.dp.ISacDataSourceRecord#hasSac()
	 */
	public boolean hasSac() 
	{
		return( m_bHasSac );
	}


	/**
	 * @see com.zalberio.mapmarker.common.dp.ISacDataSourceRecord#getSac()
	 */
	public int getSac() 
	{
		// Returned whatever hasSac reports.
		return( m_sac );
	}

}
