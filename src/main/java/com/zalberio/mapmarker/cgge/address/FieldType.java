/*
 * Defines the catalogue of address field kinds: each FieldType pairs an integer key with a
 * FieldLevel (unknown, unit, range, street or postal) and a snake_case name. Static initialisers
 * run in textual order: they first set the hash flag, then build 27 predefined constants, sort
 * them by key into a list and index them by key in a map. Lookups by key, level or instance read
 * those two structures. Equality uses key, level and name, while ordering, hashing and the
 * predefined-type search use the key alone, with the UNKNOWN constant doubling as the key
 * comparator. Names can be turned into CamelCase external form.
 */
package com.zalberio.mapmarker.cgge.address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents the field type.
 * 
 */
public class FieldType implements Comparator<FieldType>, Comparable<FieldType> {
    
    /**
     * Predefined keys occupy 0 to 28 and 201 to 202, so they stay outside the 29 to 200 span and
     * within 255; keys 20 to 23 are not assigned here.
     */
    public static final int MAX_ID_SUPPORTED = 255;
    public static final int CUSTOM_ID_START = 29;
    public static final int CUSTOM_ID_END = 200;
    
    
    /**
     * Read by computeHashCode on every constructor call, so the static block below must stay above
     * the predefined constants for them to be hashed with the detected setting. Each instance
     * caches its hash, so changing this public flag later only affects instances created
     * afterwards.
     */
    public static boolean useHashCodeKludge = false;
    
    static {
        // On Java versions above 1.7 the hash code gets an extra bit-spreading step.
        try {
            // Only the first three characters of the version property are parsed and compared with
            // 1.7; a string shorter than three characters or a prefix that is not a number throws,
            // the empty catch swallows it, and the flag keeps its false default.
            Double v = Double.parseDouble(System.getProperty("java.version").substring(0, 3));
            useHashCodeKludge = v > 1.7;
        } catch (Exception e) {
            
        }
    }


    /**
     * Keys are the identity used by hashing, sorting and the lookup map; predefined keys must be
     * unique because definedFields keeps one entry per key.
     */
    public static final int KEY_UNKNOWN = 0;
    public static final int KEY_UNIT_PLACE_NAME = 1;
    public static final int KEY_UNIT_INFO = 2;
    public static final int KEY_RANGE_PLACE_NAME = 3;
    public static final int KEY_ADDRESS_NUMBER = 4;
    public static final int KEY_ADDRESS_NUMBER_FROM = 5;
    public static final int KEY_ADDRESS_NUMBER_TO = 6;
    public static final int KEY_PLACE_NAME = 7;
    public static final int KEY_STREET_NAME = 8;
    public static final int KEY_PRE_ADDRESS = 9;
    public static final int KEY_POST_ADDRESS = 10;
    public static final int KEY_PRE_DIRECTIONAL = 11;
    public static final int KEY_POST_DIRECTIONAL = 12;
    public static final int KEY_PRE_THOROUGHFARE = 13;
    public static final int KEY_POST_THOROUGHFARE = 14;
    public static final int KEY_POST_CODE = 15;
    public static final int KEY_AREA_NAME_1 = 16;
    public static final int KEY_AREA_NAME_2 = 17;
    public static final int KEY_AREA_NAME_3 = 18;
    public static final int KEY_AREA_NAME_4 = 19;
    public static final int KEY_GENERIC_FIELD_1 = 24;
    public static final int KEY_GENERIC_FIELD_2 = 25;
    public static final int KEY_GENERIC_FIELD_3 = 26;
    public static final int KEY_GENERIC_FIELD_4 = 27;
    public static final int KEY_COUNTRY = 28;
    public static final int KEY_POST_CODE_EX = 201;
    public static final int KEY_RANK = 202;
    
    
    
