package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIntIndexKey;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**   This class crates a Post Info index file for the postal info
 *    data associated with the USA data file
 */

public class USA_PostInfoIndexer
  {
  public USA_PostInfoIndexer()
    {}

 /** Extracts the zip5 code from a post info item.
  *  @param item a PostInfoDataItem to extract the zip code from.
  *  @return the zip5 value stored in the item, or -1 if the item
  *          holds none.
  */

   public int getZip5(PostInfoDataItem item)
     throws DataCreationException
     {
     int zip5 = -1 ;

     try
       {
       // The fields are checked in a fixed order; the first one present supplies the zip5,
       // whatever the storage width.
       if (item.hasUnsignedByte(2))
         zip5 = item.getUnsignedByte(2);
       else if (item.hasUnsignedShort(1))
         zip5 = item.getUnsignedShort(1);
       else if (item.hasInteger(34))
         zip5 = item.getInt(34);
       }
     catch (MMJETypeArraySizeExceededException e)
       {
       // Error code 501 marks a failure while extracting the zip.
       throw new DataCreationException(DataCreationException.POSTINFO_RECORD, e);
       }

     return zip5;
     }


/** Create a USA index file for all the post info data in the post info
  * data file using the information in the base postInfoDataFileNameBase.
  * @param postInfoFileNameBase the base name of the post info file to create
  *        an index for.
  */

   public void index(String postInfoFileNameBase)
     throws DataCreationException
     {
     RandomAccessFile postInfoDataFile = null;
     RandomAccessFile postInfoIndexFile = null;
     try
       {
       // Error 500 is used for the data file (.jdr) and 600 for the index file (.tzx).
       postInfoDataFile = new RandomAccessFile(postInfoFileNameBase + ".jdr", "r");
       }
     catch (IOException e)
       {
       throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
       }

     try
       {
       // "rw" keeps any existing .tzx content, so the file is emptied before this run writes.
       postInfoIndexFile = new RandomAccessFile(postInfoFileNameBase + ".tzx", "rw");
       postInfoIndexFile.setLength(0);
       }
     catch (IOException e)
       {
       throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
       }

// Cycle through the post Info data records and write an index entry for
// the first record of each zip5 until the end of the data file.

     long currentOffset = 0;
     MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();

     try
       {
       // The metadata header has to be read first, because each item is decoded according to it.
       metadata.read(postInfoDataFile);

       int lastZip5 = -1, currentZip5;
       // The loop only ends when an exception is thrown; a normal end of file arrives as an
       // EOFException.
       while (true)
         {
         // The offset is taken before reading, so it points at the start of the record.
         currentOffset = postInfoDataFile.getFilePointer();

         PostInfoDataItem item = new PostInfoDataItem();
         item.read(postInfoDataFile, metadata);

         currentZip5 = getZip5(item);

         // Only the first record of each run of equal zip5 values is indexed. This relies on the
         // data file being grouped by zip5; for example, records 00501, 00501, 00544 produce two
         // entries. An item with no zip5 is indexed under -1.
         if (lastZip5 != currentZip5)
           {
           MapMarkerIntIndexKey zip5Key = new MapMarkerIntIndexKey(currentZip5);
           MapMarkerIndexSingleValue value = new MapMarkerIndexSingleValue(currentOffset);

           zip5Key.write(postInfoIndexFile);
           value.write(postInfoIndexFile);

           lastZip5 = currentZip5;
           }

         }
       }
     catch (EOFException e)
       {
       }
      catch (IOException e)
        {
        throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }
      catch (MMJEDataCorruptedException e)
        {
        throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }

      // The files are closed only on the success path. If an exception was thrown earlier, both
      // files are left open.
      try
        {
        postInfoDataFile.close();
        }
      catch (IOException e)
        {
        throw new DataCreationException(DataCreationException.POSTINFO_DATA_FILE, e);
        }

      try
        {
        postInfoIndexFile.close();
        }
      catch (IOException e)
        {
        throw new DataCreationException(DataCreationException.POSTINFO_INDEX_FILE, e);
        }
      }
   }
