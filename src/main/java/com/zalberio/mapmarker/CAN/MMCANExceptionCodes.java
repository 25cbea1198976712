package com.zalberio.mapmarker.CAN;

/**
 * Error codes for the CAN module sit in the 5000 range, grouped by hundreds: 50xx parser, 51xx
 * data access, 52xx license.
 */
public interface MMCANExceptionCodes {

  /** name of mapmarker module for CAN **/
  public static final String MESSAGE_MODULE = "CAN";
  
  /** base name of resource containing the exception codes **/
  public static final String MESSAGE_BUNDLE_BASE = 
      "com.zalberio.mapmarker.CAN.MMCANExceptionMessages";

  /** failure to create the parser **/
  public static final int ERROR_PARSER_INITIALIZATION     = 5000;

  /** failure to find a needed map file **/
  public static final int ERROR_DATA_ACCESS_MISSING_FILE  = 5100;

  /** failure to find valid license **/
  public static final int ERROR_LICENSE_MISSING_BASIC_LICENSE = 5200;

  /** geocoding mode is not supported by user's license **/
  public static final int ERROR_LICENSE_ILLEGAL_GEOCODE_MODE = 5201;

}
