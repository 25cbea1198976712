package com.zalberio.mapmarker.cgge;

/**
 * Simple class to keep track of whether a dictionary is used, and if so its search order, along with its number
 */
public class DictionaryUsage
{
	/**
	 * Dictionary number within the set of dictionaries
	 */
	private int m_dictionaryNum;
	/**
	 * Indicates if this dictionary was used
	 */
	private boolean m_used;
	/**
	 * Indicates the order in which the dictionary was used
	 */
	private int m_searchOrder;
	
	/**
	 * Constructor does nothing
	 */
	public DictionaryUsage() { }
	
	/**
	 * Copy constructor
	 * @param that (the DictionaryUsage to copy)
	 */
	public DictionaryUsage(DictionaryUsage that)
	{
		// All three fields are primitives, so the copy shares no state with the source.
		m_dictionaryNum = that.m_dictionaryNum;
		m_used = that.m_used;
		m_searchOrder = that.m_searchOrder;
	}
	
	/**
	 * Returns the number (set position) of this {@code DictionaryUsage}
	 * @return number (set position) of this {@code DictionaryUsage}
	 */
	public int getDictionaryNumber()
	{
		return m_dictionaryNum;
	}
	
	/**
	 * Sets the number (set position) of this {@code DictionaryUsage}
	 * @param dictNum (number of the dictionary in the dictionary set order)
	 */
	public void setDictionaryNumber(int dictNum)
	{
		m_dictionaryNum = dictNum;
	}
	
	/**
	 * Set whether this Dictionary was used or not
	 * @param b (whether dictionary was used or not)
	 */
	public void setUsed(boolean b)
	{
		m_used = b;
	}
	
	/**
	 * Return whether this Dictionary was used or not
	 * @return {@code true} if used, or {@code false} if not
	 */
	public boolean isUsed()
	{
		return m_used;
	}
	
	/**
	 * Sets the search order of this {@code DictionaryUsage}
	 * @param order (the search order for this Dictionary)
	 */
	public void setSearchOrder(int order)
	{
		m_searchOrder = order;
	}

	/**
	 * Returns the search order of this {@code DictionaryUsage}
	 * @return search order of this {@code DictionaryUsage}
	 */
	public int getSearchOrder()
	{
		return m_searchOrder;
	}
}
