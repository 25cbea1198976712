package com.zalberio.mapmarker.AUS.parser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * AUS_Directionals is directionals manager. Provide APIs to query directional description.
 *
 */
public class AUS_Directionals {

    /**
     * Directional object stands for a direction object including full name, abbreviation and relative directional.<br>
     * Directional's object reference can be used to do equal test.
     *
     */
    public static class Directional {
        private String m_fullName;
        private String m_abbreviation;
        /**
         * Stays null until setRelatives; isRelative returns false while it is null.
         */
        private Directional[] m_relatives;

        private Directional(String fullName, String abbreviation) {
            m_fullName = fullName;
            m_abbreviation = abbreviation;
            m_relatives = null;
        }

        /**
         * Give the directional full name.
         * @return directional full name
         */
        public String getFullName() {
            return m_fullName;
        }

        /**
         * Give the directional abbreviation.
         * @return directional abbreviation name
         */
        public String getAbbreviation() {
            return m_abbreviation;
        }

        /**
         * Test whether the given Directional is equal to the current.<br>
         * Equal test will use '==' operator.
         * @param dir
         * @return true if directional is same
         */
        public boolean isSame(Directional dir) {
            // Identity comparison works because every spelling in the map shares one instance per
            // direction.
            return this == dir;
        }

        private void setRelatives(Directional[] relatives) {
            // Only the first call takes effect, which keeps the relations fixed after the static
            // block sets them.
            if (null == m_relatives) {
                m_relatives = relatives;
            }
        }

        /**
         * Find whether two directionals are related, example North is related to NorthEast and NorthWest
         * @param dir
         * @return true is two directionals are related.
         */
        public boolean isRelative(Directional dir) {

            if (null == m_relatives || null == dir)
                return false;

            for (int index = 0; index < m_relatives.length; index++) {
                if (m_relatives[index] == dir)
                    return true;
            }

            return false;
        }
    }

    // dictionary for directionals
    private static final Map DIRECTIONALS;

    private AUS_Directionals() {
    }

    // static block to initialize directionals
    static {
        // Keys are upper-case and case-sensitive; lookups do not upper-case, so "north" is not
        // found.
        Map temp = new HashMap(20);

        // north
        Directional northDir = new Directional("NORTH", "N");
        temp.put("NORTH", northDir);
        temp.put("N", northDir);
        temp.put("N.", northDir);
        temp.put("NTH", northDir);
        temp.put("NTH.", northDir);

        // south
        Directional southDir = new Directional("SOUTH", "S");
        temp.put("SOUTH", southDir);
        temp.put("S", southDir);
        temp.put("S.", southDir);
        temp.put("STH", southDir);
        temp.put("STH.", southDir);

        // east
        Directional eastDir = new Directional("EAST", "E");

        temp.put("EAST", eastDir);
        temp.put("E", eastDir);
        temp.put("E.", eastDir);
        temp.put("EST", eastDir);
        temp.put("EST.", eastDir);

        // west
        Directional westDir = new Directional("WEST", "W");

        temp.put("WEST", westDir);
        temp.put("W", westDir);
        temp.put("W.", westDir);
        temp.put("WST", westDir);
        temp.put("WST.", westDir);

        // northwest
        Directional nwDir = new Directional("NORTHWEST", "NW");
        temp.put("NORTHWEST", nwDir);
        temp.put("NW", nwDir);
        temp.put("NW.", nwDir);

        // northeast
        Directional neDir = new Directional("NORTHEAST", "NE");
        temp.put("NORTHEAST", neDir);
        temp.put("NE", neDir);
        temp.put("NE.", neDir);

        // southwest
        Directional swDir = new Directional("SOUTHWEST", "SW");
        temp.put("SOUTHWEST", swDir);
        temp.put("SW", swDir);
        temp.put("SW.", swDir);

        // southeast
        Directional seDir = new Directional("SOUTHEAST", "SE");
        temp.put("SOUTHEAST", seDir);
        temp.put("SE", seDir);
        temp.put("SE.", seDir);

        /*
         * Set the relationship between the directionals.
         */
        northDir.setRelatives(new Directional[]{neDir, nwDir});
        southDir.setRelatives(new Directional[]{seDir, swDir});
        eastDir.setRelatives(new Directional[]{neDir, seDir});
        westDir.setRelatives(new Directional[]{nwDir, swDir});

        nwDir.setRelatives(new Directional[]{northDir, westDir});
        neDir.setRelatives(new Directional[]{northDir, eastDir});
        swDir.setRelatives(new Directional[]{southDir, westDir});
        seDir.setRelatives(new Directional[]{southDir, eastDir});

        // Wrapped as unmodifiable so the shared dictionary cannot change after class
        // initialisation.
        DIRECTIONALS = Collections.unmodifiableMap(temp);
    }

    /**
     * Empty and null string is always NOT a directional.
     * @param text
     * @return true if given text is a directional
     */
    public static boolean isDirection(String text) {
        // Null and empty strings are checked first so the map is never queried with them.
        return !StringUtils.isEmpty(text) && DIRECTIONALS.containsKey(text);
    }

    /**
     * Gets the directional full name.
     * @param direction
     * @return directional full name, or null is passed in direction is unknown.
     */
    public static String getFullName(String direction) {
        Directional dir = getDirectional(direction);

        if (null == dir)
            return null;

        return dir.getFullName();
    }

    /**
     * Gets the directional abbreviation.
     * @param direction
     * @return directional abbreviation name, or null is given direction is unknown.
     */
    public static String getAbbreviation(String direction) {
        Directional dir = getDirectional(direction);

        if (null == dir)
            return null;

        return dir.getAbbreviation();
    }


    /**
     * Gets the directional object from the directionals dictionary.
     * @param direction
     * @return Directional object for given directional name, or null if given direction is unknown.
     */
    public static Directional getDirectional(String direction) {
        // Returns null for null, empty or unknown input; "N.", "NTH" and "NORTH" all return the
        // same instance.
        return StringUtils.isEmpty(direction) ? null : (Directional) DIRECTIONALS.get(direction);
    }
}
