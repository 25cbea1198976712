package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringWithTokens;

import java.util.Locale;

public class CAN_InternalGeographicCandidate extends InternalGeographicCandidate {

	/**
	 * Static, so setStringScorer replaces the scorer for every instance of this class, not just
	 * this one.
	 */
	private static StringScorer m_geoScorer = null;

	/**
	 * Field m_usingAltCityNameScore.
	 */
	private boolean m_usingAltCityNameScore;
	
	/**
	 * Field m_charsToIgnore.
	 */
	private String m_charsToIgnore;	
	
 	public CAN_InternalGeographicCandidate() {
		this.setCountry("CAN");
	}
	
	/**
	 * @return StringScorer
	 */
	public StringScorer getStringScorer() {
		return m_geoScorer;
	}

	static {
		StringBuffer temp = new StringBuffer();
		// Each "& base ; variants" group lists the accented letters that score the same as the
		// base letter.
		temp.append("& c ; \u00e7 "); // c cedilla  
		temp.append("& n ; \u00f1 "); // n tilde
		temp.append("& a ; \u00e0 , \u00e1 , \u00e4 , \u00e2 "); // a grave, a acute, a umlaut, a circumflex
		temp.append("& e ; \u00e9 , \u00e8 , \u00eb , \u00ea "); // e acute, e grave, e umlaut, e circumflex
		temp.append("& i ; \u00ec , \u00ed , \u00ee , \u00ef "); // i grave, i acute, i circumflex, i umlaut
		temp.append("& o ; \u00f2 , \u00f3 , \u00f4 , \u00f6 "); // o grave, o acute, o circumflex, o umlaut
		temp.append("& u ; \u00f9 , \u00fa , \u00fb , \u00fc "); // u grave, u acute, u circumflex, u umlaut
		
		// Accented letters are treated as equal to their base letters when scoring
		m_geoScorer = new StringScorer(true,new Locale("ca", "CA"),temp.toString());
	}

	/**
	 * @param stringScorer
	 */
	public void setStringScorer(StringScorer stringScorer) {
		m_geoScorer = stringScorer;
	}
	
	/**
	 * Method toCandidateAddress.
	 * @param address
	 * @param constraints
	 * @return CandidateAddress
	 */
	public CandidateAddress toCandidateAddress(Address address, IConstraints constraints) {
		CandidateAddress candidateAddress = super.toCandidateAddress(address, constraints);
		// getAreaName1 is dereferenced without a null check, so a province name is required here.
		candidateAddress.setAreaName1(getAreaName1().toUpperCase());
		if(getAreaName3() != null) {
			candidateAddress.setAreaName3(getAreaName3().toUpperCase());
		}
		
		String pcode = getPostCode();
		
		if(pcode != null) {
			candidateAddress.setPostCode1(pcode);
		}
		candidateAddress.setFormattedLocationAddress(getFormattedLocationAddress());
		return candidateAddress;
	}

	/**
	 * Builds the location address from city, province and postal code, separated by spaces
	 * @return String
	 */
	public String getFormattedLocationAddress() {
		StringBuffer address = new StringBuffer();
		String city = getAreaName3();
		
		if(city != null) {
			address.append(city);
			address.append(' ');
		}
		
		String province = getAreaName1();
		
		if(province != null) {
			address.append(province);
			address.append(' ');
			
		}
		String postalCode = getPostCode();
		
		if(postalCode != null) {
			address.append(postalCode);
			address.append(' ');
		}
		
		int len = address.length();
		if(len != 0) {
			// Each part appended above ends in a space, so only the trailing one is removed; for
			// example "OTTAWA ON K1A" with no final space.
			address.deleteCharAt(len-1);//the last char should be space
		}
		return address.toString();
	}

	public String toString() {
		StringBuffer temp = new StringBuffer();

		temp.append("\nCAN_InternalGeographicCandidate:");

		temp.append(super.toString());
		
		temp.append("\n\tusing alt cityName score? ");		
		temp.append(getUsingAltCityNameScore());
		temp.append('\n');
		
		return temp.toString();
	}

	/**
	 * @param inputAddress
	 * @param charsToIgnore
	 */
	public void scoreCandidate(Address inputAddress, String charsToIgnore) {
		// Stored before scoring because scoreAreaName3 reads it from the field.
		m_charsToIgnore = charsToIgnore;
		// Score the fields of this geocoding candidate
		scoreAreaName1(inputAddress);
		scoreAreaName3(inputAddress);
		scoreCountry(inputAddress);
	} 



