package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.dp.ud.tab.CHE_TabUDDataProvider;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.AlternateSearchTypeKey;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericStreet;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.IDataProvider;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJDataWriter;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoItem;
import com.zalberio.mapmarker.common.dp.binary.MMJPost2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoItem;
import com.zalberio.mapmarker.common.dp.binary.SacMetadata;
import com.zalberio.mapmarker.common.dp.binary.StreetDataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.StreetDataGroup;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.StreetDataIndexValue;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;
import com.zalberio.mapmarker.utils.NIOOutputStream;
import com.zalberio.mapmarker.utils.RandomAccessNIOOutputStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is responsible  for writing out each of the MMJ-E binary files.
 * This class will perform sorts as needed to maintain index order.
 */
public class CHE_MMJDataWriter extends MMJDataWriter
{
  /**
   * Embedded class representing a set of street segments.  Used to collect
   * multiple segments for a street, and to maintain the correspondance between a
   * street record and it's segments.
   */
  private class StreetSegments
  {
    /**
     * This holds the segments of one street until all of the group's street records have been
     * written.
     */
    private ArrayList m_segments;
    /**
     * This is the file position of the int placeholder that follows the street record; the segment
     * block offset is patched in here later.
     */
    private int m_streetRecordSegmentOffset;

    /**
     * The default constructor.
     */
    public StreetSegments()
    {
      m_segments = null;
      m_streetRecordSegmentOffset = 0;
    }

    private void addStreetSegments(ArrayList segments)
    {
      m_segments = segments;
    }

    private ArrayList getSegments()
    {
      return m_segments;
    }

    private void setStreetRecordSegmentOffset(int streetRecordSegmentOffset)
    {
      m_streetRecordSegmentOffset = streetRecordSegmentOffset;
    }

    private int getStreetRecordSegmentOffset()
    {
      return m_streetRecordSegmentOffset;
    }
  }

  private IDataProvider m_provider;

  private RandomAccessNIOOutputStream m_streetDataFile;
  private RandomAccessNIOOutputStream m_streetIndexFile;
  private RandomAccessNIOOutputStream m_streetBrowseIndexFile;
  private RandomAccessNIOOutputStream m_sac2fnFile;
  private RandomAccessNIOOutputStream m_geo2SacFile;
  private RandomAccessNIOOutputStream m_post2SacFile;
  private RandomAccessNIOOutputStream m_postInfoDataFile;
  private RandomAccessNIOOutputStream m_postInfoIndexFile;
  private RandomAccessNIOOutputStream m_geoInfoDataFile;
  private RandomAccessNIOOutputStream m_geoInfoIndexFile;
  private NIOOutputStream m_streetSpatialIndexFile;

  /**
   *
   * Constructor which stores the data provider.
   *
   */
  public CHE_MMJDataWriter(IDataProvider provider)
  {
    super(provider);

    m_provider = provider;

    m_streetDataFile = null;
    m_streetIndexFile = null;
    m_streetBrowseIndexFile = null;
    m_sac2fnFile = null;
    m_geo2SacFile = null;
    m_post2SacFile = null;
    m_postInfoDataFile = null;
    m_postInfoIndexFile = null;
    m_geoInfoDataFile = null;
    m_geoInfoIndexFile = null;
  }

