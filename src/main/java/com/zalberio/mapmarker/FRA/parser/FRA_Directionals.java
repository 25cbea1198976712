/*
 * Normalises French compass words in parsed addresses: a lookup built once at class load maps
 * every accepted spelling to a short code and to a capitalised full name. The three query methods
 * match keys case-sensitively and, if there is no exact match, retry once without a single
 * trailing dot. removePreDirectional works directly on an Address, moving a leading word into its
 * pre-directional field. Every member is static, so callers never create an instance.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class FRA_Directionals.
 */
public class FRA_Directionals {
    
    /** The Constant m_directionalMap. */
    private final static Map m_directionalMap;
    
    /** The Constant m_directionalFullNameMap. */
    private final static Map m_directionalFullNameMap;

    static {
        // The three arrays are parallel: entry i of each describes the same spelling, so adding a
        // spelling means adding to all three at the same index.
        String[] directionals = {
                "N", "S", "E", "O", "N.", "S.", "E.", "O.","NORD", "SUD", "EST", "OUEST",
                "NE", "N.E.", "NORDEST", "NORD-EST", "SE", "S.E.", "SUDEST", "SUD-EST",
                "NO", "N.O.", "NORDOUEST", "NORD-OUEST", "SO", "S.O.", "SUDOUEST", "SUD-OUEST"
        };

        String[] directionalName = {
                "Nord", "Sud", "Est", "Ouest","Nord", "Sud", "Est", "Ouest","Nord", "Sud", "Est", "Ouest",
                "Nord-Est","Nord-Est","Nord-Est","Nord-Est","Sud-Est","Sud-Est","Sud-Est","Sud-Est",
                "Nord-Ouest","Nord-Ouest","Nord-Ouest","Nord-Ouest","Sud-Ouest","Sud-Ouest","Sud-Ouest","Sud-Ouest"
        };

            String[] abbreviation = {
                "N", "S", "E", "O", "N", "S", "E", "O", "N", "S", "E", "O",
                "NE", "NE", "NE", "NE", "SE", "SE", "SE", "SE",
                "NO", "NO", "NO", "NO", "SO", "SO", "SO", "SO"
        };

        // Keys are the exact spellings above; lookups are case-sensitive, so "nord" finds nothing.
        m_directionalMap = new HashMap(directionals.length);

        for (int i = 0; i < directionals.length; i++)
            m_directionalMap.put(directionals[i], abbreviation[i]);

        // Both maps share one key set, so any key that resolves in one map also resolves in the
        // other.
        m_directionalFullNameMap = new HashMap(directionals.length);

        for (int i = 0; i < directionals.length; i++)
            m_directionalFullNameMap.put(directionals[i], directionalName[i]);
    }

    /**
     * Instantiates a new f r a_ directionals.
     */
    private FRA_Directionals() {
        super();
    }

    /**
     * Gets the abbreviation.
     *
     * @param directional the directional
     * @return the abbreviation
     */
    public static String getAbbreviation( String directional ) {
        // A null argument reaches directional.length() below once the lookup misses.
        String abbrev = (String)m_directionalMap.get( directional );

        if (abbrev != null)
            return abbrev;

        // Fallback for one extra dot, e.g. "SUDEST." misses, is cut to "SUDEST", which yields
        // "SE"; "N.E.." is cut to "N.E.", which yields "NE".
        if ( directional.length() > 0 && directional.charAt( directional.length() - 1 ) == '.' )
            return (String)m_directionalMap.get( directional.substring( 0, directional.length() - 1 ) );

        return null;
    }

    /**
     * Gets the full name.
     *
     * @param directional the directional
     * @return the full name
     */
    public static String getFullName( String directional ) {
        String fullName = (String)m_directionalFullNameMap.get( directional );

        if (fullName != null)
            return fullName;

        // Same one-dot retry as getAbbreviation, e.g. "NORD." is cut to "NORD", which yields
        // "Nord".
        if ( directional.length() > 0 && directional.charAt( directional.length() - 1 ) == '.' )
            return (String)m_directionalFullNameMap.get( directional.substring( 0, directional.length() - 1 ) );

        return null;
    }

    /**
     * Checks if is directional.
     *
     * @param directional the directional
     * @return true, if is directional
     */
    public static boolean isDirectional( String directional ) {
        // Only this query guards null; the other two lookups do not.
        if (directional == null)
            return false;

        if (m_directionalMap.containsKey( directional ))
            return true;

        if ( directional.length() > 0 && directional.charAt( directional.length() - 1 ) == '.' )
            return m_directionalMap.containsKey( directional.substring( 0, directional.length() - 1 ) );

        return false;
    }

    /**
     * Returns true only if the main address was changed. A main address that is just the word plus
     * a space, such as "SUD ", leaves the text after the word empty, so nothing is changed.
     */
    public static boolean removePreDirectional(Address address) {
        String tmp;
        boolean foundDir = false;
        // Only the four single-word spellings are checked here, e.g. "NORD AVENUE" becomes
        // pre-directional "N" with main address "AVENUE"; compounds such as "NORD-EST " are left
        // unchanged.
        String main = address.getMainAddress();
        // Only a whole leading word, followed by a space, is taken as the directional.
        if(main.startsWith("EST ")){
            // The offset is the word's length plus its trailing space.
            tmp=main.substring(4);
            if(tmp.length()!=0){
                address.setPreDirectional("E");
                address.setMainAddress(tmp);
                foundDir=true;
            }
        }else if(main.startsWith("OUEST ")){
            tmp=main.substring(6);
            if(tmp.length()!=0){
                address.setPreDirectional("O");
                address.setMainAddress(tmp);
                foundDir=true;
            }
        }else if(main.startsWith("NORD ")){
            tmp=main.substring(5);
            if(tmp.length()!=0){
                address.setPreDirectional("N");
                address.setMainAddress(tmp);
                foundDir=true;
            }
        }else if(main.startsWith("SUD ")){
            tmp=main.substring(4);
            if(tmp.length()!=0){
                address.setPreDirectional("S");
                address.setMainAddress(tmp);
                foundDir=true;
            }
        }
        return foundDir;
    }
}