    /**
     * Set once in the constructor from m_key; no method in this class changes m_key afterwards, so
     * the cached value stays consistent with it.
     */
    private int m_hashCode;
    private int m_key;
    private FieldLevel m_level;
    private String m_fieldName;
    
    
    // Predefined Names
    private static final String UNKNOWN_PLACE_NAME_FIELD = "unknown";
    private static final String UNIT_PLACE_NAME_FIELD = "unit_place_name";
    private static final String UNIT_INFO_FIELD = "unit_info";
    private static final String RANGE_PLACE_NAME_FIELD = "range_place_name";
    private static final String ADDRESS_NUMBER_FIELD = "address_number";
    private static final String ADDRESS_NUMBER_FROM_FIELD = "address_number_from";
    private static final String ADDRESS_NUMBER_TO_FIELD = "address_number_to";
    private static final String PLACE_NAME_FIELD = "place_name";
    private static final String STREET_NAME_FIELD = "street_name";
    private static final String PRE_ADDRESS_FIELD = "pre_address";
    private static final String POST_ADDRESS_FIELD = "post_address";
    private static final String PRE_DIRECTIONAL_FIELD = "pre_directional";
    private static final String POST_DIRECTIONAL_FIELD = "post_directional";
    private static final String PRE_THOROUGHFARE_FIELD = "pre_thoroughfare";
    private static final String POST_THOROUGHFARE_FIELD = "post_thoroughfare";
    private static final String AREA_NAME_1_FIELD = "area_name_1";
    private static final String AREA_NAME_2_FIELD = "area_name_2";
    private static final String AREA_NAME_3_FIELD = "area_name_3";
    private static final String AREA_NAME_4_FIELD = "area_name_4";
    private static final String GENERIC_FIELD_1_FIELD = "generic_field_1";
    private static final String GENERIC_FIELD_2_FIELD = "generic_field_2";
    private static final String GENERIC_FIELD_3_FIELD = "generic_field_3";
    private static final String GENERIC_FIELD_4_FIELD = "generic_field_4";
    private static final String POST_CODE_FIELD = "post_code";
    private static final String POST_CODE_EX_FIELD = "post_code_ex";
    private static final String COUNTRY_FIELD = "country";
    private static final String RANK_FIELD = "rank";
    
    // Grouped by level
    public static final FieldType UNKNOWN_FIELD_TYPE = 
            new FieldType(KEY_UNKNOWN, FieldLevel.LEVEL_UNKNOWN, UNKNOWN_PLACE_NAME_FIELD);
    public static final FieldType UNIT_PLACE_NAME_FIELD_TYPE = 
            new FieldType(KEY_UNIT_PLACE_NAME, FieldLevel.LEVEL_UNIT, UNIT_PLACE_NAME_FIELD);
    public static final FieldType UNIT_INFO_FIELD_TYPE = 
            new FieldType(KEY_UNIT_INFO, FieldLevel.LEVEL_UNIT, UNIT_INFO_FIELD);
    
