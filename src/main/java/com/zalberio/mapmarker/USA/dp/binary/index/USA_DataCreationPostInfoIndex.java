/*
 * Fills in the key and value factory hooks of NonCacheSimpleLoadableMapMarkerIndex with a post
 * info key over a USA postal base and a standard post info value.
 * USA_SegmentCompressPostInfoFetcher gets an instance from getPostInfoIndexType.
 */
package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.NonCacheSimpleLoadableMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/** A derivation of NonCacheSimpleLoadableMapMarkerIndex that will uplift
 *  the PostInfo index loaded out of the index file.
 */
public class USA_DataCreationPostInfoIndex extends NonCacheSimpleLoadableMapMarkerIndex
   {
   /**
    * Each call returns a new key, so instances are never shared between callers.
    */
   protected MapMarkerIndexKey getIndexKeyType()
     {
     return new PostInfoIndexKey(new USA_PostalBase());
     }

   /**
    * USA_SegmentCompressPostInfoFetcher.getPostInfoOffset casts search results to
    * StandardPostInfoIndexValue, so it depends on this type.
    */
   protected MapMarkerIndexValue getIndexValueType()
     {
     return new StandardPostInfoIndexValue();
     }
   }
