/*
 * Adapts a named-field source row to the AUS post-office record interface by forwarding to three
 * helpers that the constructor builds. A postal helper is keyed on the post code field, a geo
 * helper on area names 1 to 3, and a centroid helper reads the location. Post code, area name and
 * short name getters forward to the matching helper. Precision, count, rank, single post code and
 * alternate-name properties return fixed false, 0 or null. hasCentroid is always true, so the
 * post-office converter never takes its missing-centroid branch for this type; problems reading
 * the location can only come from getCentroid.
 */
package com.zalberio.mapmarker.AUS.dp;

import com.zalberio.mapmarker.common.dp.CentroidDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.PostalDataSourceRecordImpl;
import com.zalberio.midev.geometry.DirectPosition;

public class AUS_PostOfficeDataSourceRecordImpl implements IAUS_PostOfficeDataSourceRecord
{

	//////////
	//
	// Statics
	//
	/////////

	private static final String POSTCODE1_FIELD_KEY = "postOffice_postCode";
	/**
	 * These constants are the field names looked up in the named-field record.
	 */
	private static final String AREANAME1_FIELD_KEY = "postOffice_areaName1";
	private static final String AREANAME2_FIELD_KEY = "postOffice_areaName2";
	private static final String AREANAME3_FIELD_KEY = "postOffice_areaName3";

	//////////
	//
	// Members
	//
	/////////

	private IPostalDataSourceRecord m_postalRecord;
	/**
	 * Built from the three area-name keys above, with its remaining arguments null.
	 */
	private IGeoDataSourceRecord m_geoRecord;
	/**
	 * getCentroid reads through this helper, which the constructor builds with null and "YES" as
	 * its extra arguments.
	 */
	private ICentroidDataSourceRecord m_centroidRecord;

	//////////
	//
	// Constructors
	//
	/////////

	public AUS_PostOfficeDataSourceRecordImpl(INamedFieldDataSourceRecord record)
	{
		// postal
		m_postalRecord = new PostalDataSourceRecordImpl(
			record, POSTCODE1_FIELD_KEY, null, null, null
		);

		// geo
		m_geoRecord = new GeoDataSourceRecordImpl(
			record, AREANAME1_FIELD_KEY, AREANAME2_FIELD_KEY, AREANAME3_FIELD_KEY, null, null, null
		);

		// centroid
		m_centroidRecord = new CentroidDataSourceRecordImpl(
            record, null, "YES"
        );
	}

	//////////
	//
	// IAUS_PostOfficeDataSourceRecord implementation
	//
	/////////

	public boolean hasPostCode1()
		throws DataSourceException
	{
		// The converter reads the post code only through hasPostCode1 and getPostCode1, both
		// backed by the postal helper.
		return m_postalRecord.hasPostCode1();
	}

	public String getPostCode1()
		throws DataSourceException
	{
		return m_postalRecord.getPostCode1();
	}

	public boolean hasPostCode2()
		throws DataSourceException
	{
		// Forwarded even though the postal helper was given null for every key after the first.
		return m_postalRecord.hasPostCode2();
	}

	public String getPostCode2()
		throws DataSourceException
	{
		return m_postalRecord.getPostCode2();
	}

	public boolean hasAreaName1()
		throws DataSourceException
	{
		return m_geoRecord.hasAreaName1();
	}

	public String getAreaName1()
		throws DataSourceException
	{
		return m_geoRecord.getAreaName1();
	}

	public boolean hasAreaName2()
		throws DataSourceException
	{
		return m_geoRecord.hasAreaName2();
	}

	public String getAreaName2()
		throws DataSourceException
	{
		return m_geoRecord.getAreaName2();
	}

	public boolean hasAreaName3()
		throws DataSourceException
	{
		return m_geoRecord.hasAreaName3();
	}

	public String getAreaName3()
		throws DataSourceException
	{
		return m_geoRecord.getAreaName3();
	}

	public boolean hasAreaName4()
		throws DataSourceException
	{
		// Area name 4 is forwarded to the geo helper like names 1 to 3, although no key for it
		// appears in this class.
		return m_geoRecord.hasAreaName4();
	}

	public String getAreaName4()
		throws DataSourceException
	{
		return m_geoRecord.getAreaName4();
	}

    /**
     * Every post office record is treated as having a centroid.
     */
	public boolean hasCentroid()
	{
		return true;
	}

	public DirectPosition getCentroid()
		throws DataSourceException
	{
		// Any failure to read the location surfaces here as a DataSourceException, because
		// hasCentroid never reports a missing centroid.
		return m_centroidRecord.getCentroid();
	}

    //////////
    //
    // Ignored interface properties
    //
    /////////

	public boolean hasPrecision()
	{
		// The fixed values from here on describe properties this record does not carry; callers
		// must test the matching has-method before trusting a 0 or null.
		return false;
	}

	public int getPrecision()
	{
		return 0;
	}

	public boolean hasPostCodeCount()
	{
		return false;
	}

	public int getPostCodeCount()
	{
		return 0;
	}

	public boolean hasPostCode()
	{
		// The single post code is always reported absent; the real value comes through
		// hasPostCode1 and getPostCode1.
		return false;
	}

	public String getPostCode()
	{
		return null;
	}

	public boolean hasAreaNameRank()
		throws DataSourceException
	{
		// Rank and ranking score are always absent, so any ordering based on them falls back to
		// its defaults for post-office rows.
		return false;
	}

	public int getAreaNameRank()
		throws DataSourceException
	{
		return 0;
	}

	public boolean hasAreaNameRankingScore()
		throws DataSourceException
	{
		return false;
	}

	public int getAreaNameRankingScore()
		throws DataSourceException
	{
		return 0;
	}

    public boolean hasAlternateAreaName3()
        throws DataSourceException
    {
        // This record never supplies alternate area names, so no alternates are produced from it.
        return false;
    }

    public boolean hasAlternateAreaName4()
        throws DataSourceException
    {
        return false;
    }

    public String getAlternateAreaName3()
        throws DataSourceException
    {
        return null;
    }

    public String getAlternateAreaName4()
        throws DataSourceException
    {
        return null;
    }

	public boolean hasShortAreaName1() throws DataSourceException {
		// Short area names, unlike the alternates, are read from the geo helper.
		return m_geoRecord.hasShortAreaName1();
	}

	public String getShortAreaName1() throws DataSourceException {
		return m_geoRecord.getShortAreaName1();
	}

	public boolean hasShortAreaName2() throws DataSourceException {
		return m_geoRecord.hasShortAreaName2();
	}

	public String getShortAreaName2() throws DataSourceException {
		return m_geoRecord.getShortAreaName2();
	}

	public boolean hasShortAreaName3() throws DataSourceException {
		return m_geoRecord.hasShortAreaName3();
	}

	public String getShortAreaName3() throws DataSourceException {
		return m_geoRecord.getShortAreaName3();
	}

	public boolean hasShortAreaName4() throws DataSourceException {
		return m_geoRecord.hasShortAreaName4();
	}

	public String getShortAreaName4() throws DataSourceException {
		return m_geoRecord.getShortAreaName4();
	}

}
