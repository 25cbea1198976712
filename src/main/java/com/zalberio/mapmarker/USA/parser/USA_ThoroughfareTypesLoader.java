package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Loads the thoroughfare type rule files.
 */
public class USA_ThoroughfareTypesLoader
{
   /**
    * These are resource paths loaded through FileUtilities.
    */
   private static final String TYPES_FILE = "com/zalberio/mapmarker/USA/parser/USA_ThoroughfareTypes.properties";
   private static final String NAMES_FILE = "com/zalberio/mapmarker/USA/parser/USA_ThoroughfareTypesNames.properties";


   /**
    * @return The keyinfo map that can be used by <code>USA_ThoroughfareTypes</code>
    * @throws IOException if there is an error loading the files
    */
   public static final Map loadPreferredToKeyInfoMap() throws IOException
   {
      // The key is the preferred name. The value is "proper,expanded,canStart,canEnd", where the
      // flags count as true only for "TRUE" in any case.
      Map m_preferredToKeyInfoMap = new HashMap();
      String preferredName;
      USA_ThoroughfareTypes.KeyInfo keyInfo;
      String properName;
      String expandedName;
      boolean canStart;
      boolean canEnd;
      int specialCase;
      
      Properties props = FileUtilities.loadProperties(TYPES_FILE);

      // Load up all the string types and their info
      Iterator propNames = props.keySet().iterator();
      while (propNames.hasNext())
      {
         preferredName = (String)propNames.next();

         String val = props.getProperty(preferredName);
         StringTokenizer tokens = new StringTokenizer(val, ",");
         // Fewer than four comma-separated fields throws NoSuchElementException, which is not an
         // IOException and so escapes the caller's catch. Fields past the fourth are ignored.
         properName = tokens.nextToken();
         expandedName = tokens.nextToken();
         canStart = tokens.nextToken().equalsIgnoreCase("TRUE");
         canEnd = tokens.nextToken().equalsIgnoreCase("TRUE");

         // Special cases depend on fixed preferred names. Renaming one in the data file drops its
         // special handling.
         if ( preferredName.equals("RR") )
            specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_RR;
         else if ( preferredName.equals("HC") )
            specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_HC;
         else if ( preferredName.equals("PX") )
            specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_POBOX;
         else if ( preferredName.equals("GD") )
            specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_GD;
         else if ( preferredName.equals("MX") )
            specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_MILITARY;
         // YARGH!! Magic Strings -- but it is data from the types files
         else if ( preferredName.endsWith("HWY") || preferredName.endsWith("RTE") )
            specialCase = USA_ThoroughfareTypes.SPECIAL_CASE_HWY;
         else
            specialCase = -1;
               
         keyInfo = new USA_ThoroughfareTypes.KeyInfo(preferredName, properName, expandedName, canStart, canEnd, specialCase);
         m_preferredToKeyInfoMap.put(preferredName, keyInfo);
      }
      return m_preferredToKeyInfoMap;
   }


   /**
    * @return The preferred name map that can be used by <code>USA_ThoroughfareTypes</code>
    * @throws IOException if there is an error loading the files
    */
   public static final Map loadNamesToPreferredMap() throws IOException
   {
      // A '+' in a key stands for a space, because a plain space would end a properties key. For
      // example, "RURAL+ROUTE=RR" becomes "RURAL ROUTE" mapped to "RR".
      Map m_namesToPreferredMap = new HashMap();
      String preferredName;
      
      Properties props = FileUtilities.loadProperties(NAMES_FILE);

      // Load up all the type names and their preferred names
      Iterator propNames = props.keySet().iterator();
      while (propNames.hasNext())
      {
         String  name = (String)propNames.next();
         preferredName = props.getProperty(name);
         name = name.replace('+', ' ');
         m_namesToPreferredMap.put(name, preferredName);
      }
      return m_namesToPreferredMap;
   }
}
