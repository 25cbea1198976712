/*
 * Finds post office records for an address by querying two read-only indexes over one post office
 * data file: one keyed by post code 1 as a short number, the other by the soundex of area name 3.
 * The constructor opens the data file and then both indexes, so a fetcher exists only once all
 * three are open. getPostOfficeCandidates builds both keys, searches each index whose key could be
 * made, merges the offset lists without duplicates, and reads each offset from the data file
 * through DataHelper, wrapping every record as a candidate.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUSLanguageSoundex;
import com.zalberio.mapmarker.AUS.AUS_InternalPostOfficeCandidateAddress;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_PostOfficeGeoIndex;
import com.zalberio.mapmarker.AUS.dp.binary.index.AUS_PostOfficePostalIndex;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.OnDemandDataAccess;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerReadOnlyIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.ShortIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

/**
 * Looks up post office records in the post office jdr file by postcode
 * and by the soundex of area name 3.
 */
class AUS_PostOfficeDataFetcher implements IAUS_PostOfficeDataFetcher
{
    private static final String POSTOFFICE_DATA_FILE = "postoffice.jdr";
    private static final String POSTOFFICE_POSTAL_INDEX_FILE = "postoffice.pdx";
    private static final String POSTOFFICE_GEO_INDEX_FILE = "postoffice.gdx";

    protected static final String NO_POSTOFFICE_DATA_FILE           = "exception.no.data.postoffice";
    protected static final String GEOINFO_DATA_FILE_OPEN            = "exception.open.data.postoffice";
    protected static final String GEOINFO_DATA_FILE_ACCESS          = "exception.access.data.postoffice";
    protected static final String NO_POSTOFFICE_POSTAL_INDEX_FILE   = "exception.no.index.postal.postoffice";
    protected static final String POSTOFFICE_POSTAL_INDEX_FILE_OPEN = "exception.open.index.postal.postoffice";
    protected static final String POSTOFFICE_POSTAL_INDEX_FILE_ACCESS = "exception.access.index.postal.postoffice";
    protected static final String NO_POSTOFFICE_GEO_INDEX_FILE      = "exception.no.index.geo.postoffice";
    protected static final String POSTOFFICE_GEO_INDEX_FILE_OPEN    = "exception.open.index.geo.postoffice";
    protected static final String POSTOFFICE_GEO_INDEX_FILE_ACCESS  = "exception.access.index.geo.postoffice";

    /**
     * Turns area name 3 into the soundex key searched in the geo index, so area names that sound
     * alike reach the same index entries.
     */
    private Soundex m_soundex = new AUSLanguageSoundex();
    /**
     * Reads records on demand by file offset; DataHelper tells it which item and metadata types to
     * decode and how to turn a decoded item into a record.
     */
    private IDataAccess m_data = new OnDemandDataAccess(new DataHelper());
    private IMapMarkerReadOnlyIndexFile m_postalIndex;
    private IMapMarkerReadOnlyIndexFile m_geoIndex;

    AUS_PostOfficeDataFetcher(String dataPath) throws DataDictionaryIntializationException
    {
        try
        {
            m_data.init(StringUtilities.appendToPath(dataPath, POSTOFFICE_DATA_FILE));
        }
        catch (DataAccessException DAEx)
        {
            throw new DataDictionaryIntializationException(GEOINFO_DATA_FILE_ACCESS, DAEx);
        }
        catch (FileNotFoundException FNFEx)
        {
            // FileNotFoundException is a subclass of IOException, so it is caught first to report
            // a missing file separately from a file that exists but fails to open.
            throw new DataDictionaryIntializationException(NO_POSTOFFICE_DATA_FILE, FNFEx);
        }
        catch (IOException IOEx)
        {
            throw new DataDictionaryIntializationException(GEOINFO_DATA_FILE_OPEN, IOEx);
        }

        // The indexes are opened only after the data file has opened; any failure throws out of
        // the constructor, so the files after it are never tried.
        m_postalIndex = new AUS_PostOfficePostalIndex();
        try
        {
            m_postalIndex.open(StringUtilities.appendToPath(dataPath, POSTOFFICE_POSTAL_INDEX_FILE));
        }
        catch (FileNotFoundException FNFEx)
        {
            throw new DataDictionaryIntializationException(NO_POSTOFFICE_POSTAL_INDEX_FILE, FNFEx);
        }
        catch (IOException IOEx)
        {
            throw new DataDictionaryIntializationException(POSTOFFICE_POSTAL_INDEX_FILE_OPEN, IOEx);
        }

        m_geoIndex = new AUS_PostOfficeGeoIndex();
        try
        {
            m_geoIndex.open(StringUtilities.appendToPath(dataPath, POSTOFFICE_GEO_INDEX_FILE));
        }
        catch (FileNotFoundException FNFEx)
        {
            throw new DataDictionaryIntializationException(NO_POSTOFFICE_GEO_INDEX_FILE, FNFEx);
        }
        catch (IOException IOEx)
        {
            throw new DataDictionaryIntializationException(POSTOFFICE_GEO_INDEX_FILE_OPEN, IOEx);
        }
    }

