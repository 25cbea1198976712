/*
 * Finds geographic candidates for an address by turning its area names into soundex or
 * plain-string keys, searching one of two multi-level index files, and loading the records those
 * keys point to. init opens the no-country index after the inherited setup. getGeoInfoCandidates
 * uses the inherited index when the address has a country and the constraints enable country keys,
 * and the no-country index otherwise. It then calls makeGeoInfoIndexKeys, merges the record
 * offsets found by every key, and fetches them in one bulk read. The inner data-access class
 * stamps each loaded record with its file offset as its record ID, and makeGeoInfoCandidate wraps
 * each record in a candidate carrying the vendor code.
 */
package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.XWG.XWGSoundex;
import com.zalberio.mapmarker.XWG.XWG_Constraints;
import com.zalberio.mapmarker.XWG.XWG_IConstraints;
import com.zalberio.mapmarker.XWG.XWG_InternalGeographicCandidate;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelNoCountrySoundexIndexKey;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_MultiLevelSoundexIndexKey;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile;
import com.zalberio.mapmarker.XWG.dp.binary.index.XWG_ReadOnlyMultiLevelSoundexIndexFile;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IBulkDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelReadOnlyIndexFile;
import com.zalberio.mapmarker.utils.FileProviderFactory;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.SeekableDataInput;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

/**
 * GeoInfoFetcher implementation class that works with MapMarker binary
 * dictionaries. Looks up a GeoInfoRecord.
 */
public class XWG_GeoInfoFetcherImpl extends GeoInfoFetcherImpl
{

    /**
     * Encoder for every soundex key this instance builds, including the alternate keys for area
     * name 3.
     */
    protected final Soundex m_soundex = new XWGSoundex();

    /**
     * Index over geoinfo.cdx, opened in init; getGeoInfoCandidates searches it whenever the keys
     * carry no country code, so init must have run first.
     */
    protected IMapMarkerIndex m_geoInfoNoCountryIndex;

