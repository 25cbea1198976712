/*
 * Turns a binary dictionary item into an XWG_GeoInfoRecord, adding XWG fields to the record the
 * parent helper builds. Area names come from a string field or, failing that, from a byte index
 * into the metadata's frequent-string table. The country comes from an ISO numeric code, stored as
 * a byte or a short and mapped to ISO3, or else from a stored string. Alternate names and
 * countries are decoded from blobs, and a numeric postcode is left-padded to five digits.
 * makeGeoInfoRecord supplies the record type that makeDataRecord casts to, and getMetadataType
 * supplies the complex metadata holding the frequent strings.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoPreLoadedDataHelper;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

/**
 * A data helper that builds XWG geo-info records from binary dictionary
 * items.
 */
public class XWG_GeoInfoPreLoadedDataHelper extends GeoInfoPreLoadedDataHelper
{
    /**
     * makeDataRecord casts its metadata to MMJComplexDataFileMetadata to reach the frequent
     * strings, so this metadata type is required.
     */
    public MMJDataFileMetadata getMetadataType()
    {
        return new MMJComplexDataFileMetadata();
    }

    /**
     * makeDataRecord casts the parent's result to XWG_GeoInfoRecord, so this factory must return
     * that type.
     */
    protected GeoInfoRecord makeGeoInfoRecord()
    {
        return new XWG_GeoInfoRecord();
    }
    
