package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.utils.AlternatesProviderFactory;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * utility methods used
 * 
 */
public class XWGUtils {
	
	/**
	 * Every collection is wrapped read-only in the static block, so later code can only read it.
	 */
	private static Set<String> AUS_STATES = new HashSet<String>();
	private static Set<String> SPANISH_LANGUAGE = new HashSet<String>();
	private static List<String> Special_AN1_Countries = new ArrayList<String>(); 
	private static List<String> Special_AN2_Countries = new ArrayList<String>();
	private static Map<String, Set<String>> Special_NonCandidateAN1Map = new HashMap<String, Set<String>>();
	
	static {
		// build collection of Aus States ( Abbreviations )

		AUS_STATES.add("WA");
		AUS_STATES.add("QLD");
		AUS_STATES.add("TAS");
		AUS_STATES.add("VIC");
		AUS_STATES.add("SA");
		AUS_STATES.add("NT");
		AUS_STATES.add("NSW");
		AUS_STATES.add("ACT");

		AUS_STATES = Collections.unmodifiableSet(AUS_STATES);

		// build AN1 alt lookup countries
		Special_AN1_Countries.add("USA");
		Special_AN1_Countries.add("AUS");
		Special_AN1_Countries.add("CAN");
		Special_AN1_Countries.add("DEU");
		Special_AN1_Countries.add("BRA");
		Special_AN1_Countries.add("MEX");
		Special_AN1_Countries.add("NLD");

		// build AN2 alt lookup countries
		Special_AN2_Countries.add("ITA");

		// make this global/static thing a Unmodifiable collection
		Special_AN1_Countries = Collections.unmodifiableList(Special_AN1_Countries);

		// make this global/static thing a Unmodifiable collection
		Special_AN2_Countries = Collections.unmodifiableList(Special_AN2_Countries);	

		// build non candidate AN1 list
		HashSet<String> tmpSet = new HashSet<String>(5);
		tmpSet.add("ENGLAND");
		tmpSet.add("SCOTLAND");
		tmpSet.add("WALES");
		tmpSet.add("NORTHERN IRELAND");
		tmpSet.add("N IRELAND");

		// make this global/static thing a Unmodifiable Set
		Special_NonCandidateAN1Map.put("GBR", Collections.unmodifiableSet(tmpSet));

		// make this global/static thing a Unmodifiable Map
		Special_NonCandidateAN1Map = Collections.unmodifiableMap(Special_NonCandidateAN1Map);		

		SPANISH_LANGUAGE.add("ESP");
		SPANISH_LANGUAGE.add("MEX");
		SPANISH_LANGUAGE.add("PER");
		SPANISH_LANGUAGE.add("VEN");
		SPANISH_LANGUAGE = Collections.unmodifiableSet(SPANISH_LANGUAGE);		
	}



	/**
	 * Uses an area name4, areaname3, areaname2, areaname1 formatted address inside the CandidateAddress object.
	 * @param candidateAddress non-null input candidate address whose formatted location address will be set
	 */
	public static void setFormattedLocationAdddress(CandidateAddress candidateAddress) {
		StringBuilder sb = new StringBuilder();
		// AN4, AN3, AN2, AN1, Postcode, Country

		// get all the fields and don't bother appending empty ones
		doAppend(sb, candidateAddress.getAreaName4());
		doAppend(sb, candidateAddress.getAreaName3());
		doAppend(sb, candidateAddress.getAreaName2());
		doAppend(sb, candidateAddress.getAreaName1());
		doAppend(sb, candidateAddress.getPostCode1());
		doAppend(sb, candidateAddress.getCountry());

		candidateAddress.setFormattedLocationAddress(sb.toString());
	}

	/**
	 * Add <code>toAppend</code> to the string builder. If the builder already has content then prefix with ", "
	 * @param stringBuilder buffer to append <code>toAppend</code> to
	 * @param toAppend what we want to append. If null or empty, this method will return
	 */
	protected static void doAppend(StringBuilder stringBuilder, String toAppend)
	{
		if ( stringBuilder == null || StringUtils.isEmpty(toAppend) ) return;

		if (stringBuilder.length() > 0 ) {
			stringBuilder.append(", ");
		}

		stringBuilder.append(toAppend);
	}

	/**
	 *  replaces the first "ST" token found in input with "SANT"
	 * @param input street string
	 * @return null if nothing done or the new <code>String</code> denoting <code>input</code> with its found
	 *         ST replaced with SANT
	 */
	public static String replaceSTWithSANT(final String input) {
		if ( StringUtils.isEmpty(input) ) {
			return null;
		}
		boolean bUpdated = false;
		StringWithTokens swt = new StringWithTokens(input,  " \t.,-");
		for ( int i = 0; i < swt.size() && ! bUpdated; i++) {
			if ("ST".equalsIgnoreCase(swt.getToken(i))) {
				swt.setToken(i, "SANT");
				bUpdated = true;
				break;
			}
		}
		if ( bUpdated ) {
			return swt.toString();
		}
		return null;
	}