  /**
   *
   * Process street files.  In an outer loop, we process each group till we
   * run out of groups.  In the inner loop, we process each street record that
   * belongs to the group.
   *
   * @exception DataCreationException  if a street file cannot be created or written.
   */
  public void processStreets(String streetFileBaseName) throws DataCreationException
  {
    boolean bStreetsWritten = false;

    try
    {
      // initialize street preprocessing tasks
      m_provider.preProcessStreetDataSet();

      // variables used to create index and sac/fn files
      MapMarkerIndexKey groupKey = null;
      // A value of -1 marks "no sac yet". It is always replaced by the first group before any
      // comparison is made.
      int sac = -1;

      // set up for first group
      boolean bFirst = true;

      // get statistics details object for updating counts
      StreetDataFileStatistics data = StreetDataFileStatistics.getStreetFileStatisticsObject();

      // get metadata object
      MMJComplexDataFileMetadata streetMetadata = m_provider.getStreetMetadata();

      // we are going to keep track of all the current alternate items in a linkedlist
      LinkedList alternateDataItems = new LinkedList();

      // process street groups till we run out of street groups
      for (StreetDataGroup streetGroup = m_provider.getNextStreetGroup(); streetGroup != null; streetGroup = m_provider.getNextStreetGroup())
      {
        // The output files are created only when the first group arrives. If the provider returns
        // no groups, no street files are created, and the close step skips the null handles.
        if (bFirst == true)  // this is the first group
        {
          // set bFirst equal to false for future groups
          bFirst = false;

          // create street index file
          createIndexFile(streetFileBaseName);

          // create street browse index file
          createStreetBrowseIndexFile(streetFileBaseName);

          // create sac to filename crossref file
          createSac2FnFile(streetFileBaseName);

          // create street data file
          createStreetFile(streetFileBaseName, streetMetadata);

          // create spatial index file
          createStreetSpatialIndexFile(streetFileBaseName);

          // since this is the first group -- we add to the sac count and sac/soundex merge count
          data.incrementSacCount();
          data.incrementSacSoundexCount();

          // write index entry for this group
          try
          {
            // for each group, write the key and location to the index file
            writeIndexEntry(streetGroup.getKey(), m_streetDataFile.getFilePointer());
          }
          catch (IOException IOEx)
          {
            throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
          }

          // write sac crossref entry for this group
          writeSac2FnEntry(streetGroup.getSac(), streetFileBaseName);

          // store current sac and key info
          sac = streetGroup.getSac();
          groupKey = streetGroup.getKey();
        }
        else // this is not the first group
        {
          // check if this group starts a new sac
          if (sac != streetGroup.getSac())
          {
            // write sac crossref entry for this group
            writeSac2FnEntry(streetGroup.getSac(), streetFileBaseName);

            // update current sac with this group's sac
            sac = streetGroup.getSac();

            // add to sac count
            data.incrementSacCount();

            // on each new sac, we need to write the current alternates
            // and re-initialize alternate associated info
            writeCurrentAlternates(alternateDataItems, m_streetDataFile);

            // write index entry for this group
            try
            {
              // write the key and location to the index file
              writeIndexEntry(streetGroup.getKey(), m_streetDataFile.getFilePointer());
            }
            catch (IOException IOEx)
            {
              throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
            }

            // update current group key info
            groupKey = streetGroup.getKey();

            // add to sac/soundex merge count
            data.incrementSacSoundexCount();
          }
          else  // this street record is part of the current sac, is it a new group?
          {
            // compare keys to determine if this key belongs to the current group
            if (!groupKey.equals(streetGroup.getKey()))
            {
              // write index entry for this new group
              try
              {
                // write the key and location to the index file
                writeIndexEntry(streetGroup.getKey(), m_streetDataFile.getFilePointer());
              }
              catch (IOException IOEx)
              {
                throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
              }

              // update current group key info
              groupKey = streetGroup.getKey();

              // add to sac/soundex merge count
              data.incrementSacSoundexCount();
            }
          }
        }

        // get the first street record for our group
        IDataFileDataItem street = streetGroup.getNextStreet();

        // get number of street for group
        int numberOfStreetRecords = (int) streetGroup.getNumberOfStreet();

        // our counter for current street record
        int currentStreetRecordNumber = 0;

        // array to store street offsets and associated segment offsets and items
        StreetSegments[] streetSegments = new StreetSegments[numberOfStreetRecords];

        // write number of actual street records
        if (street != null)
        {
          // The record count is a short written only when the group has at least one street. A
          // group with none writes no count, and its streetSegments array is empty, so no segment
          // blocks follow either. Counts above the range of a short would not be stored correctly.
          try
          {
            m_streetDataFile.writeShort((int) streetGroup.getNumberOfStreet());
          }
          catch (IOException IOEx)
          {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
          }
        }

        // loop through all street records for this group
        while (street != null)
        {
          // streetSegments is sized from getNumberOfStreet, so getNextStreet must return exactly
          // that many streets. More would overflow the array. Fewer would leave null slots that
          // make the segment loop fail with a NullPointerException.
          try
          {
            // get the offset of this street record
            long streetOffset = m_streetDataFile.getFilePointer();

             // store a StreetSegments reference for this street record
            StreetSegments segments = new StreetSegments();

            // add the street segments for this street
            segments.addStreetSegments((ArrayList) ((GenericStreet)street).getSegments());

            // write the current street record
            street.write(m_streetDataFile, streetMetadata);

            // store the current location in the file as the segment offset
            long segmentOffset = m_streetDataFile.getFilePointer();
            // The street record is written first with a zero int placeholder right after it. This
            // value is the file position of that placeholder, and the segment loop below seeks
            // back to it to patch in the real segment block offset. The cast to int limits the
            // street data file to offsets that fit in a signed 32-bit int; positions beyond that
            // would be truncated.
            segments.setStreetRecordSegmentOffset((int) segmentOffset);

            // need to write an int blank for segment offset
            m_streetDataFile.writeInt(0);

            // get the street browse keys and write browse keys for each one
            List browseKeys = streetGroup.getNextStreetBrowseKeys();
            writeStreetBrowseIndexEntries(browseKeys, streetOffset);

            // write the spatial index keys if needed
            writeStreetSpatialIndexValues(streetGroup.getNextSpatialIndexValues(), streetOffset);

            // Alternates are not written here; they are held until the sac changes or the run
            // ends. Each one is stamped with the offset of the street record it belongs to, so the
            // alternate record can point back to that street.
            List streetAlternateItems = streetGroup.getNextAlternateDataItems();

            Iterator searchIterator = streetAlternateItems.iterator();

            while (searchIterator.hasNext())
            {
              AlternateDataItem item = (AlternateDataItem)searchIterator.next();

              // now set the street offset in the alternate
              item.getAlternateDataRecord().setStreetOffset(streetOffset);

              alternateDataItems.add(item);
            }

            // store the street segment and offset we just wrote
            streetSegments[currentStreetRecordNumber] = segments;

            // increment the current street record number
            currentStreetRecordNumber++;

            // get the next street record
            street = streetGroup.getNextStreet();
          }
          catch (IOException IOEx)
          {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
          }
          catch (MMJEDataCorruptedException CorruptEx)
          {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, CorruptEx);
          }
        }

        // now that all street records for this group are written, write out segment
        // records and offsets
        for (int loop = 0; loop < streetSegments.length; loop++)
        {
          // Segment blocks for a group are written only after all of its street records. For each
          // street, the block offset is recorded, the count and segments are written, and then the
          // placeholder is patched by seeking back and returning to the end. The order matters:
          // seeking back before the block is written would lose the block's start position, and
          // failing to seek back would make the next block overwrite data.
          try
          {
            // get the current location in the file
            int segmentBlockOffset = (int) m_streetDataFile.getFilePointer();

            // get the segment list for this street
            ArrayList segmentList = streetSegments[loop].getSegments();

            // write the number of segments in the block
            m_streetDataFile.writeShort(segmentList.size());

            // for each segment in the segment list
            for (int innerLoop = 0; innerLoop < segmentList.size(); innerLoop++)
            {
              // get the segment item
              IDataFileDataItem item = (IDataFileDataItem)segmentList.get(innerLoop);

              // write the segment item to file
              item.write(m_streetDataFile, streetMetadata);
            }

            // we need to get the current file position, seek to the segment offset in the street record,
            // update with the segmentBlockOffset value, then seek back
            // to the current location in the file.
            int currentFileLocation = (int) m_streetDataFile.getFilePointer();

            // seek to the segment offset placeholder of the street record
            m_streetDataFile.seek(streetSegments[loop].getStreetRecordSegmentOffset());

            // write the segment offset
            m_streetDataFile.writeInt(segmentBlockOffset);

            // now seek back to the correct location
            m_streetDataFile.seek(currentFileLocation);
          }
          catch (IOException IOEx)
          {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
          }
          catch (MMJEDataCorruptedException CorruptEx)
          {
            throw new DataCreationException(DataCreationException.STREET_DATA_FILE, "Unable to write segments for street.", CorruptEx);
          }
        }
      }

      // now write any left over alternates in alternateDataItems
      writeCurrentAlternates(alternateDataItems, m_streetDataFile);

      bStreetsWritten = true;
    }
    finally
    {
      // The street files are closed even when processing throws. An error during close is thrown
      // when processing succeeded and only logged otherwise, so an exception from processing is
      // not hidden by a close failure.
      try
      {
        closeStreetFiles();
      }
      catch (IOException IOEx)
      {
        DataCreationLogger.getLogger().logError("Error closing data files.");
        DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
        DataCreationLogger.getLogger().logStackTrace(IOEx);
        if (bStreetsWritten)
          throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
      }
    }

