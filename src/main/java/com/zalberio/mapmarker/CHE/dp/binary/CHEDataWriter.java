/*
 * Writes the post info data set as two files: a .jdr data file that begins with the provider's
 * metadata and then holds each item's record, and a .tdx index file of key and offset pairs
 * pointing into it. processPostInfo pulls items from the provider until it returns null. It
 * creates both files only when the first item arrives, so a set with no items produces no files.
 * The two file handles are fields shared with the private helpers, which may only run after the
 * files have been created.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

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
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;

public class CHEDataWriter extends MMJDataWriter {

  /**
   * Source of the post info items, their metadata and the output directory.
   */
  private IDataProvider m_provider;
  /**
   * Both handles stay null until the first item is read, and processPostInfo closes them at its
   * end.
   */
  private RandomAccessFile m_postInfoDataFile;
  private RandomAccessFile m_postInfoIndexFile;


  public CHEDataWriter(IDataProvider provider){
     super(provider);
     m_provider=provider;
  }

  @Override
  public void processPostInfo(String postInfoFileBaseName)
                              throws DataCreationException{

    boolean bFirst=true;

    //Get the start of the output
    m_provider.preProcessPostInfoDataSet();

    //Loop through each record
    MMJPostInfoItem postInfoItem=m_provider.getNextPostInfoItem();

    while(postInfoItem!=null){

      //Is this the first time in?
      if(bFirst){
        bFirst=false;

        //Create the post info index file
        createPostInfoIndexFile(postInfoFileBaseName);

        //Create the post info file
        createPostInfoDataFile(postInfoFileBaseName, m_provider.getPostInfoMetadata());

        //Write the first entry
        try{
          // The data file pointer is read before the record is written, so the index entry holds
          // the offset where this record starts; for the first item that is just past the
          // metadata.
          writePostInfoIndexEntry(postInfoItem.getKey(), m_postInfoDataFile.getFilePointer());
        }
        catch(IOException e){
          // Only getFilePointer throws IOException here, so the error is tagged as a data file
          // failure; index write failures are tagged inside writePostInfoIndexEntry.
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
      }else{
        //Write an index entry
        try{
          writePostInfoIndexEntry(postInfoItem.getKey(), m_postInfoDataFile.getFilePointer());
        }
        catch(IOException e){
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
      }

      //Write the record
      IDataFileDataItem dataFileDataItem=postInfoItem.getItem();
      // When an item has no data, its index entry is still written and points at the offset where
      // the next record will begin.
      if(dataFileDataItem!=null){
        try {
          dataFileDataItem.write(m_postInfoDataFile, m_provider.getPostInfoMetadata());
        } catch (IOException e) {
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        } catch (MMJEDataCorruptedException e) {
          throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
      }

      //Get the next item
      postInfoItem=m_provider.getNextPostInfoItem();
    }

    // The null checks cover a data set with no items, where the files were never opened.
    try{
      //Close the created files
      if(m_postInfoIndexFile!=null)
          m_postInfoIndexFile.close();

      if(m_postInfoDataFile!=null)
          m_postInfoDataFile.close();
    }
    catch(IOException io){
      // A close failure is logged as a message, its detail and its stack trace before being
      // rethrown as a post info data file error.
      DataCreationLogger.getLogger().logError("Error closing data files.");
      DataCreationLogger.getLogger().logInternalError(io.getMessage());
      DataCreationLogger.getLogger().logStackTrace(io);
      throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, io);
    }
  }

  private void createPostInfoDataFile(String postInfoFileBaseName, MMJComplexDataFileMetadata metadata)
                                      throws DataCreationException{

    try{
      //Open the file
      m_postInfoDataFile = new RandomAccessFile(
                           StringUtilities.appendToPath(
                              m_provider.getPostInfoFilePath(),
                              postInfoFileBaseName,
                              ".jdr"),

                           "rw");

      // Truncating discards any earlier file of the same name, so the metadata starts at offset 0.
      m_postInfoDataFile.setLength(0);

      //Write the meta data
      metadata.write(m_postInfoDataFile);
    }
    catch(IOException io){
      throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, io);
    }
  }

  private void createPostInfoIndexFile(String postInfoFileBaseName)
                                       throws DataCreationException{

    try{
      // Open the file
      m_postInfoIndexFile =
          new RandomAccessFile(
                         StringUtilities.appendToPath(
                              m_provider.getPostInfoFilePath(),
                              postInfoFileBaseName,
                              ".tdx"),

                         "rw");
      // Truncated like the data file, so the first index entry starts at offset 0.
      m_postInfoIndexFile.setLength(0);
    }
    catch(IOException io){
      throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, io);
    }
  }

  /**
   * Each entry is the serialized key followed by a PostInfoIndexValue wrapping the data file
   * offset, so the file holds key and value pairs in the order the items arrived.
   */
  private void writePostInfoIndexEntry(MapMarkerIndexKey key, long accessInfo)
                                   throws DataCreationException{

    PostInfoIndexValue value = new PostInfoIndexValue(accessInfo);

    //Write the entry
    try{
      key.write(m_postInfoIndexFile);
      value.write(m_postInfoIndexFile);
    }
    catch(IOException io){
      throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, io);
    }
  }

}
