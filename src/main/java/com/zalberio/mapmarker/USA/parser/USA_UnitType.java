package com.zalberio.mapmarker.USA.parser;

/**
 * Container to store and use the information that was read from the
 * <code>UnitTypes</code> rule files.
 */
public class USA_UnitType
{

   private final String m_unitType;
   private final String m_abbreviation;
   private final boolean m_mustHaveUnitValue;


   public USA_UnitType(String unitType, String unitInfo)
   {
      m_unitType = unitType;
      
      // The value must be "abbreviation,flag". Without a comma, indexOf returns -1 and substring
      // throws.
      int index = unitInfo.indexOf(",");
      m_abbreviation = unitInfo.substring(0, index);
      // Anything other than "true" in any case means false.
      m_mustHaveUnitValue = "true".equalsIgnoreCase(unitInfo.substring(index+1));
   }

   public String getUnitTypeString()
   {
      return m_unitType;
   }


   public String getAbbreviation()
   {
      return m_abbreviation;
   }


   public boolean mustHaveUnitValue()
   {
      return m_mustHaveUnitValue;
   }

}
