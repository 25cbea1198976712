/*
 * Loads a properties resource once, when the class initialises, and returns three settings from it
 * as typed values: two integers and a list of comma-separated prefixes. All getters read the one
 * static Properties filled by the static block. If that load fails, class initialisation throws a
 * RuntimeException, so no getter can run without loaded properties.
 */
package com.zalberio.mapmarker.FRA;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class FRA_LocaliserProperties {
  private static final String FRA_LOCALISER_NUMBER_HNRS_CODES = "NUMBER_HNRS_CODES";
  private static final String FRA_LOCALISER_POSTCODE_LENGTH = "POSTCODE_LENGTH";
  private static final String FRA_LOCALISER_POSTCODE_COUNTRY_PREFIXES = "POSTCODE_COUNTRY_PREFIXES";

  private static Properties properties = null;

  static {
    try {
      FRA_LocaliserProperties.properties = new Properties();

      // getResourceAsStream looks for the resource in this class's package. A missing resource
      // yields null, load then throws, and the catch below turns that into a RuntimeException.
      FRA_LocaliserProperties.properties.load(FRA_LocaliserProperties.class
          .getResourceAsStream("FRA_LocaliserProperties.properties"));
    } catch (Throwable e) {
      throw new RuntimeException("Unable to load FRA_LocaliserProperties.properties");
    }
  }

  public static int getNumberHNRSCodes() {
    String numberCodes = FRA_LocaliserProperties.properties.getProperty(FRA_LOCALISER_NUMBER_HNRS_CODES);
    int result = 0;

    try {
      // A missing key gives null here, and parseInt rejects null with NumberFormatException too,
      // so both a missing and a malformed value print a message and return 0.
      result = Integer.parseInt(numberCodes);
    } catch (NumberFormatException x) {
      System.err.println("FRA_LOCALISER_NUMBER_HNRS_CODES is not a valid number in "
          + "FRA_LocaliserProperties.properties");
      x.printStackTrace();
    }

    return result;
  }

  public static int getPostCodeLength() {
    String postCodeLength = FRA_LocaliserProperties.properties.getProperty(FRA_LOCALISER_POSTCODE_LENGTH);
    int result = 0;

    try {
      // Same fallback as getNumberHNRSCodes: a missing or non-numeric value returns 0 after
      // printing a message and stack trace.
      result = Integer.parseInt(postCodeLength);
    } catch (NumberFormatException x) {
      System.err.println("FRA_LOCALISER_POSTCODE_LENGTH is not a valid number in "
          + "FRA_LocaliserProperties.properties");
      x.printStackTrace();
    }

    return result;
  }

  public static String[] getPostCodePrefixes() {
    String prefixString = FRA_LocaliserProperties.properties.getProperty(FRA_LOCALISER_POSTCODE_COUNTRY_PREFIXES);
    // A missing key returns null, not an empty array, so callers must check for null.
    if (prefixString == null) {
      return null;
    }
    Vector v = new Vector();
    // StringTokenizer skips empty tokens and does not trim, so "A,,B" gives {"A","B"} and "A, B"
    // gives {"A"," B"}.
    StringTokenizer tokens = new StringTokenizer(prefixString, ",");
    while (tokens.hasMoreTokens()) {
      String prefix = tokens.nextToken();
      v.add(prefix);
    }
    String[] prefixes = new String[v.size()];
    v.copyInto(prefixes);
    return prefixes;
  }
}
