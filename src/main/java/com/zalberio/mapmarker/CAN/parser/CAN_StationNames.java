package com.zalberio.mapmarker.CAN.parser;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * <p>Description: This class loads up all the station names. It also
 * provides a mechanism for checking for station names and replacing a
 * leading station name with its preferred name.
 */
public class CAN_StationNames {
  private static final String NAMES_FILE = "com/zalberio/mapmarker/CAN/parser/CAN_StationNames.properties";

  private Map<String, String> namesMap = new HashMap<String, String>();


    public CAN_StationNames(){
        try {
          Properties props = FileUtilities.loadProperties( NAMES_FILE );

          Iterator propNames = props.keySet().iterator();
          while( propNames.hasNext() ){
            String name = (String)propNames.next();

            String preferredName = props.getProperty( name );
            // Property keys cannot hold plain spaces, so "+" stands for a space in multi-word
            // names.
            name = name.replace('+',' '); //some have pluses
            namesMap.put( name, preferredName );
          }
        } catch( IOException IOEx ) {
          throw new RuntimeException( "Unable to load: " + NAMES_FILE );
        }
    }

    /**
     * Method isStationName.
     * @param s
     * @return boolean
     *
     * Determines if we have a station name in our input
     */
    public boolean isStationName(String s) {
        Iterator i = namesMap.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            // Names must stand as whole words; the iteration order is that of the HashMap, so any
            // matching name returns true.
            if (s.startsWith(entry.getKey() + " ") ||
                s.endsWith(" " + entry.getKey()) ||
                s.indexOf(" " + entry.getKey() + " ") != -1) {
                return true;
            }
            // handle case where full address just station name
            if(!s.contains(" ") && s.equals(entry.getKey())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method cleanStationName.
     * @param s
     * @return String
     *
     * Replaces a leading station name with its preferred name; returns an
     * empty string if the input does not start with a station name.
     */
    public String cleanStationName(String s) {
        Iterator i = namesMap.entrySet().iterator();
        while(i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
            if (s.startsWith(entry.getKey() + " ")) {
                // replace changes every occurrence of the name followed by a space, not only the
                // leading one.
                return s.replace(entry.getKey() + " " , entry.getValue() + " ");
            }
        }
        
        // An empty string, not null, means no leading station name was found.
        return "";
    }


}
