/*
 * Builds two pairs of binary files, an index file (.tdx) and a data file (.jdr), one pair for the
 * post info dataset and one for the geo info dataset, both pulled item by item from an
 * IDataProvider until it returns null. Each process method first asks the provider to pre-process
 * its dataset. It then appends each item's record to the data file and writes index entries that
 * pair a key with the data-file offset where that record starts. Every data file begins with the
 * metadata header, so offsets recorded in the index always point past it. Post info gets one index
 * entry per run of equal keys; geo info gets entries for the item's own key plus keys built from
 * its alternate names.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoItem;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.RandomAccessNIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DEU_DataWriter extends MMJDataWriter {
    /**
     * Same provider passed to the superclass; kept here to drive both datasets and to supply file
     * paths and metadata.
     */
    private IDataProvider m_provider;

    /**
     * Opened by the create methods and closed at the end of the matching process method; the index
     * entries written alongside hold offsets into the data file.
     */
    private RandomAccessNIOOutputStream m_postInfoDataFile;
    private RandomAccessNIOOutputStream m_postInfoIndexFile;
    private RandomAccessNIOOutputStream m_geoInfoDataFile;
    private RandomAccessNIOOutputStream m_geoInfoIndexFile;

    public DEU_DataWriter(IDataProvider provider) {
        super(provider);
        m_provider = provider;
    }

    @Override
    public void processPostInfo(String postInfoFileBaseName) throws DataCreationException {
        m_provider.preProcessPostInfoDataSet();

        MapMarkerIndexKey key = null;
        boolean bFirst = true;
        MMJPostInfoItem item = m_provider.getNextPostInfoItem();
        while (item != null) {
            // first item special case
            if (bFirst) {
                bFirst = false;
                // Both files must exist before the first index entry, and the data file must hold
                // its header, so the first offset lands right after the metadata.
                createPostInfoIndexFile(postInfoFileBaseName);
                createPostInfoDataFile(postInfoFileBaseName, m_provider.getPostInfoMetadata());
                try {
                    writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile.getFilePointer());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
                key = item.getKey();
            } else {
                // Compares with the key of the run in progress, not with the first key ever seen.
                if (!key.equals(item.getKey())) {
                    // key has changed, update index file
                    try {
                        writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile.getFilePointer());
                    } catch (IOException e) {
                        throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                    }
                    // update current key to be what's actually in the dataset
                    key = item.getKey();
                }
            }

            IDataFileDataItem record = item.getItem();

            // A null record still had its key indexed above, but nothing is appended, so that
            // entry shares its offset with the next record written.
            if (record != null) {
                // save data entry
                try {
                    record.write(m_postInfoDataFile, m_provider.getPostInfoMetadata());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                } catch (MMJEDataCorruptedException e) {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }

            }

            item = m_provider.getNextPostInfoItem();
        }

        // Only reached after the provider returns null; a failure inside the loop leaves the
        // streams open.
        try {
            if (m_postInfoIndexFile != null) {
                m_postInfoIndexFile.close();
            }

            if (m_postInfoDataFile != null) {
                m_postInfoDataFile.close();
            }
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError("Error closing data files.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }

    }

    private void createPostInfoIndexFile(String postInfoFileBaseName) throws DataCreationException {
        try {
            m_postInfoIndexFile = new RandomAccessNIOOutputStream(
                    new File(StringUtilities.appendToPath(
                            m_provider.getPostInfoFilePath(),
                            postInfoFileBaseName,
                            ".tdx")));
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
        }
    }

    private void createPostInfoDataFile(String postInfoFileBaseName, MMJComplexDataFileMetadata metadata) throws DataCreationException {
        try {
            m_postInfoDataFile = new RandomAccessNIOOutputStream(
                    new File(StringUtilities.appendToPath(
                            m_provider.getPostInfoFilePath(),
                            postInfoFileBaseName,
                            ".jdr")));
            // Header written first; every record offset read from getFilePointer afterwards
            // follows it.
            metadata.write(m_postInfoDataFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
    }

    private void writePostInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException {
        // Each post info index entry is the serialized key followed immediately by a
        // PostInfoIndexValue holding the offset.
        PostInfoIndexValue value = new PostInfoIndexValue(offset);
        try {
            key.write(m_postInfoIndexFile);
            value.write(m_postInfoIndexFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
        }
    }

    @Override
    public void processGeoInfo(String geoInfoFileBaseName) throws DataCreationException {
        // Unlike post info, both files are created before the loop, so an empty dataset still
        // yields a data file holding only the header and an empty index file, which is why closing
        // needs no null checks.
        m_provider.preProcessGeoInfoDataSet();

        MMJGeoInfoItem item = m_provider.getNextGeoInfoItem();

        createGeoInfoIndexFile(geoInfoFileBaseName);
        createGeoInfoDataFile(geoInfoFileBaseName, m_provider.getGeoInfoMetadata());

        while (item != null) {
            // write out index records for this data item
            try {
                // Index entries are written before the record so the captured pointer is the
                // record's start offset; every item is indexed, with no grouping by key.
                writeGeoInfoIndexEntries(item, m_geoInfoDataFile.getFilePointer());
            } catch (IOException e) {
                throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
            }

            // write this record to the data file
            IDataFileDataItem record = item.getItem();
            if (record != null) {
                try {
                    record.write(m_geoInfoDataFile, m_provider.getGeoInfoMetadata());
                } catch (IOException e) {
                    throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);

                } catch (MMJEDataCorruptedException e) {
                    throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
                }

            }
            item = m_provider.getNextGeoInfoItem();
        }

        try {
            m_geoInfoIndexFile.close();
            m_geoInfoDataFile.close();
        } catch (IOException e) {
            DataCreationLogger.getLogger().logError("Error closing data files.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        }
    }

    private void createGeoInfoIndexFile(String geoInfoFileBaseName) throws DataCreationException {
        try {
            m_geoInfoIndexFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(
                    m_provider.getGeoInfoFilePath(), geoInfoFileBaseName,
                    ".tdx")));
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }
    }

    private void createGeoInfoDataFile(String geoInfoFileBaseName,
                                       MMJComplexDataFileMetadata metadata) throws DataCreationException {
        try {
            m_geoInfoDataFile = new RandomAccessNIOOutputStream(new File(
                    StringUtilities.appendToPath(
                            m_provider.getGeoInfoFilePath(),
                            geoInfoFileBaseName,
                            ".jdr")));
            metadata.write(m_geoInfoDataFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, e);
        }
    }

    private void writeGeoInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException {
        // Writes one key/offset pair in the same layout as writeGeoInfoIndexEntries, with a
        // MapMarkerIndexSingleValue as the value.
        MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);
        try {
            key.write(m_geoInfoIndexFile);
            value.write(m_geoInfoIndexFile);
        } catch (IOException e) {
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
        }
    }

    private void writeGeoInfoIndexEntries(MMJGeoInfoItem item, long offset)
            throws DataCreationException {

        // One value object is shared by every key of the item, so all its entries carry the same
        // offset; the HashSet gives no fixed order for the entries within an item.
        MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);
        Set<MapMarkerIndexKey> keys = getAllGeoInfoKeys(item);
        for (MapMarkerIndexKey key : keys) {
            try {
                key.write(m_geoInfoIndexFile);
                value.write(m_geoInfoIndexFile);
            } catch (IOException e) {
                throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, e);
            }
        }
    }

    private Set<MapMarkerIndexKey> getAllGeoInfoKeys(MMJGeoInfoItem item) {
        // A set collapses duplicates, such as an alt name that yields a key equal to the base key,
        // relying on the keys' equals and hashCode.
        HashSet<MapMarkerIndexKey> keys = new HashSet<MapMarkerIndexKey>();

        // always create the base index key from the index key object itself
        keys.add(item.getKey());

        // now build index keys from the alt names (field 7, else field 6)
        GeoInfoDataItem record = item.getItem();
        String[] altNames;
        try {
            // Field 7 is preferred; field 6 is read only when 7 is absent, and the two are never
            // combined.
            if (record.hasString(7)) {
                String str = record.getString(7);
                altNames = splitAltAreaNames(str);
                keys.addAll(makeGeoInfoKeys(record, altNames));
            } else if (record.hasString(6)) {
                String str = record.getString(6);
                altNames = splitAltAreaNames(str);
                keys.addAll(makeGeoInfoKeys(record, altNames));
            }
        } catch (MMJETypeArraySizeExceededException e) {
            // no alt names - only the base index key is used
        }

        return keys;
    }

    /**
     * Splits the alt_area_names string into an array.
     *
     * @param areanames stringwhere parts are delimited by '/'
     * @return array of alt_area_names
     */
    protected String[] splitAltAreaNames(String areanames) {
        // StringTokenizer skips empty tokens between consecutive slashes, while trim runs after
        // splitting. Example: " Nord / Sued//West " gives ["Nord", "Sued", "West"], but "a/ /b"
        // gives ["a", "", "b"] because the blank token survives as an empty string.
        List<String> split = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(areanames, "/");
        while (st.hasMoreTokens()) {
            split.add(st.nextToken().trim());
        }

        // An empty or slash-only input returns an empty array, so makeGeoInfoKeys then adds no
        // keys.
        return split.toArray(new String[split.size()]);
    }

    private Set<MapMarkerIndexKey> makeGeoInfoKeys(GeoInfoDataItem record, String[] altValues) {
        // Each key is the prefix from fields 0, 1 and possibly 2 concatenated with no separator,
        // then one alt name appended. Example: field 0 "12", field 1 "345", field 3 present and
        // field 2 "X", alt names ["A", "B"] give keys "12345XA" and "12345XB".
        HashSet<MapMarkerIndexKey> keys = new HashSet<MapMarkerIndexKey>();

        StringBuilder base;
        try {
            // key prefix from fields 0 and 1, plus field 2 when field 3 is present
            base = new StringBuilder();
            if (record.hasString(0)) {
                base.append(record.getString(0));
            }

            if (record.hasString(1)) {
                base.append(record.getString(1));
            }

            // Field 2 joins the prefix only when field 3 also exists; with field 3 missing, a
            // present field 2 is ignored.
            if (record.hasString(3) && record.hasString(2)) {
                base.append(record.getString(2));
            }
            String keybase = base.toString();
            for (String value : altValues) {
                MapMarkerIndexKey key = new MiStringIndexKey(keybase + value);
                keys.add(key);
            }

        } catch (MMJETypeArraySizeExceededException e) {
            // The exception is only printed; the method returns whatever keys were added before
            // it, which is none if it came while building the prefix.
            e.printStackTrace();
        }

        return keys;
    }

}