    /**
     * Converts the given data item to a geo-info record by extracting
     * various fields from the item.
     *
     * @param item     The data item to extract fields from.
     * @param metadata Metadata supplied when working with MapMarker binary
     *                 dictionaries.
     * @return An XWG_GeoInfoRecord.
     */
    @Override
    public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException
    {
        // The parent fills the common fields first; the values read below overwrite them where
        // present.
        XWG_GeoInfoRecord record = (XWG_GeoInfoRecord) super.makeDataRecord(item, metadata);

        GenericDataItem genericItem = (GenericDataItem) item;
        MMJComplexDataFileMetadata complexMetadata = (MMJComplexDataFileMetadata) metadata;
        FrequentDataFileStrings geoinfoFrequentStrings = complexMetadata.getFrequentStrings();
        String value;

        // Lookup strings, directly or from frequent-strings...
        // Area names.
        value = lookupValue(0, 32, genericItem, geoinfoFrequentStrings);
        // The byte keys 32 to 35 equal GEOINFO_BYTE_AREANAME1 to 4; a null result leaves the area
        // name the parent set.
        if (value != null) {
            record.setAreaName1(value);
        }
        value = lookupValue(1, 33, genericItem, geoinfoFrequentStrings);
        if (value != null) {
            record.setAreaName2(value);
        }
        value = lookupValue(2, 34, genericItem, geoinfoFrequentStrings);
        if (value != null) {
            record.setAreaName3(value);
        }
        value = lookupValue(3, 35, genericItem, geoinfoFrequentStrings);
        if (value != null) {
            record.setAreaName4(value);
        }
        
        lookupCountryCode(genericItem, record);

        if (genericItem.hasBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_COUNTRY)) {
            record.setAlternateCountryArray(decodeStringArray(GenericDataItemAccessor.getDataBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_COUNTRY, genericItem)));
        }
        // The city rank is read without a presence check, unlike the other fields.
        record.setCityRank(GenericDataItemAccessor.getDataByte(XWG_InternalCandidateConstants.BYTE_CITYRANK, genericItem));

        if (genericItem.hasBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1)) {
            byte[] bytes = GenericDataItemAccessor.getDataBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME1, genericItem);
            record.setAltAreaName1Array(decodeStringArray(bytes));
        }

        if (genericItem.hasBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2)) {
            byte[] bytes = GenericDataItemAccessor.getDataBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME2, genericItem);
            record.setAltAreaName2Array(decodeStringArray(bytes));
        }

        if (genericItem.hasBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3)) {
            byte[] bytes = GenericDataItemAccessor.getDataBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME3, genericItem);
            record.setAltAreaName3Array(decodeStringArray(bytes));
        }

        if (genericItem.hasBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4)) {
            byte[] bytes = GenericDataItemAccessor.getDataBlob(XWG_InternalCandidateConstants.GEOINFO_BLOB_ALT_AREANAME4, genericItem);
            record.setAltAreaName4Array(decodeStringArray(bytes));
        }

        // From here on the record carries alternate names only in the array forms.
        record.setAltAreaName1(null);
        record.setAltAreaName2(null);
        record.setAltAreaName3(null);
        record.setAltAreaName4(null);

        // Found a postcode? If so it'll be an integer.
        if (genericItem.hasInteger(XWG_InternalCandidateConstants.GEOINFO_INT_POSTCODE1)) {
            int pc = GenericDataItemAccessor.getDataInt(XWG_InternalCandidateConstants.GEOINFO_INT_POSTCODE1, genericItem);
            // Padding example: 1234 becomes "01234"; values with five or more digits are kept as
            // they are.
            StringBuilder sb = new StringBuilder(String.valueOf(pc));
            while (sb.length() < 5) {
                sb.insert(0, '0');
            }
            record.setPostCode(sb.toString());
        }
        return record;
    }
    
    /**
     * A short code overrides a byte code because it is checked second, and -1 means no numeric
     * code. The code is zero-padded to three digits for the lookup, so 36 becomes "036". If
     * nothing is found, the stored string country is used, if present.
     */
    protected void lookupCountryCode(GenericDataItem genericItem, XWG_GeoInfoRecord record) throws LocalizationException
    {
        short isoNumCode = -1;
        if (genericItem.hasByte(XWG_InternalCandidateConstants.GEOINFO_BYTE_COUNTRY)) {
            isoNumCode = (short) GenericDataItemAccessor.getDataByte(XWG_InternalCandidateConstants.GEOINFO_BYTE_COUNTRY, genericItem);
        }
        if (genericItem.hasShort(XWG_InternalCandidateConstants.GEOINFO_SHORT_COUNTRY)) {
            isoNumCode = GenericDataItemAccessor.getDataShort(XWG_InternalCandidateConstants.GEOINFO_SHORT_COUNTRY, genericItem);
        }        
        if ( isoNumCode != -1 ) {        
            ISO3166 isoRec = ISO3166.findCountryByNumber( StringUtilities.intToLeadingZeroString(3, isoNumCode) );
            if ( isoRec != null ) {
                record.setCountry( isoRec.getISO3Country() );
                return;
            }
        }
        
        // Fall back to the country stored as a string.
        if (genericItem.hasString(XWG_InternalCandidateConstants.GEOINFO_STRING_COUNTRY)) {
            record.setCountry(GenericDataItemAccessor.getDataString(XWG_InternalCandidateConstants.GEOINFO_STRING_COUNTRY, genericItem));
        }
    }

    /**
     * An inline string wins over a frequent-string index. The byte key doubles as the
     * frequent-string table id. The result is null when neither field is present.
     */
    private String lookupValue(int stringKey, int byteKey, GenericDataItem genericItem, FrequentDataFileStrings geoinfoFrequentStrings) throws
            LocalizationException
    {
        if (genericItem.hasString(stringKey)) {
            return GenericDataItemAccessor.getDataString(stringKey, genericItem);
        } else if (genericItem.hasByte(byteKey)) {
            byte key = GenericDataItemAccessor.getDataByte(byteKey, genericItem);
            return geoinfoFrequentStrings.getFrequentString(byteKey, key);
        }
        return null;
    }

    /**
     * Blob decoding errors are rethrown as LocalizationException, the checked type makeDataRecord
     * declares.
     */
    private String[] decodeStringArray(byte[] bytes) throws LocalizationException
    {
        try {
            String[] strs = BlobUtilities.decodeStringArray(bytes);
            return strs;
        } catch (IOException e) {
            throw new LocalizationException(e);
        }
    }
}