	public static String returnCountryIso3FromString(String ctryStr) {
		if ( StringUtils.isEmpty(ctryStr) ) {
			return null;
		}
		try {
			return AlternatesProviderFactory.getCountryAlternatesProvider().getKeyForAlternate(ctryStr);
		} catch ( MapMarkerInternalException ex ) {
			throw new RuntimeException(ex.getCause());
		}
	}

	/**
	 * Check the provided country and alt to determine if the provided AN1 or AN2 abbreviation is valid
	 * for the country
	 * 
	 * @param ctry
	 * @param alt specifically tested to valid against a AN1 or AN2 abbreviation
	 * @return true if alternates exist for <code>alt</code>
	 */
	public static boolean containsAN1orAN2AbbrevAlt(String ctry, String alt) {
		if (StringUtils.isEmpty(ctry) || StringUtils.isEmpty(alt)) {
			return false;
		}

		// Only the membership test uses the trimmed upper case code; the providers get ctry as
		// passed.
		String ctrystr = ctry.toString().trim().toUpperCase();
		try {
			Collection<String> alts = Collections.emptyList();
			if (Special_AN1_Countries.contains(ctrystr)) {
				alts = AlternatesProviderFactory.getAreaName1AlternatesProvider(ctry).getAlternates(alt);
			} else if (Special_AN2_Countries.contains(ctrystr)) {
				alts = AlternatesProviderFactory.getAreaName2AlternatesProvider(ctry).getAlternates(alt);
			} else {
				// this method only checks AN1 and AN2
			}
			return alts.isEmpty() ? false : true;
		} catch (MapMarkerInternalException ex) {
			throw new RuntimeException(ex.getCause());
		}
	}

	/**============================================================================================
	 * return an appropriate AN1 alternative for use in loading the country when only the AN1
	 * value is supplied
	 * 
	 * @param value abbreviation to lookup alt value for
	 * @param ctry builder to which the ISO3 code of the country whose alternates were found is appended
	 *             when it is empty; if it already holds an AN1 lookup country, only that country is
	 *             looked up; if it holds a code that is not an AN1 lookup country, nothing is looked up
	 * @return null if no alternate is found for <code>value</code>
	 */
	public static String getAN1AltsForCustomCountry(String value, StringBuilder ctry) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		// An empty or null builder means any AN1 lookup country may match; a non-empty one must
		// already name one of them.
		if (ctry != null && ctry.length() > 0) {
			String ctrystr = ctry.toString().trim().toUpperCase();
			if (!Special_AN1_Countries.contains(ctrystr)) {
				// Then it's not a Special_AN1_Country
				return null;
			}
		}

		try { 
			Collection<String> alts = Collections.emptyList();
			String country = "";
			Special_AN1_Countries.iterator();

			String lookup = value.trim().toUpperCase();

			// The countries are tried in list order and the first one with alternates wins, so a
			// reorder can change which country is picked for a shared abbreviation.
			for (int i = 0; i < Special_AN1_Countries.size(); i++) {
				country = Special_AN1_Countries.get(i);
				if (ctry != null && ctry.length() > 0 && !country.equals(ctry.toString().trim().toUpperCase())) {
					continue;
				}
				alts = AlternatesProviderFactory.getAreaName1AlternatesProvider(country).getAlternates(lookup);
				if ( ! alts.isEmpty() ) {
					break;
				}
			}  
			if ( alts.isEmpty() ) {
				return null;
			}
			if ( ctry != null && ctry.length() == 0 ) {
				ctry.append(country);
			}
			// For these countries and forms the input abbreviation is returned as given. Otherwise
			// the first alternate is returned, which assumes the provider gives back a List.
			if (    (country.equals("USA") && lookup.length() == 2)
					|| (country.equals("AUS") && AUS_STATES.contains(lookup))
					|| (country.equals("CAN") && lookup.length() == 2)
					|| (country.equals("BRA") && lookup.length() > 2)
					|| (country.equals("DEU"))) { 
				// then return the original abbreviation
				return lookup;
			} else { 
				return ((List<String>)alts).get(0);
			}
		} catch (MapMarkerInternalException ex) {
			throw new RuntimeException(ex.getCause());
		}
	}

	/**
	 * checks to see if the <code>country</code> has a list of non-data AN1 values that should be ignored 
	 * during matching. examples:<br>
	 * <ul>
	 * <li>ENGLAND when the supplied country is GBR</li>
	 * </ul><br>
	 * @param country
	 * @return set of String values of invalid AN1 values for the supplied country, or <code>null</code>
	 */
	public static Set<String> getNonDataAN1ForCountry(String country) {
		// The map has only the GBR key, so any other country, or lower case, gives null.
		return Special_NonCandidateAN1Map.get(country);
	}

	public static boolean isSpanishLangCountry(String str) {
		return SPANISH_LANGUAGE.contains(str);
	}


}