    DataCreationLogger.getLogger().logStatus("\n\nFinished creating street files.");
  }

  /**
   *
   * This member function closes all street files.
   *
   */
  private void closeStreetFiles() throws IOException, DataCreationException
  {
    // Every file is closed even when an earlier one fails; the first failure is thrown afterwards.
    IOException closeError = null;

    if (m_streetIndexFile != null)
    {
      try
      {
        m_streetIndexFile.close();
      }
      catch (IOException IOEx)
      {
        closeError = IOEx;
      }
    }

    if (m_streetBrowseIndexFile != null)
    {
      try
      {
        m_streetBrowseIndexFile.close();
      }
      catch (IOException IOEx)
      {
        if (closeError == null)
          closeError = IOEx;
      }
    }

    if (m_streetDataFile != null)
    {
      try
      {
         // mark the creation date of the street data file
        Date creationDate = new Date();
        m_streetDataFile.writeUTF(creationDate.toString());
      }
      catch (IOException IOEx)
      {
        if (closeError == null)
          closeError = IOEx;
      }

      try
      {
        // close the street data file
        m_streetDataFile.close();
      }
      catch (IOException IOEx)
      {
        if (closeError == null)
          closeError = IOEx;
      }
    }

    if (m_sac2fnFile != null)
    {
      try
      {
        m_sac2fnFile.close();
      }
      catch (IOException IOEx)
      {
        if (closeError == null)
          closeError = IOEx;
      }
    }

    try
    {
      // Alternate index files belong to the provider and are closed through it, not by this writer.
      m_provider.closeAllAternateIndexes();
    }
    finally
    {
      // The spatial index file exists only when the provider supports reverse geocode, so the same
      // condition is checked before it is closed.
      if (m_provider.supportsReverseGeocode() && m_streetSpatialIndexFile != null)
      {
        try
        {
          m_streetSpatialIndexFile.close();
        }
        catch (IOException IOEx)
        {
          if (closeError == null)
            closeError = IOEx;
        }
      }
    }

    if (closeError != null)
      throw closeError;
  }

  /**
   *
   * This member function creates the index file used for the street database (.tdx).
   *
   * @param indexFileBaseName The base name to use for the index file (will append
   *                          appropriate extension).
   * @exception DataCreationException  if the index file cannot be created.
   */
  private void createIndexFile(String indexFileBaseName) throws DataCreationException
  {
    try
    {
      // create index file
      m_streetIndexFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getStreetFilePath(), indexFileBaseName, ".tdx")));
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
    }
  }

  /**
   *
   * This member function creates the browse index file used for the street database (.tbx).
   *
   * @param streetBrowseIndexFileBaseName The base name to use for the browse index file (will append
   *                          appropriate extension).
   * @exception DataCreationException  if the browse index file cannot be created.
   */
  private void createStreetBrowseIndexFile(String streetBrowseIndexFileBaseName) throws DataCreationException
  {
    try
    {
      // create browse index file
      m_streetBrowseIndexFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getStreetFilePath(), streetBrowseIndexFileBaseName, ".tbx")));
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
    }
  }

  /**
   *
   * This member function creates the street data file.
   *
   */
  private void createStreetFile(String streetFileBaseName, MMJComplexDataFileMetadata metadata) throws DataCreationException
  {
    // create data file
    try
    {
      m_streetDataFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getStreetFilePath(), streetFileBaseName, ".jdr")));

      // write the metadata to the file
      metadata.write(m_streetDataFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
    }
  }

  /**
   * Items are sorted using their compareTo method before they are written, so the records for one
   * sac land in that order. Each record's start offset is written to both the search index and the
   * browse index. The list is cleared afterwards so the next sac starts empty; calling this on an
   * empty list writes nothing.
   */
  private void writeCurrentAlternates(List alternateDataItems, RandomAccessNIOOutputStream streetDataFile) throws DataCreationException
  {
    // sort the alternate table elements according to their compareTo method
    Collections.sort(alternateDataItems);

    // write each alternate record and its index entries, then clear the list
    Iterator alternateTableIterator = alternateDataItems.iterator();

    while (alternateTableIterator.hasNext())
    {
      try
      {
        long alternateOffset = streetDataFile.getFilePointer();

        AlternateDataItem item = (AlternateDataItem)alternateTableIterator.next();

        AlternateDataRecord record = item.getAlternateDataRecord();

        record.write(streetDataFile);

        // write the index entries
        writeAlternateSearchDataIndexEntry(new AlternateSearchTypeKey(item.getAlternateSearchType(), item.getSearchKey()), alternateOffset);

        writeAlternateBrowseDataIndexEntry(new AlternateSearchTypeKey(item.getAlternateSearchType(), item.getBrowseKey()), alternateOffset);
      }
      catch (IOException IOEx)
      {
        throw new DataCreationException(DataCreationException.STREET_DATA_FILE, IOEx);
      }
    }

    alternateDataItems.clear();
  }

  /**
   * An entry is skipped when the browse key is null or the provider has no browse index file for
   * that search type.
   */
  private void writeAlternateBrowseDataIndexEntry(AlternateSearchTypeKey key, long offset) throws DataCreationException
  {
    if (key.getSearchKey() == null)
      return;

    MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);

    RandomAccessFile temporaryIndexFile = m_provider.getAlternateBrowseIndexFile(key.getSearchType());

    if (temporaryIndexFile == null)
      return;

    try
    {
      key.getSearchKey().write(temporaryIndexFile);
      value.write(temporaryIndexFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
    }
  }

  /**
   * An entry is skipped when the search key is null or the provider has no search index file for
   * that search type.
   */
  private void writeAlternateSearchDataIndexEntry(AlternateSearchTypeKey key, long offset) throws DataCreationException
  {
    if (key.getSearchKey() == null)
      return;

    MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);

    RandomAccessFile temporaryIndexFile = m_provider.getAlternateSearchIndexFile(key.getSearchType());

    if (temporaryIndexFile == null)
      return;

    try
    {
      key.getSearchKey().write(temporaryIndexFile);
      value.write(temporaryIndexFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
    }
  }

  /**
   *
   * This member function creates the sac to filename cross reference file.
   *
   */
  private void createSac2FnFile(String sac2FnFileBaseName) throws DataCreationException
  {
    String sac2FnFilename;

    // User dictionary data uses fixed sac2fn file names that do not depend on the base name. The
    // cast assumes that any provider returning true from forUserDictionary is a
    // CHE_TabUDDataProvider.
    if (m_provider.forUserDictionary())
    {
      if (((CHE_TabUDDataProvider)m_provider).isAPDataProvider())
        sac2FnFilename = "sac2fn_ud_ap.mmj";
      else
        sac2FnFilename = "sac2fn_ud.mmj";
    }
    else
    {
      // Without a user dictionary the file is named from the base name, for example "base" becomes
      // "base_sac2fn.mmj".
      sac2FnFilename = sac2FnFileBaseName + "_"+ "sac2fn.mmj";
    }

    // create sac to filename cross-reference file
    try
    {
      m_sac2fnFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getStreetFilePath(), sac2FnFilename)));
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(-1, IOEx);
    }
  }

  /**
   *
   * This member function creates a StreetDataIndexValue from the provided
   * offset and writes the key and value out to the street index file.
   *
   * @param key  The index key.
   * @param offset The offset to write in the index file.
   * @exception DataCreationException  if the index entry cannot be written.
   */
  private void writeIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException
  {
    // create a street data index value
    StreetDataIndexValue value = new StreetDataIndexValue(offset);

    // write out the key
    try
    {
      // write index entry
      key.write(m_streetIndexFile);

      // now write out value
      value.write(m_streetIndexFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
    }
  }

  /**
   *
   * This member function writes street entries to the browse index file.
   *
   * @param keys  A list of MapMarkerIndexKeys.
   * @param offset The offset to write in the index file.
   * @exception DataCreationException  if a browse index entry cannot be written.
   */
  private void writeStreetBrowseIndexEntries(List keys, long offset) throws DataCreationException
  {
    // create a single index value
    MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);

    // write out the keys, if any
    if (keys != null)
    {
      Iterator keyIterator = keys.iterator();
      MapMarkerIndexKey key = null;

      while (keyIterator.hasNext())
      {
        key = (MapMarkerIndexKey)keyIterator.next();

        // write out the key
        try
        {
          key.write(m_streetBrowseIndexFile);

          // now write out value
          value.write(m_streetBrowseIndexFile);
        }
        catch (IOException IOEx)
        {
          throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
        }
      }
    }
  }

  /**
   *
   * This member function writes the sac and filename to the sac2fn file.
   *
   * @param sac The sac number.
   * @param fn The filename to write.
   * @exception DataCreationException  if the entry cannot be written.
   */
  private void writeSac2FnEntry(int sac, String fn) throws DataCreationException
  {
    try
    {
      // Each entry is an int sac followed by a UTF file name. An entry is written once per new
      // sac, so sacs that alternate between groups produce repeated entries.
      m_sac2fnFile.writeInt(sac);
      m_sac2fnFile.writeUTF(fn);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(-1, IOEx);
    }
  }

  /**
   *
   * This function creates the geo2sac file.
   *
   */
  public void createGeo2SacFile() throws DataCreationException
  {
    // create GEO to SAC cross-reference file
    try
    {
      m_geo2SacFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getGeo2SacFilePath(), "geo2sac.mmj")));
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, IOEx);
    }
  }

  /**
   *
   * This function creates the post2sac file.
   *
   */
  public void createPost2SacFile() throws DataCreationException
  {
    // create POST to SAC cross-reference file
    try
    {
      m_post2SacFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getPost2SacFilePath(), "post2sac.mmj")));
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, IOEx);
    }
  }

  /**
   *
   * This function processes the post2sac data.
   *
   */
  public void processPost2Sac() throws DataCreationException
  {
    // initialize post2sac preprocessing tasks
    m_provider.preProcessPost2SacDataSet();

    // create post2sac file
    createPost2SacFile();

    // Create POST2SAC metadata and write to file
    SacMetadata metadata = m_provider.getPost2SacMetadata();

    try
    {
      // The metadata header is written first to reserve its place in the file. It is rewritten at
      // offset 0 once the record count is known. This relies on the header having the same size
      // both times.
      metadata.write(m_post2SacFile);
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("FATAL ERROR: Unable to write metadata to post2sac file.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, IOEx);
    }
    catch (MMJEDataCorruptedException CorruptEx)
    {
      throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, CorruptEx);
    }

    // number of records written, stored in the post2sac metadata
    int numberOfSacs = 0;
    
    // process all post2Sac records
    for (MMJPost2SacRecord record = m_provider.getNextPost2SacRecord(); record != null; record = m_provider.getNextPost2SacRecord())
    {
      numberOfSacs++;

      // write the post2sac record
      try
      {
        record.write(m_post2SacFile);
      }
      catch (IOException IOEx)
      {
        DataCreationLogger.getLogger().logError("FATAL ERROR: Unable to write to post2sac file.");
        DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
        DataCreationLogger.getLogger().logStackTrace(IOEx);
        throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, IOEx);
      }
      catch (MMJEDataCorruptedException CorruptEx)
      {
        throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, CorruptEx);
      }
    }

    // update the metadata and write to file
    metadata.updatedNumOfEntries(numberOfSacs);

    try
    {
      // Seeking back to 0 overwrites the provisional header with one that carries the final entry
      // count.
      m_post2SacFile.seek(0);
      metadata.write(m_post2SacFile);
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("FATAL ERROR: Unable to write updated metadata to post2sac file.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, IOEx);
    }
    catch (MMJEDataCorruptedException CorruptEx)
    {
      throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, CorruptEx);
    }

    // close the post2sac file
    try
    {
      m_post2SacFile.close();
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("ERROR: Unable to close post2sac file.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.POST2SAC_DATA_FILE, IOEx);
    }    
  }

  /**
   *
   * This function processes the geo2sac data.
   *
   */
  public void processGeo2Sac() throws DataCreationException
  {
    // initialize geo2sac preprocessing tasks
    m_provider.preProcessGeo2SacDataSet();

    // create geo2sac file
    createGeo2SacFile();

    // Create GEO2SAC metadata and write to file
    SacMetadata metadata = m_provider.getGeo2SacMetadata();

    try
    {
      // The metadata header is written first to reserve its place in the file. It is rewritten at
      // offset 0 once the record count is known. This relies on the header having the same size
      // both times.
      metadata.write(m_geo2SacFile);
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("FATAL ERROR: Unable to write metadata to geo2sac file.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, IOEx);
    }
    catch (MMJEDataCorruptedException CorruptEx)
    {
      throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, CorruptEx);
    }

    // number of records written, stored in the geo2sac metadata
    int numberOfSacs = 0;
    
    // process all geo2sac records
    for (MMJGeo2SacRecord record = m_provider.getNextGeo2SacRecord(); record != null; record = m_provider.getNextGeo2SacRecord())
    {
      numberOfSacs++;

      // write the geo2sac record
      try
      {
        record.write(m_geo2SacFile);
      }
      catch (IOException IOEx)
      {
        DataCreationLogger.getLogger().logError("FATAL ERROR: Unable to write to geo2sac file.");
        DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
        DataCreationLogger.getLogger().logStackTrace(IOEx);
        throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, IOEx);
      }
      catch (MMJEDataCorruptedException CorruptEx)
      {
        throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, CorruptEx);
      }    
    }

    // update the metadata and write to file
    metadata.updatedNumOfEntries(numberOfSacs);

    try
    {
      // Seeking back to 0 overwrites the provisional header with one that carries the final entry
      // count.
      m_geo2SacFile.seek(0);
      metadata.write(m_geo2SacFile);
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("FATAL ERROR: Unable to write updated metadata to geo2sac file.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, IOEx);
    }
    catch (MMJEDataCorruptedException CorruptEx)
    {
      throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, CorruptEx);
    }

    // close the geo2sac file
    try
    {
      m_geo2SacFile.close();
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("ERROR: Unable to close post2sac file.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.GEO2SAC_DATA_FILE, IOEx);
    }    
  }

  /**
   *
   * This function processes the post info datasets.
   *
   */
  public void processPostInfo(String postInfoFileBaseName) throws DataCreationException
  {
    // initialize postInfo preprocessing tasks
    m_provider.preProcessPostInfoDataSet();

    // variables used to create index and position files
    MapMarkerIndexKey groupKey = null;

    // set up for first group
    boolean bFirst = true;

    // now we process the post info items
    for (MMJPostInfoItem item = m_provider.getNextPostInfoItem(); item != null; item = m_provider.getNextPostInfoItem())
    {
      // The post info files are created only when the first item arrives. If the provider returns
      // no items, no files are created, and the close step below skips the null handles.
      if (bFirst == true)
      {
        bFirst = false;

        createPostInfoIndexFile(postInfoFileBaseName);

        createPostInfoDataFile(postInfoFileBaseName, m_provider.getPostInfoMetadata());

        // write index entry
        try
        {
          writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile.getFilePointer());
        }
        catch (IOException IOEx)
        {
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, IOEx);
        }

        // set groupKey to the current item key
        groupKey = item.getKey();
      }
      else  // not the first group
      {
        // compare keys to determine if this key belongs to the current group
        if (!groupKey.equals(item.getKey()))
        {
          // this is a new group (new key), so write index entry
          try
          {
            // write the new index entry
            writePostInfoIndexEntry(item.getKey(), m_postInfoDataFile.getFilePointer());
          }
          catch (IOException IOEx)
          {
            throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, IOEx);
          }

          // set groupKey to the new item key
          groupKey = item.getKey();
        }
      }

      IDataFileDataItem record = item.getItem();

      // An item with no record still takes part in key grouping but adds nothing to the data file.
      // An index entry for it can therefore point at the next record written.
      if (record != null)
      {
        // write the postInfo data record
        try
        {
          record.write(m_postInfoDataFile, m_provider.getPostInfoMetadata());
        }
        catch (IOException IOEx)
        {
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, IOEx);
        }
        catch (MMJEDataCorruptedException CorruptEx)
        {
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, CorruptEx);
        }
      }
    }

    try
    {
      // The handles are null when no post info items were processed, because the files are only
      // created for the first item.
      if (m_postInfoIndexFile != null)
        m_postInfoIndexFile.close();

      if (m_postInfoDataFile != null)
        m_postInfoDataFile.close();
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("Error closing data files.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, IOEx);
    }
  }

  /**
   *
   * This function processes the geo info datasets.
   *
   */
  public void processGeoInfo(String geoInfoFileBaseName) throws DataCreationException
  {
    // initialize geoInfo preprocessing tasks
    m_provider.preProcessGeoInfoDataSet();

    // now we process the geo info items
    MMJGeoInfoItem item = m_provider.getNextGeoInfoItem();

    // Unlike post info, the geo info files are always created, even when there are no items. This
    // means the files always exist, and the close step below relies on that.
    createGeoInfoIndexFile(geoInfoFileBaseName);

    createGeoInfoDataFile(geoInfoFileBaseName, m_provider.getGeoInfoMetadata());

    while (item != null)
    {
      // write index entry
      try
      {
        // Every geo info item gets its own index entry, with no grouping by key. Duplicate keys
        // therefore produce duplicate entries.
        writeGeoInfoIndexEntry(item.getKey(), m_geoInfoDataFile.getFilePointer());
      }
      catch (IOException IOEx)
      {
        throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, IOEx);
      }

      IDataFileDataItem record = item.getItem();

      if (record != null)
      {
        // write the geo info data item
        try
        {
          record.write(m_geoInfoDataFile, m_provider.getGeoInfoMetadata());
        }
        catch (IOException IOEx)
        {
          throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, IOEx);
        }
        catch (MMJEDataCorruptedException CorruptEx)
        {
          throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, CorruptEx);
        }
      }

      // get the next item
      item = m_provider.getNextGeoInfoItem();
    }

    try
    {
      // close all index and data files
      m_geoInfoIndexFile.close();
      m_geoInfoDataFile.close();
    }
    catch (IOException IOEx)
    {
      DataCreationLogger.getLogger().logError("Error closing data files.");
      DataCreationLogger.getLogger().logInternalError(IOEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(IOEx);
      throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, IOEx);
    }
  }

  private void createPostInfoIndexFile(String postInfoFileBaseName) throws DataCreationException
  {
    // open the index file
    try
    {
      m_postInfoIndexFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getPostInfoFilePath(), postInfoFileBaseName, ".tdx")));
    }
    catch (IOException IOEx)
    {
      // throw fatal exception
      throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, IOEx);
    }
  }

  private void createPostInfoDataFile(String postInfoFileBaseName, MMJComplexDataFileMetadata metadata) throws DataCreationException
  {
    // create data file
    try
    {
      m_postInfoDataFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getPostInfoFilePath(), postInfoFileBaseName, ".jdr")));

      // write the metadata to the file
      metadata.write(m_postInfoDataFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, IOEx);
    }
  }

  /**
   *
   * This member function creates a PostInfoIndexValue from the provided
   * offset and writes the key and value out to the post info index file.
   *
   * @param key  The index key.
   * @param offset The offset to write in the index file.
   * @exception DataCreationException  if the index entry cannot be written.
   */
  private void writePostInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException
  {
    // create a post info index value
    PostInfoIndexValue value = new PostInfoIndexValue(offset);

    // write out the key
    try
    {
      key.write(m_postInfoIndexFile);

      // now write out value
      value.write(m_postInfoIndexFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, IOEx);
    }
  }

  private void createGeoInfoIndexFile(String geoInfoFileBaseName) throws DataCreationException
  {
    // open the index file
    try
    {
      m_geoInfoIndexFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getGeoInfoFilePath(), geoInfoFileBaseName, ".tdx")));
    }
    catch (IOException IOEx)
    {
      // throw fatal exception
      throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
    }
  }

  private void createGeoInfoDataFile(String geoInfoFileBaseName, MMJComplexDataFileMetadata metadata) throws DataCreationException
  {
    // create data file
    try
    {
      m_geoInfoDataFile = new RandomAccessNIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getGeoInfoFilePath(), geoInfoFileBaseName, ".jdr")));

      // write the metadata to the file
      metadata.write(m_geoInfoDataFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.GEOINFO_DATA_FILE, IOEx);
    }
  }

  /**
   *
   * This member function creates a MapMarkerIndexSingleValue from the provided
   * offset and writes the key and value out to the geo info index file.
   *
   * @param key  The index key.
   * @param offset The offset to write in the index file.
   * @exception DataCreationException  if the index entry cannot be written.
   */
  private void writeGeoInfoIndexEntry(MapMarkerIndexKey key, long offset) throws DataCreationException
  {
    // create a single index value
    MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(offset);

    // write out the key
    try
    {
      key.write(m_geoInfoIndexFile);

      // now write out value
      value.write(m_geoInfoIndexFile);
    }
    catch (IOException IOEx)
    {
      throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE, IOEx);
    }
  }

  /**
   * This method creates a street spatial index file if the provider supports
   * reverse geocode.
   * @param streetFileBaseName the base name of the street data files.
   * @throws DataCreationException if there is a problem opening the file.
   */
  private void createStreetSpatialIndexFile(String streetFileBaseName) throws DataCreationException
  {
    // The spatial index file is created only when reverse geocode is supported. Otherwise the
    // field stays null, and both writing and closing check the same condition.
    if (m_provider.supportsReverseGeocode())
    {
      try
      {
        m_streetSpatialIndexFile = new NIOOutputStream(new File(StringUtilities.appendToPath(m_provider.getStreetFilePath(), streetFileBaseName, ".tsx")));
      }
      catch (IOException IOEx)
      {
        throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
      }
    }
  }

  /**
   * This method writes the list of spatial index values for a street
   * to the spatial index file.
   * @param values a List of SpatialIndexValue objects.
   * @param offset the offset in the street file.
   * @throws DataCreationException if an IO exception is encountered.
   */
  private void writeStreetSpatialIndexValues(List<SpatialIndexValue> values, long offset) throws DataCreationException
  {
    if (m_provider.supportsReverseGeocode())
    {
      // Each spatial value is stamped with its street's record offset before it is written. The
      // values list must not be null when reverse geocode is supported.
      for(SpatialIndexValue value : values)
      {
        value.setStreetOffset(offset);
        try
        {
          value.write(m_streetSpatialIndexFile);
        }
        catch (IOException IOEx)
        {
          throw new DataCreationException(DataCreationException.STREET_INDEX_FILE, IOEx);
        }
      }
    }
  }
}