    public XWG_GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, localMessages);
    }

    @Override
    protected void init() throws DataDictionaryIntializationException
    {
        // The inherited setup runs first, and then the second index is created and opened from the
        // data path.
        super.init();
        m_geoInfoNoCountryIndex = getGeoInfoNoCountryIndexType();
        // The index returned by getGeoInfoNoCountryIndexType must be an
        // IMapMarkerReadOnlyIndexFile or this cast fails; a missing file and other I/O errors are
        // reported under different message keys.
        try {
            ((IMapMarkerReadOnlyIndexFile) m_geoInfoNoCountryIndex).open(StringUtilities.appendToPath(getDataPath(), getGeoInfoNoCountryIndexFileName()));
        } catch (FileNotFoundException e) {
            throw new DataDictionaryIntializationException("exception.no.index.geoinfo", e);
        } catch (IOException e) {
            throw new DataDictionaryIntializationException("exception.open.index.geoinfo", e);
        }
    }

    /**
     * Factory hook for the no-country index; an override must also return a
     * MapMarkerMultiLevelReadOnlyIndexFile, because getGeoInfoCandidates casts to that type.
     */
    protected IMapMarkerIndex getGeoInfoNoCountryIndexType()
    {
        return new XWG_ReadOnlyMultiLevelNoCountrySoundexIndexFile();
    }

    protected IMapMarkerIndex getGeoInfoIndexType()
    {
        return new XWG_ReadOnlyMultiLevelSoundexIndexFile();
    }

    protected IDataAccessHelper getDataAccessHelperType()
    {
        return new XWG_GeoInfoPreLoadedDataHelper();
    }

    /**
     * Searched when the keys include a country code; the name is resolved against the data path.
     */
    protected String getGeoInfoIndexFileName()
    {
        return "geoinfo.sdx";
    }

    protected String getGeoInfoNoCountryIndexFileName()
    {
        return "geoinfo.cdx";
    }

    /**
     * Builds the set of lookup keys for the address. Area names 1 and 2 contribute only when
     * neither area 3 nor area 4 is given, unless the KEY_BUILD_ALL_GEOINFO_KEYS custom key is
     * present; areas 3 and 4 contribute whenever they are non-empty. The HashSet drops duplicates,
     * so two names that encode alike cause one search. Each key is finally wrapped with the
     * numeric country code or as a no-country key.
     */
    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints)
    {
        HashSet<XWG_SoundexKey> keySet = new HashSet<XWG_SoundexKey>();

        // Both casts require the constraints to implement XWG_IConstraints and be an
        // XWG_Constraints; any other implementation fails with ClassCastException.
        boolean useStringKeys = ((XWG_IConstraints)constraints).useStringKeys();
        boolean buildCountryKeys = !StringUtils.isEmpty(addr.getCountry()) && ((XWG_Constraints) constraints).useCountryKeys();
        boolean buildAllKeys = constraints.containsCustomObjectKey("KEY_BUILD_ALL_GEOINFO_KEYS");
        boolean bHasAn1 = !StringUtils.isEmpty(addr.getAreaName1());
        boolean bHasAn2 = !StringUtils.isEmpty(addr.getAreaName2());
        boolean bHasAn3 = !StringUtils.isEmpty(addr.getAreaName3());
        boolean bHasAn4 = !StringUtils.isEmpty(addr.getAreaName4());
        // Alternate soundex codes apply only to soundex keys, and only area name 3 asks for them
        // below.
        boolean bAltSoundex = !useStringKeys && constraints.containsCustomObjectKey("KEY_ALTERNATE_SOUNDEX_CODES");


        // Example: area 1 "A" with area 3 "C" and no build-all flag gives only C's key; area 1 "A"
        // with area 2 "B" and nothing else gives keys for A and B.
        if (buildAllKeys || (bHasAn1 && !bHasAn3 && !bHasAn4)) {
            addAreaNameKeys(addr.getAreaName1(), useStringKeys, false, keySet);
            // Check for AN alternate
            String altAN1ToUse = (String) addr.getAdditionalFields().get("ADJ_SPANISH_LANG_AN1");
            // The alternate area name 1 from the additional fields is keyed only on this same
            // branch, alongside the main area name 1.
            if ( altAN1ToUse != null ) {
                addAreaNameKeys(altAN1ToUse, useStringKeys, false, keySet);
            }
        }
        if (buildAllKeys || (bHasAn2 && !bHasAn3 && !bHasAn4)) {
            addAreaNameKeys(addr.getAreaName2(), useStringKeys, false, keySet);
        }
        addAreaNameKeys(addr.getAreaName3(), useStringKeys, bAltSoundex, keySet);
        addAreaNameKeys(addr.getAreaName4(), useStringKeys, false, keySet);

        if (keySet.isEmpty()) {
            addAreaNameKeys(addr.getAreaName4(), useStringKeys, false, keySet);
        }
        // If nothing has produced a key yet, area names 1 and 2 are tried without the area 3/4
        // condition.
        if (keySet.isEmpty()) {
            addAreaNameKeys(addr.getAreaName1(), useStringKeys, false, keySet);
            addAreaNameKeys(addr.getAreaName2(), useStringKeys, false, keySet);
        }

        // Get the numeric form of the ISO3 country code.
        int countryCode = -1;
        // countryCode stays -1 when the country is not found in ISO3166 or its number does not
        // parse; the keys are still built as country keys with -1.
        if (buildCountryKeys) {
            ISO3166 iso = ISO3166.findCountryByISO3( addr.getCountry() );
            if ( iso != null ) {
                try {
                    countryCode = Integer.valueOf( iso.getCountryNumber() );
                } catch (NumberFormatException ignore) {}
            }
        }

        // buildCountryKeys uses the same expression as bUseCountry in getGeoInfoCandidates, on the
        // same address, so the key type always matches the index that is searched.
        MapMarkerIndexKey[] wrapped = keySet.toArray(new MapMarkerIndexKey[keySet.size()]);
        for (int i = 0; i < wrapped.length; i++) {
            if (buildCountryKeys) {
                wrapped[i] = new XWG_MultiLevelSoundexIndexKey((XWG_SoundexKey) wrapped[i], countryCode);
            } else {
                wrapped[i] = new XWG_MultiLevelNoCountrySoundexIndexKey((XWG_SoundexKey) wrapped[i]);
            }
        }
        return wrapped;
    }

    /**
     * Splits the name on spaces and hyphens and rejoins the tokens with the separator, for example
     * "Saint-Jean de Luz" with '_' gives "Saint_Jean_de_Luz"; it returns null when there is only
     * one token.
     */
    protected XWG_SoundexKey buildAlternateStringLookupKey(String areaname, char seperator)
    {
        StringTokenizer st = new StringTokenizer(areaname, " -");
        if (st.countTokens() < 2) {
            return null;
        }                             // There wasn't more than one part
        StringBuilder sb = new StringBuilder(areaname.length());
        while (st.hasMoreTokens()) {
            if (sb.length() > 0) {
                sb.append(seperator);
            }
            sb.append(st.nextToken());
        }
        return (XWG_SoundexKey) XWGSoundex.getStringKey(sb.toString());
    }

    /**
     * A null or empty name adds nothing. String keys never get alternates. With alternates on, the
     * alternate keys replace the base key unless none are found.
     */
    protected void addAreaNameKeys(String areaName, boolean makeStringKey, boolean makeAlternateSoundexes, HashSet<XWG_SoundexKey> keys)
    {
        XWG_SoundexKey key = null;
        if (!StringUtils.isEmpty(areaName)) {
            if (makeStringKey) {
                key = (XWG_SoundexKey) XWGSoundex.getStringKey(areaName);
            } else {
                key = (XWG_SoundexKey) m_soundex.getSoundex(areaName);
            }
        }

        // With alternates on, only the alternate keys are added; the base key is added when there
        // are no alternates.
        if (!makeStringKey && makeAlternateSoundexes && key != null) {
            ArrayList<XWG_SoundexKey> newKeys = new ArrayList<XWG_SoundexKey>();
            int errors = 204;
            m_soundex.calculateAlternateSoundexKeys(areaName, key, errors, newKeys);
            // Falling back to the base key keeps a searchable key for the name even when no
            // alternates are produced.
            if (!newKeys.isEmpty()) {
                keys.addAll(newKeys);
            } else {
                keys.add(key);
            }
        } else if (key != null) {
            keys.add(key);
        }
    }

    protected InternalGeographicCandidate makeInternalGeographicCandidate()
    {
        return new XWG_InternalGeographicCandidate();
    }

    /**
     * The record must be an XWG_GeoInfoRecord. A city rank above zero is reset to zero on the
     * record itself when area name 3 is null, so every later holder of the record sees the reset
     * rank.
     */
    protected ICandidate makeGeoInfoCandidate(GeoInfoRecord record)
    {
        InternalGeographicCandidate candidate = makeInternalGeographicCandidate();

        /* Don't give City Rank to areas without Area3 specified */
        if(((XWG_GeoInfoRecord)record).getCityRank() > 0 && record.getAreaName3() == null){
        	((XWG_GeoInfoRecord)record).setCityRank((byte)0);
        }
        
        candidate.setGeoInfoRecord(record);
        // The vendor code comes from the metadata of a data-access object created by
        // getDataAccessType.
        candidate.setVendorCode(String.valueOf(getDataAccessType().getMetadata().getVendorCode()));
        return candidate;
    }

    /**
     * Loads records by file offset through the XWG helper, and sets each record's ID to its
     * offset.
     */
    protected IDataAccess getDataAccessType()
    {
        return new XWG_RecordOffsetOnDemandDataAccess(getDataAccessHelperType());
    }

    @Override
    @SuppressWarnings({"unchecked", "unchecked", "UnnecessaryBoxing", "unchecked", "unchecked"})
    public List getGeoInfoCandidates(Address addrIn, IConstraints constraints) throws IOException, LocalizationException, MMJEDataCorruptedException
    {
        // An XWG country means no country filter.
        Address addr = new AddressImpl(addrIn);
        // The country "XWG" (in any case) is cleared both on the working address and on the
        // handler's parsed address, so later stages also see no country.
        if ( "XWG".equalsIgnoreCase(addr.getCountry()) ) {
            addr.setCountry(null);
            constraints.getHandler().getParsedAddress().setCountry(null);
        }
        
        // When this is false, the no-country index and geoinfo.cdx are used, matching the
        // no-country keys makeGeoInfoIndexKeys builds.
        boolean bUseCountry = !StringUtils.isEmpty(addr.getCountry()) && ((XWG_Constraints) constraints).useCountryKeys();
        MapMarkerMultiLevelReadOnlyIndexFile index;
        String indexFileName;
        if (bUseCountry) {
            index = (MapMarkerMultiLevelReadOnlyIndexFile) getIndex();
            indexFileName = getGeoInfoIndexFileName();
        } else {
            index = (MapMarkerMultiLevelReadOnlyIndexFile) m_geoInfoNoCountryIndex;
            indexFileName = getGeoInfoNoCountryIndexFileName();
        }

        // The result stays null, not an empty list, when no key finds an index entry.
        List candidates = null;
        SeekableDataInput stream = null;
        try {
            MapMarkerIndexKey[] keys = makeGeoInfoIndexKeys(addr, constraints);
            if (keys != null) {
                // The TreeSet merges offsets found by several keys and sorts them, so each record
                // is read once, in ascending offset order; for example, hits {120, 40} and {40,
                // 300} read 40, 120, 300.
                TreeSet<Long> offsets = new TreeSet<Long>();
                // The stream comes from the shared file provider and is released in the finally
                // block, even when a search throws.
                stream = getIndexFile(StringUtilities.appendToPath(getDataPath(), indexFileName));
                for (MapMarkerIndexKey key: keys) {
                    MapMarkerIndexValue value = index.search(key, stream);
                    if (value != null) {
                        long[] subOffsets = getGeoInfoIndexOffsets(value);
                        for (long offset: subOffsets) {
                            offsets.add(new Long(offset));
                        }
                    }
                }
                if (!offsets.isEmpty()) {
                    candidates = new ArrayList<Object>(offsets.size());
                    try {
                        // All merged offsets are fetched in one bulk call; the inherited data
                        // access must implement IBulkDataAccess.
                        List<Object> records = ((IBulkDataAccess) getDataAccess()).getRecords(new ArrayList<Long>(offsets));
                        for (Object  record: records) {
                            XWG_InternalGeographicCandidate cand = (XWG_InternalGeographicCandidate) makeGeoInfoCandidate((XWG_GeoInfoRecord) record);
                            // Must-match flags and the scoring cache are copied from the
                            // constraints onto each candidate for later scoring.
                            cand.setMustMatchFlags(constraints.isMustMatchCountry(), constraints.isMustMatchArea1(), constraints.isMustMatchArea2(), constraints.isMustMatchArea3(), constraints.isMustMatchArea4());
                            cand.setScoringCache(((XWG_IConstraints) constraints).getScoringCache());
                            candidates.add(cand);
                        }
                    } catch (DataAccessException DAEx) {
                        // The checked DataAccessException is not declared by this method, so it is
                        // wrapped in a runtime exception.
                        throw new DataAccessRuntimeException(DAEx);
                    }
                }
            }
        } finally {
            if (stream != null) {
                releaseIndexFile(stream);
            }
        }
        return candidates;
    }

    /**
     * Every stream obtained here must be handed back through releaseIndexFile.
     */
    protected SeekableDataInput getIndexFile(String indexFilePath) throws IOException
    {
        return FileProviderFactory.getFileProvider().get(indexFilePath);
    }

    protected void releaseIndexFile(SeekableDataInput file) throws IOException
    {
        FileProviderFactory.getFileProvider().release(file);
    }


    // Tags each returned record with its file offset as record ID.
    private class XWG_RecordOffsetOnDemandDataAccess extends OnDemandDataAccess
    {
        public XWG_RecordOffsetOnDemandDataAccess(IDataAccessHelper helper)
        {
            super(helper);
        }

        /**
         * Pairs offsets and results by position: with offsets [40, 120], the first record gets ID
         * 40 and the second 120. This requires the superclass to return one XWG_GeoInfoRecord per
         * offset, in the same order.
         */
        @Override
        @SuppressWarnings({"unchecked", "unchecked"})
        public List<Object> getRecords(List<Long> offsets) throws DataAccessException
        {
            List<Object> results = super.getRecords(offsets);

            Iterator<Long> offsetIterator = offsets.iterator();
            Iterator resultsIterator = results.iterator();

            while (offsetIterator.hasNext()) {
                ((XWG_GeoInfoRecord) resultsIterator.next()).setRecordID(offsetIterator.next().longValue());
            }
            return results;
        }
    }

}
