package com.zalberio.mapmarker.USA.dp;

/**
 * Class IUSA_StreetDataProcessingConstants contains object keys for
 * objects that will be set on the Properties class instance that will
 * be passed to the data creation utility.
 */

public interface IUSA_StreetDataProcessingConstants {

    
  // ----------------- census block keys -----------------

    
  /** 
   * The key for the left census block field of the street
   * data item.  This census block should contain the state FIPS code and the census
   * block.<br>
   * The corresponding value associated with this constant should be
   * <i>String</i> value that contains the left census block of all street
   * address records.
   */
  public static final String LEFT_CENSUS_BLOCK_FIELD_KEY = "street_leftCensusBlock";
  

  /** 
   * The key for the right census block field of the street
   * data item.  This census block should contain the state FIPS code and the census
   * block.<br>
   * The corresponding value associated with this constant should be
   * <i>String</i> value that contains the right census block of all street
   * address records.
   */
  public static final String RIGHT_CENSUS_BLOCK_FIELD_KEY = "street_rightCensusBlock";

  
  
  // ------------- low/high zip extension keys -------------
  
  
  /** 
   * The key for the left low zip extension field of the street
   * data item.
   * This key is used to set a default left low zip ext value.
   * <br>
   * The corresponding value associated with this constant should be
   * <i>String</i> value that contains the left low zip extension of all street
   * address records.
   */
  public static final String LEFT_LOW_ZIPPLUS4_FIELD_KEY = "street_leftLowZipPlus4";  

  
  /** 
   * The key for the left high zip extension field of the street
   * data item.
   * This key is used to set a default left high zip ext value.
   * <br>
   * The corresponding value associated with this constant should be
   * <i>String</i> value that contains the left high zip extension of all street
   * address records.
   */
  public static final String LEFT_HIGH_ZIPPLUS4_FIELD_KEY = "street_leftHighZipPlus4";  

  
  /** 
   * The key for the right low zip extension field of the street
   * data item.
   * This key is used to set a default right low zip ext value.
   * <br>
   * The corresponding value associated with this constant should be
   * <i>String</i> value that contains the right low zip extension of all street
   * address records.
   */
  public static final String RIGHT_LOW_ZIPPLUS4_FIELD_KEY = "street_rightLowZipPlus4";  

  
  /** 
   * The key for the right high zip extension field of the street
   * data item.
   * This key is used to set a default right high zip ext value.
   * <br>
   * The corresponding value associated with this constant should be
   * <i>String</i> value that contains the right high zip extension of all street
   * address records.
   */
  public static final String RIGHT_HIGH_ZIPPLUS4_FIELD_KEY = "street_rightHighZipPlus4";  

     
    
}
