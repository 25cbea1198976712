/*
 * Builds a static map from unit type names to FRA_UnitType when the class is first loaded, reading
 * a properties file whose values hold an abbreviation and a flag separated by a comma. getUnitType
 * then does exact, case-sensitive lookups only.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Class used to manage currently-supported unit types.
 */
public class FRA_UnitTypes {

    private static final Map m_unitTypes = new HashMap();

    // XXX When to re-load this?
    static {
        try {
            Properties unitProperties =
              FileUtilities.loadProperties("com/zalberio/mapmarker/FRA/parser/FRA_UnitTypes.properties");

            for (Iterator itr = unitProperties.keySet().iterator(); itr.hasNext();) {
                String unitType = (String) itr.next();
                String parsedUnitType = unitProperties.getProperty(unitType);

                m_unitTypes.put(unitType, new FRA_UnitType(unitType, parsedUnitType));

                // Each name is also stored with a trailing period, so "FLOOR" and "FLOOR." both
                // resolve; the copy keeps the period in its type string.
                StringBuffer withPeriodType = new StringBuffer(unitType);
                withPeriodType.append('.');
                String withPeriodString = withPeriodType.toString();
                m_unitTypes.put(withPeriodString, new FRA_UnitType(withPeriodString, parsedUnitType));
            }
        } catch (Throwable e) {
            // A value with no comma makes FRA_UnitType's substring throw; that is wrapped here too
            // and fails class initialization.
            throw new RuntimeException("Unable to load required files for CAN_Parser.", e);
        }
    }

    private FRA_UnitTypes() {
    }

    /**
     * @param typeString
     * @return unit type data
     */
    public static FRA_UnitType getUnitType(String typeString) {
        // Returns null for any string not loaded.
        return (FRA_UnitType) m_unitTypes.get(typeString);
    }
}
