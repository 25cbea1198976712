package com.zalberio.mapmarker.FIN.parser;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the unit types from the properties file for use in finding a street name in a unit
 */
public class FIN_UnitTypes {
    private static final String UNIT_TYPES_FILE = "FIN_UnitTypes.properties";
    private static final Set<String> UNIT_TYPES;

    static {
        // Only the property names are used; their values are ignored.
        Properties properties = new Properties();
        try {
            properties.load(FIN_UnitTypes.class.getResourceAsStream("FIN_UnitTypes.properties"));
            Set<String> unitTypes = new HashSet<String>();
            String type;
            for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
                type = ((String)e.nextElement()).toUpperCase();
                // Keep both the name with and without a period in the set.
                unitTypes.add(type);
                unitTypes.add(type + '.');

            }
            UNIT_TYPES = Collections.unmodifiableSet(unitTypes);
        } catch (Throwable t) {
            // We have to catch it because we need the file loads in. ;)
            throw new RuntimeException("Unable to load required files for FIN_Parser.");
        }
    }

    /**
     * Matching ignores case; null or empty input is never a unit type.
     */
    public static boolean isUnitType(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }
        return UNIT_TYPES.contains(str.toUpperCase());
    }

    private FIN_UnitTypes() {
    }
}
