/*
 * Supplies MultiValueIndexFileConvertor with Soundex key, multi-value, index file and metadata
 * prototypes. The key and value types are the same ones that MiSoundexMultiValueIndexFile casts to
 * in its two-argument getIndexItem, so that call accepts them.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiSoundexMultiValueIndexFileConvertor
  extends MultiValueIndexFileConvertor
{

  public MiSoundexMultiValueIndexFileConvertor(String originalIndexFileName,
                                               String newIndexFileName)
  { super(originalIndexFileName, newIndexFileName);
  } /* MiSoundexMultiValueIndexFileConvertor(String, String) */

  protected MapMarkerIndexKey getIndexKeyType()
  { return new MiSoundexIndexKey();
  } /* getIndexKeyType() */

  protected MapMarkerIndexValue getIndexValueType()
  { return new MapMarkerIndexMultiValue();
  } /* getIndexValueType() */

  protected MapMarkerBinaryIndexFile getIndexFileType()
  { return new MiSoundexMultiValueIndexFile();
  } /* getIndexFileType() */

  protected MapMarkerIndexFileMetadata getIndexMetadataType()
  { return new MapMarkerIndexFileMetadata();
  } /* getIndexMetadataType() */

} /* class MiSoundexMultiValueIndexFileConvertor */