    public static final FieldType RANGE_PLACE_NAME_FIELD_TYPE = 
            new FieldType(KEY_RANGE_PLACE_NAME, FieldLevel.LEVEL_RANGE, RANGE_PLACE_NAME_FIELD);
    
    
    public static final FieldType ADDRESS_NUMBER_FIELD_TYPE = 
            new FieldType(KEY_ADDRESS_NUMBER, FieldLevel.LEVEL_RANGE, ADDRESS_NUMBER_FIELD);
    public static final FieldType ADDRESS_NUMBER_FROM_FIELD_TYPE = 
            new FieldType(KEY_ADDRESS_NUMBER_FROM, FieldLevel.LEVEL_RANGE, ADDRESS_NUMBER_FROM_FIELD);
    public static final FieldType ADDRESS_NUMBER_TO_FIELD_TYPE = 
            new FieldType(KEY_ADDRESS_NUMBER_TO, FieldLevel.LEVEL_RANGE, ADDRESS_NUMBER_TO_FIELD);
   public static final FieldType PLACE_NAME_FIELD_TYPE = 
           new FieldType(KEY_PLACE_NAME, FieldLevel.LEVEL_STREET, PLACE_NAME_FIELD);
   public static final FieldType STREET_NAME_FIELD_TYPE = 
           new FieldType(KEY_STREET_NAME, FieldLevel.LEVEL_STREET, STREET_NAME_FIELD);
   public static final FieldType PRE_ADDRESS_FIELD_TYPE = 
           new FieldType(KEY_PRE_ADDRESS, FieldLevel.LEVEL_STREET, PRE_ADDRESS_FIELD);
   public static final FieldType POST_ADDRESS_FIELD_TYPE = 
           new FieldType(KEY_POST_ADDRESS, FieldLevel.LEVEL_STREET, POST_ADDRESS_FIELD);
    public static final FieldType PRE_DIRECTIONAL_FIELD_TYPE = 
            new FieldType(KEY_PRE_DIRECTIONAL, FieldLevel.LEVEL_STREET, PRE_DIRECTIONAL_FIELD);
    public static final FieldType POST_DIRECTIONAL_FIELD_TYPE = 
            new FieldType(KEY_POST_DIRECTIONAL, FieldLevel.LEVEL_STREET, POST_DIRECTIONAL_FIELD);
    public static final FieldType PRE_THOROUGHFARE_FIELD_TYPE = 
            new FieldType(KEY_PRE_THOROUGHFARE, FieldLevel.LEVEL_STREET, PRE_THOROUGHFARE_FIELD);
    public static final FieldType POST_THOROUGHFARE_FIELD_TYPE = 
            new FieldType(KEY_POST_THOROUGHFARE, FieldLevel.LEVEL_STREET, POST_THOROUGHFARE_FIELD);

    
    public static final FieldType POST_CODE_FIELD_TYPE = 
            new FieldType(KEY_POST_CODE, FieldLevel.LEVEL_POSTAL, POST_CODE_FIELD);
    public static final FieldType POST_CODE_EX_FIELD_TYPE = 
            new FieldType(KEY_POST_CODE_EX, FieldLevel.LEVEL_POSTAL, POST_CODE_EX_FIELD);
    public static final FieldType AREA_NAME_1_FIELD_TYPE = 
            new FieldType(KEY_AREA_NAME_1, FieldLevel.LEVEL_POSTAL, AREA_NAME_1_FIELD);
    public static final FieldType AREA_NAME_2_FIELD_TYPE = 
            new FieldType(KEY_AREA_NAME_2, FieldLevel.LEVEL_POSTAL, AREA_NAME_2_FIELD);
    public static final FieldType AREA_NAME_3_FIELD_TYPE = 
            new FieldType(KEY_AREA_NAME_3, FieldLevel.LEVEL_POSTAL, AREA_NAME_3_FIELD);
    public static final FieldType AREA_NAME_4_FIELD_TYPE = 
            new FieldType(KEY_AREA_NAME_4, FieldLevel.LEVEL_POSTAL, AREA_NAME_4_FIELD);
    public static final FieldType GENERIC_FIELD_1_FIELD_TYPE = 
            new FieldType(KEY_GENERIC_FIELD_1, FieldLevel.LEVEL_POSTAL, GENERIC_FIELD_1_FIELD);
    public static final FieldType GENERIC_FIELD_2_FIELD_TYPE = 
            new FieldType(KEY_GENERIC_FIELD_2, FieldLevel.LEVEL_POSTAL, GENERIC_FIELD_2_FIELD);
    public static final FieldType GENERIC_FIELD_3_FIELD_TYPE = 
            new FieldType(KEY_GENERIC_FIELD_3, FieldLevel.LEVEL_POSTAL, GENERIC_FIELD_3_FIELD);
    public static final FieldType GENERIC_FIELD_4_FIELD_TYPE = 
            new FieldType(KEY_GENERIC_FIELD_4, FieldLevel.LEVEL_POSTAL, GENERIC_FIELD_4_FIELD);
    public static final FieldType COUNTRY_FIELD_TYPE = 
            new FieldType(KEY_COUNTRY, FieldLevel.LEVEL_POSTAL, COUNTRY_FIELD);
    public static final FieldType RANK_FIELD_TYPE = 
            new FieldType(KEY_RANK, FieldLevel.LEVEL_POSTAL, RANK_FIELD);
   

