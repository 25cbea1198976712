package com.zalberio.mapmarker.JPN.dp.builder.reader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class HistoricCityNames
{
	private Map<String,Map<String,Map<String,List<OldCity>>>> m_newPrefsMap =
		new HashMap<String,Map<String,Map<String,List<OldCity>>>>();

	public void add(String pref, String newCity, String ooazaPrefix, String oldCity)
	{
		if (pref == null)
			throw new NullPointerException("pref is null");
		if (newCity == null)
			throw new NullPointerException("newCity is null");
		if (oldCity == null)
			throw new NullPointerException("oldCity is null");

		// A null prefix is stored under the empty key, which only matches an empty ooaza query.
		if (ooazaPrefix == null)
			ooazaPrefix = "";

		// Records with an empty old city are reported on stdout and skipped rather than rejected.
		if (StringUtils.isEmpty(oldCity))
		{
			System.out.println("Found changed city record with empty old city");
			System.out.println("Pref: " + pref);
			System.out.println("newCity: " + newCity);
			System.out.println("ooazaPrefix: " + ooazaPrefix);
			return;
		}
		
		
		// no point storing if the city name has not actually changed
		if (newCity.equals(oldCity) && ooazaPrefix.length() == 0)
			return;

		Map<String,Map<String,List<OldCity>>> newCitiesMap = m_newPrefsMap.get(pref);
		if (newCitiesMap == null) {
			newCitiesMap = new HashMap<String,Map<String,List<OldCity>>>();
			m_newPrefsMap.put(pref, newCitiesMap);
		}
		
		Map<String,List<OldCity>> newOoazaPrefixMap = newCitiesMap.get(newCity);
		if (newOoazaPrefixMap == null) {
			newOoazaPrefixMap = new HashMap<String,List<OldCity>>(5);
			newCitiesMap.put(newCity, newOoazaPrefixMap);
		}

		List<OldCity> oldCities = newOoazaPrefixMap.get(ooazaPrefix);
		if (oldCities == null) {
			oldCities = new ArrayList<OldCity>(5);
			newOoazaPrefixMap.put(ooazaPrefix, oldCities);
		}

		// Duplicates are not filtered, so adding the same record twice returns it twice from the
		// three-argument lookup.
		OldCity oldCityObj = this.new OldCity(pref, newCity, ooazaPrefix, oldCity); // to do: check we're not adding duplicates?
		oldCities.add(oldCityObj);
	}

	/**
	 * Returns the list of old cities for a pref with city+ooaza combination.
	 * The way this method works a bit odd since it matches the most specific ooaza name provided.
	 * For example: if there are list entries for city="ABCDE" ooazaPrefix="FG" and city="ABCDE" ooazaPrefix="HI"
	 * and a query comes in for city="ABCDE" ooaza="FGJKL" then the first one will be matched.
	 * If a query comes in for ooaza=" " then neither entry will match.
	 * This means you can have a query with no ooaza string will not match an single entry where ooaza prefix is " ".
	 */
	public List<OldCity> getOldCities(String pref, String newCity, String newOoaza)
	{
		if (pref == null)
			throw new NullPointerException("pref is null");
		if (newCity == null)
			throw new NullPointerException("newCity is null");
		if (newOoaza == null)
			throw new NullPointerException("newOoaza is null");

		List<OldCity> oldCities = null;
		Map<String,Map<String,List<OldCity>>> newCitiesMap = m_newPrefsMap.get(pref);
		if (newCitiesMap != null) {
			Map<String,List<OldCity>> ooazaPrefixMap = newCitiesMap.get(newCity);
			if (ooazaPrefixMap != null) {
				Map.Entry<String,List<OldCity>> matchingEntry = null;
				int newOoazaLen = newOoaza == null ? 0 : newOoaza.length();
				for (Map.Entry<String,List<OldCity>> entry : ooazaPrefixMap.entrySet())
				{
					String ooazaPrefix = entry.getKey();
					int ooazaPrefixLen = ooazaPrefix.length();
					// An empty query takes the empty-prefix entry at once; non-empty prefixes can
					// never match an empty query.
					if (newOoazaLen == 0 && ooazaPrefixLen == 0)
					{
						matchingEntry = entry;
						break;
					}

					// does this entry match?
					if (ooazaPrefixLen > 0 && newOoaza.indexOf(entry.getKey()) == 0)
						if (matchingEntry == null || ooazaPrefix.length() > matchingEntry.getKey().length())
							matchingEntry = entry;
				}
				if (matchingEntry != null)
					oldCities = matchingEntry.getValue();
			}
		}
		// Null when nothing matches; the returned list is the stored one, so changes to it change
		// this index.
		return oldCities;
	}

	/**
	 * Merges old cities across every ooaza prefix of the city; returns null if the prefecture or
	 * city is unknown.
	 */
	public List<OldCity> getOldCities(String pref, String newCity)
	{
		if (pref == null)
			throw new NullPointerException("pref is null");
		if (newCity == null)
			throw new NullPointerException("newCity is null");

		HashSet<OldCity> oldCities = null;
		Map<String,Map<String,List<OldCity>>> newCitiesMap = m_newPrefsMap.get(pref);
		if (newCitiesMap != null) {
			Map<String,List<OldCity>> ooazaPrefixMap = newCitiesMap.get(newCity);
			if (ooazaPrefixMap != null) {
				Collection<List<OldCity>> cityLists = ooazaPrefixMap.values();
				// Dedup relies on object identity, since OldCity does not override equals, so only
				// the same instance listed twice collapses; result order is not defined.
				oldCities = new HashSet<OldCity>();
				for (List<OldCity> list : cityLists) {
					oldCities.addAll(list);
				}
			}
		}
		if (oldCities != null)
			return  new ArrayList<OldCity>(oldCities);
		return null;
	}

	public class OldCity
	{
		public String m_prefeture;
		public String m_newCityName;
		public String m_newOoazaPrefix;
		public String m_oldCityName;

		public OldCity(String pref, String newCity, String ooazaPrefix, String oldCity) {
			m_oldCityName = oldCity;
			m_newOoazaPrefix = ooazaPrefix;
			m_newCityName = newCity;
			m_prefeture = pref;
		}
	}
}
