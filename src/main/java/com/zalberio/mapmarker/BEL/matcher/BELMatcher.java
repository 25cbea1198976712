/*
 * Adjusts two matching checks of the base matcher for Belgian addresses. A failed country-code
 * check is accepted when the candidate's unmatched country code, resolved through CGGEHandler,
 * names the same country as the scoring address. The close-match test first rejects candidates
 * whose country differs from an input country of LUX, and only then defers to the base class.
 */
package com.zalberio.mapmarker.BEL.matcher;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;

import org.apache.commons.lang3.StringUtils;

/**
 * Belgian matching rules for country code handling.
 */
public class BELMatcher extends CGGEMatcher1 {


	@Override
	protected boolean passMustMatchCountryCode(InternalScoringAddress pAddr,
			MatchingOptions options) {
		// Only a failure from the base check is reconsidered; a true result is returned unchanged.
		boolean result = super.passMustMatchCountryCode(pAddr, options);
		if (!result) {
			FieldScore fieldScore = pAddr
					.getFieldScore(FieldType.COUNTRY_FIELD_TYPE);
			// The rescue applies only when a country field score exists and is marked unmatched;
			// with no score the failure stands.
			if (fieldScore != null && !fieldScore.m_matched) {
				InternalFieldValue countryValue = pAddr
						.getField(FieldType.COUNTRY_FIELD_TYPE);
				if (countryValue != null) {
					String countryCode = countryValue.toString().trim();
					// the country code may be redirected to another country handler
					CGGEHandler cggeHandler = CGGEHandler.getInstance(null,
							countryCode, null);
					// Example: if the handler for the found code reports a country equal to
					// pAddr.getCountry() (ignoring case), the check passes; an empty handler
					// country leaves result false.
					String updatedCountryCode = cggeHandler.getCountry();
					if (!StringUtils.isEmpty(updatedCountryCode)
							&& updatedCountryCode.equalsIgnoreCase(pAddr
									.getCountry())) {
						result = true;
					}
				}
			}
		}
		return result;
	}


	@Override
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr,
			ParsedAddress parsedAddress, GeocodeOptions geocodeOptions,
			MatchingOptions matchOptions) throws CGGEInternalException {

	 // For Luxembourg input, a candidate from another country is never a close match
			
		String country = "" ;
		InputAddress inAddr = parsedAddress.getInputAddress();
		if(inAddr!=null)
		{
			country = inAddr.getField ( FieldType.COUNTRY_FIELD_TYPE );
		}

		// Only an input country of LUX (ignoring case) triggers the extra rule; a blank or other
		// country goes straight to the base check.
		if(StringUtils.isNotBlank( country ) && country.equalsIgnoreCase ( "LUX" ))
		{
			InternalFieldValue countryValue = scoringAddr.getField(FieldType.COUNTRY_FIELD_TYPE);
			// A candidate with no country field is not rejected here and is left to the base
			// class.
			if (countryValue != null) {
				String foundCountryCode = countryValue.toString().trim();
				// Example: input LUX and found code BEL differ, so false is returned without
				// running the base close-match logic.
				if(!country.equalsIgnoreCase ( foundCountryCode )) return false;
				
			}			
		}
		
	
		return super.calculateCloseMatch ( scoringAddr , parsedAddress , geocodeOptions , matchOptions );
	}



}
