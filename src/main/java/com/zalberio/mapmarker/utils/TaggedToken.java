package com.zalberio.mapmarker.utils;

import org.apache.commons.lang3.StringUtils;

/**
 * TaggedToken class represents one Token(Word) from TaggedTokenList. It is associated with a Tag like MSGT component.
 */
public class TaggedToken
{
    private String m_token;
    private String m_tag;
    
    /**
     * Constructor for TaggedToken.
     * Default Tag will be set to null, setTag can be used to set the tag.
     * @param token
     */
    public TaggedToken(String token)
    {
        this(token, null);
    }
    
    /**
     * @param token
     * @param tag
     */
    public TaggedToken(String token, String tag)
    {
        m_token = token;
        m_tag = tag;
    }

    /**
     * Copy Constructor for TaggedToken.
     * @param token
     */
    public TaggedToken(TaggedToken token)
    {
        // Shares the same String references; Strings are immutable, so the copy is independent.
        m_token = token.m_token;
        m_tag = token.m_tag;
    }
    
    /**
     * @return the m_token
     */
    public String getValue()
    {
        return m_token;
    }
    
    /**
     * @return the m_tag
     */
    public String getTag()
    {
        return m_tag;
    }
    
    /**
     * M_Tag can be set using this method. Usually it represents a Magellan Tag. 
     * Default Tag is null when an object is constructed.
     * @param tag The m_tag to set
     */
    public void setTag(String tag)
    {
        m_tag = tag;
    }
    
    /**
     * Tells whether the Token is Tagged or not.
     * @return true if the Token is tagged False otherwise.
     */
    public boolean isTagged()
    {
        // An empty tag counts as untagged, the same as null.
        return ! StringUtils.isEmpty(m_tag);
    }
    
    /**
     * Returns values associated with token in string form
     * The format is m_token + " => {" + m_tag + "}"
     * e.g. "fair +oaks => {MSGT_PRE}"
     */
    public String toString()
    {
        // A null token or tag prints as "null".
        return m_token + " => {" + m_tag + "}";
    }
}
