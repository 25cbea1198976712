/*
 * Turns a geoinfo source record into an MMJGeoInfoRecord keyed by suburb, city and region.
 * convert(inputData, baseRecord) copies the post code, suburb, alternate suburb, city, alternate
 * city and region into the base record. It then sets the centroid with a precision chosen by
 * isAliasRecord and builds an alias key. The one-argument convert wraps it and also stores a
 * shortened suburb name. A record without a suburb produces null.
 */
package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

/**
 * Provides NZL specific Geoinfo conversion capability.
 */
public class NZL_GeoInfoDataSourceRecordConvertorImpl extends EMEA_GeoInfoDataSourceRecordConvertorImpl {

	/**
	 * Create the convertor with the given data properties
	 *
	 */
	public NZL_GeoInfoDataSourceRecordConvertorImpl(Properties props) {
		super(props);
	}

	/**
	 * @see com.zalberio.mapmarker.EMEA.dp.EMEA_GeoInfoDataSourceRecordConvertorImpl#convert(IDataSourceRecord, EMEA_GeoInfoRecord)
	 */
	public MMJGeoInfoRecord convert(IDataSourceRecord inputData, EMEA_GeoInfoRecord baseRecord) throws DataCreationException {
		String region = null;
		String city = null;
		String suburb = null;
		String suburbAlias = null;
		int suburbId = 0;
		String additionalCity = null;
	
		// A null input drains the records queued in the superclass, one per call, and returns null
		// once none remain.
		if (inputData == null) {
			if (hasNextDataRecord()) {
				return (MMJGeoInfoRecord)getNextDataRecord();
			} else return null;
		}
		
		IGeoInfoDataSourceRecord input = (IGeoInfoDataSourceRecord)inputData;
		try {
			if (input.hasPostCode() && stringExists(input.getPostCode())) {
				baseRecord.setPostCode(input.getPostCode());
				if (input.hasPostCodeCount()) {
					baseRecord.setPostCodeCount(input.getPostCodeCount());
				}
			}
			if (input.hasAreaName4() && stringExists(input.getAreaName4())) {
				suburb = input.getAreaName4();
			}
			if (input.hasAlternateAreaName4() && stringExists(input.getAlternateAreaName4())) {
				suburbAlias = input.getAlternateAreaName4();
			}			
			if (input.hasAlternateAreaName1() && stringExists(input.getAlternateAreaName1())) {
				// Alternate area name 1 carries the suburb id and must be numeric.
				// Integer.parseInt throws NumberFormatException, which is not wrapped below
				// because only DataSourceException is caught.
				suburbId = Integer.parseInt(input.getAlternateAreaName1());
			}			
			if (input.hasAreaName3() && stringExists(input.getAreaName3())) {
				city = input.getAreaName3();
			}
			if (input.hasAlternateAreaName3() && stringExists(input.getAlternateAreaName3())) {
				additionalCity = input.getAlternateAreaName3();
			}
			// An alternate city that merely repeats the suburb, ignoring case, is dropped so it is
			// not stored as an aliased locality.
			if (suburb != null && additionalCity != null && suburb.equalsIgnoreCase(additionalCity)) {
				additionalCity = null;
			}
			if (input.hasAreaName1() && stringExists(input.getAreaName1())) {
				region = input.getAreaName1();
			}
			// The suburb is required. This return happens before any area name is written, though
			// the post code may already have been set on the base record.
			if (suburb == null) return null;
			
			if (region != null && region.trim().length() > 0) {
				baseRecord.setAreaName1(region.trim());
			}
			baseRecord.setAreaName4(suburb.trim());
			if (suburbAlias != null) {
				baseRecord.setAltAreaName4(suburbAlias.trim());
			}
			if (city != null && city.trim().length() > 0) {
				baseRecord.setAreaName3(city.trim());
			}
			if (additionalCity != null && additionalCity.trim().length() > 0) {
				baseRecord.setAliasedLocality(additionalCity);
			}
						
			// Set centroid if provided; precision is 0 for alias records, otherwise 11
			if (input.hasCentroid()) {
				baseRecord.setPoint(input.getCentroid());
				// For example, suburb id 0 with no city and an alternate suburb name gives
				// precision 0, as does a centroid at (0, 0); a record with suburb id 12 and a city
				// gives 11.
				if (isAliasRecord(suburbId, city, suburbAlias, input)) {
					baseRecord.setPrecision((byte)0);
				} else {
					baseRecord.setPrecision((byte)11);
				}
			}
			
			MapMarkerIndexKey key = null;
			// The key text is the suburb, city and region as stored (trimmed), run together and
			// uppercased. So "Ponsonby", "Auckland" and no region give "PONSONBYAUCKLAND" before
			// getGeoInfoAliasKey transforms it.
			String combinedKey2 = baseRecord.getAreaName4() == null ? "" : baseRecord.getAreaName4();
			combinedKey2 = combinedKey2 + ( baseRecord.getAreaName3() == null ? "" : baseRecord.getAreaName3() );
			combinedKey2 = combinedKey2 + ( baseRecord.getAreaName1() == null ? "" : baseRecord.getAreaName1() );
			key = new MiStringIndexKey(getGeoInfoAliasKey(combinedKey2.toUpperCase()));
			return new MMJGeoInfoRecord(baseRecord, key);
		} catch (DataSourceException DSEx) {
			// Data source failures are rethrown as a geoinfo-record creation error, keeping the
			// cause.
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD, DSEx);
		}
	}

	/**
	 * Perform conversion with consideration for areaName4Short
	 *
	 * @param inputData
	 * @return
	 * @throws DataCreationException
	 */
	public Object convert(IDataSourceRecord inputData) throws DataCreationException {
		// A fresh base record is used for each call, so no fields carry over between inputs.
		MMJGeoInfoRecord record = convert(inputData, new EMEA_GeoInfoRecord());
		// Factor in areaName4Short
		if (record != null) {
			EMEA_GeoInfoRecord baseRecord = (EMEA_GeoInfoRecord)record.getRecord();
			String fullAreaName4 = baseRecord.getAreaName4();
			String areaName4Short = NZL_ParsePostAddressRule.removeCommonWords(fullAreaName4);
			// The short name is stored only when removeCommonWords changed the suburb, ignoring
			// case; otherwise areaName4Short stays unset.
			if (areaName4Short != null && !areaName4Short.equalsIgnoreCase(fullAreaName4)) {
				baseRecord.setAreaName4Short(areaName4Short);
			}
		}
		return record;
	}
	
	/**
	 * Logic to determine whether alias entry frm geoinfo module.
	 * 
	 * @param suburbID
	 * @param town
	 * @param suburbAlias
	 * @param inputRecord
	 * @return
	 * @throws DataSourceException
	 */
	public boolean isAliasRecord(int suburbID, String town, String suburbAlias, IGeoInfoDataSourceRecord inputRecord) throws DataSourceException {
		//if suburbID = 0 and area name 3 is null but there is an alternate 4th name, or the
		//centroid is at (0, 0), the precision should be set to 0 not 11
		if ((suburbID == 0 && town == null && suburbAlias != null) ||
			(inputRecord.getCentroid() != null && inputRecord.getCentroid().getX() == 0.0 && inputRecord.getCentroid().getY() == 0.0)) {
			// Either condition alone makes the record an alias; the first needs all three of no
			// suburb id, no city and an alternate suburb name.
			return true;
		} else {	
			return false;
		}
	}
		
}
