package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Class IUSA_DataProcessingConstants contains object keys for
 * objects that will be set on the Properties class instance that will
 * be passed to the data creation utility.
 */

public interface IUSA_DataProcessingConstants {


  // ---------- output file names ----------


  /**
   * The base name for the cityurb binary file.
   */
  public static final String CITY_URB_OUTPUT_BASENAME = "cityurb";

  /**
   * The base name for the lastline binary file.
   */
  public static final String LAST_LINE_OUTPUT_BASENAME = "lastline";

  /**
   * The base name for the finance area binary file.
   */
  public static final String FINANCE_AREA_OUTPUT_BASENAME = "finance";



    // --------------- binary files paths -------------------


    /**
     * The key for the lastline output file path parameter.
     *
     * <br>The corresponding value associated with this constant should be a <i>String</i> object
     * that contains the file path to the output binary files.  The file path must be valid.
     */
    public static final String LASTLINE_OUTPUT_FILE_PATH = "lastLine_outputFilePath";


}
