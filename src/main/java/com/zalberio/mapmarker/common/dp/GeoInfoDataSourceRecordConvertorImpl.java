/*
 * Turns a geo-info data source record into a binary geo-info record paired with a string index
 * key. convert copies the populated fields into a new GeoInfoRecord through makeGeoInfoRecord,
 * builds the key from the four area names, and wraps both in an MMJGeoInfoRecord. A null input
 * instead hands out any records pending in the base convertor. The protected helpers are the
 * points a subclass can override to change the record type, the key or the precision encoding.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

public class GeoInfoDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor {
	public GeoInfoDataSourceRecordConvertorImpl(Properties dataProperties) {
		super(dataProperties);
	}
	/**
	 * convert the geoinfo dsr into an mmj geoinfo
	 * @return MMJGeoInfoRecord
	 */
	public Object convert(IDataSourceRecord inputData) throws DataCreationException {
		// A null input means the caller is draining pending records; once none remain, null marks
		// the end.
		if (inputData == null)
		{
			if (hasNextDataRecord()) // still have data records to get
			{
				return getNextDataRecord();
			}
			else // no more
			{
				return null;
			}
		}
		
		// A record of another type fails this cast with a ClassCastException.
		IGeoInfoDataSourceRecord input = (IGeoInfoDataSourceRecord)inputData;
		GeoInfoRecord baseRecord = null;
		try
		{
			baseRecord = makeGeoInfoRecord(input);
		}
		catch (DataSourceException DSEx)
		{
			throw new DataCreationException(DataCreationException.GEOINFO_RECORD,DSEx);
		}
		if (baseRecord == null)
		{
			return null;
		}
		else
		{
			MapMarkerIndexKey key = this.makeGeoInfoKey(baseRecord);
			// The key method is protected, so an override may return null; the record is then
			// skipped by returning null.
			if (key == null)
			{
				return null;
			}
			return new MMJGeoInfoRecord(baseRecord,key);
		}
	}
	
	/**
	 * Make an indexkey for the geoinfo
	 * @param record to base the key on 
	 * @return MapMarkerIndexKey for the geoinfo
	 */
	protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record)
	{
		// Null names count as empty and the parts are joined without a separator: the names North,
		// null, Ridge, null give the key NorthRidge.
		MapMarkerIndexKey key = new MiStringIndexKey((record.getAreaName1() != null ? record.getAreaName1() : "") +
													 (record.getAreaName2() != null ? record.getAreaName2() : "") +
													 (record.getAreaName3() != null ? record.getAreaName3() : "") +
													 (record.getAreaName4() != null ? record.getAreaName4() : "")	  );
		return key;													 
	}
	
		/**
	 * Convert the precision for this GeoInfo
	 * @param precision to convert to byte value
	 * @return byte value
	 */
	protected byte convertGeoInfoPrecisionToByteValue(int precision)
	{
		// The cast keeps only the low 8 bits: 12 stays 12, 200 becomes -56 and 300 becomes 44.
		return (byte)precision;
	}
	/**
	 * make the record type for the geoinfo record
	 * @return GeoInfoRecord to set the values on
	 */
	protected GeoInfoRecord makeGeoInfoRecordType()
	{
		return new GeoInfoRecord();
	}
	
	/**
	 * make a geoinfo record for input data
	 * @param input dsr
	 * @return GeoInfoRecord that was created
	 * @throws DataSourceException
	 */	
	protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException
	{		
		GeoInfoRecord record = makeGeoInfoRecordType();

		// Names are copied only when the field exists and its value passes stringExists. Unset
		// fields keep the record's defaults, and each getter is called twice.
		if ((input.hasAreaName1()) && (stringExists(input.getAreaName1()))) {
			record.setAreaName1( input.getAreaName1() );
		}

		if ((input.hasAreaName2()) && (stringExists(input.getAreaName2()))) {
			record.setAreaName2( input.getAreaName2() );
		}

		if ((input.hasAreaName3()) && (stringExists(input.getAreaName3()))) {
			record.setAreaName3( input.getAreaName3() );
		}

		if ((input.hasAreaName4()) && (stringExists(input.getAreaName4()))) {
			record.setAreaName4( input.getAreaName4() );
		}
		if ((input.hasAlternateAreaName1()) && (stringExists(input.getAlternateAreaName1()))) {
			record.setAltAreaName1( input.getAlternateAreaName1() );
		}

		if ((input.hasAlternateAreaName2()) && (stringExists(input.getAlternateAreaName2()))) {
			record.setAltAreaName2( input.getAlternateAreaName2() );
		}

		if ((input.hasAlternateAreaName3()) && (stringExists(input.getAlternateAreaName3()))) {
			record.setAltAreaName3( input.getAlternateAreaName3() );
		}

		if ((input.hasAlternateAreaName4()) && (stringExists(input.getAlternateAreaName4()))) {
			record.setAltAreaName4( input.getAlternateAreaName4() );
		}
		
		// Centroid, precision, postcode and count are copied on their has check alone, without
		// stringExists. getCentroid can throw a DataSourceException, which convert wraps as a
		// GEOINFO_RECORD error.
		if (input.hasCentroid())
		{	
			record.setPoint( input.getCentroid() );
		}
			
		if (input.hasPrecision())
		{
			record.setPrecision( convertGeoInfoPrecisionToByteValue(input.getPrecision()) );
		}
		
		if (input.hasPostCode())
		{
			record.setPostCode( input.getPostCode() );
		}

		if (input.hasPostCodeCount())
		{
			record.setPostCodeCount( input.getPostCodeCount() );
		}

		// short area names
		if ((input.hasShortAreaName1()) && (stringExists(input.getShortAreaName1()))) {
			record.setShortAreaName1( input.getShortAreaName1() );
		}

		if ((input.hasShortAreaName2()) && (stringExists(input.getShortAreaName2()))) {
			record.setShortAreaName2( input.getShortAreaName2() );
		}

		if ((input.hasShortAreaName3()) && (stringExists(input.getShortAreaName3()))) {
			record.setShortAreaName3( input.getShortAreaName3() );
		}

		if ((input.hasShortAreaName4()) && (stringExists(input.getShortAreaName4()))) {
			record.setShortAreaName4( input.getShortAreaName4() );
		}

		return record;
	}	
}
