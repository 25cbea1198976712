package com.zalberio.mapmarker.core.multicountry;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * A <code>Comparator</code> for <code>CandidateAddress</code> objects
 * for comparing their match precision and which represents the
 * logic of the preferred ordering we use to order addresses.
 */
public class CandidateAddressComparator implements Comparator<CandidateAddress> {
	
	
	/**
	 * Off by default, so a G candidate sorts before a Z candidate of a different first letter
	 * unless setPreferZoverGatSameLevel(true) is called.
	 */
	private boolean preferZoverGatSameLevel;
	/**
	 * On by default, so for street codes of equal length a final 'A' sorts before any other final
	 * letter; when off, a final 'U' sorts first.
	 */
	private boolean preferADoverUD;

	private Set<String> availableCountrySet = new HashSet<String>();
	
	/**
	 * The country names are copied into this comparator's own set, so later changes to the
	 * caller's set have no effect; a null argument throws.
	 */
	public CandidateAddressComparator(Set<String> availableCountries) {
		super();
		preferADoverUD = true;
		preferZoverGatSameLevel = false;
		availableCountrySet.addAll(availableCountries);
	}


	@Override
	public int compare(CandidateAddress o1, CandidateAddress o2) {
		
		// Close matches always sort ahead of candidates that are not close, before precision codes
		// are looked at.
		if (o1.isCloseMatch() && !o2.isCloseMatch()) {
			return -1;
		}
		if (o2.isCloseMatch() && !o1.isCloseMatch()) {
			return 1;
		}
		
		String p1 = o1.getPrecisionCode();
		String p2 = o2.getPrecisionCode();
		
		// no code means no answer
		if (p1 == null || p1.length() < 2) {
			if (p2 == null || p2.length() < 2)
				return 0;
			return 1;
		}
		if (p2 == null || p2.length() < 2)
		return -1;
		char c1 = p1.charAt(0);
		
		char c2 = p2.charAt(0);

		if ( c1 != c2) {
			// a street match against anything else is decided separately
			if (c1 == 'S' || c2 == 'S') {
				// Reached whenever exactly one code starts with 'S'; a different first letter such
				// as 'G' against 'Z' falls through to the flag below.
				return compareGeographicToStreet(o1,o2);
			}
			// ok, the logic gets a little help from a user-set flag here
			if (preferZoverGatSameLevel) {
				if (c1 == 'Z') // so Z is first
					return -1;
				return 1;
			}
			// by default G is first
			if (c1 == 'G')
				return -1;
			return 1;
			
		}
		
		// these chars match
		if (c1 == 'S') { // this is a street
			// Fewer '-' characters in the precision code means fewer missed components, so that
			// candidate sorts first.
			int count1 = countMisses(p1);
			int count2 = countMisses(p2);
			if (count1 < count2)
				return -1;
			if (count2 < count1)
				return 1;
			// if the miss counts match, the higher location precision wins
			if (o1.getLocationPrecision() > o2.getLocationPrecision())
				return -1;
			if (o1.getLocationPrecision() < o2.getLocationPrecision())
				return 1;
			
			// well, I guess name match counts
			if (p1.length() == p2.length()) {
				// The last character is only compared when both codes have the same length, so
				// codes of different length that tie on misses and precision fall through to
				// country availability.
				c1 = p1.charAt(p1.length()-1);
				c2 = p2.charAt(p2.length()-1);
				if (c1 != c2) {
					if (preferADoverUD) {
						if (c1 == 'A')
							return -1;
						if (c2 == 'A')
							return 1;
					} else {
						if (c1 == 'U')
							return -1;
						if (c2 == 'U')
							return 1;
					}
					
				}
			}
		} else if (c1 == 'G') {
        		// within the same country, prefer unranked candidates, then the lower dictionary number
        		int test = compareSameCountry(o1, o2);
        		if (test != 0)
        			return test;
        		
        		// favor the lower city rank number, then the better location precision
        		test = compareGeographicMatches(o1, o2);
        		if (test != 0)
        			return test;

        		// compare availability by whether or not the selected country is available
        		test = compareCountryAvailability(o1,o2);
        		if (test != 0)
        			return test;

           		// The area name checks run in the order 3, 4, 1, 2, so a match on area name 3
           		// outranks a match on any of the others.
           		if (o1.doesAreaName3Match()) {
        			if (! o2.doesAreaName3Match())
        				return -1;
        		} else if (o2.doesAreaName3Match())
        			return 1;
           		
           		if (o1.doesAreaName4Match()) {
        			if (! o2.doesAreaName4Match())
        				return -1;
        		} else if (o2.doesAreaName4Match())
        			return 1;
        		
           		if (o1.doesAreaName1Match()) {
        			if (! o2.doesAreaName1Match())
        				return -1;
        		} else if (o2.doesAreaName1Match())
        			return 1;
           		
           		if (o1.doesAreaName2Match()) {
        			if (! o2.doesAreaName2Match())
        				return -1;
        		} else if (o2.doesAreaName2Match())
        			return 1;
		} else if (c1 == 'Z') { // this is a Z
			// match level supersedes
			if (o1.getLocationPrecision() > o2.getLocationPrecision())
				return -1;
			if (o1.getLocationPrecision() < o2.getLocationPrecision())
				return 1;
			
			// ok, since postcodes do not have names, then order
			// on the match of the first postcode
			if (o1.doesPostalCode1Match()) {
				if (! o2.doesPostalCode1Match())
					return -1;
			} else if (o2.doesPostalCode1Match())
				return 1;
		}

		// if all else fails, fall back to whether an addresslocator reference
		// data is available
		int test = compareCountryAvailability(o1,o2);
		if (test != 0)
			return test;
		
	return 0;
}


	
	/**
	 * Compares two geographic candidates by city rank (lower number first),
	 * then by location precision.
	 */
	protected int compareGeographicMatches(CandidateAddress o1, CandidateAddress o2) {
			
    		String rank1 = o1.getAdditionalFieldForKey("CITYRANK");
    		String rank2 = o2.getAdditionalFieldForKey("CITYRANK");
    		if (rank1 != null && rank2 != null && !rank1.equals(rank2))
       		{
    			try {
    				// A rank that is not a number skips the rank comparison entirely and drops
    				// through to location precision. Equal ranks return 1, never 0, but that path
    				// is not reached because equal strings are skipped above.
    				int i1 = Integer.parseInt(rank1);
    				int i2 = Integer.parseInt(rank2);
    				// lower number means higher level
    				if (i1 >= i2)
    					return 1;
    				return -1;
    			} catch (NumberFormatException e) {
    				// just go with the non-rank
    			}
    		}

    		int locPrec1 = o1.getLocationPrecision();
    		int locPrec2 = o2.getLocationPrecision();
    		
    		// a location precision of 10 always wins
    		if (locPrec1 != locPrec2) {
    			// Example: precisions 10 and 11 give -1 for the 10, where the plain comparison
    			// below would prefer the 11.
    			if (locPrec1 == 10)
    				return -1;
    			if (locPrec2 == 10)
    				return 1;
    		}

    		if (o1.getLocationPrecision() > o2.getLocationPrecision())
    			return -1;
    		if (o1.getLocationPrecision() < o2.getLocationPrecision())
    			return 1;
		return 0;

	}

