/*
 * Maps postal-base keys to the SAC values listed in post2sac.mmj under the data path. The
 * constructor reads the metadata header, notes where the records start and how many entries the
 * header reports, and loads at once unless quick init is on. load reopens the file, seeks past the
 * header and reads records until end of file, gathering every SAC under its key. Lookups need load
 * to have run first, because the map is only created there.
 */
package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.EngineInitModel;
import com.zalberio.mapmarker.utils.SeekableDataInputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Implementation class for reading post2sac.mmj files in the data directory
 */
public class MMJPost2SacData
{
    private  String m_dataPath;
    private MMJPost2SacRecord m_recordType;

    private int m_hashMapSize;

    /**
     * Offset just past the metadata header, so load can skip the header without parsing it again.
     */
    private long m_dataStartOffset;

    private boolean m_bLoaded = false;

    public static final String POST2SAC_FILE_NAME = "post2sac.mmj";

    @SuppressWarnings("rawtypes")
	private HashMap m_map;


    /**
     * Sole constructor.
     */
    @SuppressWarnings("unchecked")
	public MMJPost2SacData(MMJPost2SacRecord recordType, SacMetadata metadataType, String dataPath) throws IOException, MMJEDataCorruptedException
    {
        m_dataPath = dataPath;
        m_recordType = recordType;

        final SeekableDataInputStream in = getStream();
        try
        {
            final SacMetadata metadata = metadataType.newInstance();
            metadata.read(in);

            m_dataStartOffset = in.getFilePointer();
            m_hashMapSize = metadata.getNumberOfEntries();
            if (m_hashMapSize == 0)
            {
                // A zero entry count falls back to 8300, which is only used to size the map.
                m_hashMapSize = 8300;
            }
            // With quick init on, no records are read here and m_map stays null until load is
            // called.
            if (!EngineInitModel.useQuickInit())
            {
                load();
            }
        }
        finally
        {
            in.close();
        }
    }


    /**
     * Load this object with data
     */
    @SuppressWarnings("unchecked")
	protected void load() throws IOException, MMJEDataCorruptedException
    {
        final SeekableDataInputStream in = getStream();
        try
        {
            in.seek(m_dataStartOffset);

            // Capacity is the count plus one at load factor 1.0, so the expected number of keys
            // fits without a rehash.
            m_map = new HashMap(m_hashMapSize + 1, 1.0f);

            boolean bCont = true;
            while (bCont)
            {
                // A new record is taken on each pass because the record's key object is itself
                // stored as a map key.
                final MMJPost2SacRecord record = m_recordType.newInstance();
                try
                {
                    record.read(in);
                    // Records that share a key add their SACs to the same SacData.
                    SacData info = (SacData)m_map.get(record.getPostalBase());
                    if (info == null)
                    {
                        info = new SacData();
                        m_map.put(record.getPostalBase(), info);
                    }
                    info.addSac( record.getSac() );
                }
                catch (EOFException EOFEx)
                {
                    // End of file is the only normal exit, and an EOF in the middle of a record
                    // ends the loop in the same way.
                    bCont = false;
                }
            }
            m_bLoaded = true;
        }
        finally
        {
            in.close();
        }
    }


    /**
     * Gets SAC data for a PostalBase key.
     *
     * @param base  the PostalBase key (part of the name)
     */
    public SacData getSacForPostalBase(IPostalBase base)
    {
        // Returns null for a key that no record named.
        return (SacData)m_map.get(base);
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
        return new SeekableDataInputStream(new File(StringUtilities.appendToPath(m_dataPath, POST2SAC_FILE_NAME)));
    }
}
