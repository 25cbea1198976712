/*
 * Finds geographic-area records for an address. `init` opens a data-access object over a file
 * under the data path and, when a subclass supplies an index type, a read-only index file.
 * `getGeoInfoCandidates` turns the address into index keys and searches the index for each key.
 * Each hit is expanded into record offsets, each offset is loaded at most once, and each record is
 * wrapped as a candidate carrying the file's country and vendor code. The base class supplies no
 * index, index file name or keys, so with these defaults lookups return null and subclasses must
 * override the protected factory methods. `init` must run before any lookup, and `close` releases
 * only the index.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class GeoInfoFetcherImpl extends AbstractDataItemFetcher implements IGeoInfoFetcher {
    /**
     * Message keys for `DataDictionaryIntializationException`, one per failure kind (missing,
     * failed to open, unreadable) for the data file and for the index file.
     */
    protected static final String NO_GEOINFO_DATA_FILE = "exception.no.data.geoinfo";
    protected static final String GEOINFO_DATA_FILE_OPEN = "exception.open.data.geoinfo";
    protected static final String GEOINFO_DATA_FILE_ACCESS = "exception.access.data.geoinfo";
    protected static final String NO_GEOINFO_INDEX_FILE = "exception.no.index.geoinfo";
    protected static final String GEOINFO_INDEX_FILE_OPEN = "exception.open.index.geoinfo";
    protected static final String GEOINFO_INDEX_FILE_ACCESS = "exception.access.index.geoinfo";

    private final String m_dataPath;
    /**
     * Set only by `init`; until then `getRecord`, `getGeoInfoRecord` and `makeGeoInfoCandidate`
     * have no data access to use.
     */
    private IDataAccess m_dataAccess;
    /**
     * Null means no index: either the subclass supplied none or `close` has run. In both cases
     * `getGeoInfoCandidates` returns null without searching.
     */
    private IMapMarkerIndex m_index;

    public GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages) throws DataDictionaryIntializationException {
        this(dataPath, localSettings, localMessages, true);
    }

    /**
     * Passing false defers `init`, so a subclass can assign the fields its overridden factory
     * methods rely on and then call `init` itself. `init` calls those overridable methods, which
     * would otherwise run before subclass fields are set.
     */
    protected GeoInfoFetcherImpl(String dataPath, Properties localSettings, Properties localMessages, boolean initNow) throws DataDictionaryIntializationException {
        super(localSettings, localMessages);
        m_dataPath = dataPath;
        if (initNow)
            init();
    }

    protected String getDataPath() {
        return m_dataPath;
    }

    protected void init() throws DataDictionaryIntializationException {
        // `FileNotFoundException` is caught before its parent `IOException`, so a missing file
        // gets its own message key rather than the generic open-failure key.
        try
        {
            m_dataAccess = getDataAccessType();
            m_dataAccess.init(StringUtilities.appendToPath(m_dataPath, getGeoInfoFileName()));
        }
        catch (FileNotFoundException e)
        {
            throw new DataDictionaryIntializationException(NO_GEOINFO_DATA_FILE, e);
        }
        catch (IOException e)
        {
            throw new DataDictionaryIntializationException(GEOINFO_DATA_FILE_OPEN, e);
        }
        catch (DataAccessException e)
        {
            throw new DataDictionaryIntializationException(GEOINFO_DATA_FILE_ACCESS, e);
        }

        m_index = getGeoInfoIndexType();
        if (m_index != null)
        {
            // The index object must also implement `IMapMarkerReadOnlyIndexFile`, because it is
            // cast to that type to open and later close it.
            try
            {
                ((IMapMarkerReadOnlyIndexFile)m_index).open(StringUtilities.appendToPath(m_dataPath, getGeoInfoIndexFileName()));
            }
            catch (FileNotFoundException e)
            {
                throw new DataDictionaryIntializationException(NO_GEOINFO_INDEX_FILE, e);
            }
            catch (IOException e)
            {
                throw new DataDictionaryIntializationException(GEOINFO_INDEX_FILE_OPEN, e);
            }
        }
    }

    public void close() throws DataAccessException {
        try {
            // Clearing the field makes a second `close` do nothing and makes later candidate
            // lookups return null; the data-access object is left as it is.
            if (m_index != null)
            {
                ((IMapMarkerReadOnlyIndexFile)m_index).close();
                m_index = null;
            }
        } catch (IOException IOEx) {
            throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, IOEx);
        }
    }

    protected IMapMarkerIndex getIndex()
    {
        return m_index;
    }
    
    protected IDataAccess getDataAccess()
    {
        return m_dataAccess;
    }

    /**
     * Override to change how raw data items become record objects; `getDataAccessType` passes this
     * helper into `PreLoadedData`.
     */
    protected IDataAccessHelper getDataAccessHelperType() {
        return new GeoInfoPreLoadedDataHelper();
    }

    protected IDataAccess getDataAccessType() {
        return new PreLoadedData(getDataAccessHelperType());
    }

    protected String getGeoInfoFileName()
    {
        return "geoinfo.jdr";
    }

    protected IMapMarkerIndex getGeoInfoIndexType()
    {
        return null;
    }

    protected String getGeoInfoIndexFileName()
    {
        return null;
    }

    protected InternalGeographicCandidate makeInternalGeographicCandidate()
    {
        return new InternalGeographicCandidate();
    }

    protected MapMarkerIndexKey[] makeGeoInfoIndexKeys(Address addr, IConstraints constraints)
    {
        return null;
    }

    /**
     * A single value yields a one-element array and a multi value yields all its offsets in stored
     * order. Any other value type yields null.
     */
    protected long[] getGeoInfoIndexOffsets(MapMarkerIndexValue value)
    {
    	long[] values = null;
    	
    	if (value instanceof MapMarkerIndexSingleValue)
    	{
    		values = new long[1];
    		values[0] = ((MapMarkerIndexSingleValue)value).getOffset();
    	}
    	else if (value instanceof MapMarkerIndexMultiValue)
    	{
    		MapMarkerIndexMultiValue multiValue = (MapMarkerIndexMultiValue)value;
    		
    		values = new long[multiValue.getValueCount()];
    		
    		for (short i = 0; i < multiValue.getValueCount(); i++)
    			values[i] = multiValue.getOffsetAt(i);
    	}

    	return values;
    }

    /**
     * Returns null, never an empty list, when there is no index, no keys, or no record loads. An
     * offset shared by several keys produces one candidate: if keys A and B both hit offset 500,
     * the second hit is skipped. Records whose load throws `DataAccessException` are skipped
     * without error.
     */
    public List getGeoInfoCandidates(Address addr, IConstraints constraints)
    throws IOException, LocalizationException, MMJEDataCorruptedException
    {
        List candidates = null;

        if (m_index == null)
            return candidates;
        
        MapMarkerIndexKey[] keys = makeGeoInfoIndexKeys(addr, constraints);

        if (keys != null)
        {
            // The capacity is only a starting size; a multi-value hit can add several candidates
            // for one key.
            candidates = new ArrayList(keys.length);

            Set usedOffsets = new HashSet();

            for (int i = 0; i < keys.length; i++)
            {
                MapMarkerIndexValue value = m_index.search(keys[i]);

                if (value != null)
                {
                	long[] offsets = getGeoInfoIndexOffsets(value);
                	
                	for (int j = 0; j < offsets.length; j++)
               		{
                        // The offset is recorded only after a successful load, so an offset that
                        // failed is tried again if another key hits it.
                        if (!usedOffsets.contains(offsets[j]))
                        {
                            GeoInfoRecord  record = null;

                            try
                            {
                                record = (GeoInfoRecord)m_dataAccess.getRecord(offsets[j]);
                                usedOffsets.add(offsets[j]);
                            }
                            catch (DataAccessException e)
                            {

                            }

                            if (record != null)
                                candidates.add(makeGeoInfoCandidate(record));
                        }
                	}
                }
            }

            // An empty result is turned into null so callers see the same "nothing found" value as
            // in the no-index and no-keys cases.
            if (candidates.isEmpty())
                candidates = null;
        }

        return candidates;
    }

    /**
     * Reads straight from the data file by offset without using the index. It returns null when
     * the load throws `DataAccessException`.
     */
    public GeoInfoRecord getGeoInfoRecord(long offset)
    {
        GeoInfoRecord record = null;

        try
        {
            record = (GeoInfoRecord)m_dataAccess.getRecord(offset);
        }
        catch (DataAccessException e)
        {
        }

        return record;
    }

    /**
     * Country and vendor code come from the data file's metadata, not from the record, so every
     * candidate from one file shares them; the vendor code is stored as its decimal string.
     */
    protected ICandidate makeGeoInfoCandidate(GeoInfoRecord record)
    {
        InternalGeographicCandidate candidate = makeInternalGeographicCandidate();
        candidate.setCountry(m_dataAccess.getMetadata().getCountry());
        candidate.setVendorCode(String.valueOf(m_dataAccess.getMetadata().getVendorCode()));
        candidate.setGeoInfoRecord(record);

        return candidate;
    }

}
