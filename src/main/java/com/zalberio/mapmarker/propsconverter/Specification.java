/*
 * Holds the fixed naming and ordering tables that a properties-to-JSON conversion looks up, plus
 * string tests on property names. A static initializer fills hash-based maps and sets and ordered
 * lists once, at class load. It then publishes them only through unmodifiable views, so every
 * getter returns the same read-only object. The string helpers read no state. isAlt, isLeft and
 * isRight are case-sensitive substring tests, and stripAltLeftRight removes those same markers, so
 * a name such as "Alt_LeftStreet" can be classified and then reduced to "Street" before a fieldMap
 * lookup.
 */
package com.zalberio.mapmarker.propsconverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Specification {
	
/**
 * Maps property field names to JSON field names, with 25 entries, some unchanged such as "http".
 * Each of the 25 values appears exactly once in fieldOrder.
 */
private static final Map<String, String> fieldMap;
	
	/**
	 * Holds property-side names, that is fieldMap keys such as "CategoryID" rather than
	 * "category_id". All nine entries are fieldMap keys.
	 */
	private static final Set<String> userDefinedSet;
		
	/**
	 * Ten column names. "LeftSac" and "RightSac" also pass isLeft and isRight.
	 */
	private static final Set<String> columnSpecialSet;
	
	/**
	 * The hash-based map and sets have no defined iteration order, so these lists carry each
	 * sequence as fixed positions.
	 */
	private static final List<String> fieldOrder;
	
	private static final List<String> fieldPropOrder;
	
	private static final List<String> rootOrder;
	
	private static final List<String> configOrder;
	
	static {
		// Built in local temporaries so that each static final field is assigned exactly once,
		// after filling, with its read-only wrapper.
		Map<String, String> tempMappingMap = new HashMap<String, String>();

		tempMappingMap.put("AreaName1", "area_name_1");
		tempMappingMap.put("AreaName2", "area_name_2");
		tempMappingMap.put("AreaName3", "area_name_3");
		tempMappingMap.put("AreaName4", "area_name_4");
		tempMappingMap.put("Struct", "struct");
		tempMappingMap.put("From", "address_number_from");
		tempMappingMap.put("To", "address_number_to");
		tempMappingMap.put("featureID", "featureID");
		tempMappingMap.put("Postcode", "post_code");
		tempMappingMap.put("PostcodeEx", "post_code_ex");
		tempMappingMap.put("GenericField1", "generic_field_1");
		tempMappingMap.put("GenericField2", "generic_field_2");
		tempMappingMap.put("GenericField3", "generic_field_3");
		tempMappingMap.put("GenericField4", "generic_field_4");
		tempMappingMap.put("RecordCountry", "record_country");
		tempMappingMap.put("brand_name", "brand_name");
		tempMappingMap.put("http", "http");
		tempMappingMap.put("faxnum", "faxnum");
		tempMappingMap.put("micode", "micode");
		tempMappingMap.put("email", "email");
		tempMappingMap.put("CategoryID", "category_id");
		tempMappingMap.put("telnum", "telnum");
		tempMappingMap.put("PlaceName", "place_name");
		tempMappingMap.put("Street", "street_name");
		tempMappingMap.put("GeometryName", "geometry_name");
		
		Set<String> tempUserDefinedSet = new HashSet<String>();
		tempUserDefinedSet.add("featureID");
		tempUserDefinedSet.add("CategoryID");
		tempUserDefinedSet.add("brand_name");
		tempUserDefinedSet.add("http");
		tempUserDefinedSet.add("faxnum");
		tempUserDefinedSet.add("micode");
		tempUserDefinedSet.add("email");
		tempUserDefinedSet.add("telnum");
		tempUserDefinedSet.add("RecordCountry");
		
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
		tempFieldOrder.add("street_name");
		tempFieldOrder.add("place_name");
		tempFieldOrder.add("post_code");
		tempFieldOrder.add("post_code_ex");
		tempFieldOrder.add("area_name_1");
		tempFieldOrder.add("area_name_2");
		tempFieldOrder.add("area_name_3");
		tempFieldOrder.add("area_name_4");
		tempFieldOrder.add("struct");
		tempFieldOrder.add("address_number_from");
		tempFieldOrder.add("address_number_to");
		tempFieldOrder.add("generic_field_1");
		tempFieldOrder.add("generic_field_2");
		tempFieldOrder.add("generic_field_3");
		tempFieldOrder.add("generic_field_4");
		tempFieldOrder.add("featureID");
		tempFieldOrder.add("brand_name");
		tempFieldOrder.add("record_country");
		tempFieldOrder.add("http");
		tempFieldOrder.add("faxnum");
		tempFieldOrder.add("micode");
		tempFieldOrder.add("email");
		tempFieldOrder.add("telnum");
		tempFieldOrder.add("category_id");
		tempFieldOrder.add("geometry_name");
		
		List<String> tempFieldPropOrder = new ArrayList<String>();
		tempFieldPropOrder.add("keys");
		tempFieldPropOrder.add("values");
		tempFieldPropOrder.add("altValues");
		tempFieldPropOrder.add("searchable");
		tempFieldPropOrder.add("enabled");
		tempFieldPropOrder.add("userDefined");
		
		List<String> tempRootOrder = new ArrayList<String>();
		tempRootOrder.add("configuration");
		tempRootOrder.add("field");
		tempRootOrder.add("dataReader");
		tempRootOrder.add("output");
		tempRootOrder.add("substitutionSet");
		tempRootOrder.add("errata");
		tempRootOrder.add("libs");
		
		List<String> tempConfigOrder = new ArrayList<String>();
		tempConfigOrder.add("country");
		tempConfigOrder.add("dataName");
		tempConfigOrder.add("dataProviderName");
		tempConfigOrder.add("dataReader");
		tempConfigOrder.add("dictionaryType");
		tempConfigOrder.add("configurationFile");
		tempConfigOrder.add("mainClassname");

		// After wrapping, add, put or remove through a getter throws
		// UnsupportedOperationException. The temporaries go out of scope with the block, so no
		// writable reference remains.
		columnSpecialSet = Collections.unmodifiableSet(tempColumnSpecialSet);
		userDefinedSet = Collections.unmodifiableSet(tempUserDefinedSet);
		fieldPropOrder = Collections.unmodifiableList(tempFieldPropOrder);
		configOrder = Collections.unmodifiableList(tempConfigOrder);
		fieldOrder = Collections.unmodifiableList(tempFieldOrder);
		rootOrder = Collections.unmodifiableList(tempRootOrder);
		fieldMap = Collections.unmodifiableMap(tempMappingMap);
	}

	public static String generateUserDefinedJsonFieldName(String propertiesFieldName) {
		// Inserts an underscore between a lowercase letter and the run of uppercase letters,
		// digits or commas after it, then lowercases and prefixes "xxx_". For example, "AreaName1"
		// becomes "Area_Name_1" and then "xxx_area_name_1", and "CategoryID" becomes
		// "xxx_category_id". A null argument throws NullPointerException.
		String regex = "([a-z])([A-Z,0-9]+)";
		String replacement = "$1_$2";
		return "xxx_" + propertiesFieldName.replaceAll(regex, replacement).toLowerCase();
	}

	/**
	 * Matches anywhere in the name and requires the underscore, so "AltName" gives false.
	 */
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

	/**
	 * Case-sensitive, so "left" or "LEFT" does not match.
	 */
	public static boolean isLeft(String propName) {
		return propName.contains("Left");
	}

	public static boolean isRight(String propName) {
		return propName.contains("Right");
	}

	/**
	 * An exact, case-sensitive key test: "Postcode" is found and "PostCode" is not.
	 */
	public static boolean fieldMapHasKey(String propName) {
		return fieldMap.containsKey(propName);
	}

	public static String stripAltLeftRight(String propName) {
		// Removes every occurrence, not only a prefix, in the order Alt_, Left, Right. "RightSac"
		// gives "Sac", and "Alt_LeftStreet" gives "Street". The patterns contain no regex
		// metacharacters, so replaceAll acts literally.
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
