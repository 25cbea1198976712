/*
 * Supplies SingleValueIndexFileConvertor with a MiStringIndexKey prototype and a MiStringIndexFile
 * to write; the value and metadata prototypes come from the superclass.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class MiStringIndexFileConvertor
  extends SingleValueIndexFileConvertor
{

  public MiStringIndexFileConvertor(String originalIndexFileName,
                                    String newIndexFileName)
  { super(originalIndexFileName, newIndexFileName);
  } // MiStringIndexFileConvertor(String, String)

  protected MapMarkerIndexKey getIndexKeyType()
  { return new MiStringIndexKey();
  } // getIndexKeyType()

  protected MapMarkerBinaryIndexFile getIndexFileType()
  { return new MiStringIndexFile();
  } // getIndexFileType()

} // class MiStringIndexFileConvertor
