/*
 * Reads matcher tuning values from per-country Properties, falling back to the worldwide
 * Properties in CountryMatcherConstants, and packs them into FieldScores and
 * InternalMatcherConstants objects. There is one browse-threshold set and three key families:
 * plain MATCH_/BLANK_ keys, POSTAL_ keys and GEO_ keys. The three lookup helpers share one key
 * scheme. A name is tried as "MAT." plus the name in the country data, then as "WOR.MAT." plus the
 * name worldwide, and a country value always wins. The builders read every score and cutoff
 * through getMatcherConstant, so each one is a double that becomes 0.0 when neither source defines
 * it. Each call builds fresh objects, and nothing is cached between calls.
 */
package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;

import java.util.Properties;

/**
 * Holds only static methods and no fields, so each result depends only on the passed Properties
 * and the worldwide properties.
 */
public class MatcherConstantsHandler {


  /**
   * Returns the browse threshold values.
   *
   * @param countryMetadata <code>Properties</code>
   * @return <code>FieldScores</code>
   */
  public static FieldScores getFieldBrowseThresholds(Properties countryMetadata){
    // Only the four area names and the two postal codes get browse thresholds; this method sets no
    // other FieldScores field.
    FieldScores thresholds = new FieldScores();
    // Keys carry the BROWSE_ prefix, so with neither MAT.BROWSE_AREA1_SCORE in the country data
    // nor WOR.MAT.BROWSE_AREA1_SCORE worldwide, this threshold becomes 0.0.
    thresholds.setAreaName1(getMatcherConstant("BROWSE_AREA1_SCORE",countryMetadata));
    thresholds.setAreaName2(getMatcherConstant("BROWSE_AREA2_SCORE",countryMetadata));
    thresholds.setAreaName3(getMatcherConstant("BROWSE_AREA3_SCORE",countryMetadata));
    thresholds.setAreaName4(getMatcherConstant("BROWSE_AREA4_SCORE",countryMetadata));
    thresholds.setPostalCode1(getMatcherConstant("BROWSE_POSTCODE1_SCORE",countryMetadata));
    thresholds.setPostalCode2(getMatcherConstant("BROWSE_POSTCODE2_SCORE",countryMetadata));
    return thresholds;
  }


