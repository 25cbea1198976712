/*
 * Writes the XWG-specific fields of a geoInfo or postInfo record into its binary data item.
 * populateLocalGeoInfo passes up to four area names through putStringItem, which stores either a
 * one-byte frequent-string index or the full string. It then stores the country through
 * putIsoCountry, blob-encoded alternate name and country arrays, and a positive city rank.
 * populateLocalPostInfo stores only the country, through putIsoCountryPostal, and an
 * alternate-country blob. Both cast their arguments to the XWG record and data-item subtypes, and
 * both turn array-size and I/O failures into DataCreationException.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.utils.BlobUtilities;
import com.zalberio.mapmarker.utils.ISO3166;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class XWG_DataBuilder extends GenericStreetBuilder {
    /**
     * Method populateLocalGeoInfo.
     * @param record
     * @param geoInfoItem
     * @param metadata
     * @throws DataCreationException
     */
    protected void populateLocalGeoInfo(final GeoInfoRecord record,
                final IDataFileDataItem geoInfoItem,
                final MMJComplexDataFileMetadata metadata)
        throws DataCreationException {
        // The frequent-string table from the metadata is read only by putStringItem. The casts
        // below throw ClassCastException if the caller passes another record or item type.
        final FrequentDataFileStrings geoinfoFrequentStrings = metadata.getFrequentStrings();
        final GeoInfoDataItem geoInfo = (GeoInfoDataItem) geoInfoItem;
        final XWG_GeoInfoRecord xwg = (XWG_GeoInfoRecord) record;


        try {
            String value = xwg.getAreaName1();
            // StringUtils.isEmpty is true for both null and "", so an absent area name writes
            // nothing under either its string key or its byte key.
            if (!StringUtils.isEmpty(value)) {
                // Area level N (1 to 4) uses frequent-string list N-1, string key N-1 and byte key
                // 31+N. For example, level 1 looks up list 0 and then writes either byte key 32 or
                // string key 0.
                putStringItem(value,
                              geoInfo,
                              0,
                              0,
                              32,
                              geoinfoFrequentStrings);
            }

            value = xwg.getAreaName2();
            if (!StringUtils.isEmpty(value)) {
                putStringItem(value,
                              geoInfo,
                              1,
                              1,
                              33,
                              geoinfoFrequentStrings);
            }

            value = xwg.getAreaName3();
            if (!StringUtils.isEmpty(value)) {
                putStringItem(value,
                              geoInfo,
                              2,
                              2,
                              34,
                              geoinfoFrequentStrings);
            }

            value = xwg.getAreaName4();
            if (!StringUtils.isEmpty(value)) {
                putStringItem(value,
                              geoInfo,
                              3,
                              3,
                              35,
                              geoinfoFrequentStrings);
            }

            value = xwg.getCountry();
            if (!StringUtils.isEmpty(value)) {
                putIsoCountry(value, geoInfo);
            }

            // Only a null array is skipped; an empty array is still encoded and stored as a blob.
            String[] values = xwg.getAltAreaName1Array();
            if (values != null) {
                geoInfo.putBlob(32,
                        BlobUtilities.encode(values));
            }

            values = xwg.getAltAreaName2Array();
            if (values != null) {
                geoInfo.putBlob(33,
                        BlobUtilities.encode(values));
            }

            values = xwg.getAltAreaName3Array();
            if (values != null) {
                geoInfo.putBlob(34,
                        BlobUtilities.encode(values));
            }

            values = xwg.getAltAreaName4Array();
            if (values != null) {
                geoInfo.putBlob(35,
                        BlobUtilities.encode(values));
            }

            // The getter is called twice, once for the null test and once for the encoding.
            if ( xwg.getAlternateCountryArray( ) != null ) {
                geoInfo.putBlob(36, BlobUtilities.encode(xwg.getAlternateCountryArray()));
            }

            // The city rank is a signed byte, so only ranks 1 to 127 are stored; zero and negative
            // ranks leave key 37 unset.
            byte cityrank = ((XWG_GeoInfoRecord)record).getCityRank();
            if (cityrank > 0) {
                geoInfo.putByte(37, cityrank);
            }
        }
        catch (MMJETypeArraySizeExceededException e) {
            // Both failure types are logged as an internal error, then its message, then its stack
            // trace, and are rethrown wrapped with the GEOINFO_RECORD code, so callers only ever
            // see DataCreationException.
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build XWG_GeoInfoDataItem.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        }
        catch (IOException e) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build XWG_GeoInfoDataItem.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        }


    }

    protected void populateLocalPostInfo(
            final PostInfoRecord record,
            final IDataFileDataItem postInfoItem,
            final MMJComplexDataFileMetadata metadata
            ) throws DataCreationException
    {
        //no frequent strings in use for postInfoItems.
        PostInfoDataItem postInfo = (PostInfoDataItem)postInfoItem;
        XWG_PostInfoRecord xwg = (XWG_PostInfoRecord)record;

        try {
            String value = xwg.getCountry();

            if ( !StringUtils.isEmpty(value) )
            {
                putIsoCountryPostal(value, postInfo);
            }

            // An IOException while encoding the alternate-country blob is wrapped with
            // POSTINFO_RECORD directly, without the three log entries that the array-size failure
            // below receives.
            if ( xwg.getAlternateCountryArray( ) != null ) {
                try {
                    postInfo.putBlob(32,
                    BlobUtilities.encode(xwg.getAlternateCountryArray()));
                } catch (IOException IOEx) {
                    throw new DataCreationException(DataCreationException.POSTINFO_RECORD, IOEx);
                }
            }



        } catch (MMJETypeArraySizeExceededException ex) {
            DataCreationLogger.getLogger().logInternalError("ERROR: Unable to build XWG_PostInfoDataItem.");
            DataCreationLogger.getLogger().
                    logInternalError(ex.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ex);
            throw new DataCreationException(DataCreationException.POSTINFO_RECORD, ex);
        }
    }

    /**
     * Stores the country as compactly as the ISO 3166 table allows. A 3-letter code found there is
     * replaced by its numeric code: one byte under key 36 when the number is below 127, a short
     * under key 32 otherwise. An unknown code, or a number that Short.parseShort rejects, falls
     * back to the raw code string under key 32. For example, a numeric code "040" parses to 40 and
     * is written as a byte, while "250" is written as a short.
     */
    protected void putIsoCountry(String countryCode,
                             GeoInfoDataItem geoInfo)
        throws MMJETypeArraySizeExceededException {
        ISO3166 isoRec = ISO3166.findCountryByISO3(countryCode);
        try
        {
            if(isoRec == null){
                geoInfo.putString(32, countryCode);
                return;
            }

            short num = Short.parseShort(isoRec.getCountryNumber());
            if (num < 127)
                geoInfo.putByte(36, (byte) num);
            else
                geoInfo.putShort(32, num);
        }
        catch(NumberFormatException ex)
        {
            geoInfo.putString(32, countryCode);
        }
    }

    /**
     * Makes the same byte, short or string choice as putIsoCountry, but every form of the country
     * goes under postInfo key 32.
     */
    protected void putIsoCountryPostal(String countryCode,
                             PostInfoDataItem postInfo )
    throws MMJETypeArraySizeExceededException {
        ISO3166 isoRec = ISO3166.findCountryByISO3(countryCode);
        try
        {

            if(isoRec == null){
                postInfo.putString(32, countryCode);
                return;
            }

            short num = Short.parseShort(isoRec.getCountryNumber());
            if (num < 127) {
                postInfo.putByte(32, (byte) num);
            }
            else {
                postInfo.putShort(32, num);
            }
        }
        catch(NumberFormatException ex)
        {
            postInfo.putString(32, countryCode);
        }
    }

    /**
     * Returns without writing anything for null or empty input. Otherwise it searches list
     * frequentStringKey of the frequent-string table. A hit (any index other than -1) is turned
     * into one byte by FrequentDataFileStrings.convertIndexToByte and stored under byteStorageKey.
     * A miss stores the whole string under stringStorageKey, so each non-empty value writes
     * exactly one of the two keys.
     */
    private void putStringItem(String stringToPlace,
                               GeoInfoDataItem geoInfo,
                               int frequentStringKey,
                               int stringStorageKey,
                               int byteStorageKey,
                               FrequentDataFileStrings geoinfoFrequentStrings)
        throws MMJETypeArraySizeExceededException {

        if (stringToPlace == null || stringToPlace.length() == 0) {
            return;
        }

        int frequentStringIdx = geoinfoFrequentStrings.getStringNumber(frequentStringKey, stringToPlace);

        if (frequentStringIdx != -1) {
            geoInfo.putByte(byteStorageKey,
                    FrequentDataFileStrings.convertIndexToByte(frequentStringIdx));
        }
        else {
            geoInfo.putString(stringStorageKey, stringToPlace);
        }
    }
}
