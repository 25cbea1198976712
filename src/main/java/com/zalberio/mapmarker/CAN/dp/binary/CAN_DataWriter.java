package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.utils.RandomAccessNIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;

/**
 * Inherits / reuses most of the code in MMJDataWriter, with the exception of
 * the writing of the postinfo index and data files, which are written here.
 *
 * CAN_DataWriter class
 */
public class CAN_DataWriter extends MMJDataWriter{
    /**
     * Held separately from the superclass so the postinfo pass can pull items, metadata and paths
     * from the same provider.
     */
    private IDataProvider m_provider;
    /**
     * random access output stream to write postinfo data.
     */
    private RandomAccessNIOOutputStream m_postInfoDataFile;
    /**
     * random access output stream to write postinfo index info.
     */
    private RandomAccessNIOOutputStream m_postInfoIndexFile;

    /**
     * Public constructor
     *
     * @param provider an <code>IDataProvider</code> value
     */
    public CAN_DataWriter(IDataProvider provider)
    {
        super(provider);
        m_provider = provider;
    }

    /**
     * Writes one index entry per run of equal keys, pointing at the data-file offset where that
     * run starts, so items must arrive grouped by key. If the provider yields no items, neither
     * file is created and the close step does nothing.
     */
    @Override
    public void processPostInfo(String postInfoFileBaseName )
        throws DataCreationException
    {
        // Must run before the first getNextPostInfoItem call, because it prepares the data set
        // that the loop drains.
        m_provider.preProcessPostInfoDataSet();

        MapMarkerIndexKey key = null;
        boolean bFirst = true;

        for (MMJPostInfoItem item = m_provider.getNextPostInfoItem(); item != null; item = m_provider.getNextPostInfoItem()) {
            // Files are opened lazily on the first item, so an empty data set leaves no .tdx or
            // .jdr on disk.
            if ( bFirst )
            {
                bFirst = false;
                createPostInfoIndexFile( postInfoFileBaseName);

                // write the metadata at begginning of PostInfo file
                createPostInfoDataFile( postInfoFileBaseName,  m_provider.getPostInfoMetadata());

                try
                {
                    // The first index entry points just past the metadata header that
                    // createPostInfoDataFile wrote, not at offset zero.
                    writePostInfoIndexEntry( item.getKey(), m_postInfoDataFile.getFilePointer());
                }
                catch (IOException e)
                {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
                // Only a change of key starts a new index entry, so duplicate keys in a run share
                // the first record's offset.
                key = item.getKey();
            }
            else if (! key.equals( item.getKey()) )
            {
                try
                {
                    // The file pointer is read before the record is written, so the entry marks
                    // where this key's first record begins.
                    writePostInfoIndexEntry( item.getKey(), m_postInfoDataFile.getFilePointer());
                }
                catch (IOException e)
                {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
                key = item.getKey();
            }

            IDataFileDataItem record = item.getItem();
            // Items with a null record can still start an index entry; that entry then points at
            // the next record written.
            if ( record != null)
            {
                try
                {
                    // write the postinfo record
                    record.write( m_postInfoDataFile,  m_provider.getPostInfoMetadata());
                }
                catch (IOException e)
                {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
                catch (MMJEDataCorruptedException e)
                {
                    throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
                }
            }
        }
        try
        {
            // On a write failure the method throws before this point, and the streams are left
            // open.
            if (m_postInfoIndexFile != null)
              m_postInfoIndexFile.close();
            if (m_postInfoDataFile != null)
              m_postInfoDataFile.close();
        }
        catch (IOException ex1)
        {
            DataCreationLogger.getLogger().logError("Error closing data files.");
            DataCreationLogger.getLogger().logInternalError(ex1.getMessage());
            DataCreationLogger.getLogger().logStackTrace(ex1);
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, ex1);
        }
    }
    /**
     * creates a random access file that is used for writting the postinfo index data
     * @param postInfoFileBaseName - root name for file.
     *
     * @exception DataCreationException if an error occurs
     */
    private void createPostInfoIndexFile(String postInfoFileBaseName)
        throws DataCreationException
    {
        try
        {
            // Index file: the provider's postinfo path plus the base name and the ".tdx"
            // extension.
            m_postInfoIndexFile =
                new RandomAccessNIOOutputStream(new File(
                                                    StringUtilities.appendToPath(
                                                        m_provider.
                                                            getPostInfoFilePath(),
                                                        postInfoFileBaseName, ".tdx")));
        }
        catch (IOException e)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
        }
    }
    /**
     * creates a random access file that is used for writting the postinfo data
     *
     * @param postInfoFileBaseName - name of postinfo file
     * @param metadata - postinfo metadta
     * @exception DataCreationException if an error occurs
     */
    private void createPostInfoDataFile(String postInfoFileBaseName,
                                        MMJComplexDataFileMetadata
                                        metadata) throws DataCreationException
    {
        try
        {
             // Data file: the same path and base name with the ".jdr" extension.
             m_postInfoDataFile =
                new RandomAccessNIOOutputStream(new File(
                                                    StringUtilities.appendToPath(
                                                        m_provider.
                                                            getPostInfoFilePath(),
                                                        postInfoFileBaseName, ".jdr")));
            // The metadata header goes first, so every index offset is measured past it.
            metadata.write( m_postInfoDataFile);

        }
        catch (IOException e)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
    }
    /**
     * writes an entry to the postInfo index file.
     *
     * @param key index key for postinfo records with the same key
     * @param pos position in random access file where first record with the key is stored
     *
     * @exception DataCreationException if an error occurs
     */
    private void writePostInfoIndexEntry( MapMarkerIndexKey key, long pos )throws DataCreationException
    {
        // Each entry is the serialized key followed immediately by its offset; readers depend on
        // this order.
        PostInfoIndexValue value = new PostInfoIndexValue( pos );
        try
        {
            key.write( m_postInfoIndexFile );
            value.write(m_postInfoIndexFile );
        }
        catch (IOException ex)
        {
            throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, ex);
        }
    }}// CAN_DataWriter
