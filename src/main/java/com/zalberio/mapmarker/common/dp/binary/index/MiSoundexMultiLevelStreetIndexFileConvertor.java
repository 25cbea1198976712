/*
 * Converts an index file to the multi-level street format. It gives SingleValueIndexFileConvertor
 * these prototypes: a multi-level street key, a Soundex street-data value, the multi-level street
 * index file and multi-level metadata. main runs one conversion from the command line.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

public class MiSoundexMultiLevelStreetIndexFileConvertor
  extends SingleValueIndexFileConvertor
{

  public MiSoundexMultiLevelStreetIndexFileConvertor(String originalIndexFileName,
                                                     String newIndexFileName)
  { super(originalIndexFileName, newIndexFileName);
  } /* MiSoundexMultiLevelStreetIndexFileConvertor(String, String) */

  protected MapMarkerIndexKey getIndexKeyType()
  { return new MapMarkerStreetMultiLevelIndexKey();
  } /* getIndexKeyType() */

  protected MapMarkerIndexValue getIndexValueType()
  { return new MiSoundexStreetDataIndexValue();
  } /* getIndexValueType() */

  protected MapMarkerBinaryIndexFile getIndexFileType()
  { return new MapMarkerStreetMultiLevelIndexFile();
  } /* getIndexFileType() */

  protected MapMarkerIndexFileMetadata getIndexMetadataType()
  { return new MapMarkerMultiLevelIndexFileMetadata(3);
  } /* getIndexMetadataType() */

  /**
   * Expects exactly two arguments, the original index path and the new index path; any other count
   * prints usage to standard error and exits with status 1.
   */
  public static final void main(String[] args)
  { if (args.length != 2)
    { System.err.println("MiSoundexMultiLevelStreetIndexFileConvertor <original " +
                         "index> <new index>.");
      System.exit(1);
    } /* if */

    MiSoundexMultiLevelStreetIndexFileConvertor convertor =
      new MiSoundexMultiLevelStreetIndexFileConvertor(args[0], args[1]);

    // A DataCreationException from convert is reported with its message and stack trace on
    // standard error and ends the process with status 1; other exceptions are not caught here.
    try
    { convertor.convert();
    } /* try */
    catch(DataCreationException DCEx)
    { System.err.println("ERROR: Unable to convert street file.");
      System.err.println(DCEx.getMessage());
      DCEx.printStackTrace(System.err);
      System.exit(1);
    } /* catch */
  } /* main(String[]) */

} /* class MiSoundexMultiLevelStreetIndexFileConvertor */
