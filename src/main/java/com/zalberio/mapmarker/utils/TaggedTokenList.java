package com.zalberio.mapmarker.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * TaggedTokenList contains a List&lt;TaggedToken&gt;.
 * TaggedTokenList allows one to query all tokens by tag.
 * This is used to retrieve all tokens associated with an MSGT component.
 * Also to know which words in a Magellan MSGT address line
 * are unparsed, i.e. Tag is null.
 */
public class TaggedTokenList
{
    private List m_list = new ArrayList(0);
    
    public TaggedTokenList()
    {
    }
    
    /**
     * Constructor for TaggedTokenList. The StringTokenizer may be null.
     * @param tokens a StringTokenizer with the delimiters already set
     */
    public TaggedTokenList(StringTokenizer tokens)
    {
        if(tokens == null)
            return;
        
        while (tokens.hasMoreTokens())
        {
            m_list.add(new TaggedToken(tokens.nextToken()));
        }
    }

    /**
     * Constructor for TaggedTokenList from an array of String tokens. The array may be null.
     * All tokens are initially untagged.
     * @param tokens a String[] of token values
     */
    public TaggedTokenList(String[] tokens)
    {
    	if(tokens == null)
    		return;
    	
        for (int i = 0; i < tokens.length; i++)
        {
            m_list.add(new TaggedToken(tokens[i]));
        }
    }
    
    /**
     * Constructor for TaggedTokenList using a List of TaggedTokens.
     * The provided list of Tokens becomes controled by the new TaggedTokenList object.
     * @param tokens a List&lt;TaggedToken&gt;.  This is assumed to not be null.
     */
    private TaggedTokenList(List<TaggedToken> tokens)
    {
        // The list is kept without copying, so the caller must not change it afterwards.
        m_list = tokens;
    }
    
    /**
     * @param i
     * @return the token at index i
     */
    public TaggedToken get(int i)
    {
    	return (TaggedToken) m_list.get(i);
    }
    
    /**
     * @return the size of this Token List
     */
    public int size()
    {
        return m_list.size();
    }
    
    /**
     * @param i
     * @return the Value Member of token at index i
     */
    public String getValue(int i)
    {
    	return ((TaggedToken) m_list.get(i)).getValue();
    }
    
    /**
     * @param i
     * @return the Tag of the token at Index i
     */
    public String getTag(int i)
    {
    	return ((TaggedToken) m_list.get(i)).getTag();
    }
    
    /**
     * @param i
     * @param tag Tag to be set for the token at Index i
     */
    public void setTag(int i , String tag)
    {
    	 ((TaggedToken) m_list.get(i)).setTag(tag);
    }
    
    /**
     * @param i
     * @return Whether the Token is Tagged or not.
     */
    public boolean isTagged(int i)
    {
    	return ((TaggedToken) m_list.get(i)).isTagged();
    }
    
    /**
     * Gets all the tokens with specified tag and returns them as string in the order
     * in which they occur in the List. Returns an empty String (not null) if no match is found.
     * @param tag
     * @return
     *      All the Tokens with this tag separated by spaces
     *      or an empty String (not null) if no match is found.
     */
    public String getTaggedTokenString(String tag)
    {
        StringBuffer sb = new StringBuffer();
        TaggedToken token;
        for(int i = 0; i < m_list.size(); i++)
        {
            token = (TaggedToken) m_list.get(i);
            // isTagged guards getTag() against null; a null or empty search tag therefore never
            // matches.
            if(token.isTagged() && token.getTag().equals(tag))
            {
                if(sb.length() > 0)
                {
                    sb.append(' ');
                }
                sb.append(token.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * Gets all the tagged tokens with specified tag as a list.
     * @param tag the tag to look for; untagged tokens are never returned
     * @return List&lt;String&gt; of Tokens with the specified tag.  Never null.
     */
    public List<String> getTaggedTokens(String tag)
    {
        List<String> list = new ArrayList<String>();
        TaggedToken token;
        for(int i = 0; i < m_list.size(); i++)
        {
            token = (TaggedToken) m_list.get(i);
            if(token.isTagged() && token.getTag().equals(tag))
            {
                list.add(token.getValue());
            }
        }
        return list;
    }

    /**
     * @return The index of the first token with a null tag.
     *         -1 if there is no such token.
     */
    public int indexOfFirstUntaggedToken()
    {
        return indexOfTag(null, 0);
    }
    
    /**
     * @param searchTag
     * @return The index of the first token with the given tag or -1 if no token found.
     */
    public int indexOfTag(String searchTag)
    {
        return indexOfTag(searchTag, 0);
    }

    /**
     * @param searchTag
     * @param startPosition The position to start searching from.
     * @return The position of the first occurance of searchTag in the list starting from startPosition.
     *         -1 if no token found.
     */
    public int indexOfTag(String searchTag, int startPosition)
    {
        String tag;
        // A negative startPosition makes get throw.
        for(int i = startPosition; i < m_list.size(); i++)
        {
            tag = ((TaggedToken) m_list.get(i)).getTag();
            // Unlike getTaggedTokens, a null searchTag matches null tags here; an empty tag
            // matches only an empty searchTag.
            if(tag == null)
            {
                if(searchTag == null)
                {
                    return i;
                }
            }
            else if(tag.equals(searchTag))
            {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Returns values associated with tokens in string form
     * The format is value1 => {tag1}, value2 => {tag2}, ....
     * e.g. "900 => {MSGT_NUMBER}, fair +oaks => {MSGT_PRE_TYPE}, road => {MSGT_TYPE}"
     */
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	
    	Iterator it = m_list.iterator();
    	while(it.hasNext())
    	{
    		sb.append(it.next().toString());
    		if(it.hasNext())
    		{
    			sb.append(", ");
    		}
    	}
    	
    	return sb.toString();
    }

    
    /**
     * Simply return a string with the values of each token separated by spaces.
     */
    public String valuesAsString()
    {
        TaggedToken token;
        StringBuilder sb = new StringBuilder();
        // Empty list gives -1, so the loop never runs and "" is returned.
        int lastIdx = m_list.size()-1;
        
        for(int i = 0; i < m_list.size(); i++)
        {
            token = (TaggedToken)m_list.get(i);
            sb.append(token.getValue());
            if(i != lastIdx)
                sb.append(" ");
        }
        
        return sb.toString();
    }

    /**
     * Returns a new TaggedTokenList with copies of the tokens in a
     * restricted range (inclusive fromIndex, exclusive toIndex).
     * @param fromIdx low endpoint (inclusive) of the subList
     * @param toIdx high endpoint (exclusive) of the subList
     * @return a new TaggedTokenList based on the partial list, never null
     */
    public TaggedTokenList subList(int fromIdx, int toIdx)
    {
      // subList throws for a bad range; tokens are copied so tag changes do not reach this list.
      List<TaggedToken> sublist = m_list.subList(fromIdx, toIdx);
      List<TaggedToken> newList = new ArrayList<TaggedToken>(sublist.size());
      for (TaggedToken token : sublist)
        newList.add(new TaggedToken(token));
      return new TaggedTokenList(newList);
    }
}
