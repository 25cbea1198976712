/*
 * Holds fixed lookup tables for turning a properties-based configuration into JSON, along with
 * static helpers that classify and rewrite property names. A static initializer fills temporary
 * collections once, when the class loads, and publishes them through unmodifiable wrappers, so
 * every getter returns a read-only view of the same shared data. fieldMap translates property keys
 * to JSON field names. Four ordering lists give fixed sequences for the root sections,
 * configuration parameters, fields and field properties. The name helpers use plain substring
 * tests on the markers "Alt_", "Left" and "Right", plus a regex renaming for user-defined fields.
 */
package com.zalberio.mapmarker.propsconverter.geocomplete;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeocompleteSpecification {

    /**
     * Keys are properties field names and values are JSON field names. Most entries map to
     * themselves, but a few are renamed. The backing HashMap iterates in no fixed sequence, so
     * callers that need an order use the lists below.
     */
    private static final Map<String, String> fieldMap;

    /**
     * Built from a set that never receives any entries, so this view is always empty.
     */
    private final static Set<String> userDefinedSet;

    /**
     * Names that the static block marks as special column properties; membership is exact and
     * case-sensitive.
     */
    private final static Set<String> columnSpecialSet;

    /**
     * JSON field names in a fixed output sequence, ending with the four additional-field groups
     * and "geometry_name".
     */
    private final static List<String> fieldOrder;

    private final static List<String> fieldPropOrder;

    private final static List<String> rootOrder;

    private final static List<String> configOrder;

    static {

        // Initializing the map for used fields
        Map<String, String> tempMappingMap = new HashMap<>();

        // the name of the properties fields on the LHS, and the name of the JSON field on the RHS
        tempMappingMap.put("AreaName1",            "AreaName1");
        tempMappingMap.put("AreaName2",            "AreaName2");
        tempMappingMap.put("AreaName3",            "AreaName3");
        tempMappingMap.put("AreaName4",            "AreaName4");
        tempMappingMap.put("StreetSideIndicator",  "StreetSideIndicator");
        // The "From"/"To" prefixes are dropped on the JSON side, so "FromStartingAddressNumber"
        // becomes "StartingAddressNumber".
        tempMappingMap.put("FromStartingAddressNumber", "StartingAddressNumber");
        tempMappingMap.put("ToEndingAddressNumber", "EndingAddressNumber");
        tempMappingMap.put("PostCode",             "PostCode");
        // RecordCountry is emitted as the lower-case JSON field "country".
        tempMappingMap.put("RecordCountry",        "country");
        tempMappingMap.put("brand_name",           "brand_name");
        tempMappingMap.put("http",                 "http");
        tempMappingMap.put("faxnum",               "faxnum");
        tempMappingMap.put("micode",               "micode");
        tempMappingMap.put("email",                "email");
        tempMappingMap.put("CategoryID",           "category_id");
        tempMappingMap.put("telnum",               "telnum");
        tempMappingMap.put("PlaceName",            "PlaceName");
        tempMappingMap.put("StreetName",           "StreetName");

        tempMappingMap.put("GeometryName",         "geometry_name");


        // Set of user defined fields
        Set<String> tempUserDefinedSet = new HashSet<>();


        // set of the special column properties
        Set<String> tempColumnSpecialSet = new HashSet<>();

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

        // Initializing the list to track the field order
        List<String> tempFieldOrder = new ArrayList<>();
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

        // Initializing the list to track the field property order
        List<String> tempFieldPropOrder = new ArrayList<>();
        tempFieldPropOrder.add("Comments");
        tempFieldPropOrder.add("inputPath");
        tempFieldPropOrder.add("TABFile");
        tempFieldPropOrder.add("keys");
        tempFieldPropOrder.add("values");
        tempFieldPropOrder.add("altValues");
        tempFieldPropOrder.add("set_formatted_street");
        tempFieldPropOrder.add("set_formatted_location");
        tempFieldPropOrder.add("SearchFields");
        tempFieldPropOrder.add("SacFromFile");
        tempFieldPropOrder.add("StreetAdditionalFields");
        tempFieldPropOrder.add("RangeAdditionalFields");
        tempFieldPropOrder.add("UnitAdditionalFields");
        tempFieldPropOrder.add("PostalAdditionalFields");
        tempFieldPropOrder.add("optional");

        // Initializing the list to track the root order
        List<String> tempRootOrder = new ArrayList<>();
        tempRootOrder.add("configuration");
        tempRootOrder.add("field");
        tempRootOrder.add("dataReader");
        tempRootOrder.add("output");
        tempRootOrder.add("errata");
        tempRootOrder.add("libs");

        // Initializing the list to track the config parameter order
        List<String> tempConfigOrder = new ArrayList<>();
        tempConfigOrder.add("country");
        tempConfigOrder.add("dataName");
        tempConfigOrder.add("dataProviderName");
        tempConfigOrder.add("dataReader");
        tempConfigOrder.add("dictionaryType");
        tempConfigOrder.add("dataLanguage");
        tempConfigOrder.add("configurationFile");
        tempConfigOrder.add("mainClassname");
        tempConfigOrder.add("engine");

        // creating unmodifiable list for all the lists
        columnSpecialSet = Collections.unmodifiableSet(tempColumnSpecialSet);

        userDefinedSet = Collections.unmodifiableSet(tempUserDefinedSet);

        fieldPropOrder = Collections.unmodifiableList(tempFieldPropOrder);

        configOrder = Collections.unmodifiableList(tempConfigOrder);

        fieldOrder = Collections.unmodifiableList(tempFieldOrder);

        rootOrder = Collections.unmodifiableList(tempRootOrder);

        fieldMap = Collections.unmodifiableMap(tempMappingMap);
    }

    // Converts a camel case properties field name to a lower case, underscore separated name with the "xxx_" prefix
    public static String generateUserDefinedJsonFieldName(String propertiesFieldName) {
        // Inserts an underscore between each lower-case letter and the run of capitals, digits or
        // commas that follows it, then lower-cases everything. For example, "StreetID" becomes
        // "Street_ID", then "street_id", and finally "xxx_street_id". A null argument throws
        // NullPointerException.
        return "xxx_" + propertiesFieldName.replaceAll("([a-z])([A-Z,0-9]+)" ,"$1_$2").toLowerCase();
    }

    public static boolean isAlt(String propName) {
        // Case-sensitive substring test, so "Alt_" counts anywhere in the name, while "alt_" does
        // not.
        return propName.contains("Alt_");
    }

    public static boolean isLeftRight(String propName) {
        // True when either marker appears anywhere in the name, so a name such as "LeftSac" counts
        // as left.
        return isLeft(propName) || isRight(propName);
    }

    /**
     * Returns the order of the JSON fields
     */
    public static List<String> getFieldOrder() {
        return fieldOrder;
    }

    public static List<String> getFieldPropOrder() {
        return fieldPropOrder;
    }

    public static boolean isLeft(String propName) {
        return propName.contains("Left");
    }

    public static boolean isRight(String propName) {
        return propName.contains("Right");
    }

    public static boolean fieldMapHasKey(String propName) {
        // Exact key lookup, so a name carrying Alt_, Left or Right markers matches a base field
        // only after stripAltLeftRight removes them.
        return fieldMap.containsKey(propName);
    }

    public static String stripAltLeftRight(String propName) {
        // Removes every occurrence of each marker, not just a prefix; "Alt_LeftStreetName" becomes
        // "StreetName" and "RightSac" becomes "Sac".
        return propName.replaceAll("Alt_", "").
            replaceAll("Left", "").
            replaceAll("Right", "");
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
