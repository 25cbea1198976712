package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

/**
 * An implementation of a simple IGeoBase object holds the
 * basic type and version for the index structure
 * This is simply the index Key
 */
public class FRA_GeoBase extends FRA_SoundexKey implements IGeoBase {
   /**
    * Level ANY matches either level 3 or level 4 in compareTo and equals.
    */
   public static byte AREA_LEVEL_ANY = 15;
   public static byte AREA_LEVEL_AN3 = 1;
   public static byte AREA_LEVEL_AN4 = 2;

   private String m_source;
   private boolean m_useSourceForCompare = false;
   /**
    * New keys default to ANY, so they match entries at any level.
    */
   private byte m_areaLevel = AREA_LEVEL_ANY;

   /**
    * Construct a FRA GeoBase record around the given info
    * @param key the soundex key to copy
    * @param source the source for this record type
    * @param areaLevel the area level of this record
    *
    */
   public FRA_GeoBase(FRA_SoundexKey key, String source, byte areaLevel) {
     super();
     setFirstChar(key.getFirstChar());
     setNumericValue(key.getNumericValue());
     setKeyType(key.getKeyType());
     m_source = source;
     m_areaLevel = areaLevel;
   }

  public FRA_GeoBase(FRA_SoundexKey key, byte areaLevel) {
       this(key,null,areaLevel);
   }

   /**
    * Constructor
    */
   public FRA_GeoBase() {
       super();
   }

   /**
    * This method will construct a new GeoFile record object and return it as an IGeoBase
    * object
    *
    * @return IGeoBase
    */
   public IGeoBase newInstance() {
       return new FRA_GeoBase();
   }

   /**
    * Get the source string for this GeoBase key
    */
   public String getSource() {
       return m_source;
   }

   /**
    * Set the source string for this GeoBase key
    * @param source
    */
   public void setSource(String source) {
       m_source = source;
   }

   /**
    * Specify whether the source field should be used in comparisons
    * @param useSource   true if the source field should used during comparisons
    */
   public void setUseSourceForCompare(boolean useSource) {
       m_useSourceForCompare = useSource;
   }
   
   /**
    * 
    * @return level
    */
   public byte getAreaLevel() {
       return m_areaLevel;
   }
   
   /**
    * 
    * @param level
    */
   public void setAreaLevel(byte level) {
       m_areaLevel = level;
   }

   /**
    * Basic comparator methods
    *
    * @param obj obj to compare with
    * @return int 1 = greater, 0 = equal, -1=less than
    */
   public int compareTo(Object obj) {
       int c = super.compareTo(obj);
       if (c == 0) {
           final FRA_GeoBase other = (FRA_GeoBase)obj;
           // First level 3 and 4 keys match if they are the same number
           // Level ANY values match if they are the same or one is ANY
           if (m_areaLevel != AREA_LEVEL_ANY && other.m_areaLevel != AREA_LEVEL_ANY) {
               if (m_areaLevel != other.m_areaLevel) {
                   return m_areaLevel < other.m_areaLevel ? -1 : 1;
               }
           }
           // Then match the source field if this field is to be used
           if (m_useSourceForCompare) {
               // Two null sources compare equal. A null source on this side only returns -1, while
               // a null on the other side only makes String.compareTo throw NullPointerException.
               if (m_source == other.m_source) { // pointer comparison, fast
                   return 0;
               } else if (m_source != null) {
                   return m_source.compareTo(other.m_source);
               } else {
                   return -1;
               }
           }
       }
       return c;
   }

   public boolean equals(Object o)
   {
      if(this == o) return true;
      if( !(o instanceof FRA_GeoBase)) return false;
      if(!super.equals(o)) return false;
      FRA_GeoBase rhs = (FRA_GeoBase) o;
      // Because ANY equals both level 3 and level 4, equality here is not transitive.
      if (m_areaLevel != AREA_LEVEL_ANY && rhs.m_areaLevel != AREA_LEVEL_ANY) {
          if (m_areaLevel != rhs.m_areaLevel)
              return false;
      }
      if (m_useSourceForCompare) {
          if (m_source != null) {
            return m_source.equals(rhs.m_source);
          }
          else if (rhs.m_source == null) {
            return true;
          }
          else {
            return false;
          }
      }
      return true;
   }


   public int hashCode() 
   {
      int result = super.hashCode();
      result = 31 * result;
      if (m_useSourceForCompare) {
        result += m_source != null ? m_source.hashCode() : 0;
      }
      // The level is part of the hash, so an ANY key and a level-3 key that are equal get
      // different hashes; a HashMap lookup must therefore use the exact stored level, which is why
      // getSacForGeoBase looks up levels 3 and 4 separately.
      result = 31 * result + m_areaLevel;
      return result;
   }
}
