package com.zalberio.mapmarker.SWE.parser;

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
 * This class should logically contain constants.
 * Instead it is a utility class that reads the Sweden properties
 * file. Then, on demand, it can translate
 * from non-proper names to proper names.
 * It also keeps track of if the street type appears at the beginning of the string,
 * the end of the string, or both.
 * This is useful when parsing an address for postal/thoroughfare matching.
 * This class is immutable.
 *
 */
public class SWE_ThoroughfareTypes {


    /**
     * Singleton properties
     */
    private static Properties m_streetTypes = null;
    /**
     * Keys are the property names upper-cased; a later name that differs only in case replaces the
     * earlier entry.
     */
    private static HashMap<String, KeyInfo> m_keys = new HashMap<String, KeyInfo>();

    /**
     * Street types sorted by length with the longest ones first.
     * Critical for the matching algorithm to work as expected.
     */
    private static List<String> m_sortedKeys;

    /**
     * Reads the Swedish street types file and builds the lookup tables
     */
    static {
        try {
            // Always true here, since the static block runs once per class load.
            if(m_streetTypes==null) {

                /**
                 * Read in the street types properties file
                 */
                m_streetTypes = new Properties();
                // A missing resource or a malformed entry lands in the catch below, which fails
                // class loading with a RuntimeException and drops the original cause.
                m_streetTypes.load(SWE_ThoroughfareTypes.class.getResourceAsStream("SWE_ThoroughfareTypes.properties"));

                /**
                 * Create local key object using the word as the key here
                 */
                Enumeration e = m_streetTypes.propertyNames();
                while(e.hasMoreElements()) {
                    KeyInfo key = new KeyInfo();
                    String type = (String)e.nextElement();
                    key.loadKey(m_streetTypes, type);
                    m_keys.put(type.toUpperCase(), key);
                }
            }
        }
        catch(Throwable ex) {
            throw new RuntimeException("Unable to load required files for SWE_Parser.");
        }

        /**
         * sort and store the keys
         */
        Object[] keyList=m_keys.keySet().toArray();
        // Longest keys first so findAttachedType returns the longest suffix; keys of equal length
        // keep no defined order among themselves.
        Arrays.sort(keyList, new KeyComparator());
        ArrayList<String> tmp = new ArrayList<String>(keyList.length);
        for(Object key : keyList) {
            tmp.add((String)key);
        }
        // Built once here and never changed, so readers need no locking after class
        // initialization.
        m_sortedKeys = Collections.unmodifiableList(tmp);
    }//static block
    
    
    
//---------------- Internal Classes--------------------------------------//

    /**
     * Holds data on the street abbreviations:
     * preferred type name, proper type name, can start, can end
     */
    static class KeyInfo {
        //type name; not set by loadKey
        private String m_type = "";
        //the preferred value as string listed in the properties file
        private String m_preferredType = "";
        private String m_properName = "";
        private boolean m_canStart = false;
        private boolean m_canEnd = false;        
        /**
         * @return the type name (empty, since it is never set)
         */
        @SuppressWarnings("unused")
		public String getTypeName() { return m_type; }
        /**
         * @return the preferred type name listed in the properties file
         */
        @SuppressWarnings("unused")
		public String getPreferredTypeName() { return m_preferredType; }
        /**
         * @return the proper name of the abbreviation
         */
        public String getProperTypeName() { return m_properName; }
        /**
         * Returns true if style is known to start a string.
         * In other words, the parse routine should attach this type to the
         * beginning of the string.
         */
        public boolean canStart() { return m_canStart; }
        /**
         * Returns true if style is known to end a string.
         * In other words, the parse routine should attach this type to the
         * end of the string.
         */
        public boolean canEnd() { return m_canEnd; }
        
