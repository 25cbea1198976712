/*
 * Tallies geoinfo lookups that found nothing, per side, and renders them as an indented multi-line
 * report.
 */
package com.zalberio.mapmarker.EMEA.dp.binary;

import java.util.HashSet;
import java.util.Set;

public class EMEA_MissingGeoInfoStatus
{
	private Set<String> m_missingKeys;
	private int m_missingLefts;
	private int m_missingRights;
	
	public EMEA_MissingGeoInfoStatus()
	{
		m_missingKeys = new HashSet<String>();
	}

	/**
	 * The set deduplicates keys but the counters grow on every call, so one key reported twice on
	 * the left lists once with a left count of 2.
	 */
	public void addMissingGeoInfo(String keyString, boolean bLeft)
	{
		m_missingKeys.add(keyString);
		if (bLeft)
			m_missingLefts++;
		else
			m_missingRights++;
	}
	
	public String toString()
	{
        String lineSeparator = System.getProperty("line.separator");

		String result = lineSeparator + "Missing geoinfo status:";

		result += lineSeparator;
		result += "\tmissing lefts: ";
		result += m_missingLefts;
		result += lineSeparator;
		result += "\tmissing rights: ";
		result += m_missingRights;
		result += lineSeparator;
		result += "\tmissing geoinfos:";
		for (String str : m_missingKeys)
		{
			result += lineSeparator;
			result += "\t\t";
			result += str;
		}

		return result;
	}
}