	protected int compareCountryAvailability(CandidateAddress o1, CandidateAddress o2) {
		boolean country1Available = availableCountrySet.contains(o1.getCountry());
		boolean country2Available = availableCountrySet.contains(o2.getCountry());
		if (country1Available && !country2Available)
			return -1;
		if (country2Available && ! country1Available)
			return 1;
		return 0;
	}

	protected int compareSameCountry(CandidateAddress o1, CandidateAddress o2) {
		// Candidates from different countries always tie here, leaving the decision to the later
		// steps.
		if (! StringUtils.equals(o1.getCountry(), o2.getCountry()))
			return 0; // can't say
		// Any CITYRANK value counts, even an empty or non-numeric one; the candidate without a
		// rank sorts first.
		boolean is1CityRankNum = o1.getAdditionalFieldForKey("CITYRANK") != null;
		boolean is2CityRankNum = o2.getAdditionalFieldForKey("CITYRANK") != null;
		// object 1 has a city rank but object 2 does not, so favor object 2
		if (is1CityRankNum && ! is2CityRankNum)
			return 1;
		if (is2CityRankNum && ! is1CityRankNum)
			return -1;
		// order by configured dictionary number
		int dictNum1 = o1.getConfiguredDictionaryNumber();;
		int dictNum2 = o2.getConfiguredDictionaryNumber();
		if (dictNum1 < dictNum2)
			return -1;
		if (dictNum1 > dictNum2)
			return 1;
		return 0;
	}