    /**
     * Held sorted by key once the static block finishes; isPredefinedType(FieldType)
     * binary-searches it, so any addition must keep that order.
     */
    private static ArrayList<FieldType> m_predefinedTypes = new ArrayList<FieldType>();
    /**
     * Key-to-instance index filled from the sorted list, giving direct lookup for the int-based
     * isPredefinedType and getPredefinedField.
     */
    private static Map<Integer, FieldType> definedFields = new HashMap<Integer, FieldType>();

    static {
        // Add the predefined Field Type to the handled list of Field Types.
        
        // LEVEL_UNKNOWN
        m_predefinedTypes.add(UNKNOWN_FIELD_TYPE);
        
        // LEVEL_UNIT
        m_predefinedTypes.add(UNIT_PLACE_NAME_FIELD_TYPE);
        m_predefinedTypes.add(UNIT_INFO_FIELD_TYPE);
        
        // LEVEL_RANGE
        m_predefinedTypes.add(RANGE_PLACE_NAME_FIELD_TYPE);
        m_predefinedTypes.add(ADDRESS_NUMBER_FIELD_TYPE);
        m_predefinedTypes.add(ADDRESS_NUMBER_FROM_FIELD_TYPE);
        m_predefinedTypes.add(ADDRESS_NUMBER_TO_FIELD_TYPE);
        
        // LEVEL_STREET
        m_predefinedTypes.add(PLACE_NAME_FIELD_TYPE);
        m_predefinedTypes.add(STREET_NAME_FIELD_TYPE);
        m_predefinedTypes.add(PRE_ADDRESS_FIELD_TYPE);
        m_predefinedTypes.add(POST_ADDRESS_FIELD_TYPE);
        m_predefinedTypes.add(PRE_DIRECTIONAL_FIELD_TYPE);
        m_predefinedTypes.add(POST_DIRECTIONAL_FIELD_TYPE);
        m_predefinedTypes.add(PRE_THOROUGHFARE_FIELD_TYPE);
        m_predefinedTypes.add(POST_THOROUGHFARE_FIELD_TYPE);
        
        // LEVEL_POSTAL
        m_predefinedTypes.add(POST_CODE_FIELD_TYPE);
        m_predefinedTypes.add(POST_CODE_EX_FIELD_TYPE);
        m_predefinedTypes.add(AREA_NAME_1_FIELD_TYPE);
        m_predefinedTypes.add(AREA_NAME_2_FIELD_TYPE);
        m_predefinedTypes.add(AREA_NAME_3_FIELD_TYPE);
        m_predefinedTypes.add(AREA_NAME_4_FIELD_TYPE);
        m_predefinedTypes.add(GENERIC_FIELD_1_FIELD_TYPE);
        m_predefinedTypes.add(GENERIC_FIELD_2_FIELD_TYPE);
        m_predefinedTypes.add(GENERIC_FIELD_3_FIELD_TYPE);
        m_predefinedTypes.add(GENERIC_FIELD_4_FIELD_TYPE);
        m_predefinedTypes.add(COUNTRY_FIELD_TYPE);
        m_predefinedTypes.add(RANK_FIELD_TYPE);
        
        m_predefinedTypes.trimToSize();
        // The insertion order above is not key order (POST_CODE_EX with key 201 is added before
        // the area names with keys 16 to 19), so this sort is required before binarySearch can be
        // used on the list.
        Collections.sort(m_predefinedTypes, UNKNOWN_FIELD_TYPE);
        
        // Runs after the sort; a duplicate key would overwrite the earlier entry in the map.
        for (FieldType type : m_predefinedTypes) {
            definedFields.put(type.getKey(), type);
        }
    }
    
