package com.zalberio.mapmarker.USA.parser;

/**
 * Contains a description of a parsed thoroughfare type. 
 * <br>
 * A thoroughfare type is held by a USA_ThoroughFareTypes object, and can be 
 * described as a KeyInfo object. 
 */

public class USA_ThoroughfareType {

    /**
     * Means that it is not known where the thoroughfare type was found.
     */
    public static final int TYPE_FOUND_UNKNOWN = 0;

    /**
     * Means that the thoroughfare type was found at the start of address string.
     */
    public static final int TYPE_FOUND_START = 1;

    /**
     * Means that the thoroughfare type was found at the end of address string.
     */
    public static final int TYPE_FOUND_END = 2;


    /**
     * Copied from the KeyInfo when the type is made; only the token index and the found position
     * can change later.
     */
    private final String m_preferredName;
    private final String m_properName;
    private final String m_expandedName;
    private final boolean m_canStart;
    private final boolean m_canEnd;
    private final int m_specialCase;

    /**
     * -1 means no token index has been set yet.
     */
    private int m_tokenIdx = -1;
    /**
     * Stays unknown until setTypeFound is called; foundAtStart and foundAtEnd are both false until
     * then.
     */
    private int m_typeFound = TYPE_FOUND_UNKNOWN;
    private final int m_numTokens;
    private final String m_typeName;

    /**
     * Create a ThoroughfareType object for this class. It should only be used
     * by USA_ThoroughfareTypes when returning data about a thoroughfare type on a lookup.
     * @see USA_ThoroughfareTypes
     */
    protected USA_ThoroughfareType( String typeName,
                            int numTokens,
                            USA_ThoroughfareTypes.KeyInfo key )
    {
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
     * Set where the thoroughfare type was found.
     */
    protected void setTypeFound( int type )
    {
        m_typeFound = type;
    }

    /**
     * True if thoroughfare type is at the start of the token stream.
     */
    public boolean foundAtStart()
    {
        return (m_typeFound == TYPE_FOUND_START);
    }

    /**
     * True if thoroughfare type is at the end of the token stream.
     */
    public boolean foundAtEnd()
    {
        return (m_typeFound == TYPE_FOUND_END);
    }

    /**
     * Return the token index which describes where in the token stream the thoroughfare type is.
     */
    public int getTokenIndex()
    {
        return m_tokenIdx;
    }

    /**
     * Give us a token index to indicate the location of the thoroughfare type.
     */
    public void setTokenIndex( int index )
    {
        m_tokenIdx = index;
    }

    /**
     * Return how many tokens in the parsed address that make up this thoroughfare type.
     */
    public int getNumTokens()
    {
        return m_numTokens;
    }

    /**
     * True if this particular thoroughfare type has a special case.
     */
    public boolean isSpecialCase()
    {
        // Any positive special-case value counts; 0 or a negative value means not special.
        return (m_specialCase > 0);
    }

    /**
     * If indeed this is a special case thoroughfare type.
     *
     * @return special case index.
     * @see #isSpecialCase()
     */
    public int getSpecialCase()
    {
        return m_specialCase;
    }

    /**
     * Retrieve the "preferred" name for this thoroughfare type.
     */
    public String getPreferredTypeName()
    {
        return m_preferredName;
    }

    /**
     * The word or word fragment that describes this thoroughfare type.
     *
     * @see #getPreferredTypeName()
     */
    public String getTypeName()
    {
        return m_typeName;
    }

    /**
     * This gets the "proper" version of the thoroughfare type.
     */
    public String getProperTypeName()
    {
        return m_properName;
    }

    /**
     * Get the expanded name for this thoroughfare type (i.e. the full name).
     *
     * @return The expanded name.
     * @see #getProperTypeName()
     */
    public String getExpandedTypeName()
    {
        return m_expandedName;
    }

    /**
     * True if this thoroughfare type can come at the start of the token stream.
     */
    public boolean canStart()
    {
        return m_canStart;
    }

    /**
     * True if this thoroughfare type can come at the end of the token stream.
     */
    public boolean canEnd()
    {
        return m_canEnd;
    }
}
