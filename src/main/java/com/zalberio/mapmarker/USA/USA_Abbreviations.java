package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.utils.FileUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * USA_Abbreviations is a mapping of USA abbreviations to their
 * full extended versions as well as their proper names. 
 *
 * <p>
 * This class is intended for internal use only.
 * <p>
 *
 */
public class USA_Abbreviations {

    private static final Map m_abbreviationMap;
    private static final Map m_expandedNameMap;
    private static final String ABBR_FILE = "com.zalberio.mapmarker.USA.USA_Abbreviations.properties";

    static {
        // Load properties from a properties file.
        Map props = null;
        try {
            // If loading fails or returns null, the maps are left empty and every lookup returns
            // null instead of failing class loading.
            props = FileUtilities.loadProperties(ABBR_FILE);
        }
        catch(IOException e) {
            // Failure, assuming the file to be broken.  This means that no
            // abbreviations can be found, but at least it won't break when the
            // text file exists but can't be read.
        }
        if (props == null) {
            props = new HashMap();
        }

        // Build the name and attribute maps.  Note that the total number of
        // elements is already determined, so data structures can be sized
        // accordingly.
        m_abbreviationMap = new HashMap(props.size());
        // Both maps are sized from the property count, since one item goes into each per key.
        m_expandedNameMap = new HashMap(props.size());

        // In this case, we will be loading up the keys and their properties.
        final Iterator i = props.keySet().iterator();

        while(i.hasNext()) {
            // Keys and values are cast to String, so a properties map holding other types fails
            // here with ClassCastException.
            final String key = (String) i.next();
            
            final USA_AbbreviationItem item =
                new USA_AbbreviationItem(key, (String) props.get(key));

            // Index the item by abbreviation and by expanded name.
            m_abbreviationMap.put(item.getAbbr(), item);
            // When two keys share an expanded name, the item seen last in iteration order wins, so
            // getAbbrFromValue returns only one of them.
            m_expandedNameMap.put(item.getExpandedName(), item);
        }
    }


    /**
     * Private constructor, preventing instantiation.
     */
    private USA_Abbreviations() {
    }


    /**
     * Given an abbreviation, returns the expanded version. 
     * Returns null if the abbreviation is not found.
     */
    public static String getExpandedName(String abbr) {
        final USA_AbbreviationItem item = 
            (USA_AbbreviationItem)m_abbreviationMap.get(abbr);
        if (item != null){
            return item.getExpandedName();
        }
        return null;
    }


    /**
     * Given an abbreviation, returns the proper name for the abbreviation 
     * written in proper case.
     * Returns null if the abbreviation is not found.
     */
    public static String getProperName(String abbr) {
        final USA_AbbreviationItem item = 
            (USA_AbbreviationItem)m_abbreviationMap.get(abbr);
        if (item != null) {
            return item.getProperName();
        }
        return null;
    }
    

    /**
     * Given the value of an attribute, returns the abbreviation that 
     * corresponds to that value. 
     * Returns null if the attribute value is not found.
     *
     */
    public static String getAbbrFromValue(final String val) {
        // Matches the expanded name exactly, so the lookup is case sensitive; the proper name is
        // never looked up here.
        final USA_AbbreviationItem item =
            (USA_AbbreviationItem)m_expandedNameMap.get(val);
        if (item != null) {
            return item.getAbbr();
        }
        return null;
    }
    
}