    public enum FieldLevel {
        LEVEL_UNKNOWN(0),
        LEVEL_UNIT(1),
        LEVEL_RANGE(2),
        LEVEL_STREET(3),
        LEVEL_POSTAL(4);
        
        
        private int levelValue;
        
        private FieldLevel(int value) {
            levelValue = value;
        }
        
        public int getLevelAsInt() {
            return levelValue;
        }
        
        /**
         * Maps 0 to 4 onto the constants in declaration order; any other int returns null, so
         * callers must check the result before using it.
         */
        public static FieldLevel getLevelAsEnum(int level) {
            FieldLevel level_value = null;
            switch(level) {
                case 0: level_value = LEVEL_UNKNOWN;
                        break;
                case 1: level_value = LEVEL_UNIT;
                        break;
                case 2: level_value = LEVEL_RANGE;
                        break;
                case 3: level_value = LEVEL_STREET;
                        break;
                case 4: level_value = LEVEL_POSTAL;
                        break;
            }
            return level_value;
        }
    }
    
    /**
     * Example for ADDRESS_NUMBER (key 4): 7 * 31 + 4 = 221; with the flag set, 221 ^ (0 ^ 1 ^ 13)
     * = 221 ^ 12 = 209. Only the key feeds the hash, which keeps it consistent with equals, since
     * equal objects always share a key.
     */
    private void computeHashCode() {
        m_hashCode = 7;
        m_hashCode = 31 * m_hashCode + m_key;
        if (useHashCodeKludge) {
            m_hashCode ^= (m_hashCode>>>12) ^ (m_hashCode>>>7) ^ (m_hashCode>>>4);
        }
    }
    
    /**
     * Constructor.
     * 
     * @param key The index of the Field Type.
     * @param level The level of the field compared to the other fields.
     * @param fieldName The name of the field.
     */
    public FieldType(int key, FieldLevel level, String fieldName) {
        // Names made only of whitespace are rejected too because of trim; the level is stored as
        // given without a null check.
        if (fieldName == null || fieldName.trim().length() == 0) {
            throw new IllegalArgumentException("Field name cannot be empty or null");
        }
        m_key = key;
        m_level = level;
        m_fieldName = fieldName;
        computeHashCode();
    }
    
    /**
     * Builds a new array on each call, in key order; its elements are the shared predefined
     * instances.
     */
    public static FieldType[] getPredefinedFieldTypes() {
        FieldType[] types = new FieldType[m_predefinedTypes.size()];
        m_predefinedTypes.toArray(types);
        return types;
    }
    
    /**
     * Scans the sorted list, so results come back in key order; for LEVEL_STREET it returns the
     * eight types with keys 7 to 14.
     */
    public static List<FieldType> getPredefinedFieldTypes(FieldLevel level) {
        List<FieldType> retList = null;
        if (m_predefinedTypes != null) {
            Iterator<FieldType> it = m_predefinedTypes.iterator();
            // Initial capacity is half the list size, 13 for the 27 predefined types; the list
            // grows if a level has more.
            retList = new ArrayList<FieldType>(m_predefinedTypes.size() / 2);
            while (it.hasNext()) {
                FieldType type = it.next();
                // Enum values can be compared by identity.
                if (type.m_level == level) {
                    retList.add(type);
                }
            }
        }
        // A level with no predefined types yields null rather than an empty list; a null level
        // also ends here, since every predefined type has a non-null level.
        if (retList == null || retList.size() <= 0) {
            retList = null;
        }
        return retList;
    }
    
    public int getKey() {
        return m_key;
    }
    
    public FieldLevel getLevel() {
        return m_level;
    }
    
    public String getName() {
        return m_fieldName;
    }
    
