package com.zalberio.mapmarker.CHE.parser;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Class : CHE ThoroughfareTypes
 * <br >
 * Loads streettypes from properties file, and provides
 * lookup facilities.
 *
 */
public class CHE_ThoroughfareTypes {
	private static Properties m_streetTypes = null;
    /**
     * This maps preferred type to proper name and is filled as a side effect of KeyInfo.loadKey.
     * Later loads for the same preferred type overwrite earlier ones.
     */
    private static final Map<String,String> m_preferKeys = Collections.synchronizedMap(new HashMap<>());
    static private String[] m_sortedStreetTypes = null;

    // Flags 
    private boolean m_preChar = false; 
    private boolean m_postChar = false;
    private String  m_sepChar;
    private final int TYPE_FOUND_UNKNOWN = 0;
    private final int TYPE_FOUND_START = 1;
    private final int TYPE_FOUND_END = 2;
    private int m_typeFound = TYPE_FOUND_UNKNOWN;

    private String m_type = "";
    private int m_location = -1;
	private char[] m_tfareChars = { ' ', '.', '_', '-' };

	private static HashMap m_keys = new HashMap();

    /**
     * static init
     */
    static {
        try {
            // Each property key is a street type, and any '+' in it is stored as a space in
            // m_keys. The sorted list keeps the raw key instead, so searches use that raw form.
            if (null == m_streetTypes) {
                m_streetTypes = new Properties();
    
                try (InputStream inputStream = CHE_ThoroughfareTypes.class
    					.getResourceAsStream("CHE_ThoroughfareTypes.properties")) {
    				m_streetTypes.load(inputStream);
    			}
    
                Enumeration e = m_streetTypes.propertyNames();
                while (e.hasMoreElements()) {
                    KeyInfo key = new KeyInfo();
                    String type = (String) e.nextElement();
                    key.loadKey(m_streetTypes, type);
                    int spaceIdx = type.indexOf('+');
    				if (spaceIdx > 0)  {
    					type = type.replace('+', ' ');
    				}
                    m_keys.put(type, key);
                }
    
                // This must run after m_keys is filled, because its size sets the array length.
                m_sortedStreetTypes = getSortedStreetTypes();
            }
        } catch (Throwable T) {
            T.printStackTrace();
            throw  new RuntimeException("Unable to load required files for CHE_Parser.");
        }
    }

    /**
     * One property entry for a street type: preferred type, proper name, and whether the type may
     * appear at the start, appear at the end, or be appended to the word before it.
     */
    static final class KeyInfo {
        private String m_type = "";
        private String m_preferredType = "";
        private String m_properName = "";
        private boolean m_canStart = false;
        private boolean m_canEnd = false;
        private boolean m_canAppend = false;

        /*
         * Return m_type
         */
        public String getTypeName()
        {
            return m_type;
        }
        
        /*
         * Return m_preferredType
         */
        public String getPreferredTypeName()
        {
            return m_preferredType;
        }

        /*
         * Return m_properName
         */
        public String getProperTypeName()
        {
            return m_properName;
        }

        /*
         * Return m_canStart
         */
        public boolean canStart()
        {
            return m_canStart;
        }

        /*
         * Return m_canEnd
         */
        public boolean canEnd()
        {
            return m_canEnd;
        }

        /*
         * Return m_canAppend
         */
        public boolean canAppend()
        {
            return m_canAppend;
        }


        /*
         * Attempt to load required fields from properties file
         * for the supplied key 'k'.
         */
        public synchronized void loadKey(Properties p, String k) {
            String val = p.getProperty(k);

            // The value must have at least five comma-separated fields in the stated order; fewer
            // fields throw NoSuchElementException, which makes static initialisation fail.
            StringTokenizer tokens = new StringTokenizer(val, ",");
            m_preferredType = tokens.nextToken();
            m_properName = tokens.nextToken();
            m_preferKeys.put(m_preferredType, m_properName);
            // Only a field equal to "true", ignoring case, sets a flag; any other text counts as
            // false.
            m_canStart = (0 == tokens.nextToken().compareToIgnoreCase("TRUE"));
            m_canEnd = (0 == tokens.nextToken().compareToIgnoreCase("TRUE"));
            m_canAppend = (0 == tokens.nextToken().compareToIgnoreCase("TRUE"));

        }
     }
    /**
     * is true if found a separator char before the found type
     *
     * @return boolean  returns if has special char
     */
    public boolean hasPreSeparator() {
        return m_preChar;
    }

    /**
     * is true if found a separator char after the found type
     *
     * @return boolean  returns if has special char
     */
    public boolean hasPostSeparator() {
        return m_postChar;
    }

    /**
     * gets the separator char. If none is present then returns null
     *
     * @return String separator char
     */
    public String getSeparatorChar() {
        return m_sepChar;
    }

    public boolean foundAtStart() {
        return TYPE_FOUND_START == m_typeFound;
    }

