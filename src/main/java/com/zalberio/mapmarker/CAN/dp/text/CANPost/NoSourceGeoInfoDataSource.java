/*
 * Data source with no backing input: open and close do nothing, and the first call to
 * getNextDataSourceRecordObjects yields one fixed placeholder geo info record. Every later call
 * returns null. State lives only in m_bFirst, which nothing resets, so a second pass over the same
 * instance yields no records. The placeholder reports area names 1 and 3 as present with constant
 * strings and every other property as absent.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.midev.geometry.DirectPosition;

/**
 * GeoInfo data source without a source; it supplies a single placeholder record.
 */
public class NoSourceGeoInfoDataSource implements IDataSource
{
/**
 * Parameters are ignored, and no resource is acquired, so close has nothing to release.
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
	// A constant; it does not change once the placeholder record has been handed out.
	return 0;
}

@Override
public IDataSourceRecordObjects getNextDataSourceRecordObjects() throws DataSourceException
{
    // The flag is cleared before returning, so exactly one record comes out per instance and the
    // next call returns null to end the read loop.
    if(m_bFirst)
    {
    	m_bFirst = false;
    	return new GeoInfoRecord();
    }
    else
	    return null;
}

/**
 * Placeholder record whose getters return constants and never throw, although their signatures
 * allow DataSourceException.
 */
private static class GeoInfoRecord implements IGeoInfoDataSourceRecord, IDataSourceRecordObjects
{

	@Override
	public boolean hasAreaName1() throws DataSourceException
	{
		return true;
	}

	@Override
	public String getAreaName1() throws DataSourceException
	{
		// A constant placeholder string, not read from any input.
		return "XX";
	}

	@Override
	public boolean hasAreaName2() throws DataSourceException
	{
		return false;
	}

	@Override
	public String getAreaName2() throws DataSourceException
	{
		return null;
	}

	@Override
	public boolean hasAreaName3() throws DataSourceException
	{
		return true;
	}

	@Override
	public String getAreaName3() throws DataSourceException
	{
		// Also a constant placeholder, returned together with hasAreaName3 reporting true.
		return "XXXXXX";
	}

	@Override
	public boolean hasAreaName4() throws DataSourceException
	{
		return false;
	}

	@Override
	public String getAreaName4() throws DataSourceException
	{
		return null;
	}

	@Override
	public boolean hasAlternateAreaName1() throws DataSourceException
	{
		return false;
	}

	@Override
	public String getAlternateAreaName1() throws DataSourceException
	{
		return null;
	}

	@Override
	public boolean hasAlternateAreaName2() throws DataSourceException
	{
		return false;
	}

	@Override
	public String getAlternateAreaName2() throws DataSourceException
	{
		return null;
	}

	@Override
	public boolean hasAlternateAreaName3() throws DataSourceException
	{
		return false;
	}

	@Override
	public String getAlternateAreaName3() throws DataSourceException
	{
		return null;
	}

	@Override
	public boolean hasAlternateAreaName4() throws DataSourceException
	{
		return false;
	}

	@Override
	public String getAlternateAreaName4() throws DataSourceException
	{
		return null;
	}

	@Override
	public boolean hasPrecision() throws DataSourceException
	{
		return false;
	}

	/**
	 * With hasPrecision false this -1 carries no meaning; the same goes for the 0 and null values
	 * behind the other has methods that return false.
	 */
	@Override
	public int getPrecision() throws DataSourceException
	{
		return -1;
	}

	@Override
	public boolean hasCentroid() throws DataSourceException
	{
		return false;
	}

	@Override
	public DirectPosition getCentroid() throws DataSourceException
	{
		// Null pairs with hasCentroid returning false, so callers must check hasCentroid before
		// using the position.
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

	@Override
	public boolean hasPostCodeCount() {
		return false;
	}

	@Override
	public int getPostCodeCount() {
		return 0;
	}

	@Override
	public boolean hasPostCode() {
		return false;
	}

	@Override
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
 * True until the first call to getNextDataSourceRecordObjects; per instance.
 */
private boolean m_bFirst = true;
}
