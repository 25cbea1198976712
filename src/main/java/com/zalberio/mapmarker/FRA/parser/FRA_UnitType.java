package com.zalberio.mapmarker.FRA.parser;

/**
 * Description of a type of unit, e.g. '## FLOOR STE ##'
 */
public class FRA_UnitType {

    private final String m_unitType; // e.g. 'FLOOR'
    private final String m_abbreviation; // e.g. 'FL'
    private final boolean m_mustHaveUnitValue; // True if string requires a unit value, e.g. 'BSMT'
                                               // does not need a value

    public FRA_UnitType(String unitType, String unitInfo) {
        m_unitType = unitType;
        // unitInfo must be "abbreviation,flag". Without a comma, indexOf gives -1 and substring
        // throws.
        int index = unitInfo.indexOf(",");
        m_abbreviation = unitInfo.substring(0, index);
        // Only "true", in any case, sets the flag; any other text after the comma clears it.
        m_mustHaveUnitValue = ("true".equalsIgnoreCase(unitInfo.substring(index + 1))) ? true : false;
    }

    public String getUnitTypeString() {
        return m_unitType;
    }

    public String getAbbreviation() {
        return m_abbreviation;
    }

    public boolean mustHaveUnitValue() {
        return m_mustHaveUnitValue;
    }
}
