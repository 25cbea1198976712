/*
 * Data source with no backing input: open and close do nothing, and the first call to
 * getNextDataSourceRecordObjects yields one placeholder post info record. Every later call returns
 * null. Only m_bFirst holds state, and nothing resets it, so the same instance cannot be read
 * twice. The placeholder implements both the post info and the census record interfaces. Only post
 * code 1 is reported as present; every area name, census code, rank, precision and centroid is
 * reported absent.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.ICAN_PostInfoCensusDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IPostInfoDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * PostInfo data source without a source; it supplies a single placeholder record.
 */
public class NoSourcePostInfoDataSource implements IDataSource
{
/**
 * Parameters are ignored, and nothing is opened, so close has nothing to release.
 */
@Override
public void open(String[] sParams) throws DataSourceException
{

}

@Override
public void close() throws DataSourceException
{

}

@Override
public int getRecordCount() throws DataSourceException
{
	// A constant; it does not depend on whether the placeholder was already returned.
	return 0;
}

@Override
public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
{
    // Clearing the flag before returning means one record per instance; the next call's null ends
    // the caller's read loop.
    if(m_bFirst)
    {
    	m_bFirst = false;
    	return new PostInfoRecord();
    }
    else
	    return null;
}

/**
 * Implements the census interface too, so a caller expecting census fields gets explicit absent
 * values rather than a failed cast.
 */
private static class PostInfoRecord implements IPostInfoDataSourceRecord, ICAN_PostInfoCensusDataSourceRecord, IDataSourceRecordObjects
{

	public boolean hasPostCode1()
	{
		return true;
	}

	public String getPostCode1()
	{
		// A fixed three-character placeholder, returned together with hasPostCode1 reporting true.
		return "Q0Z";
	}

	public boolean hasPostCode2()
	{
		return false;
	}

	public String getPostCode2()
	{
		return null;
	}

	/**
	 * Every area name, alternate name and short name reports absent, with null from its getter.
	 */
	public boolean hasAreaName1() throws DataSourceException
	{
		return false;
	}

	public String getAreaName1() throws DataSourceException
	{
		return null;
	}

	public boolean hasAreaName2() throws DataSourceException
	{
		return false;
	}

	public String getAreaName2() throws DataSourceException
	{
		return null;
	}

	public boolean hasAreaName3() throws DataSourceException
	{
		return false;
	}

	public String getAreaName3() throws DataSourceException
	{
		return null;
	}

	public boolean hasAreaName4() throws DataSourceException
	{
		return false;
	}

	public String getAreaName4() throws DataSourceException
	{
		return null;
	}

	public boolean hasAlternateAreaName1() throws DataSourceException
	{
		return false;
	}

	public String getAlternateAreaName1() throws DataSourceException
	{
		return null;
	}

	public boolean hasAlternateAreaName2() throws DataSourceException
	{
		return false;
	}

	public String getAlternateAreaName2() throws DataSourceException
	{
		return null;
	}

	public boolean hasAlternateAreaName3() throws DataSourceException
	{
		return false;
	}

	public String getAlternateAreaName3() throws DataSourceException
	{
		return null;
	}

	public boolean hasAlternateAreaName4() throws DataSourceException
	{
		return false;
	}

	public String getAlternateAreaName4() throws DataSourceException
	{
		return null;
	}

	public boolean hasPrecision() throws DataSourceException
	{
		return false;
	}

	public int getPrecision() throws DataSourceException
	{
		// This -1 means nothing while hasPrecision is false; the 0 and null values behind other
		// has methods that return false are likewise meaningless.
		return -1;
	}

	public boolean hasCentroid() throws DataSourceException
	{
		return false;
	}

	public DirectPosition getCentroid() throws DataSourceException
	{
		return null;
	}

    /**
     * All four census codes report absent and return null.
     */
    @Override
    public boolean hasCensusDA()
    {
    	return false;
    }

    @Override
    public String getCensusDA()
    {
        return null;
    }

    @Override
    public boolean hasCensusCMA()
    {
    	return false;
    }

    @Override
    public String getCensusCMA()
    {
        return null;
    }

    @Override
    public boolean hasCensusCSD()
    {
    	return false;
    }

    @Override
    public String getCensusCSD()
    {
        return null;
    }

    @Override
    public boolean hasCensusCT()
    {
    	return false;
    }

    @Override
    public String getCensusCT()
    {
        return null;
    }

	public boolean hasAreaNameRank() throws DataSourceException {
		return false;
	}

	public int getAreaNameRank() throws DataSourceException {
		return 0;
	}

	public boolean hasAreaNameRankingScore() throws DataSourceException {
		return false;
	}

	public int getAreaNameRankingScore() throws DataSourceException {
		return 0;
	}

	/**
	 * These post code count and post code members are separate from post code 1 above and report
	 * absent.
	 */
	public boolean hasPostCodeCount() {
		return false;
	}

	public int getPostCodeCount() {
		return 0;
	}

	public boolean hasPostCode() {
		return false;
	}

	public String getPostCode() {
		return null;
	}

	public boolean hasShortAreaName1() throws DataSourceException {
		return false;
	}

	public String getShortAreaName1() throws DataSourceException {
		return null;
	}

	public boolean hasShortAreaName2() throws DataSourceException {
		return false;
	}

	public String getShortAreaName2() throws DataSourceException {
		return null;
	}

	public boolean hasShortAreaName3() throws DataSourceException {
		return false;
	}

	public String getShortAreaName3() throws DataSourceException {
		return null;
	}

	public boolean hasShortAreaName4() throws DataSourceException {
		return false;
	}

	public String getShortAreaName4() throws DataSourceException {
		return null;
	}
}

/**
 * True until the first record is handed out; kept per instance.
 */
private boolean m_bFirst = true;
}
