package com.zalberio.mapmarker.ZAF.matcher;

import com.zalberio.mapmarker.ZAF.parser.ZAF_Parser;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.MatchingOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEMatcher1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ZAF_Matcher extends CGGEMatcher1
{
	public static final String ZAF_IGNORE_UNUSED_TOKEN_FILTERING = "ZAF_ignore_unused_token_filtering";

	protected static final Set<String> SUBADDRESS_INDICATORS;
	
	static {
		HashSet<String> tmp = new HashSet<String>();
		tmp.add("BOX");
		tmp.add("BUS");
		tmp.add("MAILBOX");
		tmp.add("POSBUS");
		tmp.add("EXT");
		tmp.add("UNIT");
		tmp.add("ROOM");
		tmp.add("FLAT");
		tmp.add("HOUSE");
		tmp.add("NUM");
		tmp.add("THE");
		tmp.add("AND");
		tmp.add("CNR");
		tmp.add("VIL");
		SUBADDRESS_INDICATORS = Collections.unmodifiableSet(tmp);
	}
	
	@Override
	protected FieldScore scoreAddressWords(AddressWord[] parserWords, InternalFieldValue fieldValue, FieldType type, FieldScore score, ICGGEScorer scorer)
    {
        FieldScore fieldScore = null;
        if(fieldValue != null)
        {
            fieldScore = scorer.scoreAddressWords(parserWords, fieldValue.getFieldValue(), type, score);
            // Alternates are tried only when the primary value is not perfect. An alternate is
            // adopted only when it beats the current score and also exceeds 0.9.
            if(fieldScore != null && fieldScore.m_value < 1.0 && fieldValue.hasAlternates())
            {
                AddressWord alternateValue[][] = fieldValue.getAlternateValues();
                int length = alternateValue.length;
                FieldScore altScore = new FieldScore();
                for(int altNdx = 0; altNdx < length; altNdx++)
                {
                    AddressWord[] altValue = alternateValue[altNdx];
                    // The same altScore instance is reused on every iteration, so fieldScore must
                    // copy from it rather than keep the reference.
                    scorer.scoreAddressWords(parserWords, altValue, type, altScore);
                    if(altScore.m_value > fieldScore.m_value && altScore.m_value > 0.9)
                    {
                        fieldScore.copy(altScore);
                        fieldScore.m_matchedAltIndex = altNdx;
                        if(fieldScore.m_value >= 1.0)
                            break;
                    }
                }
            }
            if(fieldScore != null)
                fieldScore.m_matched = fieldScore.m_value > 0.999999;
            
            // This is reached only when fieldScore is non-null; a null result from the scorer here
            // would throw.
            if(type == FieldType.POST_CODE_FIELD_TYPE && !fieldScore.m_matched)
            	fieldScore = updatePostCodeScore(parserWords, fieldValue, fieldScore);
        }
        return fieldScore;
    }
	
	// need to adjust zip code scoring to handle fuzzy matching on post code
	protected FieldScore updatePostCodeScore(AddressWord[] parserWords, InternalFieldValue fieldValue, FieldScore currentScore) {
		// Fuzzy scoring applies only when both sides are a single four-character word. Digits are
		// weighted 0.5, 0.25, 0.15 and 0.1, so a full match sums to 1.0.
		if ( parserWords.length == 1 &&
			 parserWords[0].getWord().length() == 4 &&
			 fieldValue.getFieldValue().length == 1 &&
			 fieldValue.getFieldValue()[0].getWord().length() == 4) {
			 
			String parsed = parserWords[0].getWord(),
				   found  = fieldValue.getFieldValue()[0].getWord();
			
			double tmp = 0.0;
			if ( parsed.charAt(0) == found.charAt(0) )
				tmp += 0.5;	// first digit
			// Once the first digit differs, tmp stays 0.0 and every later position adds nothing,
			// so the score falls to zero.
			if ( parsed.charAt(1) == found.charAt(1) && tmp != 0.0)
				tmp += 0.25; // second digit
			if ( parsed.charAt(2) == found.charAt(2) && tmp != 0.0)
				tmp += 0.15;
			else if (tmp != 0.0) {   // third digit
				// if numbers aren't equal see if they are 'close'
				int dist = Math.abs(parsed.charAt(2) - found.charAt(2));
				// The distance is between character codes. Two digits are always less than 10
				// apart, so any digit pair gives some partial credit.
				if ( dist < 10 ) {    // all numbers 0 to 9 are value.
					// For example, "2745" against "2765" gives a distance of 2 at the third
					// position, which adds 0.8 * 0.15 = 0.12, for a total of 0.5 + 0.25 + 0.12 +
					// 0.1 = 0.97.
					double partial = (double)(10 - dist)/10 * 0.15;
					tmp += partial;  //consider they are some partial match
				}
			}
			if ( parsed.charAt(3) == found.charAt(3) && tmp != 0.0)
				tmp += 0.1;	// fourth digit
			else if (tmp != 0.0) {   // fourth digit
				// if numbers aren't equal see if they are 'close'
				int dist = Math.abs(parsed.charAt(3) - found.charAt(3));
				if ( dist < 10 ) {    // all numbers 0 to 9 are value.
					double partial = (double)(10 - dist)/10 * 0.1;
					tmp += partial;  //consider they are some partial match
				}
			}
		
			// The fuzzy value replaces the scorer's value, even when it is lower.
			currentScore.m_value = tmp;
			
			// Exact equality only holds when all four digits match. Floating-point sums of partial
			// credit stay below 1.0.
			if (tmp == 1.0 ) 
				currentScore.m_matched = true;				
		}
		return currentScore;
	}
	
	/**
	 * Returns 0.0 for a field with no score, so an unscored field and a zero score are treated
	 * alike.
	 */
	protected double getScore(InternalScoringAddress scoringAddress, FieldType type) {
		FieldScore score = scoringAddress.getFieldScore(type);
		if (score == null)
			return 0.0;
		return score.m_value;
	}
	
	@Override
	public boolean calculateCloseMatch(InternalScoringAddress scoringAddr, ParsedAddress parsedAddr, GeocodeOptions options, MatchingOptions matchOptions) throws CGGEInternalException
	{
		boolean isClose =super.calculateCloseMatch(scoringAddr, parsedAddr, options, matchOptions);
		if (!isClose) 
			return false;
		
		double an3score = getScore(scoringAddr, FieldType.AREA_NAME_3_FIELD_TYPE);
		double an4score = getScore(scoringAddr, FieldType.AREA_NAME_4_FIELD_TYPE);
		double pcscore = getScore(scoringAddr, FieldType.POST_CODE_FIELD_TYPE);
		
		// fail on poor post code match when there are no area name scores
		double streetscore = getScore(scoringAddr, FieldType.STREET_NAME_FIELD_TYPE);
		double numscore = getScore(scoringAddr, FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		// The post code penalty applies only when an input post code was scored below 0.7 and
		// neither area name 3 nor area name 4 has scored.
		FieldScore pcFieldScore = scoringAddr.getFieldScore(FieldType.POST_CODE_FIELD_TYPE);
		boolean pcScored = pcFieldScore != null && pcFieldScore.m_inputFieldPresent && pcFieldScore.m_candidateFieldPresent;
		if (pcScored && pcscore < 0.7 && an3score == 0.0 && an4score == 0.0) {
			// do not punish the post code mismatch too much;
			// only when the street name or address number score is not good enough.
			if ( streetscore < 0.95 || (numscore > 0 && numscore < 0.8)) {      		
				scoringAddr.setCloseMatch(false);
				return false;
			}
		}
		
		if ( parsedAddr.isIntersectionCase()) return isClose;
		
		// check for a single line input case
		// the single line is sent in the street line field
		boolean isSingleLine = true;
		// An input is single-line when every field other than country and street is empty.
		// Unused-word checks are skipped for such input.
		Set<FieldType> keys = parsedAddr.getInputAddress().getFields().keySet();
		for (FieldType type : keys) {
			if (type==FieldType.COUNTRY_FIELD_TYPE) continue;
			if (type==FieldType.STREET_NAME_FIELD_TYPE) continue;
			if (!parsedAddr.getInputAddress().isEmpty(type)) {
				isSingleLine = false;
				break;
			}
		}		
		
		if ( isSingleLine ) return isClose;
		
		// filter unused words of the street field
		// (removing short words, words with numbers and sub address indicators)
		List<String> unusedWords = filterUnusedWords(getUnusedWords(scoringAddr, parsedAddr));
		
		if (unusedWords == null || unusedWords.isEmpty()) {
			return isClose;
		}
		else {
			// This option is read as a string, so any value other than a case-insensitive "true"
			// keeps the filtering on.
			if (Boolean.valueOf((String)options.getOrDefault(ZAF_IGNORE_UNUSED_TOKEN_FILTERING, "false"))) {
				return isClose;
			}
			else {
				// With an imperfect street score, a leftover street-type word or two leftover
				// words reject the match. With a perfect street score, only two or more leftover
				// text words reject it.
				if (streetscore != 1.0) {
				
					// any unused word with a street type ending makes the match not close
					for (String word : unusedWords) {
						String type = ZAF_Parser.findAttachedType(word);
						if (type == null) {
							type = ZAF_Parser.findAttachedEnglishCommonType(word);
						}
					
						if (type != null) {
							scoringAddr.setCloseMatch(false);
							return false;
						}
					}
					// give up if more than one
					if (unusedWords.size() > 1) {
						scoringAddr.setCloseMatch(false);
						return false;
					}
				}
				else {
					// words that are numeric or shorter than 3 characters are tolerated
					int numCt = 0;
					for (String word : unusedWords) {
						if (word.length() < 3) 
							numCt++;
						else if (StringUtilities.hasNumeric(word))
							numCt++;
					}
					if (unusedWords.size()-numCt >= 2) {
						// two or more text words of length 3 or more
						scoringAddr.setCloseMatch(false);
						return false;
					}			
				}
			}
		}
		return isClose;
	}
	
	/*
	 * Returns the upper cased street field input words which are not explained
	 * by the matched candidate, or null if there is no street name score.
	 */
	protected List<String> getUnusedWords(InternalScoringAddress scoringAddress, ParsedAddress parsedAddress)
	{
		FieldScore score = scoringAddress.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		if (score != null) {
			// Words are upper-cased to match the upper-case form in which they are later removed.
			AddressWord[] actualInput = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
			
			List<String> unusedWords = new ArrayList<String>();
			for (AddressWord inWord : actualInput) {
				unusedWords.add(inWord.getWord().toUpperCase());
			}
			AddressWord[] inputWords = score.getInputWords();
			IntArray idxs = score.m_matchedInputWords;
			IntArray perfectInputIdxs = score.m_perfectInputWords;
			
			for (int i=0;i<inputWords.length; i++) {
				String inWord = inputWords[i].getWord().toUpperCase();
				if (perfectInputIdxs.contains(i)) {
					unusedWords.remove(inWord);
				} else if (idxs.contains(i)) {
					int inSdx  = inputWords[i].getSoundex();
					int candIdx = 0;
					for (AddressWord candWord : score.getCandidateWords()) {
						if (candWord.getSoundex() == inSdx) {
							if (score.m_matchedCandWords.contains(candIdx)) {
								unusedWords.remove(inWord);
								break;
							}
						}
						candIdx++;
					}
				}				
			}
			return unusedWords;
		}
		return null;
	}

	// removes short words, words containing numbers and sub address indicators
	protected List<String> filterUnusedWords(List<String> unusedWords) {
		if (unusedWords == null) return null;
		Iterator<String> itr = unusedWords.iterator();
		while (itr.hasNext()) {
			String word = itr.next();
			// test for shorter than 3 characters
			if (word.length() < 3) {
				itr.remove();
			}
			// test for any number
			else if (StringUtilities.hasNumeric(word)) {
				itr.remove();
			}
			else if (SUBADDRESS_INDICATORS.contains(word)) {
				itr.remove();
			}
		}
		return unusedWords;
	}

}
