package com.zalberio.mapmarker.FIN.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper for the FIN street type information.
 *
 */
public class FIN_ThoroughfareTypes {
    /*
     * Map of key to KeyInfo.
     */

    static private Properties m_streetTypes = null;
    static private HashMap<String,KeyInfo> m_keys = new HashMap<>();
    static private List<String> m_sortedKeys;

    static {
        // A load failure of any kind is rethrown as a RuntimeException, so the class fails to
        // initialise and every later use fails too.
        try {
            if (m_streetTypes == null) {
                m_streetTypes = new Properties();
                m_streetTypes.load(FIN_ThoroughfareTypes.class.getResourceAsStream("FIN_ThoroughfareTypes.properties"));

                // Recreate the list of Street Types from the main properties file.
                KeyInfo key;
                String type;
                for (Enumeration e = m_streetTypes.propertyNames(); e.hasMoreElements();) {
                    key = new KeyInfo();
                    type = (String) e.nextElement();
                    key.loadKey(m_streetTypes, type);
                    // Keys are stored in upper case; when two property names differ only by case,
                    // the later one replaces the earlier.
                    m_keys.put(type.toUpperCase(), key);
                }
            }
        } catch (Throwable t) {
            // We have to catch it because we need the file loads in. ;)
            throw new RuntimeException("Unable to load required files for FIN_Parser.");
        }
        Object[] keyList = m_keys.keySet().toArray();
        // Longest keys come first, so findAttachedType matches the longest suffix; for example
        // "KATU" is tried before "TU". Keys of equal length stay in no defined order.
        Arrays.sort(keyList, new KeyComparator());
        ArrayList<String> tmp = new ArrayList<String>(keyList.length);
        for (Object key : keyList) {
            tmp.add((String)key);
        }
        m_sortedKeys = Collections.unmodifiableList(tmp);

    }

    /**
     * Used as the internal implementation of the street types.
     */
    static class KeyInfo {
        /** The type name. **/
        private String m_type = "";
        /** The preferred type name. **/
        private String m_preferredType = "";
        /** The name used on the label. **/
        private String m_properName = "";
        /** If the street can start with this type. **/
        private boolean m_canStart = false;
        /** If the street can end with this type. **/
        private boolean m_canEnd = false;

        /** Default Constructor. **/
        public KeyInfo() {
            super();
        }

         /** @return the type name. */
        public String getTypeName() {
            return this.m_type;
        }
          /** @return the preferred type name. */
        public String getPreferredTypeName() {
            return this.m_preferredType;
        }
        /** @return the type name used on the label. */
        public String getProperTypeName() {
            return this.m_properName;
        }
        /** @return if the street can start with this type. */
        public boolean canStart() {
            return this.m_canStart;
        }
         /** @return if can be an end. */
        public boolean canEnd() {
            return this.m_canEnd;
        }

        /**
         * Load all attributes for a street type.
         * <p/>
         *
         * @param p The properties file loaded for street types.
         * @param k The name of the street type.
         *
         * k=preferred,proper,start,end (true or false)
         *
         */
        public void loadKey(Properties p, String k) {
            // The value must hold four comma-separated fields (preferred,proper,start,end); fewer
            // fields throw, which makes static initialisation fail. Any end field other than
            // "true", in any case, reads as false.
            String val = p.getProperty(k);
            StringTokenizer tokens = new StringTokenizer(val, ",");
            // Name.
            this.m_preferredType = tokens.nextToken();
            this.m_properName = tokens.nextToken();

            this.m_canStart = Boolean.valueOf(tokens.nextToken()).booleanValue();
            this.m_canEnd = Boolean.valueOf(tokens.nextToken()).booleanValue();
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Thoroughfare type access methods
    // -----------------------------------------------------------------------------------------------------------------
    /**
     * Given a keyword returns it's proper name.
     * <p/>
     * @param key The street type keyword.
     * @return The keywords long form name used on the label.
     */
    static public String lookupProperName(String key) {
        if (key == null)
            return null;
        // Keys are stored upper case, so the lookup is case-insensitive; the second get below
        // returns the same result as the first.
        key = key.toUpperCase();

        KeyInfo ki;

        Object o = m_keys.get(key);
        if (o == null)
        {
            ki = m_keys.get(key);
            if (ki == null)
                return null;
        }
        else
            ki = (KeyInfo) o;
        return ki.getProperTypeName();
    }

    /**
     * Given a keyword returns it's preferred shortform name.
     * <p/>
     * @param key The street type keyword.
     * @return The keywords short or preferred shortform.
     */
    static public String lookupPreferredName(String key) {
        if (key == null) {
            return null;
        }

        KeyInfo ki;

        // Lookup the ki for the descriptor.
        Object o = m_keys.get(key);
        // An exact match is tried first, then the upper-case form, so the result is
        // case-insensitive.
        if (o == null) {
            key = key.toUpperCase();
            ki = m_keys.get(key);
            if (ki == null) {
                return null; // We don't understand this form.
            }
        } else {
            ki = (KeyInfo) o;
        }
        return ki.getPreferredTypeName();
    }

   /**
    * Returns true if the given term is a street
    * type, false otherwise.
    */
   static public boolean isStreetType(String aTerm) {
      boolean temp = false;

      // A null term throws at toUpperCase when the exact lookup fails.
      temp = m_keys.containsKey(aTerm);
      // If we fail try the uppercase version.
      if (!temp) {
         temp = m_keys.containsKey(aTerm.toUpperCase());
      }
      return temp;
   }

    /**
     * Returns all of the street types.
     * @return A <code>Set</code> containing all of the street types.
     */
    static public Set<String> getAllStreetTypes() {
        // This is the live key set of the internal map, and keys are in upper case.
        return m_keys.keySet();
    }

    /**
     * Called to determine if a string contains a road suffix.
     * @param possibleStreet  The string likely contains a road suffix.
     * @return The suffix if found, null otherwise.
     */
    public static String findAttachedType(String possibleStreet) {
        if (StringUtils.isEmpty(possibleStreet)) {
            return null;
        }
        // These roman numerals are not treated as having an attached type
        String upper = possibleStreet.toUpperCase();
        if ("IV".equals(upper) || "XIV".equals(upper)) {
            return null;
        }
        for (String type : m_sortedKeys) {
            if (upper.endsWith(type)) {
                // The suffix is returned with its original case, cut from the end of the input, so
                // "Mannerheimintie" gives "tie" when "TIE" is a key.
                return  possibleStreet.substring(possibleStreet.length() - type.length());
            }
        }
        return null;
    }

    /**
     * Comparator reverses sort on the string length
     */
    protected static class KeyComparator implements Comparator<Object> {

        @Override
        public int compare(Object first, Object second) {
            int firstLen = ((String)first).length();
            int secondLen = ((String)second).length();
            if (firstLen == secondLen) {
                return 0;
            } else if (firstLen > secondLen) {
                return -1;
            } else {
                return 1;
            }
        }

    }
}
