/*
 * Provides the same lookup tables and name helpers as the base specification, filled with a
 * different vocabulary. The helper methods are identical. The tables map input names to another
 * set of output names, leave the user-defined set empty, and lengthen the field-property and
 * configuration orders. A static initializer builds hash-based collections and ordered lists once
 * and exposes them only as unmodifiable views through the getters.
 */
package com.zalberio.mapmarker.propsconverter.cgge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CGGESpecification {
	/**
	 * Not one-to-one: five inputs, CENSUS_DA through HIGH_UNIT_NUMBER, all map to
	 * "StreetAdditionalFields", so a lookup by value cannot recover the input name.
	 * "RecordCountry" gives lowercase "country", while "CountryColumn" gives "Country".
	 */
	private static final Map<String, String> fieldMap;
	
	/**
	 * Stays empty, so getUserDefinedSet().contains(...) is false for every name.
	 */
	private static final Set<String> userDefinedSet;
		
	/**
	 * Holds the same ten names as the base table. "TABFile" is also a field-property name in
	 * fieldPropOrder.
	 */
	private static final Set<String> columnSpecialSet;
	
	/**
	 * Puts "Country" first. It also lists "RangeAdditionalFields", "UnitAdditionalFields" and
	 * "PostalAdditionalFields", which no fieldMap entry produces.
	 */
	private static final List<String> fieldOrder;
	
	/**
	 * Sixteen property names. "keys", "values" and "altValues" keep their base relative order,
	 * while "searchable", "enabled" and "userDefined" are absent.
	 */
	private static final List<String> fieldPropOrder;
	
	private static final List<String> rootOrder;
	
	/**
	 * The first seven entries match the base order, and thirteen more follow, for twenty in all.
	 */
	private static final List<String> configOrder;
	
	static {
		Map<String, String> tempMappingMap = new HashMap<String, String>();

		tempMappingMap.put("AreaName1", "AreaName1");
		tempMappingMap.put("AreaName2", "AreaName2");
		tempMappingMap.put("AreaName3", "AreaName3");
		tempMappingMap.put("AreaName4", "AreaName4");
		tempMappingMap.put("StreetSideIndicator", "StreetSideIndicator");
		// The output drops the From and To prefixes, giving "StartingAddressNumber" and
		// "EndingAddressNumber".
		tempMappingMap.put("FromStartingAddressNumber", "StartingAddressNumber");
		tempMappingMap.put("ToEndingAddressNumber", "EndingAddressNumber");
		// The key is "PostCode" with a capital C, so fieldMapHasKey("Postcode") is false here,
		// although the base table has that key.
		tempMappingMap.put("PostCode", "PostCode");
		tempMappingMap.put("PlaceName", "PlaceName");
		tempMappingMap.put("StreetName", "StreetName");
		tempMappingMap.put("GeometryName", "geometry_name");
		tempMappingMap.put("RecordCountry", "country");
		tempMappingMap.put("CENSUS_DA", "StreetAdditionalFields");
		tempMappingMap.put("CENSUS_CSD", "StreetAdditionalFields");
		tempMappingMap.put("CENSUS_CD", "StreetAdditionalFields");
		tempMappingMap.put("LOW_UNIT_NUMBER", "StreetAdditionalFields");
		tempMappingMap.put("HIGH_UNIT_NUMBER", "StreetAdditionalFields");
		tempMappingMap.put("CountryColumn", "Country");
		
		Set<String> tempUserDefinedSet = new HashSet<String>();
		
		Set<String> tempColumnSpecialSet = new HashSet<String>();

		tempColumnSpecialSet.add("connection_url");
		tempColumnSpecialSet.add("user_id");
		tempColumnSpecialSet.add("password");
		tempColumnSpecialSet.add("select_statment");
		tempColumnSpecialSet.add("Combine_Alt_Vals_Delim");
		tempColumnSpecialSet.add("IsSacFromFile");
		tempColumnSpecialSet.add("Sac");
		tempColumnSpecialSet.add("LeftSac");
		tempColumnSpecialSet.add("RightSac");
		tempColumnSpecialSet.add("TABFile");

		
		List<String> tempFieldOrder = new ArrayList<String>();
		tempFieldOrder.add("Country");
		tempFieldOrder.add("StreetName");
		tempFieldOrder.add("PlaceName");
		tempFieldOrder.add("PostCode");
		tempFieldOrder.add("AreaName1");
		tempFieldOrder.add("AreaName2");
		tempFieldOrder.add("AreaName3");
		tempFieldOrder.add("AreaName4");
		tempFieldOrder.add("StreetSideIndicator");
		tempFieldOrder.add("StartingAddressNumber");
		tempFieldOrder.add("EndingAddressNumber");
		tempFieldOrder.add("StreetAdditionalFields");
		tempFieldOrder.add("RangeAdditionalFields");
		tempFieldOrder.add("UnitAdditionalFields");
		tempFieldOrder.add("PostalAdditionalFields");
		tempFieldOrder.add("geometry_name");

		List<String> tempFieldPropOrder = new ArrayList<String>();
		tempFieldPropOrder.add("Comments");
		tempFieldPropOrder.add("inputPath");
		tempFieldPropOrder.add("TABFile");
		tempFieldPropOrder.add("keys");
		tempFieldPropOrder.add("values");
		tempFieldPropOrder.add("altValues");
		tempFieldPropOrder.add("sacsearchable");
		tempFieldPropOrder.add("streetsearchable");
		tempFieldPropOrder.add("geoScoringFields");
		tempFieldPropOrder.add("streetAddressScoringFields");
		tempFieldPropOrder.add("rangeAddressScoringFields");
		tempFieldPropOrder.add("StreetAdditionalFields");
		tempFieldPropOrder.add("RangeAdditionalFields");
		tempFieldPropOrder.add("UnitAdditionalFields");
		tempFieldPropOrder.add("PostalAdditionalFields");
		tempFieldPropOrder.add("optional");
				
		// Same as the base order without "substitutionSet", and with the converted parser and
		// thoroughfare terms of "advancedConfigs"; the sort drops any root key not listed here.
		List<String> tempRootOrder = new ArrayList<String>();
		tempRootOrder.add("configuration");
		tempRootOrder.add("field");
		tempRootOrder.add("dataReader");
		tempRootOrder.add("output");
		tempRootOrder.add("errata");
		tempRootOrder.add("libs");
		tempRootOrder.add("advancedConfigs");
		
		List<String> tempConfigOrder = new ArrayList<String>();
		tempConfigOrder.add("country");
		tempConfigOrder.add("dataName");
		tempConfigOrder.add("dataProviderName");
		tempConfigOrder.add("dataReader");
		tempConfigOrder.add("dictionaryType");
		tempConfigOrder.add("configurationFile");
		tempConfigOrder.add("mainClassname");

		tempConfigOrder.add("supports_reversegeocoding");
		tempConfigOrder.add("numberofRanges_combined_ReverseGeocode");
		tempConfigOrder.add("buildNumber");
		tempConfigOrder.add("dataLanguage");
		tempConfigOrder.add("subDataReader");
		tempConfigOrder.add("makePostcodeData");
		tempConfigOrder.add("makeWordDictionaries");
		tempConfigOrder.add("makeAreaSacLookup");
		tempConfigOrder.add("makeMainAddressDictionary");
		tempConfigOrder.add("fallback_to_poi_with_street");
		tempConfigOrder.add("sac");
		tempConfigOrder.add("supportedCountries");
		tempConfigOrder.add("engine");
		
		
		columnSpecialSet = Collections.unmodifiableSet(tempColumnSpecialSet);
		userDefinedSet = Collections.unmodifiableSet(tempUserDefinedSet);
		fieldPropOrder = Collections.unmodifiableList(tempFieldPropOrder);
		configOrder = Collections.unmodifiableList(tempConfigOrder);
		fieldOrder = Collections.unmodifiableList(tempFieldOrder);
		rootOrder = Collections.unmodifiableList(tempRootOrder);
		fieldMap = Collections.unmodifiableMap(tempMappingMap);
	}

	public static String generateUserDefinedJsonFieldName(String propertiesFieldName) {
		// "StreetSideIndicator" becomes "xxx_street_side_indicator". "LOW_UNIT_NUMBER" has no
		// lowercase letter, so only lowercasing applies, giving "xxx_low_unit_number".
		String regex = "([a-z])([A-Z,0-9]+)";
		String replacement = "$1_$2";
		return "xxx_" + propertiesFieldName.replaceAll(regex, replacement).toLowerCase();
	}

	public static boolean isAlt(String propName) {
		return propName.contains("Alt_");
	}

	public static boolean isLeftRight(String propName) {
		return isLeft(propName) || isRight(propName);
	}

	public static List<String> getFieldOrder() {
		return fieldOrder;
	}

	public static List<String> getFieldPropOrder() {
		return fieldPropOrder;
	}

	public static boolean isLeft(String propName) {
		// "LeftSac" passes, and so does any name with "Left" in the middle.
		return propName.contains("Left");
	}

	public static boolean isRight(String propName) {
		return propName.contains("Right");
	}

	public static boolean fieldMapHasKey(String propName) {
		return fieldMap.containsKey(propName);
	}

	public static String stripAltLeftRight(String propName) {
		// "LeftSac" reduces to "Sac", which is also listed among the special columns.
		return propName.replaceAll("Alt_", "").replaceAll("Left", "").replaceAll("Right", "");
	}

	public static Map<String, String> getFieldMap() {
		return fieldMap;
	}

	public static Set<String> getUserDefinedSet() {
		return userDefinedSet;
	}

	public static Set<String> getColumnSpecialSet() {
		return columnSpecialSet;
	}

	public static List<String> getRootOrder() {
		return rootOrder;
	}

	public static List<String> getConfigOrder() {
		return configOrder;
	}
}
