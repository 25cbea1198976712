/*
 * Holds one matched thoroughfare type, copying the lookup fields from a KeyInfo when built and
 * adding the matched text and its token count. The token index and the found-at-start or
 * found-at-end mark are set afterwards through setters and stay -1 and TYPE_FOUND_UNKNOWN until
 * then.
 */
package com.zalberio.mapmarker.CAN.parser;

public class CAN_ThoroughfareType {

    public static final int TYPE_FOUND_UNKNOWN = 0;
    public static final int TYPE_FOUND_START = 1;
    public static final int TYPE_FOUND_END = 2;

    private final String m_preferredName;
    private final String m_properName;
    private final String m_expandedName;
    private final boolean m_canStart;
    private final boolean m_canEnd;
    private final int m_specialCase;

    private int m_tokenIdx = -1;
    private int m_typeFound = TYPE_FOUND_UNKNOWN; //where the type was found: start or end
    private final int m_numTokens;
    private final String m_typeName;


    protected CAN_ThoroughfareType( String typeName, int numTokens, CAN_NewThoroughfareTypes.KeyInfo key ){
        m_canEnd = key.canEnd();
        m_canStart = key.canStart();
        m_expandedName = key.getExpandedTypeName();
        m_preferredName = key.getPreferredTypeName();
        m_properName = key.getProperTypeName();
        m_specialCase = key.getSpecialCase();


        m_numTokens = numTokens;
        m_typeName = typeName;
    }

 protected void setTypeFound(int type){
        m_typeFound = type;
    }

    public boolean foundAtStart() {
        return m_typeFound == TYPE_FOUND_START;
    }

    public boolean foundAtEnd() {
        return m_typeFound == TYPE_FOUND_END;
    }

    public int getTokenIndex(){ return m_tokenIdx; }
    public void setTokenIndex( int index ){ m_tokenIdx = index; }
    public int getNumTokens(){ return m_numTokens; }

    /**
     * The loader gives special types codes 1 to 9 and ordinary types -1, so this is true only for
     * the special types.
     */
    public boolean isSpecialCase(){ return m_specialCase > 0;  }
    public int getSpecialCase(){ return m_specialCase;  }

    public String getPreferredTypeName(){ return m_preferredName;  }
    public String getTypeName(){ return m_typeName;  }
    public String getProperTypeName(){ return m_properName; }
    public String getExpandedTypeName(){ return m_expandedName;  }


    public boolean canStart(){ return m_canStart; }
    public boolean canEnd(){ return m_canEnd; }

}
