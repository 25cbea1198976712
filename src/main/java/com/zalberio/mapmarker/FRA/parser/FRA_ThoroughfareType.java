package com.zalberio.mapmarker.FRA.parser;

/**
 * Holds the information about a thoroughfare type.
 */
public class FRA_ThoroughfareType
{
   /**
    * Type not found
    */
   public static final int TYPE_FOUND_UNKNOWN = 0;
   
   /**
    * Type found at start of token list
    */
   public static final int TYPE_FOUND_START = 1;
   
   /**
    * Type found at end of token list.
    */
   public static final int TYPE_FOUND_END = 2;
   
   /**
    * The preferred name of the thoroughfare type.
    */
   private final String m_preferredName;

   /**
    * The name of the thoroughfare type from the lookup table.
    */
   private final String m_properName;
   
   /**
    * The expanded name of the thoroughfare type from the lookup table.
    */
   private final String m_expandedName;
   
   /**
    * True if this thoroughfare type can be the first token of a multi token thoroughfare type.
    */
   private final boolean m_canStart;
   
   /**
    * True if this thoroughfare type can be the last token of a multi token thoroughfare type.
    */
   private final boolean m_canEnd;
   
   /**
    * Special case thoroughfare type.
    */
   private final int m_specialCase;
   
   /**
    * Index of the thoroughfare type in the token list.
    */
   private int m_tokenIdx = -1;
   
   /**
    * Thoroughfare type found.
    */
   private int m_typeFound = TYPE_FOUND_UNKNOWN;
   
   /**
    * Number of tokens in expanded thoroughfare type.
    */
   private final int m_numTokens;
   
   /**
    * Thoroughfare type.
    */
   private final String m_typeName;
   
   /**
    * Constructor
    * 
    * @param typeName
    *           The street type to handle
    * @param numTokens
    *           Number of tokens in expanded thoroughfare type.
    * @param key
    *           The lookup information of the thoroughfare type.
    */
   protected FRA_ThoroughfareType( String typeName, int numTokens, FRA_ThoroughfareTypes.KeyInfo key )
   {
      // Every lookup flag and name is copied from the key at construction; only the token index
      // and found position change later.
      m_canEnd = key.canEnd();
      m_canStart = key.canStart();
      
      m_expandedName = key.getExpandedTypeName();
      m_preferredName = key.getPreferredTypeName();
      m_properName = key.getProperTypeName();
      
      m_specialCase = key.getSpecialCase();
      
      m_numTokens = numTokens;
      
      m_typeName = typeName;
   }
   
   /**
    * Set where the type was found. 
    * 
    * @param type
    *           Type found.
    */
   protected void setTypeFound( int type )
   {
      m_typeFound = type;
   }
   
   /**
    * True if the thoroughfare type has been found and the type was 
    * found at the start of the token list.
    * 
    * @return true if found at the start
    */
   public boolean foundAtStart()
   {
      // Both found tests are false until setTypeFound is called.
      return m_typeFound == TYPE_FOUND_START;
   }
   
   /**
    * True if the thoroughfare type has been found and the type was 
    * found at the end of the token list.
    * 
    * @return true if found at the end
    */
   public boolean foundAtEnd()
   {
      return m_typeFound == TYPE_FOUND_END;
   }
   
   /**
    * Get index of the thoroughfare type in the token list.
    * 
    * @return index index of the thoroughfare type in the token list.
    */
   public int getTokenIndex()
   {
      // -1 means the type has not been located in the token list.
      return m_tokenIdx;
   }
   
   /**
    * Set the index of the thoroughfare type in the token list.
    * 
    * @param index
    *           index of the thoroughfare type in the token list
    */
   public void setTokenIndex( int index )
   {
      m_tokenIdx = index;
   }
   
   /**
    * Get the number of tokens in the thoroughfare type.
    * 
    * @return number of tokens
    */
   public int getNumTokens()
   {
      return m_numTokens;
   }
   
   /**
    * Get boolean to indicate whether or not this street type is a special case.
    * 
    * @return true if thoroughfare type is a special case
    */
   public boolean isSpecialCase()
   {
      // Any positive special-case flag counts; zero or negative means none.
      return m_specialCase > 0;
   }
   
   /**
    * Get special case flags.
    *
    * @return special case flags.
    */
   public int getSpecialCase()
   {
      return m_specialCase;
   }
   
   /**
    * Get the preferred thoroughfare type name.
    * 
    * @return preferred name
    */
   public String getPreferredTypeName()
   {
      return m_preferredName;
   }

   /**
    * Get thoroughfare type entry
    * 
    * @return thoroughfare type entry
    */
   public String getTypeName()
   {
      return m_typeName;
   }
   
   /**
    * Get thoroughfare type proper name from the lookup table.
    * 
    * @return thoroughfare type name from lookup table
    */
   public String getProperTypeName()
   {
      return m_properName;
   }
   
   /**
    * Get thoroughfare type expanded name from the lookup table.
    * 
    * @return thoroughfare type expanded name from lookup table
    */
   public String getExpandedTypeName()
   {
      return m_expandedName;
   }
   
   /**
    * Get boolean indicating if this thoroughfare type can be the first token of a multi token
    * thoroughfare type.
    * 
    * @return true if the thoroughfare type can be the first token of this thoroughfare type
    */
   public boolean canStart()
   {
      return m_canStart;
   }
   
   /**
    * Get boolean indicating if this thoroughfare type can be the last token of a multi token
    * thoroughfare type.
    * 
    * @return true if the thoroughfare type can be the last token of this thoroughfare type
    */
   public boolean canEnd()
   {
      return m_canEnd;
   }
}
