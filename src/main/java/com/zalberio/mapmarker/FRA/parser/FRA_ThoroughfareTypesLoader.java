package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Class used to read in list of thoroughfare types. TODO: Support localized data.
 */
public class FRA_ThoroughfareTypesLoader {

    private static final String TYPES_FILE =
      "com/zalberio/mapmarker/FRA/parser/FRA_ThoroughfareTypes.properties";
    private static final String NAMES_FILE =
      "com/zalberio/mapmarker/FRA/parser/FRA_ThoroughfareTypesNames.properties";

    public FRA_ThoroughfareTypesLoader() {
    }

    /**
     * @return map of all preferred thoroughfare types and their associated KeyInfo.
     * @throws IOException on IO Error, e.g. could not locate or open files.
     */
    public static Map loadPreferredToKeyInfoMap()
      throws IOException {

        Map preferredMap = new HashMap();
        // Each value must have at least four comma-separated fields: proper name, expanded name,
        // canStart, canEnd. With fewer, nextToken throws NoSuchElementException.
        Properties props = FileUtilities.loadProperties(TYPES_FILE);

        // Read in all the preferred types along with their value.
        Iterator propNames = props.keySet().iterator();
        while (propNames.hasNext()) {
            String preferredName = (String) propNames.next();
            String val = props.getProperty(preferredName);

            StringTokenizer tokens = new StringTokenizer(val, ",");
            String properName = tokens.nextToken();
            String expandedName = tokens.nextToken();
            // Any text other than TRUE, in any case, counts as false.
            boolean canStart = tokens.nextToken().equalsIgnoreCase("TRUE");
            boolean canEnd = tokens.nextToken().equalsIgnoreCase("TRUE");

            int specialCase;
            // Only the preferred name "BP" is marked as the PO box special case; every other type
            // gets -1.
            if (preferredName.equals("BP")) {
                specialCase = FRA_ThoroughfareTypes.SPECIAL_CASE_POBOX;
            } else {
                specialCase = -1;
            }

            FRA_ThoroughfareTypes.KeyInfo keyInfo = new FRA_ThoroughfareTypes.KeyInfo(preferredName,
              properName, expandedName, canStart, canEnd, specialCase);
            preferredMap.put(preferredName, keyInfo);
        }

        return preferredMap;
    }

    /**
     * @return a Map of all the names and their associated preferred types.
     * @throws IOException
     */
    public static Map loadNamesToPreferredMap()
      throws IOException {

        Map namesMap = new HashMap();

        Properties props = FileUtilities.loadProperties(NAMES_FILE);

        // Read in all the types names along with their preferred types.
        // NOTE: '+' is converted to ' '
        Iterator propNames = props.keySet().iterator();
        while (propNames.hasNext()) {
            // Properties keys cannot hold a plain space, so '+' stands for one here, e.g. "RUE+DU"
            // is stored as "RUE DU".
            String name = (String) propNames.next();
            String preferredName = props.getProperty(name);

            // Replace any '+' with ' ' to support having spaces in the property file.
            name = name.replace('+', ' ');

            namesMap.put(name, preferredName);
        }
        return namesMap;
    }
}
