/*
 * Normalizes USA street directionals using two lookup tables built once in a static initializer.
 * One table maps each recognized spelling to a short abbreviation, the other to a full name, and
 * both have the same keys. The lookup methods try the exact string first. If the string contains a
 * dot after its first character, they retry with the dots stripped by StringUtilities.
 * removePreDirectional works separately: it peels one leading cardinal word off a parsed address's
 * main address and records its abbreviation.
 */
package com.zalberio.mapmarker.USA.parser;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

public class USA_Directionals
{
    /**
     * Keys are the uppercase spellings from the directionals array, so lookups are case sensitive;
     * "north" is not found.
     */
    private static final Map m_directionalMap;
    private static final Map m_directionalFullNameMap;


    static {
        // The three arrays are parallel and index-aligned, so a new spelling must be added at the
        // same position in all three. For example, index 4 "NO" maps to "N" and "NORTH", while
        // index 16 "ESTE" maps to "E" but keeps the full name "ESTE".
        String[] directionals = {
            "N", "S", "E", "W", "NO", "SO", "NE", "NW", "SE", "SW",
            "NORTH", "SOUTH", "EAST", "WEST", "NORTE", "SUR", "ESTE", "OESTE",
            "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST"
        };

        String[] directionalName = {
            "NORTH", "SOUTH", "EAST", "WEST", "NORTH", "SOUTH", "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST",
            "NORTH", "SOUTH", "EAST", "WEST", "NORTE", "SUR", "ESTE", "OESTE",
            "NORTHEAST", "NORTHWEST", "SOUTHEAST", "SOUTHWEST"
        };

        String[] abbreviation = {
            "N", "S", "E", "W", "N", "S", "NE", "NW", "SE", "SW",
            "N", "S", "E", "W", "N", "S", "E", "W",
            "NE", "NW", "SE", "SW"
        };

        // The maps are filled only here and only read afterwards. The array length serves as the
        // initial capacity hint.
        m_directionalMap = new HashMap( directionals.length );
        for(  int i=0; i<directionals.length; i++ ) {
            m_directionalMap.put( directionals[i], abbreviation[i]);
        }

        m_directionalFullNameMap = new HashMap( directionals.length );
        for(  int i=0; i<directionals.length; i++ ) {
            m_directionalFullNameMap.put( directionals[i], directionalName[i]);
        }
    }

    private USA_Directionals()
    {
    }

    /**
     * Returns the abbreviation for a recognized spelling, for example SOUTHWEST gives SW, or null
     * otherwise. Unlike isDirectional, this method does not handle a null argument.
     */
    public static String getAbbreviation(String directional)
    {
        String abbrev = (String)m_directionalMap.get(directional);

        if ( abbrev != null )
            return abbrev;

        // The dot must come after the first character. "N." is retried without its dot, but ".N"
        // returns null straight away.
        if ( directional.indexOf( '.') > 0 ) {
            return (String)m_directionalMap.get( StringUtilities.stripString( directional, "." ));
        }

        return null;
    }

    /**
     * Returns the full name of a directional, or null if it is not one.
     */
    public static String getFullName(String directional)
    {
        String fullName = (String)m_directionalFullNameMap.get(directional);

        if ( fullName != null )
            return fullName;

        if ( directional.indexOf( '.') > 0 ) {
            return (String)m_directionalFullNameMap.get( StringUtilities.stripString( directional, "." ));
        }

        return null;
    }

    /**
     * Uses the same key set as getAbbreviation, so this returns true exactly when getAbbreviation
     * would return non-null, and false for null.
     */
    public static boolean isDirectional( String directional)
    {
		if ( directional == null )
			return false;

        if ( m_directionalMap.containsKey( directional ))
            return true;

        if ( directional.indexOf( '.') > 0 ) {
            return m_directionalMap.containsKey(StringUtilities.stripString( directional, "." ));
        }
        else {
            return false;
        }
    }

    /**
     * Removes a pre-directional if it can.
     *
     * @param address The address object with the main address that might have a pre-directional in it.
     * @return True if a pre-directional was found and isolated, and false otherwise.
     */
    public static boolean removePreDirectional( USA_ParsedAddress address )
    {
        // Only the four single-word cardinal names are tried, each as a whole leading word, with
        // EAST checked before the others.
        String main = address.getMainAddress();
        // The main address must be non-null. At most one leading word is removed, so "NORTH EAST
        // ST" gives the pre-directional N and the main address "EAST ST".
        String tmp;
        boolean foundDir = false;
        if ( main.startsWith( "EAST ") ) {
            tmp = main.substring( 5 );
            // When nothing follows the space, as with a main address of exactly "EAST ", the
            // address is left unchanged and the method returns false.
            if ( tmp.length() != 0 ) {
                address.setPreDirectional( "E" );
                address.setMainAddress( tmp );
                foundDir = true;
            }
        }
        else if ( main.startsWith( "WEST " ) ) {
            tmp = main.substring( 5 );
            if ( tmp.length() != 0 ) {
                address.setPreDirectional( "W" );
                address.setMainAddress( tmp );
                foundDir = true;
            }
        }
        else if ( main.startsWith( "NORTH " ) ) {
            // The trailing space is required, so "NORTHEAST ST" matches none of the four branches.
            tmp = main.substring( 6 );
            if ( tmp.length() != 0 ) {
                address.setPreDirectional( "N" );
                address.setMainAddress( tmp );
                foundDir = true;
            }
        }
        else if ( main.startsWith( "SOUTH " ) ) {
            tmp = main.substring( 6 );
            if ( tmp.length() != 0 ) {
                address.setPreDirectional( "S" );
                address.setMainAddress( tmp );
                foundDir = true;
            }
        }

        return foundDir;
    }
}
