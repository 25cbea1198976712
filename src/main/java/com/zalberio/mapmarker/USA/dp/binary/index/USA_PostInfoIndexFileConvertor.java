package com.zalberio.mapmarker.USA.dp.binary.index;

import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.SingleValueIndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.StandardPostInfoIndexValue;

/** This class adds the concrete methods required to convert an old style
 *  index file to use span offset be converted to a new style index that
 *  uses byte offsets.
 */
public class USA_PostInfoIndexFileConvertor extends SingleValueIndexFileConvertor
   {
   /**
    * The original file and the new file are named separately, so the original is not written over.
    */
   public USA_PostInfoIndexFileConvertor(String originalIndexFileName,
                                         String newIndexFileName)
     {
     super(originalIndexFileName, newIndexFileName);
     }

   public MapMarkerIndexKey getIndexKeyType()
     {
     return new PostInfoIndexKey(new USA_PostalBase());
     }

   protected MapMarkerIndexValue getIndexValueType()
     {
     return new StandardPostInfoIndexValue();
     }

   /**
    * The converted output is written in the USA_PostInfoIndexFile layout.
    */
   public MapMarkerBinaryIndexFile getIndexFileType()
     {
     return new USA_PostInfoIndexFile();
     }
   }
