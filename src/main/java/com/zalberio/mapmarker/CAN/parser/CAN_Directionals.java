package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps English and French directional spellings to an abbreviation and a full name. The three
 * arrays are parallel, so an entry added to one must be added at the same index in the others.
 */
public class CAN_Directionals
{

   private final static Map m_directionalMap;

   private static final Map m_directionalFullNameMap;

   static
   {
      String directionals[] =
         {
            "N",
            "S",
            "E",
            "W",
            "O",
            "NO",
            "SO",
            "NE",
            "NW",
            "SE",
            "SW",
            "NORTH",
            "SOUTH",
            "EAST",
            "WEST",
            "NORD",
            "SUD",
            "EST",
            "OUEST",
            "NO",
            "SO",
            "NORDOUEST",
            "SUDOUEST",
            "NORD-OUEST",
            "SUD-OUEST",
            "NORTHEAST",
            "NORTHWEST",
            "SOUTHEAST",
            "SOUTHWEST",
            "N.E.",
            "N.W.",
            "S.E.",
            "S.W.",
            "N.O.",
            "S.O.",
            "N.",
            "S.",
            "E.",
            "W.",
            "O.",
            "ROND",
            "NORD-EST",
            "SUD-EST",
            "NORTH WEST",
            "NORTH EAST",
            "SOUTH WEST",
            "SOUTH EAST",
            "NRTH",
            "STHEAST",
            "NWEST",
            "OUSET",
            "TUESO",
            "OEST",
            "NORD-ST"
         };

      String directionalName[] = {
         "NORTH",
         "SOUTH",
         "EAST",
         "WEST",
         "OUEST",
         "NORDOUEST",
         "SUDOUEST",
         "NORTHEAST",
         "NORTHWEST",
         "SOUTHEAST",
         "SOUTHWEST",
         "NORTH",
         "SOUTH",
         "EAST",
         "WEST",
         "NORD",
         "SUD",
         "EST",
         "OUEST",
         "NORDOUEST",
         "SUDOUEST",
         "NORDOUEST",
         "SUDOUEST",
         "NORDOUEST",
         "SUDOUEST",
         "NORTHEAST",
         "NORTHWEST",
         "SOUTHEAST",
         "SOUTHWEST",
         "NORTHEAST",
         "NORTHWEST",
         "SOUTHEAST",
         "SOUTHWEST",
         "NORDOUEST",
         "SUDOUEST",
         "NORTH",
         "SOUTH",
         "EAST",
         "WEST",
         "OUEST",
         "NORTH",
         "NORTHEAST",
         "SOUTHEAST",
         "NORTHWEST",
         "NORTHEAST",
         "SOUTHWEST",
         "SOUTHEAST",
         "NORTH",
         "SOUTHEAST",
         "NORTHWEST",
         "WEST",
         "WEST",
         "WEST",
         "NORTHEAST"
      };

      String abbreviation[] =
         {
            "N",
            "S",
            "E",
            "W",
            "O",
            "NO",
            "SO",
            "NE",
            "NW",
            "SE",
            "SW",
            "N",
            "S",
            "E",
            "W",
            "N",
            "S",
            "E",
            "O",
            "NO",
            "SO",
            "NO",
            "SO",
            "NO",
            "SO",
            "NE",
            "NW",
            "SE",
            "SW",
            "NE",
            "NW",
            "SE",
            "SW",
            "NO",
            "SO",
            "N",
            "S",
            "E",
            "W",
            "O",
            "N",
            "NE",
            "SE",
            "NW",
            "NE",
            "SW",
            "SE",
            "N",
            "SE",
            "NW",
            "W",
            "O",
            "O",
            "NE"
         };

      // Every directional is used as a key in both maps, so the abbreviation map and the full-name
      // map always have the same keys.
      m_directionalMap = new HashMap(directionals.length);
      for (int i = 0; i < directionals.length; i++)
      {
         m_directionalMap.put(directionals[i], abbreviation[i]);
      }
      m_directionalFullNameMap = new HashMap(directionals.length);
      for (int i = 0; i < directionals.length; i++)
      {
         m_directionalFullNameMap.put(directionals[i], directionalName[i]);
      }
   }

   private CAN_Directionals()
   {
   }

   /**
    * Gets the abbreviation of the directional. Any directional which is 1 character and has a "." following it, is
    * shown as the abbreviation without the period.
    *
    * @param directional the string representation of the directional.
    * @return the abbreviation.  If directional is not a directional or null, null is returned.
    */
   public static String getAbbreviation(String directional)
   {
      if (directional == null)
      {
         return null;
      }
      String abbrev = (String) m_directionalMap.get(directional);
      if (abbrev != null)
      {
         return abbrev;
      }
      // An empty, non-null string throws at charAt. A trailing period is dropped and the lookup
      // retried once.
      if (directional.charAt(directional.length() - 1) == '.')
      {
         return (String) m_directionalMap.get(directional.substring(0, directional.length() - 1));
      }
      return null;
   }

   /**
    * Gets the full name of a directional.
    *
    * @param directional the string representation of the directional.
    * @return the full name.  If directional is not a directional, null is returned.
    */
   public static String getFullName(String directional)
   {
      if (directional == null)
      {
         return null;
      }
      String fullName = (String) m_directionalFullNameMap.get(directional);
      if (fullName != null)
      {
         return fullName;
      }
      if (directional.charAt(directional.length() - 1) == '.')
      {
         return (String) m_directionalFullNameMap.get(directional.substring(0, directional.length() - 1));
      }
      return null;
   }

   /**
    * Returns a boolean indication if the String str is a directional.
    *
    * @param directional the string representation of the directional.
    * @return whether or not the input string is a directional.
    */
   public static boolean isDirectional(String directional)
   {
      if (directional == null)
      {
         return false;
      }
      if (m_directionalMap.containsKey(directional))
      {
         return true;
      }
      if (directional.charAt(directional.length() - 1) == '.')
      {
         return m_directionalMap.containsKey(directional.substring(0, directional.length() - 1));
      }
      return false;
   }

   /**
    * Removes a leading EAST, WEST, NORTH or SOUTH from the mainAddress of the input Address object and stores it as
    * the predirectional, as long as something remains of the mainAddress.
    *
    * @param address The Address object, where the mainAddress will have predirectionals removed.
    * @return true if any directionals were removed
    */
   public static boolean removePreDirectional(Address address)
   {
      // Only the English words EAST, WEST, NORTH and SOUTH are stripped, and only as a whole
      // leading word with text after it, so NORTHGATE is left as it is.
      String main = address.getMainAddress();
      boolean foundDir = false;
      // NESW checks
      if (main.startsWith("EAST "))
      {
         // The space after the directional goes with it.
         String tmp = main.substring(5);
         if (tmp.length() != 0)
         {
            address.setPreDirectional("E");
            address.setMainAddress(tmp);
            foundDir = true;
         }
      }
      else if (main.startsWith("WEST "))
      {
         String tmp = main.substring(5);
         if (tmp.length() != 0)
         {
            address.setPreDirectional("W");
            address.setMainAddress(tmp);
            foundDir = true;
         }
      }
      else if (main.startsWith("NORTH "))
      {
         String tmp = main.substring(6);
         if (tmp.length() != 0)
         {
            address.setPreDirectional("N");
            address.setMainAddress(tmp);
            foundDir = true;
         }
      }
      else if (main.startsWith("SOUTH "))
      {
         String tmp = main.substring(6);
         if (tmp.length() != 0)
         {
            address.setPreDirectional("S");
            address.setMainAddress(tmp);
            foundDir = true;
         }
      }
      return foundDir;
   }
}
