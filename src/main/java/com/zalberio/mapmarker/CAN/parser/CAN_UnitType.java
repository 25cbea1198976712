/*
 * Describes one unit type, read from a type string and an info string of the form
 * abbreviation,flag.
 */
package com.zalberio.mapmarker.CAN.parser;

public class CAN_UnitType {
    private final String m_unitType;
    private final String m_abbreviation;
    private final boolean m_mustHaveUnitValue;
    private final boolean m_misSpelling;

    public CAN_UnitType(String unitType, String unitInfo) {

        // A leading asterisk marks a misspelled variant and is stripped; an empty unitType makes
        // charAt throw.
        if(unitType.charAt(0) == '*') {
            m_unitType = unitType.substring(1);
            m_misSpelling = true;
        } else {
            m_unitType = unitType;
            m_misSpelling = false;
        }

        // With "APT,true" the abbreviation is APT and a unit value is required; without a comma,
        // substring throws.
        int index = unitInfo.indexOf(",");
        m_abbreviation = unitInfo.substring(0, index);
        m_mustHaveUnitValue = (("true".equalsIgnoreCase(unitInfo.substring(index + 1)))? true:false);
    }

  public boolean isMisspelling() {
    return m_misSpelling;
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
