/*
 * Parses free-form address fields for one country and language into ParsedAddress objects made of
 * coded AddressWords. init reads the "_Parser" properties, builds the parser terms and
 * thoroughfare-type handler, and compiles the postcode, house-number, unit, removal, replace and
 * intersection patterns that every later step reads, so it has to run before parse. parse cleans
 * each input field and splits the text into words that keep their delimiters. It then searches the
 * joined word text for postcodes, units and house numbers, mapping regex offsets back to word
 * indexes through findWordNdxs. splitIntoWeightedWords classifies the words of one field and
 * spreads scoring weights toward a total of 100, while alternates for words are cached per
 * instance in two maps keyed by coded word.
 */
package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.DatasetInfoComponent;
import com.zalberio.mapmarker.cgge.IDataSetComponent;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.address.UnitInfo;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.dp.DataTypes;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreet;
import com.zalberio.mapmarker.cgge.nearbystreethandler.INearByStreetIdentifier;
import com.zalberio.mapmarker.cgge.nearbystreethandler.InternalNearByStreetAddress;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the per-country configuration that init loads, plus two alternate-word caches that grow
 * across calls; instances compare by country, then language, then dataset key.
 */
public class CGGEParser extends DatasetInfoComponent implements ICGGEParser {

  /**
   * Property keys that init reads from the parser configuration. The removal, replace, replacement
   * and intersection keys act as prefixes, so every key beginning with one of them is collected.
   * Replace and replacement keys also appear after a field name to form field-specific lists.
   */
  public static final String KEY_ADDRESS_NUMBER_PATTERN = "address_number_pattern";
  public static final String KEY_POSTCODE_PATTERN = "postcode_pattern";
  public static final String KEY_UNIT_PATTERN = "unit_pattern";
  public static final String KEY_REMOVAL_PATTERN = "removal_pattern";
  public static final String KEY_REPLACE_PATTERN = "replace_pattern";
  public static final String KEY_REPLACEMENT_PATTERN = "replacement_pattern";
  public static final String KEY_APPLY_REMOVAL_PATTERN_TO_FIELDS = "apply_removal_pattern_to_fields";
  public static final String KEY_THOROUGHFARETYPE_NON_DELIMITED = "thoroughfaretype_non_delimited";
  public static final String KEY_PREFER_PRE_THOROUGHFARETYPE = "prefer_pre_thoroughfaretype";
  public static final String KEY_PREFER_PRE_STREET_ADDRESS_NUMBER = "prefer_preStreet_address_number";
  public static final String KEY_DEFAULT_PRE_THOROUGHFARETYPE = "default_pre_thoroughfaretype";
  public static final String KEY_DEFAULT_POST_THOROUGHFARETYPE = "default_post_thoroughfaretype";
  //Street Addr intersection pattern
  private static final String KEY_STREET_INTERSECTION_PATTERN = "street_intersection_pattern";
  /**
   * Read into m_bKeepAllDelimiters by init; this class only stores and exposes the flag.
   */
  private static final String KEY_KEEP_ALL_DELIMITERS = "keep_all_delimiters";
  /**
   * Tokens allowed in the comma-separated apply_removal_pattern_to_fields value; init maps each
   * one to one FieldType and compares the tokens exactly as split, with no trimming.
   */
  public static final String KEY_MAIN_ADDR = "mainAddr";
  public static final String KEY_POST_ADDR = "postAddr";
  public static final String KEY_POSTCODE = "postcode";
  public static final String KEY_PLACENAME = "placeName";
  public static final String KEY_AN1 = "areaName1";
  public static final String KEY_AN2 = "areaName2";
  public static final String KEY_AN3 = "areaName3";
  public static final String KEY_AN4 = "areaName4";
  public static final String KEY_HNR = "hnr";
  public static final String KEY_UNIT = "unit";
  
  //Metadata key for the data type information of the dataset
  public static final String KEY_DATATYPE_INFO = "dataTypeInfo";
  /**
   * Fields that removal patterns apply to. It stays null when the apply_removal_pattern_to_fields
   * key is missing or blank, and null means every field.
   */
  private List<FieldType> m_filterFields;
  /**
   * Regex replace pairs from keys beginning with replace_pattern. They are used for any field that
   * has no list of its own in m_fieldReplacePatternList, and the field is null when no such key
   * exists.
   */
  private List<StringReplace> m_globalReplacePatternList;
  /**
   * Field-specific replace lists keyed by field type. Only fields with at least one complete pair
   * get an entry, so get returns null for the rest.
   */
  private Map<FieldType, List<StringReplace>> m_fieldReplacePatternList;
  /**
   * True when thoroughfare types may be written joined to the street name. Parsing then inserts
   * '%' between a type and the word it is glued to.
   */
  private boolean m_nonDeimitedThroughfareTypes;

  /**
   * Decides which of two remaining thoroughfare types is kept when a street has no normal or
   * common words: the first when true, otherwise the last.
   */
  private boolean m_preferPreThoroughfareTypes;
  /**
   * When true, parse asks each ParsedAddress to prefer a house number at the start of the street.
   */
  private boolean m_preferPreStreetAddressNumber;
  /**
   * Alternate lists cached by coded word, kept in separate maps by whether the word carries the
   * thoroughfare-type attribute. assignAlternateWord fills them lazily and init recreates them.
   */
  private Map<CodedWord, List<WordAlternate>> m_altsForNormalWord;
  private Map<CodedWord, List<WordAlternate>> m_altsForThoroughfareTypeWord;
  /**
   * Compiled case-insensitively by init. Each stays null when its key is missing or blank, and the
   * search that uses it then returns null.
   */
  private Pattern m_pcPattern;
  private Pattern m_hnrPattern;
  private Pattern m_unitAlphaPattern;
  private Pattern m_numericPattern;
  private Pattern m_unitPattern;
  /**
   * Intersection patterns; findIfIntersectionCase reports true as soon as any one of them is found
   * in the street text.
   */
  private List<Pattern> m_streetIntersectionPatternList;
  /**
   * Removal patterns; removeUnwantedItems deletes their matches from a cleaned field value.
   */
  private ArrayList<Pattern> m_cleanPattern;
  /**
   * Word lists and weights (delimiters, common words, articles, abbreviations and more) that every
   * classification step queries.
   */
  protected CGGEParserTerms m_parserTerms;
  private ICGGEThoroughfareTypeHandler m_tftHandler;
  private String m_country;
  private ICGGESoundex m_soundex;
  private ICGGEScorer m_scorer;
  private String m_language;
  /**
   * Built by init from language and country, or null when the language is empty; getUpperCase then
   * falls back to default upper-casing.
   */
  private Locale m_locale;

  private boolean m_bKeepAllDelimiters = false;
  
  /**
   * Default constructor
   */
  public CGGEParser() {
  }

  /**
   * constructor
   * 
   * @param parserTerms
   * @param soundex
   * @param tftHandler
   */
  protected CGGEParser(CGGEParserTerms parserTerms, ICGGESoundex soundex,
          ICGGEThoroughfareTypeHandler tftHandler) {
    // Injects collaborators directly. Country, language, patterns and replace lists stay unset
    // until init runs, and init replaces both the thoroughfare handler and the parser terms.
    m_parserTerms = parserTerms;
    m_soundex = soundex;
    m_tftHandler = tftHandler;
    m_altsForThoroughfareTypeWord = new HashMap<CodedWord, List<WordAlternate>>();
    m_altsForNormalWord = new HashMap<CodedWord, List<WordAlternate>>();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser#getThoroughfareTypeHandler ()
   */
  public ICGGEThoroughfareTypeHandler getThoroughfareTypeHandler() {
    return m_tftHandler;
  }

  /**
   * Transforms the input object into a cleaned input address object.
   * 
   * @param inAddr
   *          input address object
   * @return a cleaned input address object.
   */
  protected InputAddress getCleanedInputAddress(final InputAddress inAddr) {
    InputAddress cleanedAddress = new InputAddress();

    // Every field goes through the same order: replacements, then cleanString (trim, upper-case,
    // quote and space fixes), then removal patterns.
    Map<FieldType, String> fields = inAddr.getFields();
    if (fields != null) {
      for (Iterator<Map.Entry<FieldType, String>> fieldIt = fields.entrySet()
              .iterator(); fieldIt.hasNext();) {
        Map.Entry<FieldType, String> entry = fieldIt
                .next();
        FieldType type = entry.getKey();
        String value = entry.getValue();
        // Fields with a null value are skipped, so the cleaned address has no entry for them.
        if (value != null) {
          // A field-specific replace list takes precedence. The global list applies only when the
          // field has none, never both.
          List<StringReplace> replacePatternList = m_fieldReplacePatternList
                  .get(type);
          if (replacePatternList == null) {
            replacePatternList = m_globalReplacePatternList;
          }
          if (replacePatternList != null) {
            value = applyReplace(value, replacePatternList);
          }

          // cleanString turns a value that is exactly one delimiter into null, and that null is
          // stored for the field.
          value = cleanString(value);

          // Removal runs after upper-casing; a null filter list means it applies to every field.
          if (m_filterFields == null || m_filterFields.contains(type)) {
            value = removeUnwantedItems(value);
          }
          cleanedAddress.setField(type, value);
        }
      }
    }
    return cleanedAddress;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser#parse(com.zalberio.mapmarker.cgge.address.InputAddress,
   *      com.zalberio.mapmarker.cgge.scorer.ICGGEScorer)
   */
  public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
    // The result array holds a single ParsedAddress built for this parser's country and language.
    ParsedAddress[] pAddrArray = new ParsedAddress[1];
    InputAddress cleanedInputAddress = getCleanedInputAddress(inputAddress);
    String mainAddr = cleanedInputAddress
            .getField(FieldType.STREET_NAME_FIELD_TYPE);
    int intersectIndex = -1;
    pAddrArray[0] = new ParsedAddress(this.m_country, this.m_language);

    pAddrArray[0].setField(FieldType.COUNTRY_FIELD_TYPE,
            getAddressWords(cleanedInputAddress
                    .getField(FieldType.COUNTRY_FIELD_TYPE)));
    // The original, uncleaned input is attached. The near-by street step at the end reads the
    // street text back from it.
    pAddrArray[0].setInputAddress(inputAddress);
    if (m_preferPreStreetAddressNumber) {
      pAddrArray[0].setPreferHouseNumberAtStart();
    }

    // Intersection detection runs on the raw street field, before replacements and removal
    // patterns change it.
    pAddrArray[0].setIntersectionAddress(findIfIntersectionCase(inputAddress
            .getField(FieldType.STREET_NAME_FIELD_TYPE)));

    String postAddr = cleanedInputAddress
            .getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    String areaName1 = cleanedInputAddress
            .getField(FieldType.AREA_NAME_1_FIELD_TYPE);
    String areaName2 = cleanedInputAddress
            .getField(FieldType.AREA_NAME_2_FIELD_TYPE);
    String areaName3 = cleanedInputAddress
            .getField(FieldType.AREA_NAME_3_FIELD_TYPE);
    String areaName4 = cleanedInputAddress
            .getField(FieldType.AREA_NAME_4_FIELD_TYPE);
    String postcode = cleanedInputAddress
            .getField(FieldType.POST_CODE_FIELD_TYPE);
    String placeName = cleanedInputAddress
            .getField(FieldType.PLACE_NAME_FIELD_TYPE);
    String hnr = cleanedInputAddress
            .getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
    String unit = cleanedInputAddress.getField(FieldType.UNIT_INFO_FIELD_TYPE);
    String genericField1 = cleanedInputAddress
            .getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);

    StringBuilder postAddrBuf = new StringBuilder();
    StringBuilder[] mainAddrBuf = null;
    if (postAddr != null) {
      postAddrBuf.append(postAddr);
    }

    // Each parsed address gets one street buffer. With no street field a single empty buffer is
    // made, so the street steps below are skipped by their length check.
    if (mainAddr != null) {
      mainAddrBuf = new StringBuilder[pAddrArray.length];
      if (mainAddrBuf.length == 2) {
        mainAddrBuf[0] = new StringBuilder(mainAddr.substring(0,
                intersectIndex));
        if (intersectIndex + 2 < mainAddr.length()) {
          mainAddrBuf[1] = new StringBuilder(
                  mainAddr.substring(intersectIndex + 2));
        } else {
          mainAddrBuf[1] = new StringBuilder();
        }
      } else {
        mainAddrBuf[0] = new StringBuilder(mainAddr);
      }
    } else {
      mainAddrBuf = new StringBuilder[1];
      mainAddrBuf[0] = new StringBuilder();
    }

