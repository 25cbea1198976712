package com.zalberio.mapmarker.MAC.matcher;

import com.zalberio.mapmarker.MAC.address.MAC_ParsedAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
* The MAC Matcher extends the CGGE Matcher1 base class
* and implements methods specfic to the MAC country. Currently,
* we override the standard scoreStreetFields() with our own version.
* We also override the scoreCandidate() and set the addressNum
* positionInInputStreet individually when we are reparsing an address.
*/ 

public class MAC_ZH_Matcher extends CGGEMatcher1
{
    /**
     * scoreCandidate
     * 
     * Scores the candidate against the selected alternative parsing, if one is set, and clears
     * that selection afterwards; otherwise scores against the parsed address as is.
     */
    @Override
	public void scoreCandidate (
			ParsedAddress parsedAddr,
			InternalScoringAddress addr,
			MatchingOptions matchingOptions,
			ICGGEScorer scorer,
			IDataManager dataManager
			) throws CGGEInternalException {
			
		// Alternative fields are set on a copy, so the caller's parsed address keeps its original
		// street and post address fields.
		ParsedAddress saveParsed = new ParsedAddress("MAC", "zh"); 
        saveParsed.copy(parsedAddr);

		// The cast assumes this matcher is only given MAC_ParsedAddress instances; any other
		// ParsedAddress throws ClassCastException here.
		MAC_ParsedAddress MACParsed = (MAC_ParsedAddress) parsedAddr;
		// A negative value means no alternative parsing is selected.
		if (MACParsed.getAltParseToUse() >= 0) {
			int idx = MACParsed.getAltParseToUse();
			AddressWord[] altWords = MACParsed.getAltParsings().get(idx);

			saveParsed.setField(FieldType.STREET_NAME_FIELD_TYPE, altWords);
			// Street name and post address both get the same alternative word array.
			saveParsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE, altWords);
			if (saveParsed.getProbableAddressNumbers() != null && saveParsed.getProbableAddressNumbers().size() > 0) {
				// the address number is taken to be the last word of the alternative parsing
				int start = altWords.length - 1;
				// The position is a half-open range, so a 5-word alternative puts the number at
				// {4, 5}.
				int end = altWords.length;
				int[] newPosition = { start, end };
				saveParsed.getProbableAddressNumbers().get(0).setPositionInInputStreet(newPosition);
			}
			super.scoreCandidate(saveParsed, addr, matchingOptions, scorer, dataManager);
			// Resetting to -1 makes the selection apply to one scoring call only; the next
			// candidate is scored against the plain parse unless it is selected again.
			MACParsed.setAltParseToUse(-1);
		} else {
			super.scoreCandidate(parsedAddr, addr, matchingOptions, scorer, dataManager);
		}
    }

	@Override
	protected void scoreStreetFields(
	        InternalScoringAddress scoringAddr,
	        com.zalberio.mapmarker.cgge.address.ParsedAddress pAddr,
	        com.zalberio.mapmarker.cgge.MatchingOptions matchingOptions,
	        com.zalberio.mapmarker.cgge.scorer.ICGGEScorer scorer
	        ) {
			super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
			// Fewer than three street words leave no room for two repeated words ahead of the
			// number.
			if (pAddr.getProbableAddressNumbers() != null &&
	        		pAddr.getProbableAddressNumbers().size() > 0 &&
	        		pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE) != null &&
	        		pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE).length > 2 ) {
				// when the two street words before the address number are the same,
				// the street name and area name 4 scores are swapped

				int wordPos = pAddr.getProbableAddressNumbers().get(0).getPositionInInputStreet()[0];
				AddressWord[] streetwords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// A position past the end of the street words is clamped to the last word, so the
				// index reads below stay in bounds.
				if (wordPos >= streetwords.length) wordPos = streetwords.length-1;
				// With wordPos at least 2, both wordPos-1 and wordPos-2 are valid indexes.
				if (wordPos > 1 && streetwords.length>1) {
					if (streetwords[wordPos-1].equals(streetwords[wordPos-2])) {
						// swap street name and area name 4 scores, each field keeping its own weight
						FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
						FieldScore AN4Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
						// No swap happens when area name 4 has no score or a zero value.
						if (AN4Score != null && AN4Score.m_value != 0) {
			                // Weights are taken before either object is changed, because each
			                // object is altered and then stored under the other field.
			                double savedStreetWeight = streetScore.m_fieldWeight;
			                double savedAN4Weight = AN4Score.m_fieldWeight;
			                AN4Score.m_fieldWeight = savedStreetWeight;
			                scoringAddr.setFieldScore(FieldType.STREET_NAME_FIELD_TYPE, AN4Score);
			                streetScore.m_fieldWeight = savedAN4Weight;
			                scoringAddr.setFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE, streetScore);
						}
					}
				}
			}

	}
}