	/**
	 * Method compareTo.  This method should not be used
	 * to compare this object with an object that is not
	 * a CAN_InternalGeographicCandidate, because a ClassCastException
	 * will be thrown.  This is consistent with the contract
	 * for Comparable.
	 * @param that
	 * @return int
	 * @throws ClassCastException
	 */
	public int compareTo(Object that) {
		// Orders candidates so that a higher result means a better one: close match, combined
		// score, province, city, country, then precision.
		CAN_InternalGeographicCandidate other = (CAN_InternalGeographicCandidate)that;
		
		//Close matches for this are evaluated to be better 
		//than non close matches
		
		//First compare the CloseMatch status...
		if (isCloseMatch() != other.isCloseMatch()) {
			if (isCloseMatch()) {
				return 1; // Close match is better
			} else {
				return -1; // Not a close match is worse
			}
		}
		
		// Second compare geo score
		if (getCombinedScore() > other.getCombinedScore())
			return 1;
		else if (getCombinedScore() < other.getCombinedScore())
			return -1;
		
		// Third compare areaName1 score
		if (getAreaName1Score() > other.getAreaName1Score())
			return 1;
		else if (getAreaName1Score() < other.getAreaName1Score())
			return -1;		

		// Fourth compare areaName3 score
		if (getAreaName3Score() > other.getAreaName3Score())
			return 1;
		else if (getAreaName3Score() < other.getAreaName3Score())
			return -1;

		// Fifth compare country
		if (getCountryScore() > other.getCountryScore())
			return 1;
		else if (getCountryScore() < other.getCountryScore())
			return -1;

				
		//Sixth is precision
		if(getPrecision() > other.getPrecision())
			return 1;
		else if (getPrecision() < other.getPrecision())
			return -1;


		//Seventh is  using AltCityName or not
		if(getUsingAltCityNameScore()){
			// A city score taken from an alternate name ranks below one taken from the main name
			// when all earlier keys tie.
			if(!other.getUsingAltCityNameScore()){
				return -1;
			}
		}else if (other.getUsingAltCityNameScore()){
			return 1;
		}

		//Eighth is UserDictionary Prority
		return other.getUserDictionaryPriority() - this.getUserDictionaryPriority();

	}

	/**
	* This will score the  Area Name 3 (City) for the geocode candidate based on the
	* <code>InternalGeographicCandidate.getAreaName3()</code> field and, if that is not
	* a perfect match, the ';'-separated <code>GeoInfoRecord.getAltAreaName3()</code> names.
	* @param inputAddress
	*/
	public void scoreAreaName3(Address inputAddress) {

		// The main city name is scored first; alternates are tried only when it is not an exact
		// 1.0 match.
		setAreaName3Score(getStringScorer().scoreString(getAreaName3(), inputAddress.getAreaName3(), m_charsToIgnore));
	
		if (getAreaName3Score() != 1.0) //try altAreaName3
		{
			if(getGeoInfoRecord() != null && (getGeoInfoRecord().getAltAreaName3() != null)) {
				String altCityNames = getGeoInfoRecord().getAltAreaName3();
				double tempScore = 0;
				StringWithTokens swt = new StringWithTokens(altCityNames, ";");
				for (StringWithTokens.TokenIterator iter = swt.iterator(); iter.hasNext();) {
					  String altCity = iter.next();
					  tempScore = getStringScorer().scoreString(altCity, inputAddress.getAreaName3(), m_charsToIgnore);
					  // Only a strictly better alternate replaces the score and sets the
					  // alternate-name flag, so on ties the main name's score stands.
					  if (tempScore > getAreaName3Score()){
					  	setUsingAltCityNameScore(true);
					  	setAreaName3Score(tempScore);
					  } 
				}
			}
		}
	} 


	/**
	 * Method getUsingAltCityNameScore.
	 * @return boolean
	 */
	public boolean getUsingAltCityNameScore() {

		return m_usingAltCityNameScore;
	}

	/**
	 * Sets whether the city score came from an alternate city name
	 * @param usingAltCityNameScore
	 */
	public void setUsingAltCityNameScore(boolean usingAltCityNameScore) {
		m_usingAltCityNameScore = usingAltCityNameScore;
	}

}
