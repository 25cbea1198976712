/*
 * Holds one abbreviation entry: a key, its length, and a property value that may carry two names
 * separated by a comma.
 */
package com.zalberio.mapmarker.CAN.parser;

public class CAN_AbbreviationItem
{
   private final String m_abbr;
   private final String m_expandedName;
   private final String m_properName;
   private final int m_abbrLen;

   CAN_AbbreviationItem(String key, String value)
   {
      m_abbr = key;
      m_abbrLen = key.length();
      // Only the first comma splits the value. For example, "SAINT,Saint" gives the expanded name
      // "SAINT" and the proper name "Saint". A value without a comma is used for both names.
      int index = value.indexOf(',');
      if (index == -1)
      {
         m_expandedName = value;
         m_properName = value;
      }
      else
      {
         m_expandedName = value.substring(0, index);
         m_properName = (value.substring(index + 1));
      }
   }

   public int getAbbrLen()
   {
      return m_abbrLen;
   }

   public String getAbbr()
   {
      return m_abbr;
   }

   public String getExpandedName()
   {
      return m_expandedName;
   }

   public String getProperName()
   {
      return m_properName;
   }

   /**
    * Orders items by abbreviation text. obj must be a CAN_AbbreviationItem, or the cast throws
    * ClassCastException.
    */
   public int compareTo(Object obj)
   {
      CAN_AbbreviationItem item = (CAN_AbbreviationItem) obj;
      return getAbbr().compareTo(item.getAbbr());
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      buf.append("Key = " + m_abbr + "; ");
      buf.append("Expanded = " + m_expandedName + "; ");
      buf.append("Proper = " + m_properName + "\n");
      return buf.toString();
   }
}
