package com.zalberio.mapmarker.CAN.dp.CANPost;

import java.util.HashMap;
import java.util.Map;

/**
 * Lookup for accented address fields.  add all of the accents records, then you can use get to get the accented version of a street field (municipality name, street name, suite name, etc).
 * 
 *
 */
public class AccentsLookup
{
	public AccentsLookup() {}

	/**
	 * A later record with the same non-accented name replaces the earlier one; the accented value
	 * is stored already converted.
	 */
	public void add(IAccentRecord record)
	{
		m_accentsMap.put(record.getNonAccentedName(), AccentReplacer.convertAccentedString(record.getAccentedName()));
	}
	
	/**
	 * Returns null when no record was added for the name.
	 */
	public String get(String nonAccentName)
	{
		return (String)m_accentsMap.get(nonAccentName);
	}
	
	private Map m_accentsMap = new HashMap();
}
