/*
 * Converts an index file to the Soundex street-data format by giving SingleValueIndexFileConvertor
 * the Soundex street key, street-data value and MiSoundexStreetDataIndexFile prototypes; its
 * metadata prototype comes from the superclass. main runs one conversion from the command line.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

public class MiSoundexStreetIndexFileConvertor
  extends SingleValueIndexFileConvertor
{

  public MiSoundexStreetIndexFileConvertor(String originalIndexFileName,
                                           String newIndexFileName)
  { super(originalIndexFileName, newIndexFileName);
  } /* MiSoundexStreetIndexFileConvertor(String, String) */

  protected MapMarkerIndexKey getIndexKeyType()
  { return new MiSoundexStreetDataIndexKey();
  } /* getIndexKeyType() */

  protected MapMarkerIndexValue getIndexValueType()
  { return new MiSoundexStreetDataIndexValue();
  } /* getIndexValueType() */

  protected MapMarkerBinaryIndexFile getIndexFileType()
  { return new MiSoundexStreetDataIndexFile();
  } /* getIndexFileType() */

  /**
   * Needs exactly the original and new index paths; any other count prints usage to standard error
   * and exits with status 1.
   */
  public static final void main(String[] args)
  { if (args.length != 2)
    { System.err.println("MiSoundexStreetIndexFileConvertor <original index> "+
                           "<new index>.");
      System.exit(1);
    } /* if */

    MiSoundexStreetIndexFileConvertor convertor =
      new MiSoundexStreetIndexFileConvertor(args[0], args[1]);

    // On DataCreationException the stack trace goes to standard error and the process exits with
    // status 1.
    try
    { convertor.convert();
    } /* try */
    catch(DataCreationException DCEx)
    { System.err.println("ERROR: Unable to convert index file.");
      DCEx.printStackTrace();
      System.exit(1);
    } /* catch */
  } /* main(String[]) */

} /* class MiSoundexStreetIndexFileConvertor */
