package com.zalberio.mapmarker.common.dp.binary;

import java.util.ArrayList;
import java.util.Collections;

/**
 * this class stores strings that are used in the object specification 
 * sub drawers.  It is used to determine the most frequent strings to be
 * added to the master style dictionary.
 */
public class StringFrequencyTable
{
	/** 
	 * list to hold the strings and their frequencies
	 */
	private ArrayList m_strings = new ArrayList();
	
    /**
	 * add a string to the table.
	 */
	public void addString(String str)
	{
	    if (str == null)
	    {
	        return;
	    }
	    StringFrequency temp = new StringFrequency(str);
	    // A new entry starts at frequency 1, and equality compares only the string, so a repeated
	    // string finds its earlier entry and the stored entry is incremented rather than the
	    // temporary one.
	    if (m_strings.contains(temp))
	    {
	        int index = m_strings.indexOf(temp);
	        temp = (StringFrequency)m_strings.get(index);
	        temp.incrementFrequency();
	    }
	    else
	    {
	        m_strings.add(temp);
	    }
    }
	
	/**
	 * Returns the number of distinct strings added, not the total number of additions.
	 */
	public int getStringCount()
	{
	    return m_strings.size();
	}
	
	/**
	 * get the nth most frequent strings.  This routine will also
	 * return an array containing less than N elements.  The array
	 * is returned in most-frequent to least frequent order.
	 * @return the N most frequent strings.
	 */
	public String[] getMostFrequentStrings(int maxNumberOfStrings)
	{
		// first sort the internal value
		Collections.sort(m_strings);
		// Sorting puts the highest frequency first, so the first maxNumberOfStrings entries are
		// the most frequent; a negative maximum fails here when the array is created.
		String[] mostFrequent = new String[maxNumberOfStrings];
		int numStrings = 0;
		for (int i=0; i<m_strings.size() && i<maxNumberOfStrings; i++)
		{
			StringFrequency temp = (StringFrequency)m_strings.get(i);
			mostFrequent[i] = temp.getString();
			numStrings++;
		}
		// With 3 distinct strings and a maximum of 5, the result is trimmed to length 3 so that it
		// holds no null slots.
		if (numStrings<maxNumberOfStrings)
		{
			String[] temp = new String[numStrings];
			for (int i=0;i<numStrings;i++)
			{
				temp[i] = mostFrequent[i];
			}
			return temp;
		}
		return mostFrequent;
	}
	
	/**
	 * to see whether this technique is worth the effort we need to determine
	 * the frequency distribution of strings.  This method provides an integer
	 * array holding the frequencies of value in the storage.  Combined with 
	 * the frequency statistics for the number of objects in the index, this will
	 * answer the question.
	 */
	public int[] getFrequencyStatistics()
	{
	    // first sort the current list
	    Collections.sort(m_strings);
	    // now determine the various frequencies
	    StringFrequency temp = (StringFrequency)m_strings.get(0);
	    int numStrings = m_strings.size();
	    // After the sort the first entry has the highest frequency, so it fixes the array size; an
	    // empty table fails on the get before this line.
	    int[] statistics = new int[temp.getFrequency() + 1];
        for (int i=0; i<numStrings; i++)
        {
            temp = (StringFrequency)m_strings.get(i);
            // Each slot counts how many distinct strings occur that many times; slot 0 always
            // stays 0 because every entry starts at 1.
            statistics[temp.getFrequency()]++;
        }
        return statistics;
	}
	
	/**
	 * this internal class handles the details of string and
	 * count.
	 */
	private class StringFrequency implements Comparable
	{
		private String m_str;
		private int m_frequency;
		
		public StringFrequency(String str)
		{
			m_str = str;
			m_frequency = 1;
		}
		
		public void incrementFrequency()
		{
		    m_frequency++;
		}
		
		public String getString()
		{
			return m_str;
		}
		
		public int getFrequency()
		{
		    return m_frequency;
		}
		
		public int compareTo(Object that)
		{
			// we want this sorted in "reverse" order
			StringFrequency thatFreq = (StringFrequency)that;
			// Descending by frequency; strings with equal frequency compare as 0, so their
			// relative order is whatever the sort leaves.
			return thatFreq.m_frequency - m_frequency;
		}
		
	    public int hashCode()
	    {
	        return m_str.hashCode();
	    }
	    
	    /**
	     * Equality and hash use only the string, never the frequency, so contains and indexOf
	     * match an existing entry whatever its count.
	     */
	    public boolean equals(Object that)
	    {
	        StringFrequency thatFreq = (StringFrequency)that;
	        return m_str.equals(thatFreq.m_str);
	    }
	}
}