    public boolean foundAtEnd() {
        return TYPE_FOUND_END == m_typeFound;
    }

    /**
     * Get type string found
     *
     * @return String   this is empty if not found
     */
    public String getTypeName() {
        return m_type;
    }

	public int getTypeNameLocation() {
		return m_location;
	}

    /**
     * This finds the string passed in as a type in the street address string.
     * If it does find a type string in the street address string, than it returns true.
     * It also sets the location of the type string to the location that was found in the
     * input string.  See the getTypeNameLocation() method in this class to find the
     * index value of the string where the location was found.
     *
     * @param address   string to search for type string in
     * @return boolean  if the string is found or not
     */
    public boolean findStreetType(String address) {
        boolean rc = false;
        boolean prevRc = false;

        if (address == null || address.trim().length() == 0) {
            return false;
        }

        address = address.trim();

        String savedMainAddr = address;
        // Spaces become hyphens so that multi-word types stored with hyphens can match.
        address = savedMainAddr.replace(' ', '-');
        if (m_sortedStreetTypes == null)
            return rc;

        int numberOfTypes = m_sortedStreetTypes.length;
        for (int i=0; i<numberOfTypes; i++) {
            if (rc) break;
            String type = m_sortedStreetTypes[i];
            boolean keepLooking = true;
            int searchOffset = 0;
            while (keepLooking) {
                keepLooking = false;
                int idx = indexOfIgnoreCase(searchOffset, address, type);
                if (idx != -1) {
                    // a type at the start has already been found
                    if (idx == 0 && prevRc) {
                        continue;
                    }
                    // Can't be a type if its length equals the address
                    if (type.toUpperCase().length() == address.toUpperCase().length()) {
                        return false;
                    }
                    KeyInfo keyInfo = getKeyInfo( type );
                    if (keyInfo != null) {
                        // A start match needs a non-letter, or the end of the text, right after
                        // the type. For example, "Rue-X" matches the type "Rue", but "Ruex" does
                        // not.
                        if (idx == 0 && keyInfo.canStart() &&
                                (address.length() == type.length() || !Character.isLetter(address.charAt(type.length())))) {
                            m_typeFound = TYPE_FOUND_START;
                            m_type = type;
                            // Check to see if there is a separator char after the found street type
                            if (m_type.compareToIgnoreCase(address) != 0) {
                                // The end of the address is excluded by the check above, so this
                                // one-character substring is always within bounds.
                                String s = savedMainAddr.substring(m_type.length(), m_type.length() + 1);
                                if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars)) {
                                    m_postChar = true;
                                    m_sepChar = s;
                                }
                            }
                            // A start match does not stop the loop; longer types have already been
                            // tried, and a later end match can still be recorded, setting rc. The
                            // method returns true if either kind of match was found.
                            prevRc = true;
                            m_location = idx;
                        } else {
                            if (idx == 0) {
                            	searchOffset = idx + 1;
                            	keepLooking = true;
                            } else if (idx > 0 && idx + type.length() == address.length() && keyInfo.canEnd() &&
                                    (keyInfo.canAppend() || ' ' == savedMainAddr.charAt(idx - 1))) {
                                m_typeFound = TYPE_FOUND_END;
                                m_type = type;
                                // Check to see if there is a separator char in front of the found street type
                                String s = savedMainAddr.substring(idx - 1, idx);
                                if (StringUtilities.isSpecialChar(s.charAt(0), m_tfareChars)) {
                                    m_preChar = true;
                                    m_sepChar = s;
                                }
                                rc = true;
                                m_location = idx;
                            } else if (idx > 0 && idx + type.length() == address.length()) {
                            	// at the end, but not allowed there: stop searching
                            } else {
                            	// search rest of string for more potential matches
                            	searchOffset = idx + 1;
                            	keepLooking = true;
                            }
                        }
                    }
                    keyInfo = null;
                }
            }
        }
		// The method returns true if either a start match or an end match was recorded.
		return (prevRc) ? prevRc : rc;
    }


    /**
     * gets the preferred type name.
     * @return the preferred type name
     *          This is empty string if not found
     */
    public String getPreferredTypeName() {
        String ptn = "";
         if (m_type.trim().length() > 0) {

            // This reloads the entry by the found type name. Loading it also rewrites m_preferKeys
            // for that preferred type.
            KeyInfo k = new KeyInfo();
            k.loadKey(m_streetTypes, getTypeName());
            ptn = k.getPreferredTypeName();
         }
         return ptn;
    }

    /**
     * Attempts to find a match for the supplied word in the list of keys
     * When found, it will return the preferred name for the key.
     * @param word word to find the preferred name for
     * @return the type name if found or null
     */
    public static String getPreferredTypeName( String word )
    {
        if (word == null || word.trim().length() == 0) {
            return null;
        }
        String str = word.trim();
        str = str.replace(' ', '-');
        int numberOfTypes = m_sortedStreetTypes.length;
        for (int i=0; i<numberOfTypes; i++) {
            String type = m_sortedStreetTypes[i];
            if (str.equalsIgnoreCase(type)) {
                // The key is looked up as stored, so a type with capital letters in m_keys is found.
                KeyInfo keyInfo = getKeyInfo(type);
                if (keyInfo != null) {
                    return keyInfo.getPreferredTypeName();
                }
            }
        }
        return null;
    }

    private static KeyInfo getKeyInfo(String key) {
        Object o = m_keys.get(key);
        if (o != null) {
            return (KeyInfo) o;
        } else {
            return null;
        }
    }

    /**
     * IndexOf Ignore case
     *
     * @param start    index to start searching from
     * @param source   to search in
     * @param find		  string to find
     * @return int		  index of string, -1 if not found
     */
    private int indexOfIgnoreCase(int start, String source, String find) {
        int rc = -1;

        // only search when the string to find fits into the source
        if (find.length() <= source.length()) 
        {
            char[] src = source.toCharArray();
            char[] fnd = find.toCharArray();
            int srcLen = src.length;
            int fndLen = fnd.length;

            // working place holders
            char s, f;
     
            // loop vars
            int i = 0;
            int idx = -1;
            f = Character.toUpperCase(fnd[i]);
            // iterate through string (source)
            i = start;

            while (i < srcLen) 
            {
                // Convert current char to upper case
                // Compare it with the first char in the string to find
                // If matched then check the length of the rest of
                // the source string is at least equal to the length of
                // the string to find.
                // If matched then compare the two strings.
                // if a match, then return index of source (idx)
                s = Character.toUpperCase(src[i]);

                if (s == f) 
                {
                    idx = i;
                    rc = idx;

                    // If the rest of the source is shorter than the search string, no later
                    // position can match either, so the search stops.
                    if (source.substring(idx).length() < fndLen) 
                    {
                        rc = -1;
                        break; 
                    }

                    char[] m = source.substring(idx, idx+fndLen).toCharArray();

                    if (equalIgnoreCase(m, find.toCharArray())) 
                    {
                        break;
                    }
                    rc = -1;
                }
                i += 1;
            }
        }
        return rc;
    }

    /**
     * Compares two arrays for equality, ignoring the case, and returns true if equal.
     *
     * @param src char array of original string
     * @param fnd string to be matched
     * @return boolean result of the check
     */
    private boolean equalIgnoreCase(char[] src, char[] fnd) 
    {
        int len = src.length;

        if (len != fnd.length) {
            return false;
        }
        
        int i = 0;
        char s,f;

        while (i<len) 
        {
            s = src[i];
            f = fnd[i];

            if (Character.toUpperCase(s) != Character.toUpperCase(f)) 
            {
                return false;
            }

            i++;
        }
        return true;
    }


    /**
     * Returns null when there are no entries; the instance search then finds nothing, while the
     * static lookups that read the array length throw NullPointerException.
     */
    private static String[] getSortedStreetTypes() throws IOException
	{
        int i, j;

        int numberOfKeys = m_keys.size();
        if (numberOfKeys == 0) {
            return null;
        }

        String[] keyTypes = new String[numberOfKeys];
        i = 0;
        Enumeration e = m_streetTypes.propertyNames();
        while (e.hasMoreElements()) {
            String type = (String) e.nextElement();
            keyTypes[i] = type;
            i++;
        }

		// Sort the keys based on length of the key.
        for (i=0; i < numberOfKeys - 1; i++) {
            for (j=i+1; j < numberOfKeys; j++) {
                if (keyTypes[i].trim().length() < keyTypes[j].trim().length()) {
                    String temp = keyTypes[i];
                    keyTypes[i] = keyTypes[j];
                    keyTypes[j] = temp;
                }
            }
        }
        return keyTypes;
    }


    /**
     * Proper name lookup.
     * @param key Preferred name or proper name
     * @return Proper name
     */
    public static synchronized String lookupProperName(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }

        // Cascading lookups
        String type = m_preferKeys.get(key);
        if (type != null) {
            return type;
        }

        return m_preferKeys.get(lookupPreferredName(key));
    }


    /**
     * Standard to preferred lookup.
     * @param key Proper/standard name.
     * @return The preferred key.
     */
    public static String lookupPreferredName(String key) {
        if (key == null) {
            return null;
        }

        Object o = m_keys.get(key);
        if (o != null) {
            return ((KeyInfo) o).getPreferredTypeName();
        }

        // not found in preferred names
        return null;
    }

    /**
     * Is this a street type?
     *
     * Compares the word, with spaces turned into hyphens, against the known types ignoring case.
     */
    public static boolean isStreetType(String word) {
        if (word == null || word.trim().length() == 0) {
            return false;
        }
        String str = word.trim();
        str = str.replace(' ', '-');
        int numberOfTypes = m_sortedStreetTypes.length;
        for (int i=0; i<numberOfTypes; i++) {
            String type = m_sortedStreetTypes[i];
            if (str.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }
}
