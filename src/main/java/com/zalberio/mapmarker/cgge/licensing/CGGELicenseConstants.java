/*
 * Holds the strings for license checks: feature names are FEATURE_PREFIX plus a country plus a
 * suffix, and the headers label each country's street, postal and geographic lists in the license
 * report.
 */
package com.zalberio.mapmarker.cgge.licensing;

/**
 * This class is used to store all the constants related to license
 * 
 */
public class CGGELicenseConstants {

  public final static String VERSION = "1.0";
  
  public final static String STREET_LIC_HEADER = " street: ";
  
  public final static String POSTAL_LIC_HEADER = " postal: ";
  
  public final static String GEOGRAPHIC_LIC_HEADER = " geographic: ";
  
  public final static String FEATURE_PREFIX = "mapmarker.data.";

  public final static String STREET_SUFFIX = ".street";

  /**
   * Ends with STREET_SUFFIX, so any name matching this suffix also matches the plain one.
   */
  public final static String STREET_SUFFIX_AP = ".ap.street";

  public final static String POSTAL_SUFFIX = ".postal";

  public final static String POSTAL_SUFFIX_AP = ".ap.postal";

  public final static String GEOGRAPHIC_SUFFIX = ".geographic";

  public final static String GEOGRAPHIC_SUFFIX_AP = ".ap.geographic";
  
  public final static String BASIC_FEATURE = "mapmarker.data.emea.basic";
}
