/*
 * Post office record for Australian tab data, assembled from three helpers that all read the same
 * record objects: a postal helper for the first postcode, a geo helper for three area names, and a
 * centroid helper for the position. Methods for data the source does not carry return fixed
 * answers instead of touching the record, so their has-checks are false and their getters give
 * null or 0. The centroid is the exception, always reported as present.
 */
package com.zalberio.mapmarker.AUS.dp.tab;

import com.zalberio.mapmarker.AUS.dp.IAUS_PostOfficeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.ICentroidDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IPostalDataSourceRecord;
import com.zalberio.mapmarker.common.dp.tab.TabCentroidDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.tab.TabPostalDataSourceRecordImpl;
import com.zalberio.midev.geometry.DirectPosition;

public class AUS_TabPostOfficeDataSourceRecord implements IAUS_PostOfficeDataSourceRecord
{
    /**
     * Key passed to the postal helper to locate the postcode field; only this one postcode is
     * read.
     */
    private static final String POSTCODE1_FIELD_KEY = "postOffice_postCode";

    // these are field names used in the tab file
    private static final String AREANAME1_FIELD_KEY = "postOffice_areaName1";
    private static final String AREANAME2_FIELD_KEY = "postOffice_areaName2";
    private static final String AREANAME3_FIELD_KEY = "postOffice_areaName3";

    /**
     * Reads only the first postcode; the second postcode and mirror slots are null.
     */
    private IPostalDataSourceRecord m_postalRecord;
    private IGeoDataSourceRecord m_geoRecord;
    private ICentroidDataSourceRecord m_centroidRecord;

    public AUS_TabPostOfficeDataSourceRecord(TabDataSourceRecordObjects objects)
    {
        m_postalRecord = new TabPostalDataSourceRecordImpl(objects, POSTCODE1_FIELD_KEY,
                                                            null, // no mirror area
                                                            null, // postalRecord is single postcode only
                                                            null); // no postcode2 mirror
        // Only the first three area name keys are supplied; the trailing three arguments are null.
        m_geoRecord = new TabGeoDataSourceRecordImpl(objects, AREANAME1_FIELD_KEY, AREANAME2_FIELD_KEY, AREANAME3_FIELD_KEY, null, null, null);
        // Both extra arguments are passed as null; getCentroid relies entirely on this helper.
        m_centroidRecord = new TabCentroidDataSourceRecordImpl(objects, null, null);
    }

    /**
    * Implements the IPostalDataSourceRecord
    */
    public boolean hasPostCode1() throws DataSourceException
    {
        return m_postalRecord.hasPostCode1();
    }

    public String getPostCode1() throws DataSourceException
    {
        return m_postalRecord.getPostCode1();
    }

    public boolean hasPostCode2()
    {
        // No second postcode for post offices, so this is always false and getPostCode2 always
        // null.
        return false;
    }

    public String getPostCode2()
    {
        return null;
    }

    /**
    * Implements IGeoDataSourceRecord
    */
    public boolean hasAreaName1() throws DataSourceException
    {
        return m_geoRecord.hasAreaName1();
    }

    public String getAreaName1() throws DataSourceException
    {
        return m_geoRecord.getAreaName1();
    }

    public boolean hasAreaName2() throws DataSourceException
    {
        return m_geoRecord.hasAreaName2();
    }

    public String getAreaName2() throws DataSourceException
    {
        return m_geoRecord.getAreaName2();
    }

    public boolean hasAreaName3() throws DataSourceException
    {
        return m_geoRecord.hasAreaName3();
    }

    public String getAreaName3() throws DataSourceException
    {
        return m_geoRecord.getAreaName3();
    }

    public boolean hasAreaName4()
    {
        // Only three area levels exist here; level 4 is always absent.
        return false;
    }

    public String getAreaName4() throws DataSourceException
    {
        return null;
    }

    /**
    * Implements ICentroidDataSourceRecord
    */
    public boolean hasCentroid()
    {
        // Reports a centroid for every record without consulting the helper; the position itself,
        // and any DataSourceException, come from getCentroid.
        return true;
    }

    public DirectPosition getCentroid() throws DataSourceException
    {
        return m_centroidRecord.getCentroid();
    }

    public boolean hasPrecision()
    {
        // No precision value is stored, so the 0 from getPrecision is a placeholder.
        return false;
    }

    public int getPrecision()
    {
        return 0;
    }

    // NOT SUPPORTED for OZ sets
    public boolean hasAreaNameRank() throws DataSourceException
    {
        return false;
    }

    public int getAreaNameRank() throws DataSourceException
    {
        return 0; // 0 means "we don't have this"
    }
    public boolean hasAreaNameRankingScore() throws DataSourceException
    {
        return false;
    }

    public int getAreaNameRankingScore() throws DataSourceException
    {
        return 0; // 0 means "we don't have this"
    }

    public boolean hasPostCodeCount() {
    	// Postcode count and the plain postcode accessors are separate from the postCode1 pair
    	// above and stay empty even when postOffice_postCode holds a value.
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

	public boolean hasAlternateAreaName3() throws DataSourceException {
		// No alternate names are kept for levels 3 and 4, so both checks are false and both
		// getters null.
		return false;
	}

	public boolean hasAlternateAreaName4() throws DataSourceException {
		return false;
	}

	public String getAlternateAreaName3() throws DataSourceException {
		return null;
	}

	public String getAlternateAreaName4() throws DataSourceException {
		return null;
	}

	public boolean hasShortAreaName1() throws DataSourceException{
        // Short area names, including level 4, are delegated to the geo helper, unlike the fixed
        // answers for the long level-4 name above.
        return m_geoRecord.hasShortAreaName1();
	}

	public String getShortAreaName1() throws DataSourceException{
        return m_geoRecord.getShortAreaName1();
	}

	public boolean hasShortAreaName2() throws DataSourceException {
        return m_geoRecord.hasShortAreaName2();
	}

	public String getShortAreaName2() throws DataSourceException{
        return m_geoRecord.getShortAreaName2();
	}

	public boolean hasShortAreaName3() throws DataSourceException{
        return m_geoRecord.hasShortAreaName3();
	}

	public String getShortAreaName3() throws DataSourceException{
        return m_geoRecord.getShortAreaName3();
	}

	public boolean hasShortAreaName4() throws DataSourceException{
		return m_geoRecord.hasShortAreaName4();
	}

	public String getShortAreaName4() throws DataSourceException{
        return m_geoRecord.getShortAreaName4();
	}

}
