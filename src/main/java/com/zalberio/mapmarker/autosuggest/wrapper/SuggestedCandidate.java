/*
 * Turns one matched SimpleAddress into an auto-suggest result, exposing its fields, location,
 * distance and display strings through ISuggestedCandidate. The constructor splits the input text
 * into tokens, resolves the country and copies mapped additional fields. For each range it keeps,
 * it writes a combined display text (field 201) into the range and its units, then wraps the range
 * in a SuggestedCandidateRange. The formatting getters build street, location and full strings
 * from the address's two format patterns with AddressStringFormatter, strip repeated area names
 * with a shared regex table, and cache the results in fields that resetFormattedStreetAddress
 * clears. equals and hashCode support removing near-duplicate candidates, while the score setters
 * and getters hold values that callers assign and toString prints.
 */
package com.zalberio.mapmarker.autosuggest.wrapper;

import com.zalberio.mapmarker.autosuggest.AddressStringFormatter;
import com.zalberio.mapmarker.autosuggest.FieldMatchInfo;
import com.zalberio.mapmarker.autosuggest.SimpleAddress;
import com.zalberio.mapmarker.autosuggest.TokenStandardiser;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.SuggestedCandidateRangeUnitUtils;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.util.DoublePoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SuggestedCandidate implements ISuggestedCandidate {
  
  /**
   * Platform line separator, used only to end each line that toString writes.
   */
  private static final String NEW_LINE = System.getProperty("line.separator");
  /**
   * Whitespace-separated tokens of the input's main address, filled once in the constructor;
   * getInput returns this same list, not a copy.
   */
  private List<String> inputStrList = new ArrayList<String>();
  private Address m_inputAddress;

  SimpleAddress address;
  String country;
  /**
   * Kilometers unless the constraints passed to the constructor supply units; getDistance converts
   * into this unit.
   */
  IAutoSuggestConstraints.DistanceUnits unitPref = IAutoSuggestConstraints.DistanceUnits.KILOMETERS;
  private int type;
  private IAutoSuggestConstraints constraints;
  /**
   * The score fields below are written only through their setters and read by their getters and
   * toString; nothing in this class computes them.
   */
  private double distanceScore;
  private double addressNumberScore;
  private double streetNameScore;
  private double placeNameScore;
  private double areaName1Score;
  private double areaName2Score;
  private double areaName3Score;
  private double areaName4Score;
  private double postCodeScore;
  private int numStreetCharsMatched;
  private double exactAreaName3Score;
  private double matchesStreetScore;
  private double matchesPlaceScore;
  private double ratioMatchedScore;
  private double exactPlaceNameScore;
  private double rangeScore;
  private boolean exactAreaName3Match;
  private boolean exactAreaName3MatchNonNormalized;
  private boolean matchesInput;
  private String dictName;
  /**
   * Lazily filled display-string caches, where null means not yet computed. The preferred-name
   * variants are cached separately from the plain ones, and resetFormattedStreetAddress clears and
   * rebuilds them.
   */
  private String formattedLocationAddress;
  private String formattedLocationAddressPreferred;
  private String formattedStreetAddress;
  private String standardisedStreetAddress;
  private String formattedString;
  private String formattedStringPreferred;

  /**
   * Keys are additionalFieldInfo keys whose matched value is non-empty, plus FROM_WORLD_FALLBACK
   * for one country code; getBrandName and equals read from this map by key.
   */
  private Map<String, String> additionalFields;
  AdditionalFieldInfo additionalFieldInfo;
  private int dictPriority;
  private boolean isCustomData;
  private TokenStandardiser TokenStandardiser;
  /**
   * Compiled once in the static block from duplicateAreaNamesRegexes; entry i pairs with
   * duplicateAreaNamesReplacements[i] in replace.
   */
  protected static Pattern[] duplicateAreaNamesPatterns;
  private boolean candPerfectMatchOnSingleField;
  /**
   * Guards getRankValue so the rank field is parsed at most once; m_rankValue keeps
   * Integer.MAX_VALUE when the rank is missing or not an integer.
   */
  private boolean m_bRankDecoded                      = false;
  private int     m_rankValue = Integer.MAX_VALUE;

  public SuggestedCandidate(Address inputAddress, SimpleAddress address, IAutoSuggestConstraints constraints, int type) {
    this(inputAddress, address, constraints, type, null, null, null, 0, false, null);
  }
  
  /**
   * Field initializers run before either constructor body, so this list exists even though it is
   * declared after the first constructor, which delegates to the second.
   */
  private List<ISuggestedCandidateRange> suggestedRangeList = new ArrayList<ISuggestedCandidateRange>();
  
	/**
	 * Applied in this order to last-line text to drop a name repeated right after itself.
	 * "Lakeside, Lakeside" becomes "Lakeside", "Lakeside, Lakeside 4" becomes "Lakeside 4", "40210
	 * Lakeside, Lakeside" becomes "40210 Lakeside" and "North, Lakeside, Lakeside" becomes "North,
	 * Lakeside".
	 */
	protected static final String[] duplicateAreaNamesRegexes = new String[] {
		"^(.*), \\1$",
		"^(.*), \\1,",
		"^(.*), \\1( [0-9])",
		"(.*[0-9] )(.*), \\2\\b",
		"(.*, )(.*), \\2\\b"
	};

	/**
	 * Replacement i keeps the captured text of pattern i: the second also keeps its trailing
	 * comma, and the last three keep both groups.
	 */
	protected static final String[] duplicateAreaNamesReplacements = new String[] {
		"$1",
		"$1,",
		"$1$2",
		"$1$2",
		"$1$2"
	};
  
  /**
   * Keeps address, constraints and additionalFieldInfo by reference and writes field 201 into the
   * address's ranges and units, so the SimpleAddress is changed by construction. The four-argument
   * constructor passes null for countryCode, additionalFieldInfo, dictName and TokenStandardiser,
   * zero priority and false for isCustomData.
   */
  public SuggestedCandidate(Address inputAddress, SimpleAddress address, IAutoSuggestConstraints constraints, int type, String countryCode, AdditionalFieldInfo additionalFieldInfo, String dictName, int dictPriority, boolean isCustomData, TokenStandardiser TokenStandardiser) {

	m_inputAddress = inputAddress;
  	// StringTokenizer collapses repeated spaces and drops empty tokens, so "10  Main St" yields
  	// three tokens; the main address must be non-null.
  	StringTokenizer toks = new StringTokenizer(inputAddress.getMainAddress()," ",false);
  	while (toks.hasMoreTokens()){
  	    inputStrList.add(toks.nextToken());
  	}
    this.address = address;
    country = countryCode;
    // A mapped "country" field overrides countryCode with the address's matched value, which is
    // null when the address has no value for that field.
    if (additionalFieldInfo != null) {
      // just in case the field mapping to 3 letter country code from a predefined or user defined field, use it here
      int keyID = additionalFieldInfo.getIDForKey("country");
      // Ids of zero or below leave countryCode in place.
      if (keyID > 0) {
        country = getMatchedValue(address, keyID);
      }
    }

    this.constraints = constraints;
    this.dictName = dictName;
    this.isCustomData = isCustomData;
    this.dictPriority = dictPriority;
    this.TokenStandardiser = TokenStandardiser;
    
    if (constraints != null) {
      unitPref = constraints.getUnits();
    }
    this.type = type;
    this.matchesInput = true;
    this.additionalFieldInfo = additionalFieldInfo;
    this.additionalFields = new HashMap<String, String>();
    
    // Tests the countryCode argument, not country, so a country overridden from the additional
    // field above does not affect this flag.
    if("XWG".equals(countryCode)) {
    	this.additionalFields.put("FROM_WORLD_FALLBACK", "true");
    }
    
    // Predefined fields at range or unit level are skipped here. Predefined fields at any other
    // level, and keys with no predefined type, are copied when their matched value is non-empty.
    if (additionalFieldInfo != null) {
      for (String addKey : additionalFieldInfo.keySet()) {
        int keyID = additionalFieldInfo.getIDForKey(addKey);
        FieldType fieldtype = FieldType.getPredefinedField(keyID);
        boolean addValueToAdditionalField = false;
        if(fieldtype != null) {
        	if(fieldtype.getLevel() != FieldType.FieldLevel.LEVEL_RANGE 
        			&& fieldtype.getLevel() != FieldType.FieldLevel.LEVEL_UNIT) {
        		addValueToAdditionalField = true;
        	}
        }else{
        	addValueToAdditionalField = true;
        }
        if(addValueToAdditionalField) {
	        String value = getMatchedValue(address, additionalFieldInfo.getIDForKey(addKey));
	        if (!StringUtils.isEmpty(value)) {
	          additionalFields.put(addKey, value);
	        }
        }
      }
    }

    // Of the ranges flagged as dummy by SuggestedCandidateRangeUnitUtils, only the first is kept,
    // while every non-dummy range is kept, in list order. For ranges [dummy, real, dummy], two
    // wrappers result: the first dummy and the real one.
    List<SimpleRange> rangelist = address.getRanges();
    
    if(rangelist != null && !rangelist.isEmpty()){
      boolean isFirstDummyRange = true;
      for (SimpleRange simpleRange : rangelist) {
        boolean isDummyRange = SuggestedCandidateRangeUnitUtils.isDummyRange(simpleRange, additionalFieldInfo);
        if(isFirstDummyRange && isDummyRange) {
          // Field 201 is written into the range and its units before the range is wrapped, so the
          // wrapper is built from a range that already carries it.
          populateFormattedAddressAtRangeAndUnit(simpleRange);
          suggestedRangeList.add(new SuggestedCandidateRange(simpleRange, address.getFieldMatchInfos(), additionalFieldInfo, address.getStreetFormatFieldsPattern()));
          isFirstDummyRange = false;
        } else if(!isDummyRange) {
          populateFormattedAddressAtRangeAndUnit(simpleRange);
          suggestedRangeList.add(new SuggestedCandidateRange(simpleRange, address.getFieldMatchInfos(), additionalFieldInfo, address.getStreetFormatFieldsPattern()));
        }
      }
    }
  }

  /**
   * For each unit, and then for the range itself, field 201 receives the street-pattern text, then
   * ", ", then the last-line text with repeated area names removed, all with non-preferred names.
   * The unit formatter gets both range and unit; the range formatter gets a null unit. A null
   * range is ignored.
   */
  private void populateRangeandUnitAsPerFormat(SimpleRange simpleRange) {
    String[] lastLineformatPattern = getLastlineFormatFieldsPattern();
    String[] streetformatPattern = getStreetFormatFieldsPattern();
    
    AddressStringFormatter formatter = null;
    if (simpleRange != null) {
      if (simpleRange.getUnitCount() > 0) {
        List<SimpleUnit> unitList = simpleRange.getUnits();
        for (SimpleUnit simpleUnit : unitList) {
          formatter = new AddressStringFormatter(address.getFieldMatchInfos(), address, simpleRange, simpleUnit);
          simpleUnit.addField(201, new StringBuilder(formatter.getFormattedAddressString(false, streetformatPattern).getAddressString()).append(", ").append(replace(formatter.getFormattedAddressString(false, lastLineformatPattern).getAddressString(), duplicateAreaNamesPatterns, duplicateAreaNamesReplacements)).toString());
        }
      }
      formatter = new AddressStringFormatter(address.getFieldMatchInfos(), address, simpleRange, null);
      simpleRange.addField(201,
          new StringBuilder(formatter.getFormattedAddressString(false, streetformatPattern).getAddressString()).append(", ").append(replace(formatter.getFormattedAddressString(false, lastLineformatPattern).getAddressString(), duplicateAreaNamesPatterns, duplicateAreaNamesReplacements)).toString());
    }
  }

  /**
   * Thin wrapper that the constructor calls for each kept range.
   */
  private void populateFormattedAddressAtRangeAndUnit(SimpleRange simpleRange) {
    populateRangeandUnitAsPerFormat(simpleRange);
  }
  
  private String[] getStreetFormatFieldsPattern() {
    return address.getStreetFormatFieldsPattern();
  }

  private String[] getLastlineFormatFieldsPattern() {
    return address.getLastlineFormatFieldsPattern();
  }

  public void setMatchesInput(boolean val) {
    matchesInput = val;
  }

  public boolean getMatchesInput() {
    return matchesInput;
  }

  /**
   * Returns the value at the field's matched index when FieldMatchInfo records one, otherwise the
   * first value; a negative idx or an empty field gives null.
   */
  protected String getMatchedValue(SimpleAddress address, int idx) {
    if (idx < 0) {
      return null;
    }
    List<String> fieldVals = address.getField(idx);
    if (!ListUtils.isEmpty(fieldVals)) {
      FieldMatchInfo info = address.getFieldMatchInfo(idx);
      if (info != null && info.getMatchedValueNdx() > -1) {
        return fieldVals.get(info.getMatchedValueNdx());
      } else {
        return fieldVals.get(0);
      }
    }

    return null;
  }

  @Override
  public DoublePoint getLocation() {
    // The centroid is read as x at index 0 and y at index 1 in WGS84 long/lat. It is returned
    // unchanged when there are no constraints or they already use that system.
    double[] geom = address.getCentroid();
    if (constraints != null && !CoordSysConstants.longLatWGS84.equals(constraints.getCoordSysObject())) {
      DirectPosition transformed = CoordConvertor.transformPointFromWGS84(constraints.getCoordSysObject(), new DirectPosition(geom[0], geom[1]));
      return new DoublePoint(transformed.getX(), transformed.getY());
    }
    return new DoublePoint(geom[0], geom[1]);
  }

  @Override
  public DirectPosition getLocationPoint() {

    // Same conversion as getLocation, returning the DirectPosition directly.
    double[] geom = address.getCentroid();

    if (constraints != null && !CoordSysConstants.longLatWGS84.equals(constraints.getCoordSysObject())) {
      return CoordConvertor.transformPointFromWGS84(constraints.getCoordSysObject(), new DirectPosition(geom[0], geom[1]));
    }
    return new DirectPosition(geom[0], geom[1]);
  }
  
  @Override
  public String getFormattedLocationAddress() {
	  return getFormattedLocationAddress(false);
  }
  
  /**
   * The plain and preferred-name forms have separate caches. A non-empty result is stored trimmed
   * after repeated area names are removed; an empty result is not cached and is rebuilt on every
   * call.
   */
  @Override
  public String getFormattedLocationAddress(boolean usePreferredNames) {
	  if(usePreferredNames) {
		  if(formattedLocationAddressPreferred != null) {
			  return formattedLocationAddressPreferred;
		  }
	  } else if(formattedLocationAddress != null) {
		  return formattedLocationAddress;
	  }
	  
	  String formattedLocationAddr = address.getFormattedAddressString(usePreferredNames, address.getLastlineFormatFieldsPattern()).getAddressString();
	  if (!StringUtils.isEmpty(formattedLocationAddr)) {
        formattedLocationAddr = replace(formattedLocationAddr, duplicateAreaNamesPatterns, duplicateAreaNamesReplacements);
        if (usePreferredNames) {
        	formattedLocationAddressPreferred=formattedLocationAddr.trim();
        	return formattedLocationAddressPreferred;
        } else {
        	formattedLocationAddress=formattedLocationAddr.trim();
        	return formattedLocationAddress;
        }
       
      }
	  // Reached only with a null or empty string, which is returned as is.
	  return formattedLocationAddr;
  }

  @Override
  public String getFormattedStreetAddress() {
	// Built once from the street pattern with non-preferred names. When the address matched on
	// field 8, the upper-cased text is also standardised into standardisedStreetAddress, or only
	// upper-cased when there is no TokenStandardiser. equals compares that value, which is set
	// only as a side effect of this call.
	if (formattedStreetAddress == null) {
	  String fsa = address.getFormattedAddressString(false, getStreetFormatFieldsPattern()).getAddressString();
	  
	  if (fsa != null) {
		formattedStreetAddress = fsa.trim();
        if (address.matchedOnField(8)) {
        	standardisedStreetAddress = TokenStandardiser != null ? TokenStandardiser.standardiseString(formattedStreetAddress.toUpperCase()) : formattedStreetAddress.toUpperCase();
        }
      }
	}
	return formattedStreetAddress;
  }
  
  /**
   * When isReformattingRequired holds or shouldReset is true, clears the street, full and
   * preferred caches and field 3, then rebuilds all three; otherwise nothing changes. The rebuild
   * happens before field 3 is refilled from the first range, so the new cached strings are formed
   * with field 3 cleared.
   */
  public void resetFormattedStreetAddress(boolean shouldReset) {
      if (isReformattingRequired() || shouldReset){
          formattedStreetAddress = null;
          address.getFields().put(3, null);

          formattedString = null;
          formattedStringPreferred = null;
          List<ISuggestedCandidateRange> suggestedRangeList = getSuggestedRangeList();
          formattedStreetAddress = getFormattedStreetAddress();
          formattedString = getFormattedString();
          formattedStringPreferred = getFormattedString(true);
          //if user defined field is also applicable to the above conditions then it will be handled here.
          if (isMatchedOnAdditionalField() || shouldReset) {
        	  if(suggestedRangeList != null && suggestedRangeList.size() > 0) {
	              ISuggestedCandidateRange iSuggestedCandidateRange = suggestedRangeList.get(0);
	              Map<String, String> rangeFieldsMap = iSuggestedCandidateRange.getAdditionalFields();
	              if (rangeFieldsMap != null) {
	                  List<String> fieldList = new ArrayList<String>();
	                  fieldList.add(rangeFieldsMap.get(FieldType.RANGE_PLACE_NAME_FIELD_TYPE.getName()));
	                  address.getFields().put(3, fieldList);
	                  address.setHNR(iSuggestedCandidateRange.getFrom());
	              }
        	  }
          }
      }
  }

	/**
	 * Collects the numeric entries of the street pattern plus every matched field id. The result
	 * is true when field 3 appears in either set, or when a matched id is not a predefined type; a
	 * non-predefined id found only in the pattern does not count. Example: pattern ["4","8"] with
	 * matched ids {8, 3} gives true through id 3.
	 */
	private boolean isReformattingRequired() {
		boolean reformattingRequired = false;
		Set<Integer> fieldsSet = new HashSet<Integer>();
		String[] streetFormatFields = getStreetFormatFieldsPattern();
		for (String string : streetFormatFields) {
			if (MMUtils.isNumber(string)) {
				fieldsSet.add(NumberUtils.toInt(string));
			}
		}// fields from the format pattern plus all matched fields
		fieldsSet.addAll(address.getFieldMatchInfos().keySet());

		Iterator<Integer> fmiIterator = fieldsSet.iterator();
		while (fmiIterator.hasNext()) {
			int key = fmiIterator.next();
			if (key == 3 || !FieldType.isPredefinedType(key) && address.getFieldMatchInfos().containsKey(key)) {
				reformattingRequired = true;
				break;
			}
		}
		return reformattingRequired;
	}
	
  /**
   * True when any matched field id is 3 or is not a predefined type; with no matched fields it is
   * false.
   */
  private boolean isMatchedOnAdditionalField() {
	boolean flag = false;
	Map<Integer, FieldMatchInfo> fieldMatchInfo = address.getFieldMatchInfos();
	Iterator<Integer> keyIterator = fieldMatchInfo.keySet().iterator();
	while(keyIterator.hasNext()){
	  int key = keyIterator.next();
	  if(key == 3 ||!FieldType.isPredefinedType(key)){
	    flag=true;
	    break;
	  }
	}
    
    return flag;
  }
  
  /**
   * The default message to print: the formatted street address followed by the formatted location address.
   */
  @Override
  public String getFormattedString() {
	  
	  // An empty cached value counts as missing and is rebuilt; getFormattedString(false) shares
	  // this cache but returns even an empty cached value.
	  if(!MMUtils.isEmpty(formattedString)) {
		  return formattedString;
	  }
	  
      StringBuilder builder = new StringBuilder();
      // With either format pattern missing, an empty string is returned and nothing is cached.
      if(getLastlineFormatFieldsPattern() == null || getStreetFormatFieldsPattern() == null){
      		return builder.toString();
      }
      int rangecount = getRangeCount();
      int unitcount = -1;
      // Only the first range and its first unit are consulted; a unit, when present, supplies the
      // whole text.
      if(rangecount > 0){
        ISuggestedCandidateRange range = getSuggestedRangeList().get(0);
        unitcount = range.getUnitCount();
        
        if(unitcount > 0){
            builder.append(range.getUnitAt(0).getAdditionalFields().get("FORMATTED_STRING"));
        }else{
        	String hnrAtCandidate = getAddressNumber();
        	String hnrAtRange = getAddressNumberAtRange(range);
        	
        	// Candidate number present but range number empty because a bound is missing: the
        	// range text is used only when isCandidateHnrMatchesRange accepts the candidate.
        	// Otherwise the builder stays empty and the fallback below runs.
        	if(!MMUtils.isEmpty(hnrAtCandidate) && MMUtils.isEmpty(hnrAtRange)){
        		if(isCandidateHnrMatchesRange(hnrAtCandidate, range)){
        			builder.append(range.getAdditionalFields().get("FORMATTED_STRING"));
				}
			}else if(isCandidateHnrInRange(hnrAtCandidate,range) && !MMUtils.isEmpty(hnrAtRange)) {
				
				// The range text holds the range number, such as "10-20" for from "10" and to
				// "20". Its first occurrence is replaced by the candidate's number, so "10-20 Main
				// St" becomes "14 Main St" for candidate "14".
				builder.append(range.getAdditionalFields().get("FORMATTED_STRING").replaceFirst(hnrAtRange, getAddressNumber()));
				
			}
			else if (MMUtils.isEmpty(hnrAtCandidate)) {
				
				// With no candidate number, the range number is removed as a whole word and the
				// first " ," is tightened to ",". "Harbour Rd 10-20, Lakeside" becomes "Harbour Rd
				// , Lakeside" and then "Harbour Rd, Lakeside".
				StringBuilder sbregex = new StringBuilder("\\b");
				sbregex.append(hnrAtRange);
				sbregex.append("\\b");
				String regex = sbregex.toString();
				
				builder.append(range.getAdditionalFields().get("FORMATTED_STRING").replaceFirst(regex, "")
        		.replaceFirst(" ,", ","));
			}
			
        }
      }
      // Fallback when no range text was used: the street text, then ", " only if the street text
      // is non-empty, then the last-line text with repeated area names removed, all with
      // non-preferred names.
      if(MMUtils.isEmpty(builder.toString())) {
	      AddressStringFormatter formatter = new AddressStringFormatter(address.getFieldMatchInfos(), address);
	      String formattedStreet = formatter.getFormattedAddressString(false, getStreetFormatFieldsPattern()).getAddressString();
	      builder.append(formattedStreet);
	      if(formattedStreet != null && formattedStreet.length() > 0){
		      builder.append(", ");
	      }
	      builder.append(replace(formatter.getFormattedAddressString(false, getLastlineFormatFieldsPattern()).getAddressString(), duplicateAreaNamesPatterns, duplicateAreaNamesReplacements)).toString();
      }
      // For type 1, the name (field 7) is prefixed unless the street pattern already contains
      // field 7, giving for example "Town Hall, 1 Main St, Lakeside".
      if(type == 1){
          String[] streetFormatPattern = getStreetFormatFieldsPattern();
          boolean isplaceNameinPattern = false;
          for (String string : streetFormatPattern) {
            if (string.equals(String.valueOf(7))) {
              isplaceNameinPattern = true;
              break;
            }
          }
          if (!MMUtils.isEmpty(getName()) && !isplaceNameinPattern) {
            builder.insert(0, new StringBuilder(getName()).append(", ").toString());
      }
      }
      // The cached copy is trimmed.
      formattedString = builder.toString().trim();
      return builder.toString();
  }

/**
 * Gives "from" when both bounds are equal ignoring case, "from-to" otherwise, and "" when either
 * bound is empty: ("12","12") gives "12", ("12","20") gives "12-20" and ("12","") gives "".
 */
private String getAddressNumberAtRange(ISuggestedCandidateRange range) {
	String from = range.getFrom();
	String to = range.getTo();

	StringBuilder builder = new StringBuilder();
	if (!StringUtils.isEmpty(from) && !StringUtils.isEmpty(to)) {
		builder.append(from);
		if (!to.equalsIgnoreCase(from)) {
			builder.append("-").append(to);
		}
	}
	return builder.toString();
}

/**
 * Bounds that do not parse as integers become -1, and the candidate contributes only what
 * MMUtils.getStartingNumberPart returns for it. When that part is empty, the result is false.
 */
private boolean isCandidateHnrInRange(String candidateHNR, ISuggestedCandidateRange range) {
	
	int from = NumberUtils.toInt(range.getFrom(),-1);
	int to = NumberUtils.toInt(range.getTo(),-1);
	String tempCandHnr = MMUtils.getStartingNumberPart(candidateHNR);
		int canhnrNumericPart = NumberUtils.toInt(tempCandHnr);
	
	if (!MMUtils.isEmpty(tempCandHnr) && (canhnrNumericPart > from || canhnrNumericPart < to|| canhnrNumericPart < from || canhnrNumericPart > to )) {
		return true;
	}
	return false;
}

/**
 * First tries an exact string match against either bound, so candidate "12" matches bounds "12"
 * and "20" at once. Then, if either bound parses to a positive integer, the candidate's starting
 * number part is compared numerically with both bounds.
 */
private boolean isCandidateHnrMatchesRange(String candidateHNR,ISuggestedCandidateRange range){
	if(!MMUtils.isEmpty(candidateHNR) && (candidateHNR.equals(range.getFrom()) || candidateHNR.equals(range.getTo())) ) {
		return true;
	}
	
	int from = NumberUtils.toInt(range.getFrom(),-1);
	int to = NumberUtils.toInt(range.getTo(),-1);
	if(from>0 || to>0) {
		String tempCandHnr = MMUtils.getStartingNumberPart(candidateHNR);
		int canhnrNumericPart = MMUtils.isEmpty(tempCandHnr) ? 0
				: Integer.valueOf(tempCandHnr);
		
		if (!MMUtils.isEmpty(tempCandHnr) && (canhnrNumericPart == from || canhnrNumericPart == to )) {
			return true;
		}
	}
	
	return false;
}
  
  /**
   * Unlike the no-argument form, this returns a cached value even when it is empty. Both forms
   * share formattedString, so whichever runs first fixes the non-preferred text the other returns.
   */
  @Override
  public String getFormattedString(boolean usePreferredNames) {

	if(usePreferredNames && formattedStringPreferred != null) {
		return formattedStringPreferred;
	} else if(!usePreferredNames && formattedString != null) {
		return formattedString;
	}
    
    StringBuilder stringBuilder = new StringBuilder(256);
    if(getLastlineFormatFieldsPattern() != null && getStreetFormatFieldsPattern() != null){
      int rangecount = getRangeCount();
      int unitcount = -1;
      if(usePreferredNames){
      	// With preferred names, the lowest matched field level decides. Unit text is used when a
      	// unit exists and the match reaches unit level, and range text with the number handling
      	// below at range level. At other levels nothing is used, so the fallback runs.
      	FieldType.FieldLevel fieldLevel = address.getLowestMatchedFieldInAddrHierarchy();
          if(rangecount > 0){
              ISuggestedCandidateRange range = getSuggestedRangeList().get(0);
              unitcount = range.getUnitCount();
              
              if(unitcount > 0 
              		&& fieldLevel == FieldType.FieldLevel.LEVEL_UNIT)
              {
                  stringBuilder.append(range.getUnitAt(0).getAdditionalFields().get("FORMATTED_STRING"));
              }
              else if (fieldLevel == FieldType.FieldLevel.LEVEL_RANGE){
              	String hnrAtCandidate = getAddressNumber();
              	String hnrAtRange = getAddressNumberAtRange(range);
              	
              	if(!MMUtils.isEmpty(hnrAtCandidate) && MMUtils.isEmpty(hnrAtRange)
              			&& isCandidateHnrMatchesRange(hnrAtCandidate, range)){
              		stringBuilder.append(range.getAdditionalFields().get("FORMATTED_STRING"));
  				}else if(isCandidateHnrInRange(hnrAtCandidate,range) && !MMUtils.isEmpty(hnrAtRange)) {
  					
  					// Same substitution as in getFormattedString(): for from "10", to "20" and
  					// candidate "14", the first "10-20" becomes "14".
  					stringBuilder.append(range.getAdditionalFields().get("FORMATTED_STRING").replaceFirst(hnrAtRange, getAddressNumber()));
  					
  				}
  				else if (MMUtils.isEmpty(hnrAtCandidate)) {
  					// Here the range number is removed without word boundaries, before " ," is
  					// tightened to ",".
  					stringBuilder.append(range.getAdditionalFields().get("FORMATTED_STRING").replaceFirst(hnrAtRange, "")
  			        		.replaceFirst(" ,", ","));
  				}
              
              }
          }
      }else{
          // Without preferred names, the first unit's text, or else the range's text, is used as
          // is, with no address-number substitution.
          rangecount = getRangeCount();
          unitcount = -1;
          if(rangecount > 0){
            ISuggestedCandidateRange range = getSuggestedRangeList().get(0);
              unitcount = range.getUnitCount();
              
              if(unitcount > 0){
                  stringBuilder.append(range.getUnitAt(0).getAdditionalFields().get("FORMATTED_STRING"));
              }
              else{
                  stringBuilder.append(range.getAdditionalFields().get("FORMATTED_STRING"));
              }
          }
      }
    }
    // This fallback joins street and last-line text with ", " and formats both with the requested
    // name preference.
    if(MMUtils.isEmpty(stringBuilder.toString())) {
	    AddressStringFormatter formatter = new AddressStringFormatter(address.getFieldMatchInfos(), address);
	    stringBuilder.append(new StringBuilder(formatter.getFormattedAddressString(usePreferredNames, getStreetFormatFieldsPattern()).getAddressString())
	    		.append(", ")
	        .append(replace(formatter.getFormattedAddressString(usePreferredNames,
	            getLastlineFormatFieldsPattern()).getAddressString(),
	            duplicateAreaNamesPatterns, duplicateAreaNamesReplacements)).toString());
    }
    
    if(usePreferredNames) {
    	formattedStringPreferred = stringBuilder.toString().trim();
    	return formattedStringPreferred;
    }else {
    	formattedString = stringBuilder.toString().trim();
    	return formattedString;
    }
    
  }

  @Override
  public String getCountry() {
    return country;
  }


  @Override
  public String getAreaName1() {
    return getAreaName1(false);
  }

  @Override
  public String getAreaName1(boolean usePreferredNames){
	// Preferred names always take the first value; otherwise the matched index is used, or 0 when
	// none is recorded. getString returns null when the field has no value at that index.
	int index = getMatchedIndex(usePreferredNames, 16);
    return getString(16, index);
  }

  @Override
  public String getAreaName2() {
	  return getAreaName2(false);
  }

  @Override
  public String getAreaName2(boolean usePreferredNames){
	int index = getMatchedIndex(usePreferredNames, 17);
    return getString(17, index);
  }

  @Override
  public String getAreaName3() {
	  return getAreaName3(false);
  }
  
  @Override
  public String getAreaName3(boolean usePreferredNames){
	int index = getMatchedIndex(usePreferredNames, 18);
    return getString(18, index);
  }

  @Override
  public String getAreaName4() {
	  return getAreaName4(false);
  }

  @Override
  public String getAreaName4(boolean usePreferredNames){
	  int index = getMatchedIndex(usePreferredNames, 19);
    return getString(19, index);
  }

  @Override
  public String getPostCode() {
    // Always the first value, whichever value matched, unlike getFieldValue.
    return getString(15, 0);
  }


  @Override
  public String getName() {
    // Field 7 at index 0; getFormattedString and equals both use this name.
    return getString(7, 0);
  }


  @Override
  public int getType() {
    return type;
  }

  @Override
  public String getCategory() {
    return getFieldValue(26);
  }

  @Override
  public String getSubCategory() {
    return getFieldValue(27);
  }

  @Override
  public String getBrandName() {
    return additionalFields.get("brand_name");
  }
  
@Override
public List<String> getInput() {
	return inputStrList;
}

public Address getInputAddress(){
    return m_inputAddress;
}

  @Override
  public int getNumCharsMatched() {
    return address.getNumCharsMatched();
  }


public int getNumCharsMatchedForField(int field) {
  return address.getNumCharsMatched(field);
} 
  
  @Override
  public Set<String> getAdditionalFieldKeys() {
    return additionalFields.keySet();
  }


  @Override
  public String getAdditionalFieldValue(String key) {
    return additionalFields.get(key);
  }

  @Override
  public Map<String, String> getAdditionalFields() {
    return additionalFields;
  }
  
    @Override
    public String getFieldValue(int key) {
        // Field 4 is answered from the address number, not from the field list.
        if (key == 4) {
            return this.address.getHNR();
        }
        List<String> aList = this.address.getField(key);
        FieldMatchInfo fieldmatchInfo = address.getFieldMatchInfo(key);
        if (aList != null && aList.size()>0) {
            // A matched index outside the list falls back to the first value.
            if (fieldmatchInfo != null && fieldmatchInfo.getMatchedValueNdx() > -1 
                                           && fieldmatchInfo.getMatchedValueNdx() < aList.size()) {
                return aList.get(fieldmatchInfo.getMatchedValueNdx());
            }
            else {
                return aList.get(0);
            }
        }
        return null;
    }

  private String getString(int key, int idx) {
	List<String> fieldValues = address.getField(key);
    if (fieldValues != null && (fieldValues.size() > idx)) {
      return fieldValues.get(idx);
    }
    return null;
  }

  @Override
  public double getDistance() {
    // The address distance is in meters and is converted to unitPref.
    double dist = address.getDistance();
    return GeomUtil.convertFromMeters(dist, unitPref);
  }

  @Override
  public IAutoSuggestConstraints.DistanceUnits getDistanceUnits() {
    return unitPref;
  }

  @Override
  public String getDictionaryName() {
    return dictName;
  }
  
  @Override
  public int getDictionaryPriority() {
    return dictPriority;
  }

  @Override
  public boolean isFromUserDictionary() {
    return isCustomData;
  }
  
  
  /**
   * Candidates further than 10000 apart are never equal. Otherwise they are equal when street and post code match
   * and one house number is the other followed by the post code, or when street, location, name and postal city
   * (and for POIs micode, brand name and feature id) all match.
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof SuggestedCandidate)) {
      return false;
    }
    SuggestedCandidate candidate2 = (SuggestedCandidate) other;

    // if they aren't nearby then they can't be the same place
    double distDiff = address.getDistance() - candidate2.address.getDistance();
    // Compares the two candidates' stored distances in meters, so candidates whose distances
    // differ by more than 10000 are unequal wherever they lie.
    if (Math.abs(distDiff) > 10000) {
      return false;
    }

    // street fields & post code
    if (StringUtils.equals(getFieldValue(8), candidate2.getFieldValue(8))) {
      // Example of the suffix rule: with post code "40210", house numbers "7 40210" and "7" are
      // equal because 7 = 1 + 5 + 1 and the longer one starts with the shorter.
      String post1 = getFieldValue(15);
      String post2 = candidate2.getFieldValue(15);
      if (StringUtils.equals(post1, post2)) {
        String house1 = getFieldValue(4);
        String house2 = candidate2.getFieldValue(4);
        if (house1 != null && house2 != null) {
          int len1 = house1.length();
          int len2 = house2.length();
          // postcodes are the same so whole format zip plus a space
          if (post1 != null && len1 == len2 + post1.length() + 1 && house1.startsWith(house2)) {
            return true;
          } else if (post1 != null && len2 == len1 + post1.length() + 1 && house2.startsWith(house1)) {
            return true;
          }
        }
      }
    }
    
    // street field
    String streetAddress1 = getFormattedStreetAddress();
    // These calls also fill standardisedStreetAddress on both candidates, which the next test
    // reads. Differing street texts are still accepted when both candidates matched on field 8 and
    // their standardised forms agree.
    String streetAddress2 = candidate2.getFormattedStreetAddress();
    if (!StringUtils.equals(streetAddress1, streetAddress2)) {
      if (address.matchedOnField(8) && candidate2.address.matchedOnField(8)) {
    	  if(!StringUtils.equals(standardisedStreetAddress, candidate2.standardisedStreetAddress)) {  
    	      return false;
    	  }
      } else {
    	  return false;
      }
    }
    // The location comparison uses preferred names and is case-sensitive, while the name, POI and
    // field 24 comparisons below ignore case.
    if (!StringUtils.equals(getFormattedLocationAddress(true), candidate2.getFormattedLocationAddress(true)))
    	return false;
    
    // place name
    if (!StringUtils.equalsIgnoreCase(getName(), candidate2.getName())) {
      return false;
    }
    
    // POI fields
    if (getType() == 1 && candidate2.getType() == 1) {
       // The micode, brand and featureID checks apply only when both candidates are type 1; any
       // other pairing goes straight to the field 24 check.
       if (!StringUtils.equalsIgnoreCase(this.getAdditionalFieldValue("micode"), candidate2.getAdditionalFieldValue("micode"))) {
        return false;
      }
      // brand name
      if (!StringUtils.equalsIgnoreCase(getBrandName(), candidate2.getBrandName())) {
        return false;
      }
      
      if(!StringUtils.equalsIgnoreCase(this.getAdditionalFieldValue("featureID"), candidate2.getAdditionalFieldValue("featureID"))){
    	  return false;
      }
    }
    
    if(!StringUtils.equalsIgnoreCase(getFieldValue(24), candidate2.getFieldValue(24))){
      return false;
    }
    
    return true;
  }

  
  /**
   * Combines street, post code, address number and name.
   * 
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Field 8, field 15, field 4 and the name are combined. Candidates that equals()
    // accepts through the postcode-suffix rule or the standardised street rule may hash
    // differently.
    int value = 17;
    String s = getFieldValue(8);
    value = 31 * value + (s == null ? 0 : s.hashCode());
    s = getFieldValue(15);
    value = 31 * value + (s == null ? 0 : s.hashCode());
    s = getFieldValue(4);
    value = 31 * value + (s == null ? 0 : s.hashCode());
    s = getName();
    value = 31 * value + (s == null ? 0 : s.hashCode());
    return value;
  }
  
	/**
	 * Compiles each regex in array order, keeping the index pairing with the replacement array.
	 */
	private static Pattern[] preCompile(String[] regexes) {
		Pattern[] patterns = new Pattern[regexes.length];
		for (int i = 0; i < regexes.length; i++) {
			patterns[i] = Pattern.compile(regexes[i]);
		}
		return patterns;
	}

	/**
	 * Each pattern is applied to the output of the previous one, replacing all matches; null or
	 * empty input is returned unchanged. replacements needs at least as many entries as patterns.
	 */
	protected static String replace(String input, Pattern[] patterns, String[] replacements) {
		if (StringUtils.isEmpty(input)) {
			return input;
		}
		for (int i = 0; i < patterns.length; i++) {
			input = patterns[i].matcher(input).replaceAll(replacements[i]);
		}
		return input;
	}
	
	static {
		// Static initializers run in textual order, so duplicateAreaNamesRegexes is set before
		// this compiles it, and the patterns exist before any instance can call replace.
		duplicateAreaNamesPatterns = preCompile(duplicateAreaNamesRegexes);
	}

	/**
	 * Preferred names always use index 0; otherwise the address's matched index is used, with a
	 * negative value mapped to 0.
	 */
	protected int getMatchedIndex(boolean usePreferredNames, int key) {
		if (usePreferredNames) {
			return 0;
		}
		int index = this.address.getMatchedIndex(key);
		if (index < 0) {
			return 0;
		} else {
			return index;
		}
	}
  
  /**
   * Joins the tokens with a space after each one, including the last.
   */
  private String concatInputLine(){
    StringBuilder returnString = new StringBuilder();
    List<String> inputList = getInput();
    for (String s : inputList) {
      returnString.append(s);
      returnString.append(" ");
    }
    return returnString.toString();
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SuggestedCandidate:").append(NEW_LINE);
    sb.append("formattedString: ").append(getFormattedString()).append(NEW_LINE);
    sb.append("formattedStreetAddress: ").append(getFormattedStreetAddress()).append(NEW_LINE);
    sb.append("formattedLocationAddress: ").append(getFormattedLocationAddress()).append(NEW_LINE);
    
    sb.append("Address Fields:").append(NEW_LINE);
    sb.append("\tAddress Number: ").append(address.getHNR()).append(NEW_LINE);
    Map<Integer, List<String>> fields = address.getFields();
    //add all field keys to array and sort it, then print set fields.
    Integer[] sortedKeys = fields.keySet().toArray(new Integer[0]);
    // Sorted so fields print in ascending id order; a field id with no custom key name falls back
    // to the predefined external name.
    Arrays.sort(sortedKeys);
    for (int fieldId : sortedKeys) {
        String fieldName = additionalFieldInfo.getKey(fieldId);
        if(StringUtils.isEmpty(fieldName)){
            fieldName = FieldType.getPredefinedField(fieldId).getExternalName();
        }
        sb.append("\t").append(fieldName).append("(").append(fieldId).append("): ");
        sb.append(fields.get(fieldId)).append(NEW_LINE);
    }
    Map<String,String> map = getAdditionalFields();
    for (Map.Entry<String,String> entry : map.entrySet()) {
        sb.append("\tAdditionalFields--> ").append(entry.getKey()+": "+entry.getValue()).append(NEW_LINE);
    }
    // Prints the POI block for any type with either of the two low bits set, for example 1, 2 or
    // 3.
    if ((type & 3) != 0) {
      sb.append("POI fields:").append(NEW_LINE);
      sb.append("\tName: ").append(getName()).append(NEW_LINE);
      sb.append("\tBrand Name: ").append(getBrandName()).append(NEW_LINE);
      sb.append("\tCategory Name: ").append(getCategory()).append(NEW_LINE);
      sb.append("\tSubcategory Name: ").append(getSubCategory()).append(NEW_LINE);
    }
    
    sb.append("Input tokens: ").append(concatInputLine()).append(NEW_LINE);
    sb.append("Number of chars matched: ").append(getNumCharsMatched()).append(NEW_LINE);
    sb.append("Type: ").append(getType()).append(NEW_LINE);
    sb.append("Country: ").append(getCountry()).append(NEW_LINE);
    sb.append("Distance: ").append(getDistance()).append(NEW_LINE);
    sb.append("DictionaryName: ").append(getDictionaryName()).append(NEW_LINE);
    sb.append("DictionaryPriority: ").append(getDictionaryPriority()).append(NEW_LINE);
    sb.append("Location: ").append(getLocation().toString()).append(NEW_LINE);
    sb.append("Match scores:").append(NEW_LINE);
    sb.append("\tMatches Input: ").append(matchesInput).append(NEW_LINE);
    sb.append("\tdistanceScore ").append(distanceScore).append(NEW_LINE);
    sb.append("\taddressNumberScore: ").append(addressNumberScore).append(NEW_LINE);
    sb.append("\tstreetNameScore: ").append(streetNameScore).append(NEW_LINE);
    sb.append("\tplaceNameScore: ").append(placeNameScore).append(NEW_LINE);
    sb.append("\tareaName1Score: ").append(areaName1Score).append(NEW_LINE);
    sb.append("\tareaName2Score: ").append(areaName2Score).append(NEW_LINE);
    sb.append("\tareaName3Score: ").append(areaName3Score).append(NEW_LINE);
    sb.append("\tareaName4Score: ").append(areaName4Score).append(NEW_LINE);
    sb.append("\trangeScore: ").append(getRangeScore()).append(NEW_LINE);
    sb.append("\tpostCodeScore: ").append(postCodeScore).append(NEW_LINE);
    sb.append("\texactAreaName3Score: ").append(exactAreaName3Score).append(NEW_LINE);
    sb.append("\tmatchesStreetScore: ").append(matchesStreetScore).append(NEW_LINE);
    sb.append("\tmatchesPlaceScore: ").append(matchesPlaceScore).append(NEW_LINE);
    sb.append("\tratioMatchedScore: ").append(ratioMatchedScore).append(NEW_LINE);
    sb.append("\texactPlaceNameScore: ").append(exactPlaceNameScore).append(NEW_LINE);
    sb.append("\tnumStreetCharsMatched: ").append(numStreetCharsMatched).append(NEW_LINE);
    sb.append("\tFuzzyMatchScore: ").append(getFuzzyMatchScore()).append(NEW_LINE);
    sb.append("Field matches:");
    sb.append(NEW_LINE);
    // The TreeMap from getMatchedFieldCharacters gives the field matches in name order.
    Map<String, String> matches = getMatchedFieldCharacters();
    for (Map.Entry<String, String> fieldEntry : matches.entrySet()) {
      sb.append("\t").append(fieldEntry.getKey()).append(": ")
      .append(fieldEntry.getValue()).append(NEW_LINE);
    }
    return sb.toString();
  }

  public double getDistanceScore() {
    return distanceScore;
  }
  
  public void setDistanceScore(double score) {
    this.distanceScore = score;
  }
  
  public void setAddressNumberScore(double score) {
    this.addressNumberScore = score;
  }
  
  public double getAddressNumberScore() {
    return addressNumberScore;
  }
  
  public void setStreetNameScore(double score) {
    this.streetNameScore = score;
  }
  
  public double getStreetNameScore() {
    return streetNameScore;
  }
  
  public void setPlaceNameScore(double score) {
    this.placeNameScore = score;
  }
  
  public double getPlaceNameScore() {
    return placeNameScore;
  }
  
  public void setAreaName1Score(double score) {
    this.areaName1Score = score;
  }
  
  public double getAreaName1Score() {
    return areaName1Score;
  }
  
  public void setAreaName2Score(double score) {
    this.areaName2Score = score;
  }
  
  public double getAreaName2Score() {
    return areaName2Score;
  }
  
  public void setAreaName3Score(double score) {
    this.areaName3Score = score;
  }
  
  public double getAreaName3Score() {
    return areaName3Score;
  }
  
  public void setAreaName4Score(double score) {
    this.areaName4Score = score;
  }
  
  public double getAreaName4Score() {
    return areaName4Score;
  }
  
  public void setPostCodeScore(double score) {
    this.postCodeScore = score;
  }

  public double getPostCodeScore() {
    return postCodeScore;
  }
  
  public void setNumStreetCharsMatched(int numMatched) {
    this.numStreetCharsMatched = numMatched;
  }
  
  public int getNumStreetCharsMatched() {
    return numStreetCharsMatched;
  }
  
  public void setExactAreaName3Score(double score) {
    this.exactAreaName3Score = score;
  }
  
  public double getExactAreaName3Score() {
    return exactAreaName3Score;
  }

  public void setMatchesStreetScore(double score) {
    this.matchesStreetScore = score;
  }
  
  public double getMatchesStreetScore() {
    return matchesStreetScore;
  }

  public void setMatchesPlaceScore(double score) {
    this.matchesPlaceScore = score;
  }
  
  public double getMatchesPlaceScore() {
    return matchesPlaceScore;
  }

  public void setRatioMatchedScore(double score) {
    this.ratioMatchedScore = score;
  }
  
  public double getRatioMatchedScore() {
    return ratioMatchedScore;
  }

  public void setExactPlaceNameScore(double score) {
    this.exactPlaceNameScore = score;
  }	
  
  public double getExactPlaceNameScore() {
    return exactPlaceNameScore;
  }

  public int getFuzzyMatchScore() {
    return address.getMatchScore();
  }


public void setExactMatchAreaName3(boolean flag) {
  this.exactAreaName3Match = flag;
}

public boolean isExactAreaName3Match() {
  return exactAreaName3Match;
}

public void setExactAreaName3MatchNonNormalized(boolean flag) {
  this.exactAreaName3MatchNonNormalized = flag;
}

public boolean hasExactMatchAreaName3NonNormalized() {
  return exactAreaName3MatchNonNormalized;
}



  @Override
  public Map<String, String> getMatchedFieldCharacters() {
    // Maps each matched field's external name to its matched text in a TreeMap, so iteration is
    // alphabetical; when two ids share an external name, only the later one is kept.
    Map<String, String> theMap = new TreeMap<String, String>();

    Map<Integer, FieldMatchInfo> fieldMatchInfos = address.getFieldMatchInfos();
    for(int typeIndex : fieldMatchInfos.keySet()) {
      String name = getMatchFieldName(typeIndex);
      theMap.put(name, fieldMatchInfos.get(typeIndex).getMatchedString());
    }

    return theMap;
  }
  
  
  
/**
 * A custom key name for the id wins; an absent or empty one falls back to the predefined name, and
 * either is then passed through getExternalNameForKey.
 */
private String getMatchFieldName(int typeIndex) {
    String name = additionalFieldInfo != null ? additionalFieldInfo.getKey(typeIndex) : null;
    if(name == null || name.length() == 0){
      name = FieldType.getPredefinedName(typeIndex);
    }
    name = AdditionalFieldInfo.getExternalNameForKey(name);
    return name;
}

@Override
  public Map<String, Integer> getMatchedFields() {
    Map<String, Integer> matchFields = new HashMap<String, Integer>();
    Map<Integer, FieldMatchInfo> fieldMatchInfos = address.getFieldMatchInfos();
    // Same naming as getMatchedFieldCharacters but maps to field ids; when a name repeats, the
    // last id iterated is kept.
    for(int typeIndex : fieldMatchInfos.keySet()) {
      String name = getMatchFieldName(typeIndex);
      matchFields.put(name, typeIndex);
    }
    return matchFields;
  }

  @Override
  public int getRangeCount(){
    // Null-safe, although the list is created at construction.
    return suggestedRangeList!=null? suggestedRangeList.size():0;
  }
  
  @Override
  public String getAddressNumber() {
    return address.getHNR();
  }

  @Override
  public ISuggestedCandidateRange getSuggestedRange(int rangeNdx) {
    // ArrayList.get throws IndexOutOfBoundsException outside 0 to getRangeCount() - 1.
    return suggestedRangeList.get(rangeNdx);
  }
  
  @Override
  public boolean isAreaGroup() {
    return address.isAreaAddressGroup();
  }
  
  @Override
  public List<ISuggestedCandidateRange> getSuggestedRangeList() {
    return this.suggestedRangeList;
  }

  public double getRangeScore() {
    return rangeScore;
  }

  public void setRangeScore(double rangeScore) {
    this.rangeScore = rangeScore;
  }
  
  public TokenStandardiser getTokenStandardiser(){
    return this.TokenStandardiser;
  }
  
public boolean isCandPerfectMatchOnSingleField() {
  return this.candPerfectMatchOnSingleField;
}

/**
 * Sets the flag that isCandPerfectMatchOnSingleField returns.
 */
public void setPerfectRangeUnitMatched(boolean perfectRangeUnitMatched) {
  this.candPerfectMatchOnSingleField = perfectRangeUnitMatched;
  
}

    public int getRankValue(){
        if (!m_bRankDecoded) {
            // The rank is marked decoded before parsing, so a missing or non-integer rank is not
            // retried and Integer.MAX_VALUE is returned from then on.
            m_bRankDecoded = true;
            String rank = getFieldValue(FieldType.RANK_FIELD_TYPE.getKey());
            if (rank != null) {
                try {
                    m_rankValue = Integer.parseInt(rank);
                } catch (NumberFormatException e) {
                }
            }
        }		
        return (m_rankValue);
    }
}
