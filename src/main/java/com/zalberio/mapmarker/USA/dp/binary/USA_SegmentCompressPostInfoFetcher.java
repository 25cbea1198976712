package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.dp.binary.index.USA_DataCreationPostInfoIndex;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

import java.io.IOException;

/** Provides access to the post info records in MapMarker USA.  The records
 *  can be accessed through the {@link #getPostInfoRecord getPostInfoRecord}
 *  method which takes a file offset pointer to the record to access.  The
 *  file offset pointer can be obtained through the {@link #getPostInfoOffset
 *  getPostInfoOffset} method which takes a MapMarkerIndexKey
 *  describing the record to fetch.
 */
public class USA_SegmentCompressPostInfoFetcher extends USA_PostInfoFetcherImpl
  {

/** Creates a fetcher for the data set at dataPath that accesses the
 *  PostInfo through a new IMapMarkerIndex class.
 */
   public USA_SegmentCompressPostInfoFetcher(String dataPath)
     throws DataDictionaryIntializationException
     {
     // The two null arguments are passed to the USA_PostInfoFetcherImpl constructor unchanged.
     super(dataPath,
           null,
           null);
     }

/** Override USA_PostInfoFetcherImpl method to widen the interface to be
 *  public.  Accepts the offset into the data record that is the
 *  post info portion of the segment data record.
 *  @param offset an offset into the post info section of the data file.
 *  @return the post info from this offset.
 */
   public USA_PostInfoDataRecord getPostInfoRecord(long offset)
     throws IOException,
            LocalizationException,
            MMJEDataCorruptedException
     {
     // This only widens access; the record is read from the byte offset without any further
     // checks.
     return super.getPostInfoDataRecord(offset);
     }

/** Returns the file offset for the data record relating to the unique post
  *  information.
  *  @param key the unique post info to look up.
  *  @return the file offset of the data record relating to the unique post
  *          info. A return value of -1 is returned if there is no data
  *          record for this unique post info key.
  */

   public long getPostInfoOffset(MapMarkerIndexKey key)
     throws IOException
     {
     // -1 is the "not found" sentinel, so callers must test for it before seeking.
     long offset = -1;

     // The cast relies on getPostInfoIndexType returning an index whose values are
     // StandardPostInfoIndexValue.
     StandardPostInfoIndexValue value =
       (StandardPostInfoIndexValue)getPostInfoIndex().search(key);

     if (value != null)
       offset = value.getPostalOffset();

     return offset;
     }

/** Override USA_PostInfoFetcherImpl method to provied a
 *  MapMarkerIndexFile index class that does not encode a point in the
 *  index items.
 */
   protected IMapMarkerIndex getPostInfoIndexType()
     {
     // Each call builds a new USA_DataCreationPostInfoIndex. Its key and value types must match
     // those used when the index file was written.
     return new USA_DataCreationPostInfoIndex();
     }
   }
