/*
 * Holds an urbanization name, its official name and its token count, ordered by name length first,
 * then by name, then by official name descending.
 */
package com.zalberio.mapmarker.USA;

public class UrbInfo implements Comparable
{
    private final String name;
    private final String officialName;
    private final int numTokens;
    
    public UrbInfo(String name, String officialName, int numTokens)
    {
        this.name = name;
        this.officialName = officialName;
        this.numTokens = numTokens;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getOfficialName()
    {
        return officialName;
    }
    
    public int getNumTokens()
    {
        return numTokens;
    }
    
    /**
     * Shorter names sort first, so "ZZ" precedes "AAA"; when names are equal, official name "B"
     * precedes "A".
     */
    public int compareTo(Object obj)
    {
      UrbInfo that = (UrbInfo)obj;
      
      int thisLen = this.name.length();
      int thatLen = that.name.length();
      if ( thisLen > thatLen )
        return 1;
      if ( thisLen < thatLen )
        return -1;
    
      int val = this.name.compareTo(that.name);
      if ( val == 0 )
      {
        // equal names are ordered by official name, descending
        return -1 * this.officialName.compareTo(that.officialName);
      }
      else
        return val;
    }
}