        /**
         * Loads a single key into the key object.
         */
        public void loadKey(Properties p, String k) {

            //Expecting a comma delimited list of properties:
            //<prefer>,<proper>,<start>,<end>
            String val = p.getProperty(k);
            // Each value needs at least four comma-separated tokens; fewer throws
            // NoSuchElementException and aborts loading. Extra tokens are ignored.
            StringTokenizer tokens = new StringTokenizer(val, ",");
            m_preferredType = tokens.nextToken();
            m_properName = tokens.nextToken();
            // Boolean.valueOf is true only for "true" in any case; anything else, including "
            // true" with a space, reads as false.
            m_canStart = Boolean.valueOf(tokens.nextToken());
            m_canEnd = Boolean.valueOf(tokens.nextToken());
        }

    }//class
    
    /**
     * Looks up a string (as given, then upper case) in hash table and returns
     * the proper name.
     */
    public static String lookupProperName(String key) {
        if(key==null) {
            return null;
        }
        // The exact-case lookup only finds keys that are already upper case, so the upper-case
        // retry is what gives case-insensitive matching.
        Object o = m_keys.get(key);
        if(o==null) {
            key = key.toUpperCase();
            o=m_keys.get(key);
            if(o==null) {
                //not in table
                return null;
            }
        }
        return ((KeyInfo)o).getProperTypeName();
    }//()
    
    /**
     * Looks up a string (as given, then upper case) in hash table and returns
     * the preferred name.
     */
    public static String lookupPreferredName(String key) {
        if(key==null) {
            return null;
        }
            
        // Returns null both for a null key and for a key not in the table.
        Object o = m_keys.get(key);
        if(o==null) {
            key = key.toUpperCase();
            o=m_keys.get(key);
            if(o==null) {
                //not in table
                return null;
            }
        }
        return ((KeyInfo)o).getPreferredTypeName();
    }//()
    

    /**
     * Static lookup routine passthrough on hashtable to see
     * that a input string is a street type.
     */
    public static boolean isStreetType(String aTerm) {
        boolean temp=false;
        //try exact case first
        temp = m_keys.containsKey(aTerm);
        if(temp==true) { return true; }
        //otherwise check the upper case
        temp = m_keys.containsKey(aTerm.toUpperCase());
        return temp;
    }

    /**
     * Gets all the street abbreviations in Swedish.
     * @return Returns a Set of all the street types (upper case only)
     */
    public static Set<String> getAllStreetTypes() {
        // This is the live key set of the table, not a copy, so removing from it changes all
        // lookups.
        return m_keys.keySet();
    }
    
    
    /**
     * Comparator used for properly sorting
     * the keys based on length.
     */
    protected static class KeyComparator implements Comparator<Object> {
        /**
         * Purpose of this method is to sort from the longest keys first
         * so that the parser will match the largest strings first.
         */
        public int compare(Object first, Object second) {
            int firstLen=((String)first).length();
            int secondLen=((String)second).length();
            // Orders by length only; e.g. "GATAN" (5) sorts before "GATA" (4).
            if(firstLen == secondLen) {
                return 0;
            }
            if(firstLen > secondLen) {
                return -1;
            }
            return 1;
        }
    }
    
    
    
    /**
     * Returns the part of a string that is located at the end of the string
     * which can be interpreted as an abbreviated street type.
     * The routine searches the table for any known abbreviations and 
     * returns any found. If more than one match is found, the longest
     * match attached to the end will be returned.<BR>
     * If this fails, it will return null.
     * @param possibleStreet is the actual user input (any case)
     * @return the street abbreviation, in the case shown in the user input,
     * that was found located at the end of the string
     */
    public static String findAttachedType(String possibleStreet) {
    	if(StringUtils.isEmpty(possibleStreet)) {
    		return null;
    	}
    	
    	// endsWith is tested on the upper-case input, but the returned text is cut from the
    	// original, so the caller's case is kept.
    	String upper = possibleStreet.toUpperCase();
    	for(String type : m_sortedKeys) {
    		if(upper.endsWith(type)) {
    			// E.g. "Storgatan" with key "GATAN" returns "gatan". The whole input can match,
    			// giving back the entire string.
    			return possibleStreet.substring(possibleStreet.length() - type.length());
    		}
    	}
    	
        return null;
    }

}//class