	/**
	 * Compares a geographic candidate with a street candidate. Within the same
	 * country the street candidate wins; otherwise the city rank of the geographic
	 * candidate is weighed against the precision code of the street candidate.
	 */
	protected int compareGeographicToStreet(CandidateAddress o1, CandidateAddress o2) {
				
				int value1 = 0;
				int value2 = 0;
				String p1 = o1.getPrecisionCode();
				String p2 = o2.getPrecisionCode();				
				
				boolean isSameCountry = o1.getCountry() != null && o1.getCountry().equals(o2.getCountry());
				// Only called when exactly one code starts with 'S', so a first letter other than
				// 'S' here means o2 is the street candidate.
				if (p1.charAt(0) != 'S') {
					if (isSameCountry) {
						return 1; // the street candidate wins if the countries are the same
					}
					// Example: a geographic candidate of rank "1" scores 2 and one of rank "10"
					// scores 0, while a street code "S-CZH" scores 3 and so wins over either.
					value1 = adjustByRank(o1.getAdditionalFieldForKey("CITYRANK"), value1);
					value2 = adjustByPrecision(p2,value2);
				} else { // other has geo
					if (isSameCountry) {
						return -1; // the street candidate wins if the countries are the same
					}
					value2 = adjustByRank(o2.getAdditionalFieldForKey("CITYRANK"), value2);
					value1 = adjustByPrecision(p1,value1);
				}
				if (value1 > value2)
					return -1;
				if (value1 < value2)
					return 1;	
				return 0;
	}

	/**
	 * Scores a geographic candidate by its city rank.
	 */
	protected int adjustByRank(String cityRankingValue, int initVal) {
		if (cityRankingValue == null || cityRankingValue.isEmpty())
			return initVal;
		// Any rank other than "1" or "10", including non-numeric text, scores one above initVal.
		int x = initVal+1;
		if ("10".equals(cityRankingValue))
			x = x-1;
		if ("1".equals(cityRankingValue))
			x = x+1;
		return x;
	}
	
	/**
	 * Scores a street candidate by the components in its precision code.
	 */
	protected int adjustByPrecision(String precisionValue, int initVal) {
		int x = initVal;
		// Using > 0 ignores the first character, which holds the match type letter rather than a
		// component.
		if (precisionValue.indexOf('C') > 0) // suggest city here
			x++;
		if (precisionValue.indexOf('Z') > 0) // suggest postcode here
			x++;
		if (precisionValue.indexOf('H') > 0) // suggest house here
			x++;
		if (precisionValue.indexOf('N') > 0) // suggest named place here
			x++;
		return x;
	}
	
	private int countMisses(String p1) {
	
		// Counts only the '-' characters, each marking a missed component of the code.
		String misses = StringUtilities.trimToChars(p1,"-");
		return misses.length();
    }

	public void setPreferZoverGatSameLevel(boolean preferZoverGatSameLevel) {
		this.preferZoverGatSameLevel = preferZoverGatSameLevel;
	}

	public void setPreferADoverUD(boolean preferADoverUD) {
		this.preferADoverUD = preferADoverUD;
	}

	public Set<String> getAvailableCountrySet() {
		return availableCountrySet;
	}

}
