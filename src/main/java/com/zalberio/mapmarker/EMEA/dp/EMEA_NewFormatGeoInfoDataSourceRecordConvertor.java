package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_NewFormatGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl;
import com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.util.Properties;

/**
 * Converts records from the "new" geoinfo format to
 * binary geoinfo format objects.
 */
public class EMEA_NewFormatGeoInfoDataSourceRecordConvertor extends GeoInfoDataSourceRecordConvertorImpl {
    public EMEA_NewFormatGeoInfoDataSourceRecordConvertor(Properties dataProperties) {
        super(dataProperties);
    }

    /**
     * Create an EMEA_NewFormatGeoInfoRecord object.
     * @see com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl#makeGeoInfoRecordType()
     */
    protected GeoInfoRecord makeGeoInfoRecordType() {
        return new com.zalberio.mapmarker.EMEA.dp.binary.EMEA_NewFormatGeoInfoRecord();
    }

    /**
     * Returns the GeoInfo index key of the supplied GeoInfo record.
     * @param record The supplied GeoInfo record.
     * @return The GeoInfo index key of the supplied GeoInfo record.
     */
    @Override
    protected MapMarkerIndexKey makeGeoInfoKey(GeoInfoRecord record) {
        // The key is the post code followed by area names 1 to 4, with each null part taken as
        // empty and no separator between parts. For example, post code "AB1" and area names "X"
        // and "Y" give "AB1XY", so different splits of the same characters yield the same key.
        MapMarkerIndexKey key = new MiStringIndexKey(
                                        ( ((EMEA_NewFormatGeoInfoRecord)record).getPostCode() != null ? ((EMEA_NewFormatGeoInfoRecord)record).getPostCode() : "" ) +
                                        ( record.getAreaName1() != null ? record.getAreaName1() : "" ) +
                                        ( record.getAreaName2() != null ? record.getAreaName2() : "" ) +
                                        ( record.getAreaName3() != null ? record.getAreaName3() : "" ) +
                                        ( record.getAreaName4() != null ? record.getAreaName4() : "" )
        );
        return key;
    }

    /**
     * Converts a new format geo info record to a binary geo info object record.
     * @see com.zalberio.mapmarker.common.dp.GeoInfoDataSourceRecordConvertorImpl#makeGeoInfoRecord(com.zalberio.mapmarker.common.dp.IGeoInfoDataSourceRecord)
     */
    @Override
    protected GeoInfoRecord makeGeoInfoRecord(IGeoInfoDataSourceRecord input) throws DataSourceException {
        // The cast holds because makeGeoInfoRecordType always returns an
        // EMEA_NewFormatGeoInfoRecord.
        EMEA_NewFormatGeoInfoRecord record = (EMEA_NewFormatGeoInfoRecord)super.makeGeoInfoRecord(input);

        populateShortAreaName3(record, input);
        populateShortAreaName4(record, input);
        populatePostCode(record, input);

        // Each alternate-name step reads the single alternate name already copied by the base
        // class, so these calls must run after super.makeGeoInfoRecord.
        populateAltAreaName1Array(record, input);
        populateAltAreaName2Array(record, input);
        populateAltAreaName3Array(record, input);
        populateAltAreaName4Array(record, input);

        // This runs last so that it sees the final area names. The alternate-name steps before it
        // clear only the alternate fields, never the main area names.
        adjustPrecisionCode(record);

        return record;
    }

    /**
     * Populate the short area name 3 string of the record.
     * This method is empty unless overridden in a subclass.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populateShortAreaName3(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
    }

    /**
     * Populate the short area name 4 string of the record.
     * This method is empty unless overridden in a subclass.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populateShortAreaName4(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
    }

    /**
     * Populate the post code string of the record.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populatePostCode(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
        // Every input passed here must implement IEMEA_NewFormatGeoInfoDataSourceRecord, or this
        // cast throws ClassCastException.
        IEMEA_NewFormatGeoInfoDataSourceRecord EMEAInput = (IEMEA_NewFormatGeoInfoDataSourceRecord)input;
        // Without a postcode 1 field, the record keeps whatever post code the base conversion gave
        // it.
        if ( EMEAInput.hasPostCode1() ) {
            record.setPostCode( ((IEMEA_NewFormatGeoInfoDataSourceRecord)input).getPostCode1() );
        }
    }

    /**
     * Populate the alternate area 1 string array.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populateAltAreaName1Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
        // The alternate name is moved into the array form and then cleared, so only the array
        // carries it afterwards.
        record.setAltAreaName1Array( EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName1()) );
        record.setAltAreaName1(null);
    }

    /**
     * Populate the alternate area 2 string array.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populateAltAreaName2Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
        record.setAltAreaName2Array( EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName2()) );
        record.setAltAreaName2(null);
    }

    /**
     * Populate the alternate area 3 string array.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populateAltAreaName3Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
        record.setAltAreaName3Array( EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName3()) );
        record.setAltAreaName3(null);
    }

    /**
     * Populate the alternate area 4 string array.
     * @param record
     * @param input
     * @throws DataSourceException
     */
    protected void populateAltAreaName4Array(EMEA_NewFormatGeoInfoRecord record, IGeoInfoDataSourceRecord input) throws DataSourceException {
        record.setAltAreaName4Array( EMEA_DataBuildingUtilities.createAlternateStringArray(record.getAltAreaName4()) );
        record.setAltAreaName4(null);
    }

    /**
    * In some cases, the precision code is missing.
    * Use the most precise area name available to set the code.
    * @param record
    */
   protected void adjustPrecisionCode(EMEA_NewFormatGeoInfoRecord record) {
        // A precision of 0 is taken to mean missing. A non-zero code from the source is never
        // changed here.
        if( record.getPrecision() ==0 ) {
            // The deepest area level present decides the code: area 4 gives 11 and area 1 gives 8.
            // If all four names are null, the precision stays 0.
            if(record.getAreaName4() != null) {
                record.setPrecision( (byte)11 );
            }
            else if(record.getAreaName3() != null) {
                record.setPrecision( (byte)10 );
            }
            else if(record.getAreaName2() != null) {
                record.setPrecision( (byte)9 );
            }
            else if(record.getAreaName1() != null) {
                record.setPrecision( (byte)8 );
            }
        }
    }
}
