package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.AUS_InternalGeographicCandidate;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_GeoInfoSoundexIndexFile;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItemAccessor;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class AUS_GeoInfoFetcherImpl extends GeoInfoFetcherImpl {
    /**
     * the soundex method used for creating the key
     */
    private static final Soundex m_soundex = new AUSLanguageSoundex();

    /**
     * ctor
     * @param dataPath the data path
     * @param localSettings the settings properties
     * @param localMessages the messages properties
     */
    public AUS_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException {
        super(dataPath, localSettings, localMessages);
    }

    /**
     * @see GeoInfoFetcherImpl#getDataAccessHelperType()
     */
    protected IDataAccessHelper getDataAccessHelperType() {
        return new AUS_GeoInfoPreLoadedDataHelper();
    }

    /**
     * @see GeoInfoFetcherImpl#getGeoInfoIndexType()
     */
    protected IMapMarkerIndex getGeoInfoIndexType() {
        return new AUS_GeoInfoSoundexIndexFile();
    }

    /**
     * Get the file name for the geoinfo index file
     * @return the name
     */
    protected String getGeoInfoIndexFileName() {
        return "geoinfo.sdx";
    }

    /**
     * Return an InternalGeographicCandidate
     * @return the candidate
     */
    protected InternalGeographicCandidate makeInternalGeographicCandidate() {
        return new AUS_InternalGeographicCandidate();
    }

    /**
     * Makes the key for searching the soundex index file
     * @param addr the address
     * @param constraints the constraints
     * @return the keys
     */
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints) {
        // The index is keyed only on areaName3; other address parts take no part in the lookup.
        String areaName3 = addr.getAreaName3();
        if (areaName3 != null) {
            ISoundexKey area3Key = m_soundex.getSoundex(areaName3);
            // A null soundex key (for example from a name with no codable letters) falls through
            // to the empty key array rather than searching with null.
            if (area3Key != null) {
                return new MapMarkerIndexKey[] {new MiSoundexIndexKey((MiSoundexKey)area3Key)};
            }
        }

        // An empty array, not null, means no index lookup is possible for this address.
        return new MapMarkerIndexKey[0];
    }


    /**
     * See if there any geographic candidates in the input address and return them as a list
     *
     * @param addr        cotains info to look up
     * @param constraints cotains constraints address should conform to
     * @return List of candidates or null if none
     * @throws IOException not enough data in the MMJ
     * @throws MMJEDataCorruptedException MMJ is corrupted
     * @throws LocalizationException if there is a Localization problem
     */
    public List getGeoInfoCandidates(Address addr, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException {
        // The base class builds candidates through makeInternalGeographicCandidate, so every
        // element is an AUS_InternalGeographicCandidate and the cast below holds.
        List candidates = super.getGeoInfoCandidates(addr, constraints);
        List outList = null;
        // An empty or null result from the base class is returned as null, matching the documented
        // "null if none" contract.
        if ((candidates != null) && (candidates.size() > 0)) {
            outList = new ArrayList(candidates.size());
            Iterator it = candidates.iterator();
            while (it.hasNext()) {
                // XXX is this necessary? we know that it will be AUS_IntenalGeographicCandidate - why can't we just return the list that was passed into this function???
                AUS_InternalGeographicCandidate candidate = (AUS_InternalGeographicCandidate)it.next();
                outList.add(candidate);
            }
        }

        return outList;
    }

    /**
     * Helper class to get the custom records from the data and custome params
     */
    private class AUS_GeoInfoPreLoadedDataHelper implements IDataAccessHelper {
        public IDataFileDataItem getDataItemType() {
            return new GeoInfoDataItem();
        }

        public MMJDataFileMetadata getMetadataType() {
            return new MMJComplexDataFileMetadata();
        }

        /**
         * Return a Record
         * <p>This is an example of how we would create the record with function calls.  This might make things easier to understand.</p>
         *
         * @param item     the item from which to pull values
         * @param metadata the metadata
         * @return the record
         */
        public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException {
            // Each field is set only when present in the item, so absent fields keep the record's
            // defaults (for example a state number of 0).
            AUS_GeoInfoRecord record = new AUS_GeoInfoRecord();
            GenericDataItem genericItem = ((GenericDataItem)item);

            // Byte slot 32 is GEOINFO_BYTE_STATE_NUMBER; AUS_GeoInfoRecord derives areaName1 from
            // it when no area name 1 string is stored.
            if (genericItem.hasByte(32)) {
                record.setStateNumber(GenericDataItemAccessor.getDataByte( 32, genericItem));
            }

            if (genericItem.hasString(8)) {
                record.setPostCode(GenericDataItemAccessor.getDataString (8, genericItem));
            }

            if (genericItem.hasInteger(0)) {
                record.setPostCodeCount(GenericDataItemAccessor.getDataInt(0, genericItem));
            }

            if (genericItem.hasString(0)) {
                record.setAreaName1( GenericDataItemAccessor.getDataString(0, genericItem));
            }

            if (genericItem.hasString(1)) {
                record.setAreaName2( GenericDataItemAccessor.getDataString(1, genericItem));
            }

            if (genericItem.hasString(2)) {
                record.setAreaName3( GenericDataItemAccessor.getDataString(2, genericItem));
            }

            // Note: in AUS, the alternates are separated by ';'
            if (genericItem.hasString(6)) {
                String alternates = GenericDataItemAccessor.getDataString(6, genericItem);
                // Empty pieces survive the split, apart from trailing ones; "A; B;" gives ["A",
                // "B"] after trimming.
                String[] alternatesArray = alternates.split(";");
                for (int i=0; i<alternatesArray.length; i++) {
                    alternatesArray[i] = alternatesArray[i].trim();
                }
                record.setAreaName3Alternates(alternatesArray);
            }

            // A point is built only when both coordinates exist; precision is read only alongside
            // a point.
            if (genericItem.hasLong(0)) {
                long xCoord = GenericDataItemAccessor.getDataLong(0, genericItem);
                if (genericItem.hasLong( 1)) {

                    long yCoord = GenericDataItemAccessor.getDataLong(1, genericItem);
                    // Coordinates are stored as scaled integers; with an X power of 6, a stored
                    // 151209900 becomes 151.2099.
                    DirectPosition pnt = new DirectPosition(((double)xCoord)/Math.pow(10, metadata.getXPow10()), ((double)yCoord)/ Math.pow(10, metadata.getYPow10()));
                    record.setPoint(pnt);
                    if (genericItem.hasByte(0)) {
                        record.setPrecision(GenericDataItemAccessor.getDataByte( 0, genericItem));
                    }
                }
            }

            return record;
        }
    }
}