    public Collection getPostOfficeCandidates(Address addr) throws DataAccessException
    {
        // Either key may be null when the address lacks the field or it cannot be converted; the
        // matching index is then not searched.
        MapMarkerIndexKey postalKey = makePostalKey(addr);
        MapMarkerIndexKey geoKey = makeGeoKey(addr);

        // Get the lists of offsets of data
        MapMarkerIndexMultiValue postalValue = null;
        MapMarkerIndexMultiValue geoValue = null;

        if (postalKey != null)
        {
            try
            {
                postalValue = (MapMarkerIndexMultiValue) m_postalIndex.search(postalKey);
            }
            catch (IOException IOEx)
            {
                // An index read failure is reported as a data access I/O error code rather than as
                // the IOException itself.
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO);
            }
        }

        if (geoKey != null)
        {
            try
            {
                geoValue = (MapMarkerIndexMultiValue) m_geoIndex.search(geoKey);
            }
            catch (IOException IOEx)
            {
                throw new DataAccessException(MMExceptionCodes.ERROR_DATA_ACCESS_IO);
            }
        }

        // Merge the lists, removing duplicates between them
        MapMarkerIndexMultiValue uniqueValues = removeDuplicateIndexValues(postalValue, geoValue);

        // Null only when no index was searched or every search returned null, so callers get null
        // rather than an empty collection.
        if (uniqueValues == null)
        {
            return null;
        }
        else
        {
            // Map the values to data records
            Collection candidates = new LinkedList();

            // Each offset is resolved to a record in the data file, in the order held by the
            // merged value, which is ascending whenever both indexes matched.
            for (short i = 0; i < uniqueValues.getValueCount(); i++)
            {
                candidates.add(
                    new AUS_InternalPostOfficeCandidateAddress(
                        (AUS_PostOfficeRecord) m_data.getRecord(uniqueValues.getOffsetAt(i))));
            }

            return candidates;
        }
    }

    private MapMarkerIndexKey makePostalKey(Address addr)
    {
        String postCode = addr.getPostCode1();

        if (postCode == null)
        {
            return null;
        }
        else
        {
            try
            {
                // For example "3000" gives key 3000; text with letters or spaces, or a number
                // outside the short range such as "40000", throws NumberFormatException and gives
                // no postal key.
                return new ShortIndexKey(Short.parseShort(postCode));
            }
            catch (NumberFormatException NFEx)
            {
                return null;
            }
        }
    }

    private MapMarkerIndexKey makeGeoKey(Address addr)
    {
        String areaName3 = addr.getAreaName3();

        if (areaName3 == null)
        {
            return null;
        }
        else
        {
            // The soundex is cast to MiSoundexKey because MiSoundexIndexKey wraps that type; a
            // null soundex means the geo index is not searched.
            MiSoundexKey soundex = (MiSoundexKey) m_soundex.getSoundex(areaName3);

            if (soundex == null)
            {
                return null;
            }
            else
            {
                return new MiSoundexIndexKey(soundex);
            }
        }
    }

    private MapMarkerIndexMultiValue removeDuplicateIndexValues(
        MapMarkerIndexMultiValue postalValues, MapMarkerIndexMultiValue geoValues)
    {
        // When only one index matched, its value is returned as is, without removing repeats
        // inside it; lists are merged only when both indexes matched.
        if ((postalValues == null) && (geoValues == null))
        {
            return null;
        }
        else if (postalValues == null)
        {
            return geoValues;
        }
        else if (geoValues == null)
        {
            return postalValues;
        }
        else
        {
            // A TreeSet of Long offsets drops offsets found by both indexes and iterates in
            // ascending order; for example postal offsets 40, 10 and geo offsets 10, 25 give 10,
            // 25, 40.
            Set valuesSet = new TreeSet();

            addValues(postalValues, valuesSet);
            addValues(geoValues, valuesSet);

            MapMarkerIndexMultiValue outputValue = new MapMarkerIndexMultiValue();
            Iterator iterator = valuesSet.iterator();

            while (iterator.hasNext())
            {
                outputValue.addOffset(((Long) iterator.next()).longValue());
            }

            return outputValue;
        }
    }

    private void addValues(MapMarkerIndexMultiValue value, Collection values)
    {
        for (short i = 0; i < value.getValueCount(); i++)
        {
            // Offsets are boxed as Long so the TreeSet can order and compare them.
            values.add(new Long(value.getOffsetAt(i)));
        }
    }

    /**
     * Adapter for OnDemandDataAccess: it supplies an empty AUS_PostOfficeDataItem to decode each
     * record into, plain metadata, and converts the decoded item into a record.
     */
    private static class DataHelper implements IDataAccessHelper
    {
        public IDataFileDataItem getDataItemType()
        {
            return new AUS_PostOfficeDataItem();
        }

        public MMJDataFileMetadata getMetadataType()
        {
            return new MMJDataFileMetadata();
        }

        public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata)
        {
            // The copy constructor yields a plain AUS_PostOfficeRecord, the type
            // getPostOfficeCandidates casts each fetched record to.
            return new AUS_PostOfficeRecord((AUS_PostOfficeDataItem) item);
        }
    }
}