    // Receives the start and end offsets of a postcode found in the post-address text.
    int[] startEndNdxs = new int[2];
    for (ParsedAddress p : pAddrArray) {
      // only specific postcode, area names field should be set
      if (postcode != null || areaName3 != null || areaName4 != null
              || areaName1 != null || areaName2 != null) {
        p.setFlagSeperateAreaFields();
        p.setFlagSeparatePostAddressFields();
        p.setField(FieldType.POST_CODE_FIELD_TYPE, getAddressWords(postcode));
        p.setField(FieldType.AREA_NAME_3_FIELD_TYPE,
                getAddressWords(areaName3));
        p.setField(FieldType.AREA_NAME_4_FIELD_TYPE,
                getAddressWords(areaName4));
        p.setField(FieldType.AREA_NAME_2_FIELD_TYPE,
                getAddressWords(areaName2));
        p.setField(FieldType.AREA_NAME_1_FIELD_TYPE,
                getAddressWords(areaName1));
        p.setField(FieldType.PLACE_NAME_FIELD_TYPE, getAddressWords(placeName));
      } else if (postAddr != null) {
        p.setFlagSeparatePostAddressFields();
      }
    }
    // Without explicit postcode or area fields, the postcode is pulled out of the free
    // post-address text. The longest pattern match is cut out of the buffer and then passed
    // through the postcode-field replace list.
    if (postcode == null && areaName3 == null && areaName4 == null
            && areaName2 == null && areaName1 == null
            && (postAddr != null || mainAddr != null || placeName != null)) {
      if (placeName != null) {
        for (ParsedAddress p : pAddrArray) {
          p.setField(FieldType.PLACE_NAME_FIELD_TYPE,
                  getAddressWords(placeName));
        }
      }
      if (postAddrBuf.length() > 0) {
        String pc = parsePostcode(postAddrBuf.toString(), startEndNdxs);
        if (pc != null) {
          // Removing the match leaves only the non-postcode text, which later becomes the
          // post-address field.
          postAddrBuf.replace(startEndNdxs[0], startEndNdxs[1], "");
          List<StringReplace> pcReplacePatternList = this.m_fieldReplacePatternList
                  .get(FieldType.POST_CODE_FIELD_TYPE);
          if (pcReplacePatternList != null) {
            pc = applyReplace(pc, pcReplacePatternList);
          }
        }
        for (ParsedAddress p : pAddrArray) {
          p.setField(FieldType.POST_CODE_FIELD_TYPE, getAddressWords(pc));
        }
      }
    }

    // With joined types, '%' separators are inserted before splitting so that a glued type becomes
    // a word of its own.
    if (mainAddrBuf.length > 0 && m_nonDeimitedThroughfareTypes) {
      for (int bufNdx = 0; bufNdx < mainAddrBuf.length; bufNdx++) {
        addTypeSeparators(mainAddrBuf[bufNdx]);
      }
    }

    // add mainAddr & postal address
    for (int i = 0; i < pAddrArray.length; i++) {
      if (mainAddrBuf[i].length() > 0) {
        String mainAddressStr = mainAddrBuf[i].toString();
        // Delimiters are kept as words so the offset mapping in findWordNdxs lines up with the
        // joined text that the pattern steps search.
        AddressWord[] words = getAddressWords(mainAddressStr, true, false);

        // An explicit unit field is converted for every parsed address; otherwise the unit pattern
        // is tried on the street words.
        if (unit != null) {
          for (ParsedAddress p : pAddrArray) {
            p.setUnitInfo(convertToUnitInfo(unit));
          }
        } else if (mainAddrBuf.length > 0) {
          UnitInfo unitInfo = findProbableUnitInfo(words);
          if (unitInfo != null) {
            pAddrArray[i].setUnitInfo(unitInfo);
          }
        }

        // try to parse the street address number
        if (hnr != null) {
          // An explicit house-number field is parsed directly, and the street is not searched for
          // numbers.
          pAddrArray[i].setAddressNumber(parserAddressNumber(hnr));
        } else if (words != null && words.length > 0) {
          // find probable house numbers in street
          UnitInfo unitInfo = pAddrArray[i].getUnitInfo();
          // Words covered by a found unit are ignored so its number is not also taken as a house
          // number. A unit at words [2, 4) gives ignore indexes 2 and 3.
          IntArray ignoreWordNdxs = null;
          if (unitInfo != null && unitInfo.getPositionInInputStreet() != null) {
            int[] unitStartEndNdxs = unitInfo.getPositionInInputStreet();

            ignoreWordNdxs = new IntArray(unitStartEndNdxs[1]
                    - unitStartEndNdxs[0]);
            for (int wordNdx = unitStartEndNdxs[0]; wordNdx < unitStartEndNdxs[1]; wordNdx++) {
              ignoreWordNdxs.add(wordNdx);
            }

          }

          List<AddressNumber> addrNums = findProbableAddressNumbers(words,
                  ignoreWordNdxs);
          pAddrArray[i].setProbableAddressNumbers(addrNums);
        }

        // look for probable postcodes in the street when post address fields are not separate
        if (!pAddrArray[i].isSeperatePostAddressFields()) {
          // find probable postcodes
          List<PostCode> probablePcs = findProbablePostCodes(words);
          // An empty or null result leaves the parsed address without probable postcodes from this
          // step.
          if (probablePcs != null && probablePcs.size() > 0) {
            pAddrArray[i].setProbablePostcodes(probablePcs);
          }
        }

        // The street words are stored after the unit, number and postcode searches have recorded
        // their word positions against them.
        pAddrArray[i].setField(FieldType.STREET_NAME_FIELD_TYPE, words);
      }
    }
    // With a single parsed address this step changes nothing; it only acts on a pair.
    checkPostcodeAvailability(pAddrArray);

    // add postal address to parsed input address object
    if (postcode == null && areaName3 == null && areaName4 == null
            && areaName2 == null && areaName1 == null) {
      // Post-address words come from what is left of the post-address text. Failing that, the
      // street words are reused as the post address, and failing that, the raw street buffer is
      // split.
      for (int i = 0; i < pAddrArray.length; i++) {
        if (postAddrBuf.length() > 0) {
          pAddrArray[i].setField(FieldType.POST_ADDRESS_FIELD_TYPE,
                  getAddressWords(postAddrBuf.toString()));
        } else if (pAddrArray[i]
                .getField(FieldType.STREET_NAME_FIELD_TYPE) != null) {
          pAddrArray[i].setField(FieldType.POST_ADDRESS_FIELD_TYPE, pAddrArray[i]
                  .getField(FieldType.STREET_NAME_FIELD_TYPE));
        } else if (mainAddrBuf[i].length() > 0) {
          pAddrArray[i].setField(FieldType.POST_ADDRESS_FIELD_TYPE,
                  getAddressWords(mainAddrBuf[i].toString()));
        }
      }
    }

    // The near-by street step runs only when CGGEHandler supplies a near-by street handler for
    // this dataset, country and language, and the dataset is not point data.
    INearByStreet<InternalNearByStreetAddress> nearByStreetHandler = CGGEHandler
            .getInstance(this.getDataSetInfo(), m_country, m_language)
            .getNearByStreetHandle();
    if (null != nearByStreetHandler && !isPointData()) {
      String completeStreet = pAddrArray[0].getInputAddress().getField(
              FieldType.STREET_NAME_FIELD_TYPE);

      // Identifies the near by street type.
      INearByStreetIdentifier nearBystreetIdentifier = nearByStreetHandler.getNearByTTStreetTypeIdentifier(completeStreet, this);
      
      // A non-empty primary street marks the address as a near-by feature, and its house numbers
      // are searched separately.
      String primaryStreet = nearBystreetIdentifier.identifyPrimaryStreetInInput(pAddrArray[0], this);

      if (!StringUtils.isEmpty(primaryStreet)) {
        pAddrArray[0].setProbablePrimaryStreet(primaryStreet.trim());
        pAddrArray[0].setNearByFeature(true);

        // Identify whether user want to consider the housenumber from
        // primary ThoroughFare.

        List<AddressNumber> probableHNR = findProbableAddressNumbers(this
                .getAddressWords(primaryStreet.trim(), true, false), null);

        // Without a must-match constraint, numbers from the primary street replace the earlier
        // ones. With the constraint, only a null result is written, which clears them.
        if (!(nearByStreetHandler.isMustMatchConstraintSet())
                || probableHNR == null) {
          pAddrArray[0].setProbableAddressNumbers(probableHNR);
        }
      }
    }

