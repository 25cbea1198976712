package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 *  An in-memory representation of a PostalCandidate for FRA.
 */
public class FRA_InternalPostalCandidate extends InternalPostalCandidate implements FRATerritory {

	// postcode prefixes of overseas departments / territories, mapped to their country codes
	private static final Map<String, String> territoryMap;
	static {
		HashMap<String, String> tempMap = new HashMap<String, String>();
		// Keys are the first three digits of a postcode; only five-digit postcodes starting with 9
		// are looked up.
		tempMap.put("971", "GLP");
		tempMap.put("980", "MCO");
		tempMap.put("973", "GUF");
		tempMap.put("972", "MTQ");
		tempMap.put("976", "MYT");
		tempMap.put("974", "REU");
		territoryMap = Collections.unmodifiableMap(tempMap);
	}

	/**
	 *  Create a new CandidateAddress from this Candidate.
	 *  Populate the new object with the Candidate's information.
	 *
	 *  @param parsed        The Address which was parsed from the client's input.
	 *  @param constraints   A pointer to the constraints object in use.
	 *  @return              A new CandidateAddress containing information associated with this Candidate object.
	 */
	@Override
	public CandidateAddress toCandidateAddress(Address parsed, IConstraints constraints) throws MapMarkerInternalException {
		CandidateAddress candAddress = super.toCandidateAddress(parsed, constraints);
		// The postcode 2 field is always cleared for FRA postal output.
		candAddress.setPostCode2(null);
		candAddress.setFormattedLocationAddress(buildFormattedLocationAddress(candAddress));

		return candAddress;
	}

	/**
	*  Build the location line: postcode (only when area name 3 is present) followed by area name 3.
	*/
	protected String buildFormattedLocationAddress(CandidateAddress candidateAddress) {
		StringBuilder buf = new StringBuilder(50);
		String str, strTown;

		str = candidateAddress.getPostCode1();
		strTown = candidateAddress.getAreaName3();
		// The postcode is written only alongside a town name, so a postcode alone gives an empty
		// line.
		if (!StringUtils.isEmpty(str) && !StringUtils.isEmpty(strTown)) {
			buf.append(str);
		}

		str = candidateAddress.getAreaName3();
		if (!StringUtils.isEmpty(str)) {
			if (buf.length() > 0) {
				buf.append(' ');
			}
			buf.append(str);
		}

		return buf.toString();
	}

	public FRA_InternalPostalCandidate() {
		setStringScorer(FRA_ScoringHelper.getStringScorer());
	}

	/**
	 *  Set the country. A five-digit postcode beginning with 9 whose first three digits
	 *  belong to an overseas department or territory replaces the country with that territory's code.
	 *
	 *  @param country  The country to set when no territory code applies.
	 */
	@Override
	public void setCountry(String country) {
		// Reads postcode 1 already set, so it must be set before setCountry for the territory code
		// to apply.
		String pc1 = getPostCode1();
		if (pc1 != null && pc1.length() == 5 && pc1.charAt(0) == '9') {
			String terr = territoryMap.get(pc1.substring(0, 3));
			if (terr != null) {
				country = terr;
			}
		}
		super.setCountry(country);
	}

	@Override
	public int compareTo(Object o) {
		int superCompareTo = super.compareTo(o);
		// Only breaks a tie from the base comparison; a lower user dictionary priority ranks
		// higher.
		if (superCompareTo == 0) {
			InternalPostalCandidate otherCandidate = (InternalPostalCandidate)o;
			if (getUserDictionaryPriority() < otherCandidate.getUserDictionaryPriority()) {
				return 1;
			}
			if (getUserDictionaryPriority() > otherCandidate.getUserDictionaryPriority()) {
				return -1;
			}
		}

		return superCompareTo;
	}

	@Override
	public boolean equals(Object o) {
		if (super.equals(o)) {
			// Equal by the base rules and also by user dictionary priority, matching the extra
			// tie-break in compareTo.
			return getUserDictionaryPriority() == ((FRA_InternalPostalCandidate)o).getUserDictionaryPriority();
		}

		return false;
	}
}
