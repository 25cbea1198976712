package com.zalberio.mapmarker.USA;

/**
 * Represents one United States Abbreviation key-value.  Contains the key,
 * a simple after expansion value, and a proper capitalized value.
 * <p>
 * Internal use only.
 */
class USA_AbbreviationItem implements Comparable {
    private final String m_abbr;
    private final String m_expandedName;
    private final String m_properName;
    private final int m_abbrLen;

    /**
     * Create a new USA_AbbreviationItem from a key and a comma separated
     * "expanded,proper" value.
     */
    USA_AbbreviationItem(final String key, final String value)
    {
        m_abbr = key;
        // Kept apart from the key so callers can read the length without calling the String each
        // time.
        m_abbrLen = key.length();
        
        // Only the first comma splits the value, so "A,B,C" gives expanded "A" and proper "B,C"; a
        // value with no comma serves as both names.
        final int index = value.indexOf(',');

        if(index == -1) {
            m_expandedName = value;
            m_properName = value;
        }
        else {
            m_expandedName = value.substring(0, index);
            m_properName = value.substring(index + 1);
        }
    }

    /**
     * Get the length of the Abbreviation
     */
    public int getAbbrLen()     {return m_abbrLen;}
    
    /**
     * Get the Abbreviation
     */
    public String getAbbr()     {return m_abbr;}

    /**
     * Get the English version
     */
    public String getExpandedName()    {return m_expandedName;}
    
    /**
     * Get the proper name
     */
    public String getProperName()      {return m_properName;}

    /**
     * Orders items by abbreviation alone, so a sort puts them in key order whatever their names
     * are; any object other than a USA_AbbreviationItem fails the cast with ClassCastException.
     */
    public int compareTo( final Object obj)
    {
        final USA_AbbreviationItem item = (USA_AbbreviationItem)obj;
        return getAbbr().compareTo(item.getAbbr());
    }

    public String toString()
    {
        final StringBuffer buf = new StringBuffer();
        
        buf.append("Key = " + m_abbr + "; ");
        buf.append("Expanded = " + m_expandedName + "; ");
        buf.append("Proper = " + m_properName +"\n");
        
        return  buf.toString();
    }
}
