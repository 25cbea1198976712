package com.zalberio.mapmarker.HKG.matcher;

import com.zalberio.mapmarker.HKG.address.HKG_ParsedAddress;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

/**
 * Chinese-language HKG matcher that can score an alternative parsing of the street instead of the
 * default one.
 */
public class HKG_ZH_Matcher extends HKG_Matcher
{

    public HKG_ZH_Matcher()
    {
    }
    
    @Override
	public void scoreCandidate(ParsedAddress parsedAddr, InternalScoringAddress addr, MatchingOptions matchingOptions, ICGGEScorer scorer,
            IDataManager dataManager) throws CGGEInternalException
    {
    	// The copy is modified so the caller's parsed address keeps its original fields.
    	ParsedAddress saveParsed = new ParsedAddress("HKG","zh");
		saveParsed.copy(parsedAddr);
		// The cast requires the parsed address to be an HKG_ParsedAddress.
		HKG_ParsedAddress HKGParsed = (HKG_ParsedAddress) parsedAddr;

		// a negative index means the default parsing is used
		if (HKGParsed.getAltParseToUse() >= 0 ) {
			
			// an alternative parsing is selected
			int idx = HKGParsed.getAltParseToUse();
			AddressWord[] altWords = HKGParsed.getAltParsings().get(idx);
			// set street name and post address
			// then score it utilizing super scoring
			
			saveParsed.setField(FieldType.STREET_NAME_FIELD_TYPE, altWords);
			saveParsed.setField(FieldType.POST_ADDRESS_FIELD_TYPE, altWords);

			// if there is a probable address number, move its position to the last word
			if (saveParsed.getProbableAddressNumbers() != null && saveParsed.getProbableAddressNumbers().size() > 0)
			{
				// Places the first probable number on the last alternative word, for example 4
				// words give the span 3 to 4.
				int start = altWords.length - 1;
				int end = altWords.length;
				int[] newPosition = new int[] { start, end };
				saveParsed.getProbableAddressNumbers().get(0).setPositionInInputStreet(newPosition);
			}

			super.scoreCandidate(saveParsed, addr, matchingOptions, scorer, dataManager);
			
			// re-set index to default after scoring
			HKGParsed.setAltParseToUse(-1);
		} else {
			super.scoreCandidate(parsedAddr, addr, matchingOptions, scorer, dataManager);
		}
    }
    
	@Override
	protected void scoreStreetFields(InternalScoringAddress scoringAddr, ParsedAddress pAddr, MatchingOptions matchingOptions, ICGGEScorer scorer) {
		super.scoreStreetFields(scoringAddr, pAddr, matchingOptions, scorer);
		
		// if the two street words before the address number are the same and AN4 has a score,
		// swap the street name and AN4 scores, keeping each field's weight
		if(pAddr.getProbableAddressNumbers()!=null&&pAddr.getProbableAddressNumbers().size()>0
				&&pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE)!=null
				&&pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE).length > 2) {
			// Only the first probable number is checked; wordPos must be at least 2 to compare the
			// two preceding words.
			int wordPos = pAddr.getProbableAddressNumbers().get(0).getPositionInInputStreet()[0];
			AddressWord[] streetwords = pAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
			if ((wordPos > 1) && (streetwords.length > 1) &&
					streetwords[wordPos-1].equals(streetwords[wordPos-2])) {
				FieldScore streetScore = scoringAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				FieldScore AN4Score = scoringAddr.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
				// The swap is skipped when AN4 has no score or a zero value; streetScore is
				// assumed non-null.
				if(AN4Score!=null){
					if(AN4Score.m_value!=0){
						double savedStreetWeight=streetScore.m_fieldWeight;
						double savedAN4Weight=AN4Score.m_fieldWeight;
						// The score objects trade fields while each field keeps its own weight.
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
