/*
 * Describes one configured unit type: its description, its abbreviation, whether a unit value must
 * follow it, and its secondary kind. All four fields are final and set only in the constructor.
 * SecondaryType has a private constructor, and the only instances created are the LEVEL, BUILDING
 * and REGULAR constants. That is why AUS_UnitTypes can compare secondary kinds with == instead of
 * equals.
 */
package com.zalberio.mapmarker.AUS.parser;

public class AUS_UnitType {
    public static class SecondaryType {
        private String m_secondaryName;

        private SecondaryType(String name) {
            m_secondaryName = name;
        }

        @Override
        public String toString() {
            return m_secondaryName;
        }
    }

    public static final SecondaryType LEVEL = new SecondaryType("LEVEL");
    public static final SecondaryType BUILDING = new SecondaryType("BUILDING");
    public static final SecondaryType REGULAR = new SecondaryType("REGULAR");
    
    private final String m_unitDescription;
    private final String m_abbreviation;
    private final boolean m_mustHaveUnitValue;
    private final SecondaryType m_secondaryType;

    public AUS_UnitType(String unitType, String abbreviation, boolean mustHaveUnitValue, SecondaryType secondaryType) {
        m_unitDescription = unitType;
        m_abbreviation = abbreviation;
        m_mustHaveUnitValue = mustHaveUnitValue;
        m_secondaryType = secondaryType;
    }

    public String getUnitTypeDescription() {
        return m_unitDescription;
    }

    public String getAbbreviation() {
        return m_abbreviation;
    }

    public boolean mustHaveUnitValue() {
        return m_mustHaveUnitValue;
    }

    public SecondaryType getSecondaryType() {
        return m_secondaryType;
    }
}