  /**
   * Fills the matched set from MATCH_ keys and the blank set from BLANK_MATCH_ keys, then reads
   * the ignore-character string and two cutoffs. Unlike the postal and geographic builders, it
   * sets a place-name score and no country score.
   */
  public static InternalMatcherConstants getAddressInternalMatcherConstants(Properties countryMetadata){
      InternalMatcherConstants constants = new InternalMatcherConstants();
      // The matched and blank FieldScores come from the new constants object, and the setters
      // below fill those instances.
      FieldScores matched = constants.getMatched();
      FieldScores blank = constants.getBlank();

      matched.setGenericField1(getMatcherConstant("MATCH_GENERIC_FIELD1_SCORE",countryMetadata));
      matched.setGenericField2(getMatcherConstant("MATCH_GENERIC_FIELD2_SCORE",countryMetadata));
      matched.setGenericField3(getMatcherConstant("MATCH_GENERIC_FIELD3_SCORE",countryMetadata));
      matched.setGenericField4(getMatcherConstant("MATCH_GENERIC_FIELD4_SCORE",countryMetadata));
      matched.setPlaceName(getMatcherConstant("MATCH_PLACENAME_SCORE",countryMetadata));
      matched.setAddressNumber(getMatcherConstant("MATCH_ADDRESS_NUMBER_SCORE",countryMetadata));
      matched.setPreDirectional(getMatcherConstant("MATCH_PRE_DIRECTIONAL_SCORE",countryMetadata));
      // Pre and post thoroughfare type both read MATCH_THOROUGHFARE_TYPE_SCORE, so one configured
      // value drives both scores.
      matched.setPreThoroughfareType(getMatcherConstant("MATCH_THOROUGHFARE_TYPE_SCORE",countryMetadata));
      matched.setPreAddress(getMatcherConstant("MATCH_PREADDRESS_SCORE",countryMetadata));
      matched.setMainAddress(getMatcherConstant("MATCH_MAINADDRESS_SCORE",countryMetadata));
      matched.setPostAddress(getMatcherConstant("MATCH_POSTADDRESS_SCORE",countryMetadata));
      matched.setPostThoroughfareType(getMatcherConstant("MATCH_THOROUGHFARE_TYPE_SCORE",countryMetadata));
      matched.setPostDirectional(getMatcherConstant("MATCH_POST_DIRECTIONAL_SCORE",countryMetadata));
      matched.setAreaName1(getMatcherConstant("MATCH_AREA1_SCORE",countryMetadata));
      matched.setAreaName2(getMatcherConstant("MATCH_AREA2_SCORE",countryMetadata));
      matched.setAreaName3(getMatcherConstant("MATCH_AREA3_SCORE",countryMetadata));
      matched.setAreaName4(getMatcherConstant("MATCH_AREA4_SCORE",countryMetadata));
      matched.setPostalCode1(getMatcherConstant("MATCH_POSTCODE1_SCORE",countryMetadata));
      matched.setPostalCode2(getMatcherConstant("MATCH_POSTCODE2_SCORE",countryMetadata));
      matched.setUnitType(getMatcherConstant("MATCH_UNIT_TYPE_SCORE",countryMetadata));
      // The additional-fields score comes from a key without the MATCH_ prefix and is set only on
      // the matched set, never on the blank set.
      matched.setAdditionalFields(getMatcherConstant("ADDITIONAL_PARSER_FIELDS_SCORE",countryMetadata));

      blank.setGenericField1(getMatcherConstant("BLANK_MATCH_GENERIC_FIELD1_SCORE",countryMetadata));
      blank.setGenericField2(getMatcherConstant("BLANK_MATCH_GENERIC_FIELD2_SCORE",countryMetadata));
      blank.setGenericField3(getMatcherConstant("BLANK_MATCH_GENERIC_FIELD3_SCORE",countryMetadata));
      blank.setGenericField4(getMatcherConstant("BLANK_MATCH_GENERIC_FIELD4_SCORE",countryMetadata));
      blank.setPlaceName(getMatcherConstant("BLANK_MATCH_PLACENAME_SCORE",countryMetadata));
      blank.setAddressNumber(getMatcherConstant("BLANK_MATCH_ADDRESS_NUMBER_SCORE",countryMetadata));
      blank.setPreDirectional(getMatcherConstant("BLANK_MATCH_PRE_DIRECTIONAL_SCORE",countryMetadata));
      // As in the matched set, the single BLANK_MATCH_THOROUGHFARE_TYPE_SCORE key feeds both the
      // pre and the post type score.
      blank.setPreThoroughfareType(getMatcherConstant("BLANK_MATCH_THOROUGHFARE_TYPE_SCORE",countryMetadata));
      blank.setPreAddress(getMatcherConstant("BLANK_MATCH_PREADDRESS_SCORE",countryMetadata));
      blank.setMainAddress(getMatcherConstant("BLANK_MATCH_MAINADDRESS_SCORE",countryMetadata));
      blank.setPostAddress(getMatcherConstant("BLANK_MATCH_POSTADDRESS_SCORE",countryMetadata));
      blank.setPostThoroughfareType(getMatcherConstant("BLANK_MATCH_THOROUGHFARE_TYPE_SCORE",countryMetadata));
      blank.setPostDirectional(getMatcherConstant("BLANK_MATCH_POST_DIRECTIONAL_SCORE",countryMetadata));
      blank.setPostalCode1(getMatcherConstant("BLANK_MATCH_POSTCODE1_SCORE",countryMetadata));
      blank.setPostalCode2(getMatcherConstant("BLANK_MATCH_POSTCODE2_SCORE",countryMetadata));
      blank.setAreaName1(getMatcherConstant("BLANK_MATCH_AREA1_SCORE",countryMetadata));
      blank.setAreaName2(getMatcherConstant("BLANK_MATCH_AREA2_SCORE",countryMetadata));
      blank.setAreaName3(getMatcherConstant("BLANK_MATCH_AREA3_SCORE",countryMetadata));
      blank.setAreaName4(getMatcherConstant("BLANK_MATCH_AREA4_SCORE",countryMetadata));
      // Unit type reads BLANK_UNIT_TYPE_SCORE, which does not follow the BLANK_MATCH_ pattern of
      // the other keys; a property named BLANK_MATCH_UNIT_TYPE_SCORE is not read.
      blank.setUnitType(getMatcherConstant("BLANK_UNIT_TYPE_SCORE",countryMetadata));

      // Unlike the scores, the ignore-character string has no default: if neither source defines
      // it, setCharsToIgnore receives null.
      constants.setCharsToIgnore(getMatcherConstantString("MATCH_CHARACTERS_TO_IGNORE",countryMetadata));
      // Cutoffs are parsed as doubles like the scores, so a missing cutoff becomes 0.0.
      constants.setCloseMatchCutOff(getMatcherConstant("MATCH_ADDRESS_CLOSE_MATCH_CUTOFF",countryMetadata));
      constants.setAdditionalFieldsCutOff(getMatcherConstant("MATCH_ADDRESS_ADDITIONAL_FIELD_CUTOFF",countryMetadata));
      return constants;
    }