    return pAddrArray;
  }

  /**
   * True when the dataset metadata's dataTypeInfo equals the AP or POI data type; any other or
   * empty value gives false.
   */
  private boolean isPointData() {
    boolean isPointData = false;
    String dataTypeInfo = getDataSetInfo().getMetaData().getAdditionalInfo(
            KEY_DATATYPE_INFO);
    if (!StringUtils.isEmpty(dataTypeInfo)
            && (dataTypeInfo.equals(DataTypes.AP.getDataType()) || dataTypeInfo
                    .equals(DataTypes.POI.getDataType()))) {
      isPointData = true;
    }
    return isPointData;
  }

  /**
   * This API identifies if the input address is an intersection case.
   * 
   * @param mainAddressString
   * @return boolean
   */
  protected boolean findIfIntersectionCase(String mainAddressString) {

    // Uses find, so a pattern matching anywhere in the street counts, and the first hit returns
    // true. Empty text or an empty pattern list gives false.
    if (!StringUtils.isEmpty(mainAddressString)
            && m_streetIntersectionPatternList.size() > 0) {
      Matcher matcher = null;
      for (Pattern intersectionPattern : m_streetIntersectionPatternList) {
        matcher = intersectionPattern.matcher(mainAddressString);
        if (matcher.find()) {
          return true;
        }
      }
    }
    return false;
  }

  // Check postcode availability
  protected void checkPostcodeAvailability(ParsedAddress[] pAddrArray) {
    // Acts only on a pair of parsed addresses. When exactly one of them has probable postcodes,
    // they are copied to the other, whose postcode field is then rebuilt from their string form.
    // When both or neither have them, nothing changes.
    if (pAddrArray.length == 2) {
      if (pAddrArray[0].getProbablePostcodes() != null
              && pAddrArray[1].getProbablePostcodes() == null) {
        pAddrArray[1].setProbablePostcodes(pAddrArray[0]
                .getProbablePostcodes());
        pAddrArray[1].setField(FieldType.POST_CODE_FIELD_TYPE,
                getAddressWords(pAddrArray[0].getProbablePostcodesAsString()));
      } else if (pAddrArray[1].getProbablePostcodes() != null
              && pAddrArray[0].getProbablePostcodes() == null) {
        pAddrArray[0].setProbablePostcodes(pAddrArray[1]
                .getProbablePostcodes());
        pAddrArray[0].setField(FieldType.POST_CODE_FIELD_TYPE,
                getAddressWords(pAddrArray[1].getProbablePostcodesAsString()));
      }
    }
  }

  // find word at a position
  protected String findWordAtPosition(StringBuilder b, int pos) {
    // Expands from pos over letters only, so digits, spaces and '%' bound the word. Example: in
    // "MAIN%ST" at pos 5, the backward scan stops at '%' (index 4) and the result is "ST". If the
    // character at pos is not a letter, only the letters before it are returned.
    int startPos = 0;
    int endPos = b.length();
    for (int i = pos; i < endPos; i++) {
      if (!Character.isLetter(b.charAt(i))) {
        endPos = i;
        break;
      }
    }
    for (int i = pos - 1; i >= 0; i--) {
      if (!Character.isLetter(b.charAt(i))) {
        startPos = i + 1;
        break;
      }
    }

    return b.substring(startPos, endPos);
  }

  // inserts '%' separators between thoroughfare types and attached words
  protected void addTypeSeparators(StringBuilder buffer) {
    // The handler returns start and end offsets of a type inside the window substring(startNdx,
    // startNdx + len), or null. Each hit moves or shrinks the window until no type is found or len
    // reaches 0. typeFound records that a '%' was already inserted, which makes further insertions
    // stricter.
    int len = buffer.length();
    int startNdx = 0;
    boolean typeFound = false;
    while (len > 0) {
      int[] pos = m_tftHandler.findThoroughfareType(buffer.substring(startNdx,
              startNdx + len));
      if (pos == null) {
        break;
      }

      // The type starts inside the window; a '%' goes before it only when a letter or digit is
      // glued to its front.
      if (pos[0] > 0) {
        char ch = buffer.charAt(startNdx + (pos[0] - 1));
        if (Character.isLetterOrDigit(ch)) {
          // The first insertion is always allowed. Later ones need the type to reach the buffer
          // end, or need the first delimiter after its start to be something other than '%'.
          boolean canInsert = !typeFound;
          if (!canInsert) {
            canInsert = (pos[1] == buffer.length());
            for (int i = pos[0]; i < buffer.length(); i++) {
              String chStr = "" + buffer.charAt(i);
              if (m_parserTerms.isDelimiter(chStr)) {
                if (!"%".equals(chStr)) {
                  canInsert = true;
                }
                break;
              }
            }
          }

          if (canInsert) {
            // No split when the glued word is abbreviatable or a common word, so such words stay
            // intact.
            String word = findWordAtPosition(buffer, startNdx + pos[0]);
            if (m_parserTerms.isAbbreviatableWord(word)
                    || m_parserTerms.isCommonWord(word)) {
              canInsert = false;
            }
          }

          if (canInsert) {
            buffer.insert(startNdx + pos[0], "%");
            typeFound = true;
          }
        }
        // The window start stays put, and its length is cut to just past the type's first
        // character (or to its start for a one-character type), so the next search looks only at
        // earlier text. Example: a type at [5, 11) gives len 6, so the next window is the buffer's
        // first six characters.
        len = (pos[1] - pos[0] > 1) ? pos[0] + 1 : pos[0];
      } else if (pos[0] == 0 && pos[1] < len - 1) {
        char ch = buffer.charAt(startNdx + pos[1]);
        if (Character.isLetterOrDigit(ch)) {
          // Later insertions here are refused once any delimiter or '%' appears from the type's
          // start onward. Otherwise they are allowed only when the type ends at the buffer end.
          boolean canInsert = !typeFound;
          if (!canInsert) {
            canInsert = (pos[1] == buffer.length());
            for (int i = pos[0]; i < buffer.length(); i++) {
              String chStr = "" + buffer.charAt(i);
              if ("%".equals(chStr) || m_parserTerms.isDelimiter(chStr)) {
                canInsert = false;
                break;
              }
            }
          }
          if (canInsert) {
            buffer.insert(startNdx + pos[1], "%");
            typeFound = true;
          }
          startNdx += pos[1] + 1;
          len -= pos[1] + 1;
        } else {
          startNdx += pos[1];
          len -= pos[1];
        }
        // The window start moves past the type and the remaining length shrinks by as much. Once
        // it reaches 0 or below, the loop ends.
      } else {
        // Any other hit, such as a type filling the window from its start, ends the scan.
        break;
      }
    }
  }

  /**
   * Get a reference to the current soundex implementation
   * 
   * @return the ICGGESoundex object
   */
  protected ICGGESoundex getSoundex() {
    // Fetched lazily on first use from the handler for this dataset, country and language, unless
    // the constructor injected one; the instance is then reused.
    if (m_soundex == null) {
      m_soundex = CGGEHandler.getInstance(this.getDataSetInfo(), m_country,
              m_language).getSoundex();
    }
    return m_soundex;
  }

  /**
   * Fetched lazily from the same handler on first use and reused afterwards.
   */
  protected ICGGEScorer getScorer() {
    if (m_scorer == null) {
      m_scorer = CGGEHandler.getInstance(this.getDataSetInfo(), m_country,
              m_language).getScorer();
    }
    return m_scorer;
  }

  /**
   * Drops every delimiter except '%' and gives each word its alternates.
   */
  public final AddressWord[] getAddressWords(String text) {
    return getAddressWords(text, false, false);
  }

  /**
   * A null word gives null. Alternates are computed fresh here, bypassing the caches that
   * assignAlternateWord fills.
   */
  public AddressWord convertToAddressWord(String word, ICGGESoundex soundex) {
    AddressWord addrWord = null;
    if (word != null) {
      CodedWord codedWord = convertToCodedWord(word, soundex);
      addrWord = new AddressWord(codedWord);
      List<WordAlternate> alts = makeAlternateWords(addrWord, soundex);
      addrWord.setAlternates(alts);
    }
    return addrWord;
  }

  /**
   * Collects alternates of four kinds: abbreviation expansions or abbreviations, digits for a
   * spelled numeric word, the value of a valid Roman numeral, and the preferred thoroughfare-type
   * name.
   */
  protected List<WordAlternate> makeAlternateWords(AddressWord addrWord,
          ICGGESoundex soundex) {
    short wordAttribs = addrWord.getAttributes();
    List<WordAlternate> alts = new ArrayList<WordAlternate>(10);
    List<String> altStrList = null;
    String text = addrWord.getWord();

    // Each expansion is split with delimiters kept and without alternates of its own, which stops
    // the expansion from recursing into further alternates.
    if (CodedWord.isAbbreviation(wordAttribs)) {
      altStrList = m_parserTerms.getFullWordsForAbbreviation(text);
    } else if (CodedWord.isAbbreviatable(wordAttribs)) {
      altStrList = m_parserTerms.getAbbreviations(text);
    }

    AddressWord[] words;
    if (altStrList != null) {
      for (Iterator<String> it = altStrList.iterator(); it.hasNext();) {
        String fullWord = it.next();
        words = getAddressWords(fullWord, true, true);
        WordAlternate wordAlt = null;
        // A multi-word expansion becomes one multi-word alternate; a single word is stored as a
        // single-word abbreviation.
        if (words.length > 1) {
          wordAlt = new WordAlternate(words);
        } else {
          wordAlt = new WordAlternate(words[0],
                  WordAlternate.ALT_TYPE.SINGLE_WORD_ABBREVIATION);
        }
        alts.add(wordAlt);
      }
    }

    // A numeric word that is not written in digits gets the number from the terms as an alternate.
    if (CodedWord.isNumeric(wordAttribs) && !MMUtils.isNumber(text)) {
      String num = m_parserTerms.getNumberForNumeric(text);
      CodedWord altCodedWord = convertToCodedWord(num, soundex);
      alts.add(new WordAlternate(new AddressWord(altCodedWord),
              WordAlternate.ALT_TYPE.TYPE_NUMER));
    }

    // A valid Roman numeral gets its value as an alternate; for example, "XII" adds "12".
    if (CodedWord.isProbableRomanNumeral(wordAttribs)
            && RomanNumeral.isValidRomanNumeral(text)) {
      CodedWord altCodedWord = convertToCodedWord(Integer
              .toString(RomanNumeral.getNumber(text)), soundex);
      alts.add(new WordAlternate(new AddressWord(altCodedWord),
              WordAlternate.ALT_TYPE.TYPE_NUMER));
    }

    // The preferred type name is added, upper-cased, only when it differs from the word ignoring
    // case.
    if (CodedWord.isThoroughfareTypeWord(wordAttribs)) {
      String pn = m_tftHandler.getPreferedTypeName(text);
      if (pn != null && !pn.equalsIgnoreCase(text)) {
        CodedWord altCodedWord = convertToCodedWord(getUpperCase(pn), soundex);
        alts.add(new WordAlternate(new AddressWord(altCodedWord),
                WordAlternate.ALT_TYPE.THOROUGHFARE_TYPE));
      }
    }

    // Callers treat null, rather than an empty list, as meaning there are no alternates.
    if (alts.size() > 0) {
      return alts;
    }

    return null;
  }

  /**
   * Words that already have alternates are left alone. The cache is chosen by the word's
   * thoroughfare-type attribute and keyed by its coded word. A null result is not cached, so words
   * without alternates are recomputed on every call.
   */
  public void assignAlternateWord(AddressWord addrWord, ICGGESoundex soundex) {
    if (addrWord != null && !addrWord.hasAlternates()) {
      short wordAttribs = addrWord.getAttributes();
      List<WordAlternate> alternates = null;
      if (CodedWord.isThoroughfareTypeWord(wordAttribs)) {
        alternates = m_altsForThoroughfareTypeWord
                .get(addrWord.getCodedWord());
      } else {
        alternates = m_altsForNormalWord.get(addrWord.getCodedWord());
      }

      if (alternates == null) {
        alternates = makeAlternateWords(addrWord, soundex);
        if (alternates != null) {
          if (CodedWord.isThoroughfareTypeWord(wordAttribs)) {
            m_altsForThoroughfareTypeWord.put(addrWord.getCodedWord(),
                    alternates);
          } else {
            m_altsForNormalWord.put(addrWord.getCodedWord(), alternates);
          }
        }
      }

      addrWord.setAlternates(alternates);
    }
  }

  /**
   * Sets attribute bits from the term lists. A delimiter gets 0x10 only and no soundex. Other
   * words get one of 4 (digits), 8 (numeric word) or 0x20 (probable Roman numeral), checked in
   * that order, and one of 0x100 (common) or 0x400 (article). They may also get 0x800 for
   * directional, 0x40 for abbreviation or abbreviatable, and 0x200 for thoroughfare type.
   * Normalized chars and soundex are set only when a soundex is given.
   */
  public CodedWord convertToCodedWord(String word, ICGGESoundex soundex) {
    CodedWord codedWord = null;
    if (word != null) {
      codedWord = new CodedWord(word, 0, -1);
      short wordAttribs = 0;
      if (m_parserTerms.isDelimiter(word)) {
        wordAttribs |= 0x10;
      } else {
        if (MMUtils.isNumber(word)) {
          wordAttribs |= 4;
        } else if (m_parserTerms.isNumericWord(word)) {
          wordAttribs |= 8;
        } else if (RomanNumeral.probableRomanNumeral(word)) {
          wordAttribs |= 0x20;
        }
        if (m_parserTerms.isCommonWord(word)) {
          wordAttribs |= 0x100;
        } else if (m_parserTerms.isArticle(word)) {
          wordAttribs |= 0x400;
        }

        if (m_parserTerms.isDirectionalWord(word)) {
          wordAttribs |= 0x800;
        }

        if (m_parserTerms.isAbbreviation(word)) {
          wordAttribs |= 0x40;
        }
        if (m_parserTerms.isAbbreviatableWord(word)) {
          wordAttribs |= 0x40;
        }
        if (m_tftHandler.isThoroughfareType(word)) {
          wordAttribs |= 0x200;
        }

        if (soundex != null) {
          codedWord.setNormalizedChars(soundex.normalizeChars(word));
          codedWord.setSoundex(soundex.getSoundex(word));
        }

      }
      codedWord.setAttributes(wordAttribs);
    }
    return codedWord;
  }

  /**
   * Splits on the parser delimiters, keeping them as tokens, and upper-cases each token. When
   * makeAlternates is false, each word gets alternates through convertToAddressWord; when it is
   * true, plain coded words are built, which is what makeAlternateWords passes. Returns null when
   * no word is kept.
   */
  protected AddressWord[] getAddressWords(String text, boolean returnDelims,
          boolean makeAlternates) {
    AddressWord[] codedWords = null;
    String[] words = MMUtils.splitString(text, m_parserTerms.getDelimiters(),
            true);

    int wordCount = (words == null ? 0 : words.length);
    if (wordCount > 0) {
      List<AddressWord> retWords = new ArrayList<AddressWord>(wordCount);
      ICGGESoundex soundex = getSoundex();
      String lastDelim = null;
      for (int i = 0; i < wordCount; i++) {
        String word = getUpperCase(words[i]);
        boolean addWord = true;
        // With returnDelims, a delimiter equal to the previous one is dropped, and so is a space
        // with no delimiter before it. Because a word resets lastDelim, the space in tokens MAIN,
        // " ", ST is dropped, while tokens A, ",", " ", B are all kept. Without returnDelims,
        // every delimiter except '%' is dropped.
        if (m_parserTerms.isDelimiter(word)) {
          if (returnDelims) {
            if (word.equals(lastDelim)) {
              addWord = false;
            } else if (lastDelim == null && " ".equals(word)) {
              addWord = false;
            }
          } else if (!"%".equals(word)) {
            addWord = false;
          }
          lastDelim = word;
        } else {
          lastDelim = null;
        }
        if (addWord) {
          AddressWord scoringWord = null;
          if (!makeAlternates) {
            scoringWord = convertToAddressWord(word, soundex);
          } else {
            scoringWord = new AddressWord(convertToCodedWord(word, soundex));
          }
          retWords.add(scoringWord);
        }
      }
      if (retWords.size() > 0) {

        return retWords.toArray(new AddressWord[retWords
                .size()]);
      }
    }
    return codedWords;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# reconstructFieldValue( com.zalberio.mapmarker.cgge.address.AddressWord[])
   */
  public final String reconstructFieldValue(AddressWord[] words) {
    // One space goes between two non-delimiter words, and delimiters are appended as they are. '%'
    // is skipped yet still counts as a delimiter, so the words around it join with no space; with
    // '%' among the delimiters, [MAIN, %, ST] gives "MAINST". Null entries are skipped, and empty
    // output gives null.
    String fieldValue = null;
    int wordCount = (words == null ? 0 : words.length);
    if (wordCount > 0) {
      StringBuilder buf = new StringBuilder();
      boolean lastWasDelimiter = true;
      for (int i = 0; i < wordCount; i++) {
        AddressWord word = words[i];
        if (word != null) {
          String wordText = word.getWord();
          if (m_parserTerms.isDelimiter(wordText)) {
            lastWasDelimiter = true;
            if ("%".equals(wordText)) {
              continue;
            }
            buf.append(wordText);
          } else {
            if (!lastWasDelimiter) {
              buf.append(' ');
            }
            lastWasDelimiter = false;
            buf.append(wordText);
          }
        }
      }
      if (buf.length() > 0) {
        // Removes a single leading space left by a leading space delimiter.
        if (buf.charAt(0) == ' ') {
          buf.deleteCharAt(0);
        }
        fieldValue = buf.toString();
      }
    }
    return fieldValue;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# parserAddressNumber(java.lang.String)
   */
  public final AddressNumber parserAddressNumber(String hnrStr) {
    // Trims first; null or blank input gives null.
    int hnrSize = (hnrStr == null ? 0 : (hnrStr = hnrStr.trim()).length());
    if (hnrSize == 0) {
      return null;
    }
    int spacePos = 0;

    // Remove spaces that are not followed by a digit or that follow a
    // delimiter, example:
    // "2 -5" = "2-5";
    while ((spacePos = hnrStr.indexOf(' ', spacePos)) > -1) {
      // After a removal, spacePos is not advanced because the next character has moved into that
      // position. Another example: "12 A" becomes "12A".
      if (spacePos < hnrSize - 1
              && !MMUtils.isDigit(hnrStr.charAt(spacePos + 1))) {
        hnrStr = hnrStr.substring(0, spacePos) + hnrStr.substring(spacePos + 1);
      } else if (spacePos > 0
              && isDelimiter(hnrStr.charAt(spacePos - 1)) == true) {
        hnrStr = hnrStr.substring(0, spacePos) + hnrStr.substring(spacePos + 1);
      } else {
        spacePos++;
      }
    }

    String r1 = null, r2 = null;
    // The split point is the first '-', else the first space, then moved earlier to any delimiter
    // found at an index above 0 before it. Example: "5-7" splits at 1 into "5" and "7".
    int hyphenPos = hnrStr.indexOf('-');
    if (hyphenPos == -1)
      hyphenPos = hnrStr.indexOf(' ');

    String delims = m_parserTerms.getDelimiters();
    int delimCount = (delims == null ? 0 : delims.length());
    for (int delimNdx = 0; delimNdx < delimCount; delimNdx++) {
      int delimPos = hnrStr.indexOf(delims.charAt(delimNdx));
      if (delimPos > 0 && (hyphenPos < 0 || delimPos < hyphenPos)) {
        hyphenPos = delimPos;
      }
    }
    // A split point of 0 or none leaves one part: -1 keeps the whole string, and 0 drops the
    // leading character.
    if (hyphenPos > 0) {
      r1 = hnrStr.substring(0, hyphenPos);
      if (hyphenPos + 1 < hnrSize) {
        r2 = hnrStr.substring(hyphenPos + 1);
      }
    } else {
      r1 = hnrStr.substring(hyphenPos + 1);
    }
    AddressNumber hnr = null;
    if (r1 != null) {
      hnr = parserAddressNumber1(r1);

      if (hnr != null && r2 != null) {
        AddressNumber hnr2 = parserAddressNumber1(r2);
        if (hnr2 != null) {
          // When neither side reports isRange, the two combine into one range with separator type
          // 0; for example, "5-7" gives number1 5 and number2 7, with suffixes carried over.
          // Otherwise the right side is attached whole as a second number.
          if (!(hnr.isRange() || hnr2.isRange())) {
            hnr.setSeperatorType(0);
            hnr.setHnrNumber2(hnr2.getHnrNumber1());
            hnr.setHnrSuffix2(hnr2.getHnrSuffix1());
          } else {
            hnr.setSecondHNR(hnr2);
          }
        }
      }
      if (hnr != null) {
        return hnr;
      }
    }
    return null;
  }

  // parse one side of an address number range; a slash or backslash
  // separates a second number/suffix from the first.
  private static final AddressNumber parserAddressNumber1(String hnrStr) {
    // Splits at the first '/', or failing that the first backslash. The left part gives number1
    // and suffix1, and the right part gives number2 and suffix2.
    int hnrSize = hnrStr.length();
    int slashPos = hnrStr.indexOf('/');
    if (slashPos == -1)
      slashPos = hnrStr.indexOf('\\');

    String r1 = null, r2 = null;
    if (slashPos > 0) {
      r1 = hnrStr.substring(0, slashPos);
      if (slashPos + 1 < hnrSize) {
        r2 = hnrStr.substring(slashPos + 1);
      }
    } else {
      r1 = hnrStr.substring(slashPos + 1);
    }

    int hnrNumber1 = 0;
    String hnrSuffix1 = null;

    int hnrNumber2 = 0;
    String hnrSuffix2 = null;
    StringBuilder specialHnr2 = new StringBuilder();
    if (r1 != null) {
      char[] chars = r1.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        char ch = chars[i];
        // Digits before any suffix build number1 in base 10; for example, "12B" gives 12, and then
        // 'B' starts suffix1.
        if (MMUtils.isDigit(ch) && hnrSuffix1 == null) {
          hnrNumber1 = hnrNumber1 * 10 + Character.digit(ch, 10);
        } else if ((Character.isDigit(ch) && hnrSuffix1 != null && hnrNumber1 == 0)) {
          specialHnr2.append(ch);
        } else if (hnrSuffix1 == null) {
          // A character whose code, with the low bit set, lies strictly between 0x21 and 0x30 ends
          // the scan, and any other character starts the suffix. A space (0x20) becomes 0x21 and
          // so starts a suffix.
          int delimiterChar = ch | 0x01;
          if (delimiterChar > 0x21 && delimiterChar < 0x30)
            break;
          else
            hnrSuffix1 = "" + ch;
        } else {
          // Later characters extend suffix2 once special digits exist, otherwise suffix1. So
          // "12B3" gives suffix1 "B3", because number1 is already 12.
          if (specialHnr2.length() > 0) {
            if (hnrSuffix2 == null) {
              hnrSuffix2 = "" + ch;
            } else {
              hnrSuffix2 = hnrSuffix2 + ch;
            }
          } else {
            hnrSuffix1 = hnrSuffix1 + ch;
          }
        }
      }
    }


    // Converting extra digits after the suffix to HNR2 in digits.
    boolean bSpecialHnr2 = false;
    if (specialHnr2.length() > 0) {
      hnrNumber2 = Integer.valueOf(specialHnr2.toString());
      bSpecialHnr2 = true;
    }

    if (r2 != null) {
      char[] chars = r2.toCharArray();
      for (int i = 0; i < chars.length; i++) {
        char ch = chars[i];
        if (MMUtils.isDigit(ch) && hnrSuffix2 == null)
          hnrNumber2 = hnrNumber2 * 10 + Character.digit(ch, 10);
        else if (hnrSuffix2 == null) {
          int delimiterChar = ch | 0x01;
          if (delimiterChar > 0x21 && delimiterChar < 0x30)
            break;
          else
            hnrSuffix2 = "" + ch;
        } else
          hnrSuffix2 = hnrSuffix2 + ch;
      }
    }

    AddressNumber hnr = new AddressNumber();
    hnr.setHnrNumber1(hnrNumber1);
    hnr.setHnrSuffix1(hnrSuffix1);
    // Separator 1 marks a slash pair; for example, "12/3" gives number2 3. Separator 2 marks the
    // special form such as "A5". With neither, only number1 and suffix1 are set.
    if ((!bSpecialHnr2) && (hnrNumber2 > 0 || hnrSuffix2 != null)) {
      hnr.setSeperatorType(1);
      hnr.setHnrNumber2(hnrNumber2);
      hnr.setHnrSuffix2(hnrSuffix2);
    } else if (bSpecialHnr2 && hnrNumber2 > 0) {
      hnr.setHnrNumber2(hnrNumber2);
      hnr.setHnrSuffix2(hnrSuffix2);
      hnr.setSeperatorType(2);
    }

    return hnr;
  }

  /**
   * Keeps the longest match; because of >=, a later match of equal length replaces an earlier one.
   * Example: matches at [0, 3) and [10, 14) return the second and write 10 and 14 into
   * startEndNdxs, which is filled only when it has at least two slots. No pattern or blank text
   * gives null.
   */
  protected final String parsePostcode(String text, int[] startEndNdxs) {
    if (m_pcPattern == null || text == null || text.trim().length() == 0) {
      return null;
    }
    Matcher m = m_pcPattern.matcher(text);
    int startNdx = -1;
    int endNdx = -1;
    int lastCharCount = 0;
    while (m.find()) {
      int s = m.start();
      int e = m.end();

      int currentCharCount = e - s;
      if (currentCharCount >= lastCharCount) {
        startNdx = s;
        endNdx = e;
        lastCharCount = currentCharCount;
      } else {
        continue;
      }
    }

    if (startNdx > -1) {
      String pc = text.substring(startNdx, endNdx);
      if (startEndNdxs != null && startEndNdxs.length > 1) {
        startEndNdxs[0] = startNdx;
        startEndNdxs[1] = endNdx;
      }
      return pc;
    }
    return null;
  }

  /**
   * Single-character test against the parser delimiter string.
   */
  private final boolean isDelimiter(char ch) {
    return (m_parserTerms.getDelimiters().indexOf(ch) > -1);
  }

  public UnitInfo convertToUnitInfo(String str) {
    return null;
  }

  /**
   * Joins the words the way findWordNdxs measures them: a space goes only between two
   * non-delimiter words and never next to '%'. That keeps match offsets convertible to word
   * indexes. Returns null when nothing is found or no house-number pattern is configured.
   */
  protected List<AddressNumber> findProbableAddressNumbers(AddressWord[] words,
          IntArray ignoreWordNdxs) {
    List<AddressNumber> probableList = null;
    if (words != null && words.length > 0) {
      StringBuilder mainStr = new StringBuilder();
      int wordSize = words.length;
      boolean prevWordIsDelimiter = false;
      for (int wordNdx = 0; wordNdx < wordSize; wordNdx++) {
        char[] chars = words[wordNdx].getWordChars();
        boolean wordIsDelimiter = CodedWord.isDelimiter(words[wordNdx]
                .getAttributes());

        if (mainStr.length() > 0
                && !wordIsDelimiter
                && !prevWordIsDelimiter
                && (chars.length != 1 || '%' != chars[0])
                && '%' != mainStr.charAt(mainStr.length() - 1)) {
          mainStr.append(' ');
        }
        prevWordIsDelimiter = wordIsDelimiter;
        mainStr.append(chars);
      }

      int startNdx = 0;
      int[] startEndNdx = new int[2];

      if (m_hnrPattern != null) {
        Matcher m = m_hnrPattern.matcher(mainStr.substring(startNdx));
        if (m != null) {
          // Each match is parsed whole and then piece by piece between delimiters, so "5-7" yields
          // the range and also 5 and 7, each with its own word span. A piece equal to the whole
          // result is not added twice.
          while (m.find()) {
            int start = m.start();
            int end = m.end();
            String found = mainStr.substring(start, end);
            AddressNumber addNum = parserAddressNumber(found);
            startEndNdx[0] = start;
            startEndNdx[1] = end;
            if (addNum != null) {
              int[] wordStartEndNdxs = findWordNdxs(words, startEndNdx);
              if (wordStartEndNdxs != null && wordStartEndNdxs[0] > -1) {
                boolean ignore = false;
                // A number is dropped when any word in its span is in the ignore set, such as the
                // words of a unit.
                if (ignoreWordNdxs != null) {
                  for (int wordStartNdx = wordStartEndNdxs[0]; wordStartNdx < wordStartEndNdxs[1]; wordStartNdx++) {
                    if (ignoreWordNdxs.contains(wordStartNdx)) {
                      ignore = true;
                      break;
                    }
                  }
                }
                if (!ignore) {
                  addNum.setPositionInInputStreet(wordStartEndNdxs);
                  if (probableList == null) {
                    probableList = new ArrayList<AddressNumber>();
                  }
                  probableList.add(addNum);
                }
              }
            }

            // adding individual number found in range
            StringTokenizer st = new StringTokenizer(found, m_parserTerms
                    .getDelimiters(), true);
            while (st.hasMoreTokens()) {
              String partial = st.nextToken();
              // Piece offsets start at the match start and advance by each token's length,
              // delimiters included.
              end = start + partial.length();
              if (!m_parserTerms.isDelimiter(partial)) {
                AddressNumber addNumNext = parserAddressNumber(partial);
                if (addNumNext != null
                        && (addNum == null || !addNum.equals(addNumNext))) {
                  startEndNdx[0] = start;
                  startEndNdx[1] = end;
                  int[] wordStartEndNdxs = findWordNdxs(words, startEndNdx);
                  if (wordStartEndNdxs != null && wordStartEndNdxs[0] > -1) {
                    boolean ignore = false;
                    if (ignoreWordNdxs != null) {
                      for (int wordStartNdx = wordStartEndNdxs[0]; wordStartNdx < wordStartEndNdxs[1]; wordStartNdx++) {
                        if (ignoreWordNdxs.contains(wordStartNdx)) {
                          ignore = true;
                          break;
                        }
                      }
                    }
                    if (!ignore) {
                      addNumNext.setPositionInInputStreet(wordStartEndNdxs);
                      if (probableList == null) {
                        probableList = new ArrayList<AddressNumber>();
                      }
                      probableList.add(addNumNext);
                    }
                  }
                }
              }
              start = end;
            }
            startNdx = end;
          }
        }
      }
    }
    return probableList;
  }

  /**
   * Returns one PostCode per postcode-pattern match in the joined street text, each carrying its
   * own re-split words and word span. Returns null when there is no match or no pattern.
   */
  protected List<PostCode> findProbablePostCodes(AddressWord[] words) {
    List<PostCode> probableList = null;
    if (words != null && words.length > 0) {
      StringBuilder mainStr = new StringBuilder();
      int wordSize = words.length;
      boolean prevWordIsDelimiter = false;

      // join all words, separating adjacent non-delimiter words with a space
      for (int wordNdx = 0; wordNdx < wordSize; wordNdx++) {
        char[] chars = words[wordNdx].getWordChars();
        boolean wordIsDelimiter = CodedWord.isDelimiter(words[wordNdx]
                .getAttributes());

        if (mainStr.length() > 0
                && !wordIsDelimiter
                && !prevWordIsDelimiter
                && (chars.length != 1 || '%' != chars[0])
                && '%' != mainStr.charAt(mainStr.length() - 1)) {
          mainStr.append(' ');
        }
        prevWordIsDelimiter = wordIsDelimiter;
        mainStr.append(chars);
      }

      int startNdx = 0;

      if (m_pcPattern != null) {
        Matcher m = m_pcPattern.matcher(mainStr.substring(startNdx));
        // The matched words are rebuilt from the word array with a space after each non-delimiter
        // word except the last. The text then goes through the postcode replace list and is split
        // again with delimiters kept.
        List<StringReplace> replacePatterList = m_fieldReplacePatternList
                .get(FieldType.POST_CODE_FIELD_TYPE);
        StringBuilder pcStrBuilder = new StringBuilder(20);
        if (m != null) {
          while (m.find()) {
            int[] startEndNdx = new int[2];
            startEndNdx[0] = m.start();
            startEndNdx[1] = m.end();
            PostCode pc = new PostCode();
            int[] wordStartEndNdxs = findWordNdxs(words, startEndNdx);

            if (wordStartEndNdxs != null && wordStartEndNdxs[0] > -1) {
              int pcWordCount = wordStartEndNdxs[1] - wordStartEndNdxs[0];
              int pcWordNdx = wordStartEndNdxs[0];
              for (int wordAdded = 0; wordAdded < pcWordCount; wordAdded++) {
                pcStrBuilder.append(words[pcWordNdx].getWordChars());
                if (!CodedWord.isDelimiter(words[pcWordNdx].getAttributes())
                        && wordAdded + 1 < pcWordCount) {
                  pcStrBuilder.append(' ');
                }
                pcWordNdx++;
              }
              String pcStr = (replacePatterList == null ? pcStrBuilder
                      .toString() : applyReplace(pcStrBuilder.toString(),
                      replacePatterList));
              pc.setWords(getAddressWords(pcStr, true, false));
              pc.setPositionInInputStreet(wordStartEndNdxs);
              if (probableList == null) {
                probableList = new ArrayList<PostCode>();
              }
              probableList.add(pc);
              // Cleared so the next match starts from an empty builder.
              pcStrBuilder.delete(0, pcStrBuilder.length());
            }
            startNdx = startEndNdx[1] + 1;
          }
        }
      }
    }
    return probableList;
  }

  /**
   * Uses only the first unit-pattern match. Words are joined with a space between every pair
   * except next to '%'. The span is recorded only when convertToUnitInfo returns a unit and the
   * match maps to a word.
   */
  protected UnitInfo findProbableUnitInfo(AddressWord[] words) {
    UnitInfo unitInfo = null;
    if (m_unitPattern != null && words != null && words.length > 0) {
      StringBuilder mainStr = new StringBuilder();
      int wordSize = words.length;
      for (int wordNdx = 0; wordNdx < wordSize; wordNdx++) {
        char[] chars = words[wordNdx].getWordChars();
        if (mainStr.length() > 0
                && (chars.length != 1 || '%' != chars[0])
                && '%' != mainStr.charAt(mainStr.length() - 1)) {
          mainStr.append(' ');
        }
        mainStr.append(chars);
      }
      int startNdx = 0;
      Matcher m = m_unitPattern.matcher(mainStr.substring(startNdx));
      if (m != null && m.find()) {
        int[] startEndNdx = new int[2];
        startEndNdx[0] = m.start();
        startEndNdx[1] = m.end();
        String found = mainStr.substring(startEndNdx[0], startEndNdx[1]);
        int[] wordStartEndNdxs = findWordNdxs(words, startEndNdx);
        unitInfo = convertToUnitInfo(found);
        if (unitInfo != null && wordStartEndNdxs != null
                && wordStartEndNdxs[0] > -1) {
          unitInfo.setPositionInInputStreet(wordStartEndNdxs);
        }
        startNdx = startEndNdx[1] + 1;
      }
    }
    return unitInfo;
  }

  /**
   * Maps a character span [start, end) in the joined text back to word indexes [first word, word
   * after the last), where each word's range includes the joining space in front of it. Example:
   * [MAIN, ST, 12] joined as "MAIN ST 12" gives ranges [0,4), [4,7) and [7,10). A match at [5,7)
   * then gives [1,2), and a match at [8,10) gives [2,3) through the fallback below.
   */
  private int[] findWordNdxs(AddressWord[] words, int[] startEndNdx) {
    int[] wordStartEndNdx = new int[2];
    wordStartEndNdx[0] = -1;
    wordStartEndNdx[1] = -1;
    int wordArraySize = words.length;
    if (words != null && startEndNdx != null) {
      int startPos = 0;
      boolean prevWordIsDelimiter = false;
      for (int wordNdx = 0; wordNdx < wordArraySize; wordNdx++) {
        boolean wordIsDelimiter = CodedWord
                .isDelimiter(words[wordNdx].getAttributes());

        int endPos = startPos + words[wordNdx].getWordLength();
        char[] chars = words[wordNdx].getWordChars();
        if (wordNdx > 0
                && !wordIsDelimiter
                && !prevWordIsDelimiter
                && (chars.length != 1 || '%' != chars[0])
                && "%" != words[wordNdx - 1].getWord()) {
          endPos++;
        }
        if (wordStartEndNdx[0] == -1 && startEndNdx[0] >= startPos
                && startEndNdx[0] < endPos) {
          wordStartEndNdx[0] = wordNdx;
        }
        if (wordStartEndNdx[1] == -1 && startEndNdx[1] >= startPos
                && startEndNdx[1] < endPos) {
          wordStartEndNdx[1] = wordNdx;
          // When start and end fall in the same word, end is bumped so the span covers that word;
          // for example, [0,3) within "MAIN" gives [0,1).
          if (wordStartEndNdx[1] == wordStartEndNdx[0]) {
            wordStartEndNdx[1]++;
          }
        }
        if (wordStartEndNdx[0] > -1 && wordStartEndNdx[1] > -1) {
          break;
        }
        startPos = endPos;
        prevWordIsDelimiter = wordIsDelimiter;
      }
    }
    // An end past the last word runs the span to the array end.
    if (wordStartEndNdx[0] > -1 && wordStartEndNdx[1] == -1) {
      wordStartEndNdx[1] = wordArraySize;
    }
    return wordStartEndNdx;
  }

  /**
   * Deletes every match of each pattern, restarting the matcher after each deletion because
   * deleting shifts the text. Patterns run in the order init collected them, which follows the
   * properties' key iteration. With no patterns the value is returned as is.
   */
  private String removeUnwantedItems(String value) {
    StringBuilder builder = null;
    if (m_cleanPattern != null && m_cleanPattern.size() > 0) {
      if (value != null) {
        builder = new StringBuilder(value);
        Matcher m = null;
        for (Pattern p : m_cleanPattern) {
          m = p.matcher(builder);
          while (m.find()) {
            builder.delete(m.start(), m.end());
            m = p.matcher(builder);
          }
        }
      }
      return (builder != null ? builder.toString() : null);
    }
    return value;
  }

  /**
   * Trims and upper-cases the string, removes all double quotes ("), a single
   * quote (') at the beginning or end, and extra spaces in between.
   * 
   * @param value String
   * @return String
   */
  protected String cleanString(String value) {
    // Spaces next to an apostrophe or hyphen are removed as well. Indexes to drop are collected
    // first, and the kept runs are copied into a new array afterwards.
    ICGGEParserTerms parserTerms = this.getParserTerms();
    // A null value, or one that is exactly a delimiter, gives null.
    if (value == null || parserTerms.isDelimiter(value)) {
      return null; // nothing to do
    } else {
      IntArray removeNdxs = new IntArray();
      IntArray insertNdxs = new IntArray();
      value = value.trim().toUpperCase();

      char[] chars = value.toCharArray();
      char ch, nextCh, prevCh;
      int i;
      int len = chars.length;
      for (i = 0; i < len; i++) {
        ch = chars[i];
        if (ch == '"') {
          // remove character
          removeNdxs.add(i);
        } else if (ch == '\'' && (i == 0 || i == len - 1)) {
          // remove character
          removeNdxs.add(i);
        } else if (ch == ' ') {
          if (i > 0 && i < len - 1) {
            nextCh = chars[i + 1];
            // A space before an apostrophe or hyphen is removed and that character skipped, so the
            // next check sees the following space; "A - B" thus becomes "A-B".
            if (nextCh == '\'' || nextCh == '-') {
              removeNdxs.add(i);
              i++;
            } else if (nextCh == ' ') {
              removeNdxs.add(i);
              continue;
            } else {
              prevCh = chars[i - 1];
              if (prevCh == '\'' || prevCh == '-') {
                removeNdxs.add(i);
              }
            }
          } else {
            removeNdxs.add(i);
          }
        }
      } // end for loop
      int itemsToRemove = removeNdxs.size();
      int itemsToInsert = insertNdxs.size();
      if (itemsToRemove > 0 || itemsToInsert > 0) {
        int newSize = chars.length - itemsToRemove + itemsToInsert;
        if (newSize <= 0) {
          return "";
        }
        // Removing every character gives an empty string.
        if (itemsToRemove == chars.length) {
          return "";
        }
        char[] newChars = new char[newSize];
        int lastRemoveAt = -1;
        int added = 0;
        // Copies each run of kept characters between removed indexes, then the tail after the last
        // one. Example: AB wrapped in double quotes removes 0 and 3. Index 0 copies nothing, index
        // 3 copies "AB" from index 1, and no tail follows.
        if (itemsToRemove > 0) {
          for (i = 0; i < itemsToRemove; i++) {
            int removeAt = removeNdxs.get(i);
            if (removeAt > 0) {
              if (lastRemoveAt + 1 == removeAt) {
                // removing characters in a row
                // do nothing
              } else {
                int itemsToCopy = (lastRemoveAt > -1 ? removeAt - lastRemoveAt
                        - 1 : removeAt);

                CharArray.arraycopy(chars, lastRemoveAt + 1, newChars, added,
                        itemsToCopy);
                added += itemsToCopy;
              }
            }
            lastRemoveAt = removeAt;
          }
          if (lastRemoveAt != -1) {
            if (lastRemoveAt < chars.length - 1) {
              CharArray.arraycopy(chars, lastRemoveAt + 1, newChars, added,
                      chars.length - lastRemoveAt - 1);
            }
          }
        } else {
          CharArray.arraycopy(chars, 0, newChars, 0, chars.length);
        }

        for (i = 0; i < itemsToInsert; i++) {
          int insertAt = insertNdxs.get(i);
          if (insertAt < newSize - 1) {
            CharArray.arraycopy(newChars, insertAt, newChars, insertAt + 1,
                    newSize - insertAt - 1);
          }
          newChars[insertAt] = ' ';
        }
        value = new String(newChars);
      }
    }

    return value;
  }

  /**
   * Gives the offset where a '%' would split a thoroughfare type from a glued letter or digit.
   * That is the type's start when one precedes it, or its end when it starts at 0 and one follows;
   * otherwise, or for empty text, it is -1.
   */
  protected int thoroughfareTypeDelimiterPosition(String text) {
    int returnpos = -1;
    if (text.length() > 0) {
      int[] startEnd = m_tftHandler.findThoroughfareType(text);
      if (startEnd != null) {
        if (startEnd[0] > 0) {
          char ch = text.charAt(startEnd[0] - 1);
          if (Character.isLetterOrDigit(ch)) {
            returnpos = startEnd[0];
          }
        } else if (startEnd[1] < text.length()) {
          char ch = text.charAt(startEnd[1]);
          if (Character.isLetterOrDigit(ch)) {
            returnpos = startEnd[1];
          }
        }
      }
    }

    return returnpos;
  }

  /**
   * Returns the delimiter-bounded word containing pos. The start is just after the last delimiter
   * before pos, and the end is the first delimiter after it. Example: "NEW MAINST" at pos 6 gives
   * "MAINST".
   */
  protected String getWordWithCharacterNdx(String text, int pos) {
    int startNdx = 0;
    for (int i = 0; i < pos; i++) {
      if (m_parserTerms.isDelimiter(text.substring(i, i + 1))) {
        startNdx = i + 1;
      }
    }

    int endNdx = pos + 1;
    for (int i = pos + 1; i < text.length(); i++) {
      if (m_parserTerms.isDelimiter(text.substring(i, i + 1))) {
        break;
      } else {
        endNdx++;
      }
    }

    return text.substring(startNdx, endNdx);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# splitIntoWeightedWords(java.lang.String,
   *      com.zalberio.mapmarker.cgge.address.FieldType)
   */
  public AddressWord[] splitIntoWeightedWords(String text, FieldType type) {
    // Null text gives null, and so does text that yields no words.
    if (text != null) {
      text = getUpperCase(text.trim());
      if (type == FieldType.STREET_NAME_FIELD_TYPE
              && m_nonDeimitedThroughfareTypes) {
        // At most one '%' is inserted. It goes in only when the word containing the split point is
        // not itself a type, abbreviatable, numeric, a probable Roman numeral or directional.
        int delimPos = thoroughfareTypeDelimiterPosition(text);
        if (delimPos > -1) {
          String word = getWordWithCharacterNdx(text, delimPos);
          if (!m_tftHandler.isThoroughfareType(word)
                  && !m_parserTerms.isAbbreviatableWord(word)
                  && !m_parserTerms.isNumericWord(word)
                  && !(RomanNumeral.probableRomanNumeral(word))
                  && !m_parserTerms.isDirectionalWord(word)) {
            text = text.substring(0, delimPos) + '%' + text.substring(delimPos);
          }
        }
      }

      AddressWord[] addrWords = getAddressWords(text, true, false);
      int wordCount = (addrWords == null ? 0 : addrWords.length);
      if (wordCount > 0) {
        IntArray delimiterNdx = new IntArray(wordCount);
        IntArray commonWordNdx = new IntArray(wordCount);
        IntArray streetTypeWordNdx = new IntArray(wordCount);
        IntArray buildingWordsNdx = new IntArray(wordCount);
        IntArray firmWordsNdx = new IntArray(wordCount);
        IntArray directionalWordsNdx = new IntArray(wordCount);
        IntArray normalWordsNdx = new IntArray(wordCount);
        IntArray articleNdx = new IntArray(wordCount);

        // Each word goes into exactly one list, by precedence: one-character delimiter;
        // thoroughfare type (street fields); directional (street fields, and not the last word
        // unless it is also the first); article; common; building identifier (range place name);
        // firm identifier (unit place name); otherwise normal.
        for (int i = 0; i < wordCount; i++) {
          AddressWord addrWord = (addrWords[i]);
          String word = addrWord.getWord();
          addrWord.m_wordType = type;
          if (word.length() == 1
                  && m_parserTerms.getDelimiters().indexOf(word) > -1) {
            delimiterNdx.add(i);
          } else if (type == FieldType.STREET_NAME_FIELD_TYPE
                  && m_tftHandler.isThoroughfareType(word)) {
            streetTypeWordNdx.add(i);
          } else if (type == FieldType.STREET_NAME_FIELD_TYPE
                  && (i == 0 || i < wordCount - 1)
                  && m_parserTerms.isDirectionalWord(word)) {
            directionalWordsNdx.add(i);
          } else if (m_parserTerms.isArticle(word)) {
            articleNdx.add(i);
          } else if (m_parserTerms.isCommonWord(word)) {
            commonWordNdx.add(i);
          } else if (type == FieldType.RANGE_PLACE_NAME_FIELD_TYPE
                  && m_parserTerms.isBuildingIdentifier(word)) {
            buildingWordsNdx.add(i);
          } else if (type == FieldType.UNIT_PLACE_NAME_FIELD_TYPE
                  && m_parserTerms.isFirmIdentifier(word)) {
            firmWordsNdx.add(i);
          } else {
            normalWordsNdx.add(i);
          }
        }
        // A type that is first or last is kept only when the street has other content (normal,
        // common, directional or article words, or another type), so a lone type is demoted. A
        // type in any middle position is always demoted. For example, "MAIN ST" keeps ST, while
        // "ST" alone is demoted.
        if (type == FieldType.STREET_NAME_FIELD_TYPE
                && streetTypeWordNdx.size() > 0) {
          for (int i = 0; i < streetTypeWordNdx.size(); i++) {
            int pos = streetTypeWordNdx.get(i);
            boolean remove = false;
            if (pos == wordCount - 1) {
              if (normalWordsNdx.size() <= 0 && commonWordNdx.size() <= 0
                      && streetTypeWordNdx.size() <= 1
                      && directionalWordsNdx.size() <= 0
                      && articleNdx.size() <= 0) {
                remove = true;
              }
            } else if (pos == 0) {
              if (normalWordsNdx.size() <= 0 && commonWordNdx.size() <= 0
                      && streetTypeWordNdx.size() <= 1
                      && articleNdx.size() <= 0
                      && directionalWordsNdx.size() <= 0
                      && articleNdx.size() <= 0) {
                remove = true;
              }
            } else if (delimiterNdx.size() > 0
                    || directionalWordsNdx.size() > 0) {
              boolean isType = true;
              for (int j = 0; j < pos; j++) {
                if (!directionalWordsNdx.contains(j)
                        && !delimiterNdx.contains(j)) {
                  isType = false;
                }
              }
              isType = false;
              if (false != false) {
                isType = true;
                for (int j = pos; j < wordCount; j++) {
                  if (!directionalWordsNdx.contains(j)
                          && !delimiterNdx.contains(j)) {
                    isType = false;
                  }
                }
              }

              if (!isType) {
                remove = true;
              }
            } else {
              remove = true;
            }
            if (remove) {
              // removeAt(i--) keeps the index on the entry that slid into place.
              streetTypeWordNdx.removeAt(i--);
              AddressWord addrWord = addrWords[pos];
              // XOR clears the 0x200 bit that convertToCodedWord set under the same
              // thoroughfare-type check. The word is then reclassified by the usual precedence,
              // minus the type step.
              addrWord.setAttribute((short) (addrWord.getAttributes() ^ 0x200));
              String word = addrWord.getWord();
              if (type == FieldType.STREET_NAME_FIELD_TYPE
                      && (pos == 0 || pos < wordCount - 1)
                      && m_parserTerms.isDirectionalWord(word)) {
                directionalWordsNdx.add(pos);
              } else if (m_parserTerms.isArticle(word)) {
                articleNdx.add(pos);
              } else if (m_parserTerms.isCommonWord(word)) {
                commonWordNdx.add(pos);
              } else if (type == FieldType.RANGE_PLACE_NAME_FIELD_TYPE
                      && m_parserTerms.isBuildingIdentifier(word)) {
                buildingWordsNdx.add(pos);
              } else if (type == FieldType.UNIT_PLACE_NAME_FIELD_TYPE
                      && m_parserTerms.isFirmIdentifier(word)) {
                firmWordsNdx.add(i);
              } else {
                normalWordsNdx.add(pos);
              }
            }
          }

          // When two types are left with no normal or common word, the first is kept when
          // preferring pre-types, otherwise the last.
          if (streetTypeWordNdx.size() == 2 && normalWordsNdx.size() == 0
                  && commonWordNdx.size() == 0) {
            if (m_preferPreThoroughfareTypes) {
              streetTypeWordNdx.removeAt(1);
            } else {
              streetTypeWordNdx.removeAt(0);
            }
          }
        }
        // Remaining types become post-thoroughfare words with the preferred name as an extra
        // alternate, but only when some non-type, non-delimiter word exists.
        if (streetTypeWordNdx.size() > 0
                && (normalWordsNdx.size() > 0 || commonWordNdx.size() > 0
                        || directionalWordsNdx.size() > 0
                        || buildingWordsNdx.size() > 0
                        || firmWordsNdx.size() > 0 || articleNdx.size() > 0)) {
          for (int i = 0; i < streetTypeWordNdx.size(); i++) {
            AddressWord word = addrWords[streetTypeWordNdx.get(i)];
            word.m_wordType = FieldType.POST_THOROUGHFARE_FIELD_TYPE;
            String preferedName = m_tftHandler.getPreferedTypeName(word
                    .getWord());
            WordAlternate altWord = new WordAlternate(convertToAddressWord(
                    preferedName, getSoundex()), WordAlternate.ALT_TYPE.THOROUGHFARE_TYPE);
            word.addAlternate(altWord);
          }
        }

        // Directionals are weighted as common words from here on.
        for (int i = 0; i < directionalWordsNdx.size(); i++) {
          commonWordNdx.add(directionalWordsNdx.get(i));
        }

        calculateWordsWeight(addrWords, delimiterNdx, articleNdx, commonWordNdx,
                streetTypeWordNdx, buildingWordsNdx, firmWordsNdx);

        return addrWords;
      }
    }
    return null;
  }

  /**
   * The scorer sets base weights. Delimiters are then zeroed, and types, articles, common,
   * building and firm words are capped at their configured weights. Any shortfall from 100 goes
   * first to main words, then to common words, then proportionally to articles and types when only
   * they remain, and finally one point at a time to every non-delimiter.
   */
  private void calculateWordsWeight(AddressWord[] scoringWords,
          IntArray delimiterNdxList, IntArray articleNdxList,
          IntArray commonWordNdxList, IntArray streetTypeNdxList,
          IntArray buildingWordNdxList, IntArray firmWordNdxList) {
    int wordCount = scoringWords.length;

    if (wordCount > 0) {
      this.getScorer().addWeights(scoringWords);

      int size = delimiterNdxList.size();
      for (int i = 0; i < size; i++) {
        int ndx = delimiterNdxList.get(i);
        scoringWords[ndx].m_weight = 0;
      }

      size = streetTypeNdxList.size();
      for (int i = 0; i < size; i++) {
        int ndx = streetTypeNdxList.get(i);
        byte currentWeight = scoringWords[ndx].m_weight;
        if (currentWeight > m_parserTerms.getThoroughfareTypeWeight()) {
          currentWeight = m_parserTerms.getThoroughfareTypeWeight();
        }
        scoringWords[ndx].m_weight = currentWeight;
      }

      size = articleNdxList.size();
      for (int i = 0; i < size; i++) {
        int ndx = articleNdxList.get(i);
        byte currentWeight = scoringWords[ndx].m_weight;
        if (currentWeight > m_parserTerms.getArticleWeight()) {
          currentWeight = m_parserTerms.getArticleWeight();
        }
        scoringWords[ndx].m_weight = currentWeight;
      }

      size = commonWordNdxList.size();
      for (int i = 0; i < size; i++) {
        int ndx = commonWordNdxList.get(i);
        byte currentWeight = scoringWords[ndx].m_weight;
        if (currentWeight > m_parserTerms.getCommonWordWeight()) {
          currentWeight = m_parserTerms.getCommonWordWeight();
        }
        scoringWords[ndx].m_weight = currentWeight;
      }

      size = buildingWordNdxList.size();
      for (int i = 0; i < size; i++) {
        int ndx = buildingWordNdxList.get(i);
        byte currentWeight = scoringWords[ndx].m_weight;
        byte checkWeight = m_parserTerms.getBuildingIdentiferWeight();
        if (currentWeight > checkWeight) {
          currentWeight = checkWeight;
        }
        scoringWords[ndx].m_weight = currentWeight;
      }

      size = firmWordNdxList.size();
      for (int i = 0; i < size; i++) {
        int ndx = firmWordNdxList.get(i);
        byte currentWeight = scoringWords[ndx].m_weight;
        byte checkWeight = m_parserTerms.getFirmIdentiferWeight();
        if (currentWeight > checkWeight) {
          currentWeight = checkWeight;
        }
        scoringWords[ndx].m_weight = currentWeight;
      }

      byte totalWeight = 0;
      for (int i = 0; i < scoringWords.length; i++) {
        totalWeight += scoringWords[i].m_weight;
      }
      if (totalWeight < 100) {
        int remaining = 100 - totalWeight;
        // if there is some weight left, distribute it amongst the normal
        // words.
        IntArray mainWordsNdx = new IntArray(5);
        for (int i = 0; i < wordCount; i++) {
          if (!commonWordNdxList.contains(i) && !streetTypeNdxList.contains(i)
                  && !buildingWordNdxList.contains(i)
                  && !delimiterNdxList.contains(i)
                  && !firmWordNdxList.contains(i)
                  && !articleNdxList.contains(i)) {
            mainWordsNdx.add(i);
          }
        }
        if (mainWordsNdx.size() > 0) {
          // Each round gives every main word remaining / count, or the whole remainder per word
          // when fewer points than words remain. Example: 10 points over 3 main words gives 3
          // each, then the last point goes to the first word, ending at 4, 3, 3.
          while (remaining > 0) {
            int perWordWeight = (mainWordsNdx.size() < remaining ? remaining
                    / mainWordsNdx.size() : remaining);
            for (int i = 0; i < wordCount && remaining > 0; i++) {
              if (mainWordsNdx.contains(i)) {
                scoringWords[i].m_weight += perWordWeight;
                remaining -= perWordWeight;
              }
            }
          }
        }
        // if there's still some remaining weight, distribute it amongst
        // the common words
        if (remaining > 0 && commonWordNdxList.size() > 0) {
          while (remaining > 0) {
            int perWordWeight = (commonWordNdxList.size() < remaining ? remaining
                    / commonWordNdxList.size()
                    : remaining);
            for (int i = 0; i < wordCount && remaining > 0; i++) {
              if (commonWordNdxList.contains(i)) {
                scoringWords[i].m_weight += perWordWeight;
                remaining -= perWordWeight;
              }
            }
          }
        }

        // Example: article weight 10, type weight 30 and 40 points left give the articles 10 and
        // the types 30, each share split evenly over its words.
        if (remaining > 0 && mainWordsNdx.size() < 1
                && commonWordNdxList.size() < 1 && articleNdxList.size() > 0
                && streetTypeNdxList.size() > 0) {
          int combined = (m_parserTerms.getArticleWeight() + m_parserTerms
                  .getThoroughfareTypeWeight());

          if (combined > 0) {
            // if there are only thoroughfare types and articles left,
            // distribute the remaining points proportionally
            int articleWeight = (int) (m_parserTerms.getArticleWeight() == 0 ? 0
                    : (remaining * (m_parserTerms.getArticleWeight() / (double) combined)));

            int typeWeight = (int) (m_parserTerms.getThoroughfareTypeWeight() == 0 ? 0
                    : (remaining * (m_parserTerms
                            .getThoroughfareTypeWeight() / (double) combined)));
            int perWordWeight;
            if (articleWeight > 0) {
              perWordWeight = (articleNdxList.size() < remaining ? articleWeight
                      / articleNdxList.size()
                      : articleWeight);
              for (int i = 0; i < wordCount && remaining > 0; i++) {
                if (articleNdxList.contains(i)) {
                  scoringWords[i].m_weight += perWordWeight;
                  remaining -= perWordWeight;
                }
              }
            }

            if (typeWeight > 0) {
              perWordWeight = (streetTypeNdxList.size() < remaining ? typeWeight
                      / streetTypeNdxList.size()
                      : typeWeight);
              for (int i = 0; i < wordCount && remaining > 0; i++) {
                if (streetTypeNdxList.contains(i)) {
                  scoringWords[i].m_weight += perWordWeight;
                  remaining -= perWordWeight;
                }
              }
            }
          }
        }
        // Whatever still remains is handed out one point at a time, round-robin, to every
        // non-delimiter word.
        if (remaining > 0 && wordCount != delimiterNdxList.size()) {
          while (remaining > 0) {
            for (int i = 0; i < wordCount && remaining > 0; i++) {
              if (!delimiterNdxList.contains(i)) {
                scoringWords[i].m_weight++;
                remaining--;
              }
            }

          }
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser#getParserTerms()
   */
  public ICGGEParserTerms getParserTerms() {
    return m_parserTerms;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser#init(java.lang.String, java.lang.String)
   */
  public boolean init(String country, String language) {
    // Must run before parse and the other parsing calls. It stores country and language, builds
    // the locale and fresh alternate caches, then configures everything from the "_Parser"
    // properties for that country and language.
    m_country = country;
    m_language = language;

    m_locale = (StringUtils.isEmpty(language) ? null : new Locale(language,
            country));
    m_altsForThoroughfareTypeWord = new HashMap<CodedWord, List<WordAlternate>>();
    m_altsForNormalWord = new HashMap<CodedWord, List<WordAlternate>>();
    Properties prop = null;
    prop = getConfiguration(country, language, "_Parser");
    initializeParserTerms();
    m_nonDeimitedThroughfareTypes = PropertiesUtil
            .getBooleanPropertyValue(prop, KEY_THOROUGHFARETYPE_NON_DELIMITED,
                    false);
    m_preferPreThoroughfareTypes = PropertiesUtil
            .getBooleanPropertyValue(prop, KEY_PREFER_PRE_THOROUGHFARETYPE,
                    false);
    m_preferPreStreetAddressNumber = PropertiesUtil.getBooleanPropertyValue(
            prop, KEY_PREFER_PRE_STREET_ADDRESS_NUMBER, false);

    m_bKeepAllDelimiters = PropertiesUtil.getBooleanPropertyValue(prop,
            KEY_KEEP_ALL_DELIMITERS, false);
    
    String temp = prop.getProperty(KEY_DEFAULT_PRE_THOROUGHFARETYPE);
    if (temp != null && temp.trim().length() > 0) {
    }
    temp = prop.getProperty(KEY_DEFAULT_POST_THOROUGHFARETYPE);
    if (temp != null && temp.trim().length() > 0) {
    }

    try {
      // A new thoroughfare handler replaces any injected one and gets the same dataset info before
      // its init. Its checked failure is rethrown as a runtime exception.
      m_tftHandler = new CGGEThoroughfareTypeHandler(m_country, m_language,
              m_nonDeimitedThroughfareTypes, m_preferPreThoroughfareTypes);
      ((IDataSetComponent) m_tftHandler).setDataSetInfo(this.getDataSetInfo());
      m_tftHandler.init(country, language);
    } catch (CGGEInternalException e) {
      throw new CGGERuntimeException(e);
    }

    String pattern = null;
    // A blank or missing pattern leaves its field null, which disables the matching search.
    pattern = prop.getProperty(KEY_ADDRESS_NUMBER_PATTERN);

    if (pattern != null && pattern.trim().length() > 0) {
      m_hnrPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
    }

    pattern = prop.getProperty(KEY_POSTCODE_PATTERN);
    if (pattern != null && pattern.trim().length() > 0) {
      m_pcPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
    }

    pattern = prop.getProperty(KEY_UNIT_PATTERN);
    if (pattern != null && pattern.trim().length() > 0) {
      m_unitPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
    }

    Iterator<Object> keyItr = prop.keySet().iterator();
    String key = null;
    // Every key beginning with removal_pattern contributes one pattern, so several can be
    // configured with distinct suffixes.
    while (keyItr.hasNext()) {
      key = (String) keyItr.next();
      if (key.startsWith(KEY_REMOVAL_PATTERN)) {
        m_cleanPattern = (m_cleanPattern == null ? new ArrayList<Pattern>()
                : m_cleanPattern);
        pattern = prop.getProperty(key);
        if (pattern != null && pattern.trim().length() > 0) {
          m_cleanPattern.add(Pattern.compile(pattern, Pattern.CASE_INSENSITIVE));
        }
      }
    }

    temp = prop.getProperty(KEY_APPLY_REMOVAL_PATTERN_TO_FIELDS);
    if (temp != null && temp.trim().length() > 0) {
      // Unknown tokens are ignored. A non-blank value still creates the list, so it can end up
      // empty, and then no field gets removal patterns.
      String[] tokens = temp.split(",");
      m_filterFields = new ArrayList<FieldType>();
      for (String t : tokens) {
        if (t.trim().length() > 0) {
          if (KEY_MAIN_ADDR.equals(t)) {
            m_filterFields.add(FieldType.STREET_NAME_FIELD_TYPE);
          } else if (KEY_POST_ADDR.equals(t)) {
            m_filterFields.add(FieldType.POST_ADDRESS_FIELD_TYPE);
          } else if (KEY_POSTCODE.equals(t)) {
            m_filterFields.add(FieldType.POST_CODE_FIELD_TYPE);
          } else if (KEY_PLACENAME.equals(t)) {
            m_filterFields.add(FieldType.PLACE_NAME_FIELD_TYPE);
          } else if (KEY_AN1.equals(t)) {
            m_filterFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
          } else if (KEY_AN2.equals(t)) {
            m_filterFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
          } else if (KEY_AN3.equals(t)) {
            m_filterFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
          } else if (KEY_AN4.equals(t)) {
            m_filterFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
          } else if (KEY_HNR.equals(t)) {
            m_filterFields.add(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
          } else if (KEY_UNIT.equals(t)) {
            m_filterFields.add(FieldType.UNIT_INFO_FIELD_TYPE);
          }
        }
      }
    }

    // A key beginning with replace_pattern is paired with the same key after swapping that prefix
    // for replacement_pattern; for example, replace_pattern_1 pairs with replacement_pattern_1. A
    // missing replacement deletes the matches. Field-specific keys start with the field name and
    // so are not picked up here.
    Iterator<Map.Entry<Object, Object>> entryIt = prop.entrySet().iterator();
    while (entryIt.hasNext()) {
      Map.Entry<Object, Object> entry = entryIt.next();
      Object keyObj = entry.getKey();
      Object valueObj = entry.getValue();
      if (keyObj instanceof String && valueObj != null) {
        key = (String) keyObj;
        if (key.startsWith(KEY_REPLACE_PATTERN)) {
          String value = (String) valueObj;
          StringReplace strReplace = new StringReplace();
          strReplace.m_replace = value;
          key = KEY_REPLACEMENT_PATTERN
                  + key.substring(KEY_REPLACE_PATTERN.length());
          String replacement = prop.getProperty(key);
          strReplace.m_replacement = (replacement == null ? "" : replacement);
          if (m_globalReplacePatternList == null) {
            m_globalReplacePatternList = new ArrayList<StringReplace>(5);
          }
          m_globalReplacePatternList.add(strReplace);
        }
      }
    }

    m_fieldReplacePatternList = new HashMap<FieldType, List<StringReplace>>();
    FieldType[] fieldTypes = FieldType.getPredefinedFieldTypes();
    StringBuilder builder = new StringBuilder(25);
    StringBuilder builder1 = new StringBuilder(25);
    // For each predefined field, keys of the form field name, _replace_pattern_, n are read for n
    // from 1 to 100, stopping at the first missing one. A pattern without its replacement key is
    // skipped, but the scan goes on.
    for (int fieldNdx = 0; fieldNdx < fieldTypes.length; fieldNdx++) {
      FieldType fieldType = fieldTypes[fieldNdx];
      String fieldName = fieldType.getName();
      builder.append(fieldName);
      builder.append('_');
      builder.append(KEY_REPLACE_PATTERN);
      builder.append('_');

      builder1.append(fieldName);
      builder1.append('_');
      builder1.append(KEY_REPLACEMENT_PATTERN);
      builder1.append('_');

      int keySize = builder.length();
      int key1Size = builder1.length();
      List<StringReplace> replaceList = new ArrayList<StringReplace>(5);
      for (int i = 1; i <= 100; i++) {
        builder.append(i);
        String replace = prop.getProperty(builder.toString());
        if (replace == null) {
          break;
        }
        builder1.append(i);
        String replacement = prop.getProperty(builder1.toString());
        if (replacement != null) {
          StringReplace strReplace = new StringReplace(replace, replacement);
          replaceList.add(strReplace);
        }
        builder.delete(keySize, builder.length());
        builder1.delete(key1Size, builder1.length());
      }
      if (replaceList != null && replaceList.size() > 0) {
        m_fieldReplacePatternList.put(fieldType, replaceList);
      }
      builder.delete(0, builder.length());
      builder1.delete(0, builder1.length());
    }

    // Every key beginning with street_intersection_pattern adds a case-insensitive pattern. The
    // list is always created, possibly empty.
    Iterable<Object> keySet = prop.keySet();
    String intersectionPattern = null;
    m_streetIntersectionPatternList = new ArrayList<Pattern>();
    for (Object intersectionKey : keySet) {
      if (((String) intersectionKey)
              .startsWith(KEY_STREET_INTERSECTION_PATTERN)) {
        intersectionPattern = prop.getProperty((String) intersectionKey);

        if (!StringUtils.isEmpty(intersectionPattern)) {
          m_streetIntersectionPatternList.add(Pattern.compile(
                  intersectionPattern, Pattern.CASE_INSENSITIVE));
        }

      }
    }

    return true;
  }

  /**
   * Builds fresh terms bound to this dataset, country and language; init calls it before reading
   * the other settings.
   */
  protected void initializeParserTerms() {
    m_parserTerms = new CGGEParserTerms();
    m_parserTerms.setDataSetInfo(this.getDataSetInfo());
    m_parserTerms.init(m_country, m_language);
  }

  /**
   * Upper-cases with the init locale when there is one; null or empty values come back unchanged.
   */
  protected String getUpperCase(String value) {
    if (!StringUtils.isEmpty(value)) {
      return (m_locale != null ? value.toUpperCase(m_locale) : value
              .toUpperCase());
    }
    return value;
  }

  /**
   * A regex pair applied with String.replaceAll. m_replace is a pattern and m_replacement a
   * replacement string, in which '$' and backslash are special.
   */
  protected static class StringReplace {

    StringReplace() {
    }

    StringReplace(String replace, String replacement) {
      m_replace = replace;
      m_replacement = replacement;
    }

    String m_replace;

    String m_replacement;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# getPostDirectional(com.zalberio.mapmarker.cgge.address.AddressWord[])
   */
  public String getPostDirectional(AddressWord[] words) {
    // Returns the text of the first word whose type is post-directional, or null.
    int wordLen = (words == null ? 0 : words.length);
    String postDir = null;
    for (int i = 0; i < wordLen; i++) {
      AddressWord word = words[i];
      if (word.m_wordType == FieldType.POST_DIRECTIONAL_FIELD_TYPE) {
        postDir = word.getWord();
        break;
      }
    }
    return postDir;
  }

  // applies replace pattern on field
  protected String applyReplace(String text, List<StringReplace> replaceList) {
    // Applies each pair in list order, so later patterns see earlier results. A null list or null
    // text returns the text unchanged.
    String retString = text;
    if (replaceList != null && retString != null) {
      for (Iterator<StringReplace> it = replaceList.iterator(); it.hasNext();) {
        StringReplace sr = it.next();
        retString = retString.replaceAll(sr.m_replace, sr.m_replacement);
      }
    }
    return retString;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# getPostThoroughFareName(com.zalberio.mapmarker.cgge.address.AddressWord[])
   */
  public String getPostThoroughFareName(AddressWord[] words) {
    // Scans from the end down to index 1 without stopping, so the lowest index above 0 with
    // post-thoroughfare type wins. Index 0 is never chosen, which keeps the lookup of the
    // preceding word in range. With joined types, a leading space is added unless that preceding
    // word is a delimiter or '%'.
    int wordLen = (words == null ? 0 : words.length);
    int postTypeNdx = -1;
    for (int i = wordLen - 1; i > 0; i--) {
      if (words[i].m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
        postTypeNdx = i;
      }
    }
    if (postTypeNdx > -1) {
      String postType = m_tftHandler.getProperTypeName(
              words[postTypeNdx].getWord());
      if (m_nonDeimitedThroughfareTypes) {
        AddressWord preTypeWord = words[postTypeNdx - 1];
        if (!CodedWord.isDelimiter(preTypeWord.getAttributes())
                && !"%".equals(preTypeWord.getWord())) {
          // separate the type from the preceding word with a space
          postType = " " + postType;
        }
      }
      return postType;
    }
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# getPreDirectional(com.zalberio.mapmarker.cgge.address.AddressWord[])
   */
  public String getPreDirectional(AddressWord[] words) {
    // Returns the text of the first word whose type is pre-directional, or null.
    int wordLen = (words == null ? 0 : words.length);
    String preDir = null;
    for (int i = 0; i < wordLen; i++) {
      AddressWord word = words[i];
      if (word.m_wordType == FieldType.PRE_DIRECTIONAL_FIELD_TYPE) {
        preDir = word.getWord();
        break;
      }
    }
    return preDir;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser# getPreThoroughFareName(com.zalberio.mapmarker.cgge.address.AddressWord[])
   */
  public String getPreThoroughFareName(AddressWord[] words) {
    // Only a first word typed post-thoroughfare counts as a pre-type. If it is "ST" in any case,
    // its type is reset to street name and null is returned, so it is read as part of the name.
    // With joined types and a following non-delimiter word, a trailing space separates the type.
    int wordLen = (words == null ? 0 : words.length);
    AddressWord nextWord = null;
    String preType = null;
    int i = 0;
    for (i = 0; i < wordLen; i++) {
      AddressWord word = words[i];
      if (i == 0 && word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE) {
        preType = word.getWord();
        if (preType.equalsIgnoreCase("ST")) {
          word.m_wordType = FieldType.STREET_NAME_FIELD_TYPE;
          return null;
        }
        nextWord = (i < wordLen - 1 ? words[i + 1] : null);
        break;
      }
    }
    preType = m_tftHandler.getProperTypeName(preType);
    if (m_nonDeimitedThroughfareTypes && nextWord != null
            && !CodedWord.isDelimiter(nextWord.getAttributes())) {
      // separate the type from the following word with a space
      preType = preType + " ";
    }
    return preType;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.zalberio.mapmarker.cgge.parser.ICGGEParser#getStreetNamePartOnly (com.zalberio.mapmarker.cgge.address.AddressWord[])
   */
  public String getStreetNamePartOnly(AddressWord[] words) {
    // Joins the words typed as street name, putting one space between two non-delimiter words.
    // That test is made against the previous kept word, not the previous array entry. With joined
    // types, '%' is left out, and the result is trimmed.
    String strName = null;
    int wordLen = (words == null ? 0 : words.length);
    if (wordLen > 0) {
      StringBuilder builder = new StringBuilder();
      AddressWord lastWord = null;
      for (int i = 0; i < wordLen; i++) {
        AddressWord word = words[i];

        if (word.m_wordType == FieldType.STREET_NAME_FIELD_TYPE) {
          if (!CodedWord.isDelimiter(word.getAttributes())
                  && lastWord != null
                  && !CodedWord.isDelimiter(lastWord.getAttributes())) {
            builder.append(' ');
          }
          if (m_nonDeimitedThroughfareTypes) {
            // skip the "%" type separator
            if (!"%".equals(word.getWord())) {
              builder.append(word.getWord());
            }
          } else {
            builder.append(word.getWord());
          }
          lastWord = word;
        }
      }
      strName = builder.toString().trim();
    }
    return strName;
  }

  public String getCountry() {
    return this.m_country;
  }

  public String getLanguage() {
    return this.m_language;
  }

  /**
   * Orders by country, then language, then dataset key. At each step a null value sorts before a
   * non-null one, and two nulls count as equal. A non-CGGEParser argument makes the cast throw
   * ClassCastException.
   */
  public int compareTo(Object o) {
    if (this == o) {
      return 0;
    }

    CGGEParser anotherParser = (CGGEParser) o;

    if (this.getCountry() != null && anotherParser.getCountry() != null) {
      int diff = this.getCountry().compareTo(anotherParser.getCountry());
      if (diff != 0)
        return diff;
    } else if (this.getCountry() != null) {
      return 1;
    } else if (anotherParser.getCountry() != null) {
      return -1;
    }

    if (this.getLanguage() != null && anotherParser.getLanguage() != null) {
      int diff = this.getLanguage().compareTo(anotherParser.getLanguage());
      if (diff != 0)
        return diff;
    } else if (this.getLanguage() != null) {
      return 1;
    } else if (anotherParser.getLanguage() != null) {
      return -1;
    }

    if (this.getDataSetInfo() != null
            && anotherParser.getDataSetInfo() != null) {
      int diff = this.getDataSetInfo().getDataSetInfoKey().compareTo(
              anotherParser.getDataSetInfo().getDataSetInfoKey());
      if (diff != 0) {
        return diff;
      }
    } else if (this.getDataSetInfo() != null) {
      return 1;
    } else if (anotherParser.getDataSetInfo() != null) {
      return -1;
    }
    return 0;
  }

  /**
   * @return the m_preferPreThoroughfareTypes
   */
  public boolean preferPreThroughfareType() {
    return m_preferPreThoroughfareTypes;
  }

  public boolean isThroughFareAttachedtoStreetName() {
    return m_nonDeimitedThroughfareTypes;
  }

  // delimiters from the parser terms, or an empty string if none
  protected String getDelimiters() {
    String delimiters = "";
    if (m_parserTerms != null) {
      delimiters = m_parserTerms.getDelimiters();
    }
    return delimiters;
  }

  public boolean isKeepAllDelimiters() {
    return m_bKeepAllDelimiters;
  }

  public void setKeepAllDelimiters(final boolean bKeepAllDelimiters) {
    this.m_bKeepAllDelimiters = bKeepAllDelimiters;
  }
}
