/*
 * Counts how often each character occurs across the strings given to processString, and serializes
 * those counts so the same Huffman tree can be rebuilt from them later. write emits an int entry
 * count followed by char/int pairs in insertion order, and read clears the map and reloads that
 * same layout. getCompressionTree builds from the counts as they stand, so every string must be
 * processed, or the header read, before a tree is requested.
 */
package com.zalberio.mapmarker.cgge.utils.compress;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CompHeader 
{
	private Map<Character, Number> m_charMap = new LinkedHashMap<Character, Number>(50);
	
	public void processString(String str)
	{
		int n = str==null ? 0:str.length();
		for(int i=0; i<n; ++i)
		{
			Character ch = str.charAt(i);
			// Every value this class stores is an AtomicInteger, so an existing count is bumped in
			// place with no second put.
			AtomicInteger count = (AtomicInteger)m_charMap.get(ch);
			if ( count==null) {
				count = new AtomicInteger(0);
				m_charMap.put(ch, count);
			}
			count.incrementAndGet();
		}
	}
	
	public void write(DataOutput out) throws IOException 
	{
		int n = m_charMap.size();
		out.writeInt(n);
		Iterator<Map.Entry<Character, Number>> it = m_charMap.entrySet().iterator();
		while ( it.hasNext( )) {
			Map.Entry<Character, Number> en = it.next();
			out.writeChar(en.getKey());
			out.writeInt(en.getValue().intValue());
		}
	}
	
	public void read(DataInput in) throws IOException 
	{
		// Clearing makes read replace the current counts instead of merging into them.
		m_charMap.clear();
		int n = in.readInt();
		for(int i=0; i<n; ++i) {
			char ch = in.readChar();
			int count = in.readInt();
			m_charMap.put(ch, new AtomicInteger(count));
		}
	}
	
	protected CompTree getCompressionTree()
	{
		// CompTree.create throws IllegalArgumentException when the map is empty, i.e. before any
		// non-empty string was processed or read.
		return CompTree.create(m_charMap);
	}
	
	public int size()
	{
		return m_charMap.size();
	}
	
	public Map<Character, Number> getCharacterFrequencyMap()
	{
		return m_charMap;
	}
}
