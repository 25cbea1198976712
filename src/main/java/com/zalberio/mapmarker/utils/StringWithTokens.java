package com.zalberio.mapmarker.utils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Holds a string (sentence) with N tokens. Allows append, insert and removal of tokens.
 * 
 *
 */
public class StringWithTokens
{
    private final LinkedList m_list = new LinkedList();

	/**
	 * 
	 * @param orig String (sentence, query etc.) to parse, may be null
	 */
	public StringWithTokens(String orig)
	{
		this(orig, null);
	}

	/**
	 * Constructor. orig is parsed to the parts according to provided rules
	 * @param orig String (sentence, query etc.) to parse, may be null
	 * @param tokenString A set of the delimiters passed to StringTokenizer.
	 * if null, default delimiters are used
	 */
	public StringWithTokens(String orig, String tokenString)
	{
		
		// Null or empty input leaves zero tokens.
		if(orig == null || orig.length() == 0)
			return;

		StringTokenizer st;
		if(tokenString != null)
			st = new StringTokenizer(orig, tokenString);
		else
			st = new StringTokenizer(orig);

		
		while(st.hasMoreTokens())
			m_list.add(st.nextToken());
	}

	/**
	 * 
	 * @return first token in List, of Null if there are no tokens
	 */
	public String getFirstToken()
	{
		return m_list.size() == 0 ? null : (String)m_list.getFirst();
	}
	
	
	/**
	 * 
	 * @return last (tail) token, or null if there are no tokens
	 */
	public String getLastToken()
	{
		return m_list.size() == 0 ? null : (String)m_list.getLast();
	}
	
	
	/**
	 * 
	 * @param i token index to return
	 * @return token
	 */
	public String getToken(int i)
	{
		// Out-of-range indexes throw IndexOutOfBoundsException from LinkedList.
		return (String)m_list.get(i);
	}
	
	
	/**
	 * 
	 * @param i index before which the token is added. If i >= count, token is added at the end
	 * @param newToken token to insert
	 */
	public void insert(int i, String newToken)
	{
		// Any index >= size appends, so there is no out-of-range error past the end; a negative i
		// fails in LinkedList.
		if(i >= size())
		{
			m_list.add(newToken);
			return;
		}
		
		// The placeholder grows the list by one so the following loop can shift tokens one step
		// right from the tail.
		m_list.add(" ");
		int endstart = size() - 1;

		// Each setToken/getToken on a LinkedList is a linear walk, so this insert costs O(n^2).
		for(int pos = endstart - 1; pos >= i; pos--)
			setToken(pos + 1, getToken(pos));

		
		setToken(i, newToken);
	}
	
	
	/**
	 * 
	 * @return tokens to string separated by a single space
	 */
	public String toString()
	{
		return toStringWithSep(' ');
	}

	
	/**
	 * 
	 * @param sep token separator
	 * @return tokens to string separated by a single character
	 */
	public String toStringWithSep(char sep)
	{
		if(m_list.size() == 0)
			return "";
		else if(m_list.size() == 1)
			return getFirstToken();
		else
		{	
			StringBuffer buf = new StringBuffer();
			for ( Iterator i = m_list.iterator(); i.hasNext(); )
			{
				buf.append((String) i.next());
			    if (i.hasNext())
			    {
			        buf.append(sep);
			    }
			}
			return buf.toString();
		}
	}
	
	
	/**
	 * Set token at specific position, returns the previous token or null
	 * @param i position 
	 * @param newToken token to set
	 * @return the previous token
	 */
	public String setToken(int i, String newToken)
	{	
		return (String)m_list.set(i, newToken);
	}
	
	/**
	 * @return number of tokens
	 */
	public int size()
	{	
		return m_list.size();
	}	
	
	/**
	 * @return removed first token
	 */
	public String removeFirst()
	{
		return (String) m_list.removeFirst();
	}	
	
	/**
	 * @return removed last token
	 */
	public String removeLast()
	{
		return (String) m_list.removeLast();
	}

	/**
	 * @param index 
	 * @return removed token
	 */
	public String remove(int index)
	{
		return (String) m_list.remove(index);
	}

	/**
	 * @return whether is empty
	 */
	public boolean isEmpty()
	{
		return m_list.isEmpty();
	}
	
	
	/**
	 * Empties the list of its tokens
	 */
	public void clear()
	{
		m_list.clear();
	}	

	public TokenIterator iterator()
	{
		return new TokenIterator(m_list.iterator());
	}

	// wraps the list iterator so that tokens are returned as Strings;
	// only StringWithTokens can create instances
	public static class TokenIterator {
		private final Iterator m_i;

		private TokenIterator(Iterator i) {
			m_i = i;
		}

		public boolean hasNext() {
			return m_i.hasNext();
		}

		public String next() {
			return (String)m_i.next();
		}

		/**
		 * Removal goes through to the backing list of this StringWithTokens.
		 */
		public void remove() {
			m_i.remove();
		}
	}
}
