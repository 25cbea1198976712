package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Index from a GeoBase key to the SAC values read from geo2sac.mmj; the file holds a metadata
 * header followed by records until end of file.
 */
public class MMJGeo2SacData
{
    private MMJGeo2SacRecord m_recordType;
    private String m_dataPath;

    private int m_hashMapSize;
    private long m_dataStartOffset;

    private boolean m_bLoaded;


    public static final String GEO2SAC_FILE_NAME = "geo2sac.mmj";

    private Map<IGeoBase, SacData> m_map;


    /**
     * Sole constructor.
     */
    public MMJGeo2SacData(MMJGeo2SacRecord recordType, SacMetadata metadataType, String dataPath)
                                                    throws IOException, MMJEDataCorruptedException
    {
        m_dataPath = dataPath;
        m_recordType = recordType;

        final SeekableDataInputStream in = getStream();
        try
        {
            // The header is read through a fresh instance so the caller's prototype object is
            // never filled with file data.
            final SacMetadata metadata = metadataType.newInstance();
            metadata.read(in);

            // Remember where the records begin so a deferred load can seek past the header without
            // parsing it again.
            m_dataStartOffset = in.getFilePointer();
            m_hashMapSize = metadata.getNumberOfEntries();
            // A header reporting zero entries still gets a usable capacity of 8300 rather than an
            // empty map.
            if (m_hashMapSize == 0)
            {
                m_hashMapSize = 8300;
            }
            // With quick init the map stays null until load() runs, so getSacForGeoBase would
            // throw NullPointerException before then.
            if (!EngineInitModel.useQuickInit())
            {
                load();
            }
        }
        finally
        {
            // This stream only reads the header; load() opens its own stream, so the file is
            // opened twice when loading eagerly.
            in.close();
        }
    }

    /**
     * Gets SAC data for a GeoBase key.
     *
     * @param base  the GeoBase key (part of the name)
     */
    public SacData getSacForGeoBase(IGeoBase base)
    {
        return m_map.get(base);
    }

    /**
     * Adds the SAC data for a GeoBase key.
     *
     * @param base   the GeoBase key (part of the name)
     * @param info   the SacData to be added
     */
    protected void addSacForGeoBase(IGeoBase base, SacData info)
    {
        m_map.put(base, info);
    }


    /**
     * Creates the map that holds the SAC data
     */
    protected void initSacMap()
    {
        // Capacity of size plus one at load factor 1.0 holds the expected entry count without a
        // rehash, for example 8300 entries in a table of 8301 or more buckets.
        m_map = new HashMap<IGeoBase, SacData>(m_hashMapSize + 1, 1.0f);
    }


    /**
     * Finalizes the map once loading is done
     */
    protected void optimizeSacMap()
    {
        // The map should be unmodifiable
        m_map = Collections.unmodifiableMap(m_map);
    }


    /**
     * Load this object with data
     */
    protected void load() throws IOException, MMJEDataCorruptedException
    {
        final SeekableDataInputStream in = getStream();
        try
        {
            in.seek(m_dataStartOffset);

            initSacMap();

            boolean bCont = true;
            // End of file is the only normal exit; a record cut off partway also raises
            // EOFException and is silently dropped.
            while (bCont)
            {
                // Each record needs a new instance because the map keeps a reference to the
                // record's GeoBase object.
                final MMJGeo2SacRecord record = m_recordType.newInstance();
                try
                {
                    record.read(in);
                    addSacDataForRecord(record);
                }
                catch (EOFException EOFEx)
                {
                    bCont = false;
                }
            }
            optimizeSacMap();
            m_bLoaded = true;
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Adds the SAC of a record to the data for its GeoBase key.
     *
     * @param record   the MMJGeo2SacRecord of interest
     */
    protected void addSacDataForRecord(MMJGeo2SacRecord record)
    {
        // Several records may share a key; their SACs are collected into the same SacData.
        SacData info = getSacForGeoBase(record.getGeoBase());
        if (info == null)
        {
            info = new SacData();
            addSacForGeoBase(record.getGeoBase(), info);
        }
        info.addSac( record.getSac() );
    }


    protected int getSize()
    {
        return m_hashMapSize;
    }


    /**
     * Accessor for subclasses
     */
    protected boolean isLoaded()
    {
        return m_bLoaded;
    }


    private SeekableDataInputStream getStream() throws IOException
    {
        return new SeekableDataInputStream(new File(StringUtilities.appendToPath(m_dataPath, GEO2SAC_FILE_NAME)));
    }
}