    /**
     * Builds the postal constants from POSTAL_MATCH_ and POSTAL_BLANK_ keys, which carry no _SCORE
     * suffix. It sets no place-name, unit-type or country score.
     */
    public static InternalMatcherConstants getPostalInternalMatcherConstants(Properties countryMetadata){
            InternalMatcherConstants constants = new InternalMatcherConstants();
            FieldScores matchedConstants = constants.getMatched();
            FieldScores blankConstants = constants.getBlank();

            matchedConstants.setGenericField1(getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD1",countryMetadata));
            matchedConstants.setGenericField2(getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD2",countryMetadata));
            matchedConstants.setGenericField3(getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD3",countryMetadata));
            matchedConstants.setGenericField4(getMatcherConstant("POSTAL_MATCH_GENERIC_FIELD4",countryMetadata));
            matchedConstants.setAddressNumber(getMatcherConstant("POSTAL_MATCH_ADDRESS_NUMBER",countryMetadata));
            matchedConstants.setPreDirectional(getMatcherConstant("POSTAL_MATCH_PRE_DIRECTION",countryMetadata));
            matchedConstants.setPreThoroughfareType(getMatcherConstant("POSTAL_MATCH_PRE_TYPE",countryMetadata));
            matchedConstants.setPreAddress(getMatcherConstant("POSTAL_MATCH_PRE_ADDRESS",countryMetadata));
            matchedConstants.setMainAddress(getMatcherConstant("POSTAL_MATCH_MAIN_ADDRESS",countryMetadata));
            matchedConstants.setPostAddress(getMatcherConstant("POSTAL_MATCH_POST_ADDRESS",countryMetadata));
            matchedConstants.setPostThoroughfareType(getMatcherConstant("POSTAL_MATCH_POST_TYPE",countryMetadata));
            matchedConstants.setPostDirectional(getMatcherConstant("POSTAL_MATCH_POST_DIRECTION",countryMetadata));
            matchedConstants.setPostalCode1(getMatcherConstant("POSTAL_MATCH_POSTCODE1",countryMetadata));
            matchedConstants.setPostalCode2(getMatcherConstant("POSTAL_MATCH_POSTCODE2",countryMetadata));
            matchedConstants.setAreaName1(getMatcherConstant("POSTAL_MATCH_AREANAME1",countryMetadata));
            matchedConstants.setAreaName2(getMatcherConstant("POSTAL_MATCH_AREANAME2",countryMetadata));
            matchedConstants.setAreaName3(getMatcherConstant("POSTAL_MATCH_AREANAME3",countryMetadata));
            matchedConstants.setAreaName4(getMatcherConstant("POSTAL_MATCH_AREANAME4",countryMetadata));
            // Additional fields get only a matched score here, read from
            // POSTAL_ADDITIONAL_PARSER_FIELDS.
            matchedConstants.setAdditionalFields(getMatcherConstant("POSTAL_ADDITIONAL_PARSER_FIELDS",countryMetadata));

            blankConstants.setGenericField1(getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD1",countryMetadata));
            blankConstants.setGenericField2(getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD2",countryMetadata));
            blankConstants.setGenericField3(getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD3",countryMetadata));
            blankConstants.setGenericField4(getMatcherConstant("POSTAL_BLANK_GENERIC_FIELD4",countryMetadata));
            blankConstants.setAddressNumber(getMatcherConstant("POSTAL_BLANK_ADDRESS_NUMBER",countryMetadata));
            blankConstants.setPreDirectional(getMatcherConstant("POSTAL_BLANK_PRE_DIRECTION",countryMetadata));
            blankConstants.setPreThoroughfareType(getMatcherConstant("POSTAL_BLANK_PRE_TYPE",countryMetadata));
            blankConstants.setPreAddress(getMatcherConstant("POSTAL_BLANK_PRE_ADDRESS",countryMetadata));
            blankConstants.setMainAddress(getMatcherConstant("POSTAL_BLANK_MAIN_ADDRESS",countryMetadata));
            blankConstants.setPostAddress(getMatcherConstant("POSTAL_BLANK_POST_ADDRESS",countryMetadata));
            blankConstants.setPostThoroughfareType(getMatcherConstant("POSTAL_BLANK_POST_TYPE",countryMetadata));
            blankConstants.setPostDirectional(getMatcherConstant("POSTAL_BLANK_POST_DIRECTION",countryMetadata));
            blankConstants.setPostalCode1(getMatcherConstant("POSTAL_BLANK_POSTCODE1",countryMetadata));
            blankConstants.setPostalCode2(getMatcherConstant("POSTAL_BLANK_POSTCODE2",countryMetadata));
            blankConstants.setAreaName1(getMatcherConstant("POSTAL_BLANK_AREANAME1",countryMetadata));
            blankConstants.setAreaName2(getMatcherConstant("POSTAL_BLANK_AREANAME2",countryMetadata));
            blankConstants.setAreaName3(getMatcherConstant("POSTAL_BLANK_AREANAME3",countryMetadata));
            blankConstants.setAreaName4(getMatcherConstant("POSTAL_BLANK_AREANAME4",countryMetadata));

            // Same fallback rules as the address builder: POSTAL_CHARS_TO_IGNORE can yield null,
            // while the two cutoffs default to 0.0.
            constants.setCharsToIgnore(getMatcherConstantString("POSTAL_CHARS_TO_IGNORE",countryMetadata));
            constants.setCloseMatchCutOff(getMatcherConstant("POSTAL_CLOSE_MATCH_CUTOFF",countryMetadata));
            constants.setAdditionalFieldsCutOff(getMatcherConstant("POSTAL_ADDITIONAL_FIELD_CUTOFF",countryMetadata));
            return constants;
      }


      /**
       * Builds the geographic constants from GEO_MATCH_ and GEO_BLANK_ keys. It is the only
       * builder that sets a country score, on both the matched and the blank set, and it sets no
       * place-name or unit-type score.
       */
      public static InternalMatcherConstants getGeographicInternalMatcherConstants(Properties countryMetadata){
            InternalMatcherConstants constants = new InternalMatcherConstants();
            FieldScores matchedConstants = constants.getMatched();
            FieldScores blankConstants = constants.getBlank();

            matchedConstants.setGenericField1(getMatcherConstant("GEO_MATCH_GENERIC_FIELD1",countryMetadata));
            matchedConstants.setGenericField2(getMatcherConstant("GEO_MATCH_GENERIC_FIELD2",countryMetadata));
            matchedConstants.setGenericField3(getMatcherConstant("GEO_MATCH_GENERIC_FIELD3",countryMetadata));
            matchedConstants.setGenericField4(getMatcherConstant("GEO_MATCH_GENERIC_FIELD4",countryMetadata));
            matchedConstants.setAddressNumber(getMatcherConstant("GEO_MATCH_ADDRESS_NUMBER",countryMetadata));
            matchedConstants.setPreDirectional(getMatcherConstant("GEO_MATCH_PRE_DIRECTION",countryMetadata));
            matchedConstants.setPreAddress(getMatcherConstant("GEO_MATCH_PRE_ADDRESS",countryMetadata));
            matchedConstants.setPreThoroughfareType(getMatcherConstant("GEO_MATCH_PRE_TYPE",countryMetadata));
            matchedConstants.setMainAddress(getMatcherConstant("GEO_MATCH_MAIN_ADDRESS",countryMetadata));
            matchedConstants.setPostAddress(getMatcherConstant("GEO_MATCH_POST_ADDRESS",countryMetadata));
            matchedConstants.setPostThoroughfareType(getMatcherConstant("GEO_MATCH_POST_TYPE",countryMetadata));
            // Post directional reads GEO_MATCH_POST_DIRECTIONAL while pre directional reads
            // GEO_MATCH_PRE_DIRECTION, so each property must be spelled exactly as written here.
            matchedConstants.setPostDirectional(getMatcherConstant("GEO_MATCH_POST_DIRECTIONAL",countryMetadata));
            matchedConstants.setPostalCode1(getMatcherConstant("GEO_MATCH_POSTCODE1",countryMetadata));
            matchedConstants.setPostalCode2(getMatcherConstant("GEO_MATCH_POSTCODE2",countryMetadata));
            matchedConstants.setAreaName1(getMatcherConstant("GEO_MATCH_AREANAME1",countryMetadata));
            matchedConstants.setAreaName2(getMatcherConstant("GEO_MATCH_AREANAME2",countryMetadata));
            matchedConstants.setAreaName3(getMatcherConstant("GEO_MATCH_AREANAME3",countryMetadata));
            matchedConstants.setAreaName4(getMatcherConstant("GEO_MATCH_AREANAME4",countryMetadata));
            matchedConstants.setCountry(getMatcherConstant("GEO_MATCH_COUNTRY", countryMetadata)); 
            // The additional-fields key is singular, GEO_MATCH_ADDITIONAL_PARSER_FIELD, and again
            // no blank counterpart is read.
            matchedConstants.setAdditionalFields(getMatcherConstant("GEO_MATCH_ADDITIONAL_PARSER_FIELD",countryMetadata));


            blankConstants.setGenericField1(getMatcherConstant("GEO_BLANK_GENERIC_FIELD1",countryMetadata));
            blankConstants.setGenericField2(getMatcherConstant("GEO_BLANK_GENERIC_FIELD2",countryMetadata));
            blankConstants.setGenericField3(getMatcherConstant("GEO_BLANK_GENERIC_FIELD3",countryMetadata));
            blankConstants.setGenericField4(getMatcherConstant("GEO_BLANK_GENERIC_FIELD4",countryMetadata));
            blankConstants.setAddressNumber(getMatcherConstant("GEO_BLANK_ADDRESS_NUMBER",countryMetadata));
            blankConstants.setPreDirectional(getMatcherConstant("GEO_BLANK_PRE_DIRECTION",countryMetadata));
            blankConstants.setPreAddress(getMatcherConstant("GEO_BLANK_PRE_ADDRESS",countryMetadata));
            blankConstants.setPreThoroughfareType(getMatcherConstant("GEO_BLANK_PRE_TYPE",countryMetadata));
            blankConstants.setMainAddress(getMatcherConstant("GEO_BLANK_MAIN_ADDRESS",countryMetadata));
            blankConstants.setPostAddress(getMatcherConstant("GEO_BLANK_POST_ADDRESS",countryMetadata));
            blankConstants.setPostThoroughfareType(getMatcherConstant("GEO_BLANK_POST_TYPE",countryMetadata));
            blankConstants.setPostDirectional(getMatcherConstant("GEO_BLANK_POST_DIRECTIONAL",countryMetadata));
            blankConstants.setPostalCode1(getMatcherConstant("GEO_BLANK_POSTCODE1",countryMetadata));
            blankConstants.setPostalCode2(getMatcherConstant("GEO_BLANK_POSTCODE2",countryMetadata));
            blankConstants.setAreaName1(getMatcherConstant("GEO_BLANK_AREANAME1",countryMetadata));
            blankConstants.setAreaName2(getMatcherConstant("GEO_BLANK_AREANAME2",countryMetadata));
            blankConstants.setAreaName3(getMatcherConstant("GEO_BLANK_AREANAME3",countryMetadata));
            blankConstants.setAreaName4(getMatcherConstant("GEO_BLANK_AREANAME4",countryMetadata));
            blankConstants.setCountry(getMatcherConstant("GEO_BLANK_COUNTRY", countryMetadata)); 

            constants.setCharsToIgnore(getMatcherConstantString("GEO_CHARS_TO_IGNORE",countryMetadata));
            constants.setCloseMatchCutOff(getMatcherConstant("GEO_CLOSE_MATCH_CUTOFF",countryMetadata));
            constants.setAdditionalFieldsCutOff(getMatcherConstant("GEO_ADDITIONAL_FIELD_CUTOFF",countryMetadata));
            return constants;
      }

      /**
       * Returns the raw string through the same two-step lookup as getMatcherConstant, with no
       * parsing. It returns null rather than a default when neither source defines the key, and an
       * empty value is returned as is.
       */
      public static String getMatcherConstantString(String constantStr, Properties countryMetadata){
        // The extra 8 characters of capacity fit the "WOR.MAT." prefix that the key grows to in
        // the worldwide step.
        StringBuffer sb = new StringBuffer(constantStr.length()+8);
        sb.append("MAT.");
        sb.append(constantStr);
        // A null countryMetadata skips straight to the worldwide lookup instead of failing.
        if(countryMetadata!=null){
            String strVal = countryMetadata.getProperty(sb.toString());
              if(strVal!=null){
                return strVal;
              }
        }
        // Inserting at index 0 turns MAT.X into WOR.MAT.X in the same buffer; for
        // GEO_CHARS_TO_IGNORE, the worldwide key is WOR.MAT.GEO_CHARS_TO_IGNORE.
        sb.insert(0,"WOR.");
        return CountryMatcherConstants.WORLDWIDE_PROPERTIES.getProperty(sb.toString());
      }

  /**
   * Looks up "MAT." + constantStr in the country metadata, falling back to the
   * worldwide properties under "WOR.MAT." + constantStr.
   *
   * @param constantStr name of the matcher constant
   * @param countryMetadata country properties, may be null
   * @return the constant's value, or 0.0 if it is not defined
   */
  public static double getMatcherConstant(String constantStr, Properties countryMetadata){
    StringBuffer sb = new StringBuffer(constantStr.length()+8);
    sb.append("MAT.");
    sb.append(constantStr);
    if(countryMetadata!=null){
        String strVal = countryMetadata.getProperty(sb.toString());
          if(strVal!=null){
            // A country value wins even when the worldwide set defines the same key. A value that
            // is not a valid double makes Double.parseDouble throw NumberFormatException instead
            // of falling back.
            return Double.parseDouble(strVal);
          }
    }
    sb.insert(0,"WOR.");
    // Unlike the country lookup, the worldwide set is used without a null check, so
    // WORLDWIDE_PROPERTIES must be non-null before any lookup.
    String strVal = CountryMatcherConstants.WORLDWIDE_PROPERTIES.getProperty(sb.toString());
    if(strVal!=null){
        return Double.parseDouble(strVal);
    }
    // Because of this default, callers cannot tell an undefined constant from one configured as 0.
    return 0.0;
  }




  /**
   * Resolves a flag with the same key scheme. Only a case-insensitive "true" gives true; anything
   * else, such as "yes" or "1", gives false.
   */
  public static boolean getMatcherConstantBoolean(String constantStr, Properties countryMetadata){
    StringBuffer sb = new StringBuffer(constantStr.length()+8);
    sb.append("MAT.");
    sb.append(constantStr);
    if(countryMetadata!=null){
        String strVal = countryMetadata.getProperty(sb.toString());
          if(strVal!=null){
            // Any country value ends the lookup here, so a country entry of "false" overrides a
            // worldwide "true".
            if(strVal.equalsIgnoreCase("true"))
                return true;
            else
              return false;
            }
    }
    sb.insert(0,"WOR.");
    String strVal = CountryMatcherConstants.WORLDWIDE_PROPERTIES.getProperty(sb.toString());
    // A missing worldwide entry gives false, just like any text other than "true".
    if(strVal!=null && strVal.equalsIgnoreCase("true")){
            return true;
    }
    return false;
  }




}
