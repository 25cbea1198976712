package com.zalberio.mapmarker.CAN.dp.CANPost.index;

import com.zalberio.mapmarker.CAN.dp.binary.index.StreetCrossReferenceIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerMultiLevelIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

/**
 * Rewrites a flat street cross-reference index into the three-level tree laid out by
 * StreetCrossReferenceCreateIndex.
 */
public class StreetCrossReferenceIndexFileConvertor extends MultiValueIndexFileConvertor {
  public StreetCrossReferenceIndexFileConvertor( String originalIndexFileName, String newIndexFileName ) {
    super( originalIndexFileName, newIndexFileName );
  }

  protected MapMarkerBinaryIndexFile getIndexFileType() {
    return new StreetCrossReferenceCreateIndex();
  }

  /**
   * Returns a MapMarkerIndexMetadata subclass instance that is appropriate to the format supported by this indexer.
   *
   * @return A MapMarkerIndexMetadata subclass instance that is appropriate to the format supported by this indexer.
   */
  protected MapMarkerIndexFileMetadata getIndexMetadataType() {
    // The 3 must equal the number of levels StreetCrossReferenceCreateIndex.createIndexAt accepts
    // (0 to 2). Any higher level would throw there.
    return new MapMarkerMultiLevelIndexFileMetadata( 3 );
  }

  /**
   * Returns a MapMarkerIndexKey subclass instance that is appropriate to the format supported by this indexer.
   *
   * @return A MapMarkerIndexKey subclass instance that is appropriate to the format supported by this indexer.
   */
  protected MapMarkerIndexKey getIndexKeyType() {
    return new StreetCrossReferenceIndexKey();
  }

}
