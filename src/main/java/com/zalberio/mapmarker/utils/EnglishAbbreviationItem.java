/*
 * Holds one abbreviation-table entry: a key plus a value that may carry two names joined by a
 * comma.
 */
package com.zalberio.mapmarker.utils;

public class EnglishAbbreviationItem implements Comparable
{
	private final String m_abbr;
	private final String m_expandedName;
	private final String m_properName;
	private final int m_abbrLen;

	EnglishAbbreviationItem(String key, String value)
	{
		m_abbr = key;
		m_abbrLen = key.length();
		// Only the first comma splits, e.g. value A,B,C gives expanded name A and proper name B,C;
		// without a comma both names are the whole value.
		int index = value.indexOf(',');
		if(index == -1)
		{
			m_expandedName = value;
			m_properName = value;		
		}
		else
		{
			m_expandedName = value.substring(0,index);
			m_properName = value.substring(index+1);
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
	 * Ordering is by key text alone; comparing with any other type throws ClassCastException.
	 */
	public int compareTo(Object obj)
	{
		EnglishAbbreviationItem item = (EnglishAbbreviationItem)obj;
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