    /**
     * Linear scan by key; an unmatched index returns the "unknown" name, the same as key 0, so
     * callers cannot tell the two apart from the result.
     */
    public static String getPredefinedName(int typeIndex) {
        String name = FieldType.UNKNOWN_PLACE_NAME_FIELD;
        
        for (FieldType ft: m_predefinedTypes) {
            if (ft.m_key == typeIndex) {
                name = ft.m_fieldName;
                break;
            }
        }
        
        return name;
    }
    
    @Override
    public int hashCode() {
        return m_hashCode;
    }

    @Override
    public boolean equals(Object fieldType) {
        boolean isEqual = false;
        if (!(fieldType instanceof FieldType))
            return isEqual;
        FieldType temp = (FieldType)fieldType;
        
        // Compares key, then level, then name, returning at the first mismatch; two types with
        // equal keys but different names are unequal even though compare and hashCode treat them
        // alike.
        isEqual = m_key == temp.m_key;
        if (!isEqual)
            return isEqual;
        
        isEqual = m_level == temp.m_level;
        if (!isEqual)
            return isEqual;
        
        isEqual = m_fieldName.equals(temp.m_fieldName);
       
        return isEqual;
    }

    @Override
    public int compare(FieldType f1, FieldType f2) {
        if (f1 == f2)
            return 0;
        
        return f1.getKey() - f2.getKey();
    }

    @Override
    public String toString() {
        return m_fieldName;
    }
    
    public static boolean isPredefinedType(FieldType type) {
        // Because the comparator looks only at keys, any FieldType whose key matches a predefined
        // one counts, whatever its name or level; binarySearch returns a non-negative index on a
        // hit and a negative insertion point otherwise.
        return Collections.binarySearch(m_predefinedTypes, type, UNKNOWN_FIELD_TYPE) > -1;
    }
    
    public static boolean isPredefinedType(int typeID) {
        // Answers from the key map, so it agrees with getPredefinedField returning non-null for
        // the same key.
        return definedFields.keySet().contains(typeID);
    }
    
    public static FieldType getPredefinedField(int typeID) {
        // Returns null for keys with no predefined type, e.g. any key from 29 to 200.
        return definedFields.get(typeID);
    }

    @Override
    public int compareTo(FieldType f) {
        // Same key ordering as compare, so sorting with either gives the same order.
        return this == f ? 0 : getKey() - f.getKey();
    }
    
    /**
     * Get this field type's name in external form, that is, all words start with an uppercase letter.
     * @return The field name as a String.
     */
    public String getExternalName() {
        return getExternalName(m_fieldName);
    }
    
    /**
     * Get the given field type's name in external form, that is, all words start with an uppercase letter.
     * @return The field name as a String.
     */
    public static String getExternalName(String name) {
        if (name == null) {
            return null;
        }
        
        // Null was handled above; an empty name reaches the charAt(0) below and throws
        // StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder(name);

        // Uppercase first letter
        sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

        // Find all characters of interest("_c"), uppercase the 'c" and remove the "_"
        Pattern p = Pattern.compile("(_\\w)");
        // The matcher reads sb as it changes; setCharAt keeps the length, so match positions stay
        // valid, and \w also matches digits, e.g. "area_name_1" becomes "AreaName1".
        Matcher m = p.matcher(sb);
        List<Integer> delList = new ArrayList<>();
        while (m.find()) {
            String group = m.group();
            sb.setCharAt(m.start() + 1, Character.toUpperCase(group.charAt(1)));
            delList.add(m.start());
        }

        // Iterate over deletion list from high index to low index
        // (otherwise the modifications would affect the offset for future removals!)
        Collections.reverse(delList);
        // For "address_number_from" the underscores sit at indexes 7 and 14; deleting 14 first and
        // then 7 yields "AddressNumberFrom".
        for (int i : delList) {
            sb.deleteCharAt(i);
        }

        return sb.toString();
    }
}
