package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Map Basic Unit Types Container
 */
public class USA_UnitTypes
{
   // =========================================================================
   // Begin members

   private static final Map m_unitTypes = new HashMap();

   // =========================================================================
   // Begin static code that loads the property files


   static
   {
      // Any failure, including a malformed entry, is rethrown so that class initialisation fails
      // instead of leaving a partial table.
      try
      {
         Properties unitProperties = FileUtilities.loadProperties( "com/zalberio/mapmarker/USA/parser/USA_UnitTypes.properties" );
         USA_UnitType unitType;

         Iterator itr = unitProperties.keySet().iterator();
         while ( itr.hasNext() )
         {
            String unitTypeString = (String)itr.next();
            unitType = new USA_UnitType( unitTypeString, unitProperties.getProperty( unitTypeString ) );
            m_unitTypes.put( unitTypeString, unitType );
         }
      }
      catch ( Throwable e )
      {
         throw new RuntimeException( "Unable to load required files for USA_Parser.", e );
      }
   }

   /**
    * Can't construct this class.   Private constructor used to enforce non-construction. 
    */
   private USA_UnitTypes()
   {
   }

   /**
    * Gets the unit type which encasulates the Type String and its Abbreviation.
    *
    * @param typeString - The string the represents the unit type
    * @return null if typeString is not a valid unit type, otherwise
    *          the UnitType.
    */
   public static USA_UnitType getUnitType( String typeString )
   {
      if ( StringUtilities.isEmpty(typeString) )
         return null;

      // Keys are matched in upper case, so the properties file keys must be upper case to be
      // found.
      String key = typeString.toUpperCase();

      USA_UnitType unitType = (USA_UnitType)m_unitTypes.get(key);
      // Retry without a trailing period
      if ( unitType == null && key.charAt(key.length() - 1) == '.' )
         unitType = (USA_UnitType)m_unitTypes.get(key.substring(0,key.length()-1) );

      return unitType;
   }

}
