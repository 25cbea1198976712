/*
 * Ties a simple index file format to AUS_GNAFPIDIndexKey keys and AUS_GNAFPIDIndexValue values
 * through two factory methods, each returning a fresh blank instance. INDEX_FILE_NAME holds the
 * file name this index goes by.
 */
package com.zalberio.mapmarker.AUS.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerSimpleReadOnlyIndexFile;

public class AUS_GNAFPIDIndexFile extends MapMarkerSimpleReadOnlyIndexFile
{
   // attributes ======================================================================================================

   public static final String INDEX_FILE_NAME = "aus.pix";


   // methods =========================================================================================================

   protected MapMarkerIndexKey getIndexKeyType() { return  new AUS_GNAFPIDIndexKey(); }

   protected MapMarkerIndexValue getIndexValueType() { return  new AUS_GNAFPIDIndexValue(); }

}
