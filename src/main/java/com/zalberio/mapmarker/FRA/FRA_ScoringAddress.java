package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.parser.FRA_Standardizer;
import com.zalberio.mapmarker.FRA.parser.SubAddressList;
import com.zalberio.mapmarker.FRA.singleline.FRA_SingleLineComparatorUtils;
import com.zalberio.mapmarker.FRA.singleline.FRA_SplitHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.TaggedTokenList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRA_ScoringAddress extends ScoringAddress {

	public static final String PRE_MAIN_ADDRESS_COMMON = "pre_main_address_common";
	public static final String PRE_ADDR_COMMON = "pre_addr_common";

	private boolean scorePostAddress = true;
	private boolean bTypeInsertedInAddress = false;
	
	private final static List<String> SAINTS = Arrays.asList("SAINT", "SAINTE", "ST",
			"STE");
	private final Map m_mainAddrCache;
	private final Map m_generalCache;
	
	private FRA_ParsedAddress fra_parsedAddress = null;
	public FRA_ScoringAddress(Address addr, Map mainAddrCache, Map areaNamesCache, Map generalCache) {
		// The general cache serves most scoring slots, the main-address cache serves one, and the
		// area-names cache serves the last four. Any of them may be null.
		super(addr, generalCache, generalCache, generalCache, generalCache, mainAddrCache, generalCache, generalCache, generalCache, areaNamesCache, areaNamesCache, areaNamesCache, areaNamesCache);
		
		m_mainAddrCache = mainAddrCache;
		m_generalCache = generalCache;
		
		// Only a FRA_ParsedAddress supplies a sub-address list. For other address types
		// getSubAddressList returns null.
		if (addr!=null && (addr instanceof FRA_ParsedAddress)) {
			fra_parsedAddress = (FRA_ParsedAddress)addr;
		}

	}	
	public FRA_ScoringAddress(Address addr) {
		this(addr,null,null,null);
	}
	
	public StringScorer getStringScorer() {

		return FRA_ScoringHelper.getStringScorer();
	}

	
	public double scoreMainAddress(String str1, int typeInsertedInAddress) {
		// The flag is stored on the instance and stays set for later one-argument calls until this
		// method is called again.
		this.bTypeInsertedInAddress = (typeInsertedInAddress==1);
		return scoreMainAddress(str1);
	}
	
	public double scoreMainAddress(String str1) {
		double score = -1;

		// The special forms are checked in order. A named-street prefix on either side wins over
		// the date form, and the date form wins over the numeric checks.
		if (isNamedMainAddress(str1) || isNamedMainAddress(getMainAddress())) {
			score = scoreNamedMainAddressWrapper(str1, getMainAddress());
		} else if (isDateMainAddress(str1) || isDateMainAddress(getMainAddress())) {
			score = scoreDateMainAddress(str1, getMainAddress());
		} else {
		    //  We want:
		    //  99 Avenue de la Europe should score closely with:
		    //      99eme Avenue Europe
		    //      99e Avenue de la Europe
		    //  but not with
		    //      9 Avenue de la Europe
		    //  and not with: 
		    //      99 Avenue de la Anvers
			
			String str2 = getMainAddress();
			boolean bNumeric1 = StringUtilities.hasNumeric(str1);
			boolean bNumeric2 = StringUtilities.hasNumeric(str2);
			
			if (bNumeric1 && bNumeric2) {
                score = scoreNumericAgainstNumeric(str1, str2);
            } else if (!bNumeric1 && !bNumeric2) {

            	// This applies only when neither string has digits and one contains the other.
            	// Otherwise the generic scorer from the superclass is used.
            	if (bTypeInsertedInAddress && ((str2.indexOf(str1)!=-1) || (str1.indexOf(str2)!=-1))) {
        			// Typical case : city = 20TH ARRONDISSEMENT, thoroughfare = 25T AVE DARRACQ, .....
        			// 25 AVE DARRACQ could be too aggressively match (when city != 20TH ARRONDISSEMENT) to an other address in 20TH ARRONDISSEMENT
            		// By at this point, we know that the city contains the thoroughfare number.....
					score = scoreNamedMainAddressWrapper(str1, str2);  // based on string score with some deltas 
					if (score == 7D/8D) {  // a substring match scores 1.0 instead of 0.875
						score = 1;
					}
            	} else {
            		score = super.scoreMainAddress(str1);  // str1 does not contain any numbers
            	}
            } else {
            	score = scoreNumericAgainstNonNumeric(str1, str2, bNumeric1);
            }
		}
		return score;
	}

	private boolean isNamedMainAddress(String str) {
		if (!StringUtils.isEmpty(str)) {
			int pos = str.indexOf(' ');
			if (pos > 0) {
				String prefix = str.substring(0, pos);
				return FRA_ScoringHelper.isCommonNamedStreetPrefix(prefix);
			}
		}
		return false;
	}
	
	private boolean isDateMainAddress(String str) {
		/*
		 * How is it a date might depend by ruleset, but for now I am
		 * just keying on two things: it has a number and a month name.
		 */
		return (!StringUtils.isEmpty(str))
				&& StringUtilities.hasNumeric(str) 
				&& FRA_SingleLineComparatorUtils.stringContainsMonthNameToken(str);
	}
	
	
	/**
	 * Only the side that has digits is rewritten, first turning ordinals into words and then any
	 * digits left into words. It is then compared with the all-word side.
	 */
	private double scoreNumericAgainstNonNumeric(String str1, String str2, boolean bFirstIsNumeric) {
		String nonNumericStr;
		String numericStr;

		if (bFirstIsNumeric) {
			nonNumericStr = str2;
			numericStr = FRA_Standardizer.replaceOrdinalsWithWords(str1);
			if (StringUtilities.hasNumeric(numericStr)) {
				numericStr = FRA_Standardizer.replaceNumbersWithWords(numericStr); 
			}
		} else {
			nonNumericStr = str1;
			numericStr = FRA_Standardizer.replaceOrdinalsWithWords(str2);
			if (StringUtilities.hasNumeric(numericStr)) {
				numericStr = FRA_Standardizer.replaceNumbersWithWords(numericStr); 
			}
		}
		if (numericStr.equals(nonNumericStr)) {
			return 1;
		}
		StringScorer stringScorer = getStringScorer();
		return stringScorer.scoreString(numericStr, nonNumericStr);
	}

	private double scoreNumericAgainstNumeric(String str1, String str2) {
		// Ordinal indicators are dropped first, so an ordinal and a plain number with the same
		// digits compare equal.
		str1 = FRA_Standardizer.stripOrdinalIndicators(str1);
		str2 = FRA_Standardizer.stripOrdinalIndicators(str2);
		if (str1.equals(str2)) {
			return 1;
		} 
		StringScorer stringScorer = getStringScorer();
		return stringScorer.scoreString(str1, str2);
	}

	/**
	 * Both null scores 1 and one null scores 0. A case-insensitive exact match returns 1 without
	 * touching the cache.
	 */
	private double scoreNamedMainAddressWrapper(String str1, String str2) {
		if (str1 == null) {
			if (str2 == null) {
				return 1;
			}
			return 0;
		}
		if (str2 == null) {
			return 0;
		}
		
		if (str1.equalsIgnoreCase(str2)) {
			return 1;
		}
		
		String chars = getCharsToIgnore();
		if (chars.length()!=0) {
			str1 = StringUtilities.stripString(str1, chars);
			str2 = StringUtilities.stripString(str2, chars);
		}

		Double dbl;
		double score;
		// do any caching here
		if (m_mainAddrCache!=null) {
			// The key is built from the two strings after stripping, so inputs that differ only in
			// ignored characters share one cache entry. Only this wrapper's final score is cached.
			dbl = (Double)m_mainAddrCache.get(str1+str2);
			if (dbl!=null) {
				return dbl.doubleValue(); // unbox
			}
		}
		
		score = scoreNamedMainAddress(str1, str2);
		// Each rewrite below is tried only while the score is under 1, and only if it changed at
		// least one of the two strings. The best score found so far is kept.
		if (score < 1) {
			// compare numbers written out vs. ordinals (prefer ordinals - open question)
			String probStr = FRA_Standardizer.replaceWordsWithOrdinals(str1);
			String addrStr = FRA_Standardizer.replaceWordsWithOrdinals(str2);
			if (!(str1.equals(probStr)) || !(str2.equals(addrStr))) {
				double tempScore = scoreNamedMainAddress(probStr, addrStr);
				if (tempScore > score) {
					score = tempScore;
				}
			}
		}
		if (score < 1) {
			// compare numbers written out vs. numbers (prefer numbers - open question)
			String probStr = FRA_Standardizer.replaceWordsWithNumbers(str1);
			String addrStr = FRA_Standardizer.replaceWordsWithNumbers(str2);
			if (!(str1.equals(probStr)) || !(str2.equals(addrStr))) {
				double tempScore = scoreNamedMainAddress(probStr, addrStr);
				if (tempScore > score) {
					score = tempScore;
				}
			}
		}
		if (score < 1) {
			// compare with numbers and number words replaced by roman numerals
			String probStr = FRA_Standardizer.replaceNumbersAndWordsWithRomanNumerals(str1);
			String addrStr = FRA_Standardizer.replaceNumbersAndWordsWithRomanNumerals(str2);
			if (!(str1.equals(probStr)) || !(str2.equals(addrStr))) {
				double tempScore = scoreNamedMainAddress(probStr, addrStr);
				if (tempScore > score) {
					score = tempScore;
				}
			}
		}

		if (m_mainAddrCache!=null) {
			m_mainAddrCache.put(str1+str2, new Double(score));
		}
		return score;
	}

	private  double scoreNamedMainAddress(String probAddress, String addressAddress) {
		
		StringScorer stringScorer = getStringScorer();
			
        /*
         * Tokenize the input strings, count the tokens, and
         * create two string arrays for use in splitting things up.
         * Right now, we are splitting on whitespace.
         */
        StringTokenizer tokenizer1 = new StringTokenizer(probAddress);        
        StringTokenizer tokenizer2 = new StringTokenizer(addressAddress);   
        int numTokens1 = tokenizer1.countTokens();
        int numTokens2 = tokenizer2.countTokens();
        if (numTokens1 == 0) {
            return (numTokens2 == 0) ? 1 : 0;
        }
        String[] probAddrParts = new String[numTokens1];
        int counter1 = 0;
        while (tokenizer1.hasMoreTokens() ) {
            probAddrParts[counter1] = tokenizer1.nextToken();
            counter1++;
        }
        String[] addressAddrParts = new String[numTokens2];
        int counter2 = 0;
        while (tokenizer2.hasMoreTokens() ) {
            addressAddrParts[counter2] = tokenizer2.nextToken();
            counter2++;
        }
        // declare matrix of scores for each token of the candidate
        double[] matchedAddrScores = new double[numTokens1];
        int idxInputStart = 0;  // indexes for the input strings
        int idxInputEnd = addressAddrParts.length-1;
        int idxProbStart = 0;
        int idxProbEnd = probAddrParts.length-1;
        double missingTokenPenalty = 0;
        
        // This branch runs only when the candidate has at least as many tokens as the problem. The
        // last problem token is then matched to the best-scoring candidate token, and any
        // candidate tokens after that one are treated as skipped.
        if (idxInputEnd >= idxProbEnd) {
	        /*
	         * First, first and last, and last tokens.  The compare moves from the
	         * end of the two strings to the beginning and scores them.  This is
	         * the easiest way and most consistent way to deal with bumper addresses.
	         */
	        double currentScore = 0;
	        int bestIdxInput = idxInputEnd;
	        // Only candidate positions from the end down to idxProbEnd are tried, so at least as
	        // many candidate tokens stay in front as problem tokens remain.
	        for (int idxInput = idxInputEnd;idxInput >= idxProbEnd; idxInput--) {
	        	double tempScore = stringScorer.scoreString(probAddrParts[idxProbEnd], addressAddrParts[idxInput]);
	        	// Strictly greater keeps the rightmost of equal scores, so ties skip the fewest
	        	// tokens. If every score is 0, bestIdxInput stays at the end and nothing counts as
	        	// skipped.
	        	if (tempScore > currentScore) {
	        		currentScore = tempScore;
	        		bestIdxInput = idxInput;
	        	}
	        }
	        matchedAddrScores[idxProbEnd] = currentScore;
	        idxProbEnd--;
	        // Now we know we are skipping some tokens in the input string
	        double missingTokensScore = calculateMissingTokenScore(idxInputEnd-bestIdxInput); // this is how far off we were on the input string
	        missingTokenPenalty += 1.0 - missingTokensScore;  // skipped input tokens count against the score
	        idxInputEnd = bestIdxInput-1;
        }
        // Matching from both ends stops at the first pair below 0.85, and whatever lies between
        // the two stopping points is scored as one phrase below.
        while (idxProbStart <= idxProbEnd && idxInputStart <= idxInputEnd) {
            double currentScore = stringScorer.scoreString(probAddrParts[idxProbEnd], addressAddrParts[idxInputEnd]);
            if (currentScore >= 0.85) { // need some sort of MATCH threshhold.
            	matchedAddrScores[idxProbEnd] = currentScore;
            	idxProbEnd--;
            	idxInputEnd--;
            } else {
            	break;
            }
        }
        while (idxProbStart <= idxProbEnd && idxInputStart <= idxInputEnd) {
            double currentScore = stringScorer.scoreString(probAddrParts[idxProbStart], addressAddrParts[idxInputStart]);
            if (currentScore >= 0.85) { // need some sort of MATCH threshhold.
            	matchedAddrScores[idxProbStart] = currentScore;
            	idxProbStart++;
            	idxInputStart++;
            } else {
            	break;
            }
        }
        
        /*
		 * Compare first characters of first and last tokens.  If they match, score
		 * well else, score low.
		 */
		while (idxProbStart <= idxProbEnd && idxInputStart <= idxInputEnd) {
			double currentScore = 0;
			// Single-letter tokens are compared by first letter only, so an initial can match a
			// full word. A pair of two longer tokens keeps score 0 and stops this loop.
			if (probAddrParts[idxProbEnd].length()==1 || addressAddrParts[idxInputEnd].length()==1) {
			    currentScore = stringScorer.scoreString(probAddrParts[idxProbEnd].substring(0, 1), addressAddrParts[idxInputEnd].substring(0, 1));
			}
			if (currentScore==1) { 
				if (probAddrParts[idxProbEnd].length()>1 || addressAddrParts[idxInputEnd].length() > 1) {
					// e.g., A Mackenzie -> A Roosevelt should not score as good as A -> A
					currentScore = currentScore * .95;  
				}
            	matchedAddrScores[idxProbEnd] = currentScore;
            	idxProbEnd--;
            	idxInputEnd--;
            } else {
            	break;
            }			
		}
        while (idxProbStart <= idxProbEnd && idxInputStart <= idxInputEnd) {
			double currentScore = 0;
			if (probAddrParts[idxProbStart].length()==1 || addressAddrParts[idxInputStart].length()==1) {
			    currentScore = stringScorer.scoreString(probAddrParts[idxProbStart].substring(0, 1), addressAddrParts[idxInputStart].substring(0, 1));
			}
			if (currentScore==1) { 
				if (probAddrParts[idxProbStart].length()>1 || addressAddrParts[idxInputStart].length() > 1) {
					// e.g., A Mackenzie -> A Roosevelt should not score as good as A -> A
					currentScore = currentScore * .95;  
				}
            	matchedAddrScores[idxProbStart] = currentScore;
            	idxProbStart++;
            	idxInputStart++;
            } else {
            	break;
            }			
		}

		// Compares the number of tokens left and uses numbers to score with.
		int probTokensLeft = idxProbEnd - idxProbStart + 1;
		int addrTokensLeft = idxInputEnd - idxInputStart + 1;
		double finalScore = 0;
		// When tokens are left on both sides, they are joined with spaces and scored as one
		// phrase. Every leftover problem position gets that same score.
		if (addrTokensLeft > 0 && probTokensLeft > 0) { // string compare problem against address
			StringBuilder str1Left; 
			StringBuilder str2Left;
            str1Left = new StringBuilder();
            str2Left = new StringBuilder();
            for (int i = idxProbStart; i <= idxProbEnd; i++) {
                if (str1Left.length() > 0) {
                    str1Left.append(' ');
                }
                str1Left.append(probAddrParts[i]);
            }
            for (int i = idxInputStart; i <= idxInputEnd; i++) {
                if (str2Left.length() > 0) {
                    str2Left.append(' ');
                }
                str2Left.append(addressAddrParts[i]);
            }
            finalScore = stringScorer.scoreString(str1Left.toString(),
					str2Left.toString());
		} else {
			/*
			 * Leftover tokens on one side only: the score drops by a factor
			 * of 0.875 for each token of difference.  Leftover input tokens
			 * also add to the missing token penalty.
			 */
			finalScore = calculateMissingTokenScore(Math.abs(probTokensLeft-addrTokensLeft));
			
			// Only leftover candidate tokens add to the penalty; leftover problem tokens lower
			// only their own slot scores.
			if (addrTokensLeft > probTokensLeft) { 
				double compensation = missingTokenPenalty + (1.0 - finalScore);
				missingTokenPenalty = compensation;
			}
			if (probTokensLeft == 1 && addrTokensLeft == 0 && hasSaint(probAddrParts) && !hasSaint(addressAddrParts)) {
			} else if (probTokensLeft == 0 && addrTokensLeft == 1 && !hasSaint(probAddrParts) && hasSaint(addressAddrParts)) {
			}
		}
		for (int i = idxProbStart; i <= idxProbEnd; i++) {
			matchedAddrScores[i] = finalScore;
		}

        /*
         * Right now, we score at 25% weight on first word, 25% on
         * everything middle, and 50% on the last word or PHRASE (if ending
         * up with more than one token at the end).
         */
        double score1 = matchedAddrScores[0];
        double score3 = matchedAddrScores[probAddrParts.length - 1];
        double score2 = 0;
        if (matchedAddrScores.length > 2) {
            for (int i = 1; i < matchedAddrScores.length - 1; i++) {
                score2 += matchedAddrScores[i];
            }
            score2 = score2 / (matchedAddrScores.length - 2);
        } else {
            // With one or two tokens, the middle weight goes to the last token's score, so a
            // single token is scored entirely on itself.
            score2 = score3;
        }
        double totalScore = 0.25 * score1 + 0.25 * score2 + 0.5 * score3;
        /*
         * Missing token penalty is a penalty for tokens that were in the input
         * but not matched to the candidate.  Applied at this point.
         */
        totalScore = totalScore - missingTokenPenalty;
        return totalScore;
	}

	/**
	 * Tokens must match a SAINTS entry exactly, including case.
	 */
	private boolean hasSaint(String[] strings) {
		if (strings == null) {
			return false;
		}
		for (String str : strings) {
			if (SAINTS.contains(str)) {
				return true;
			}
		}
		return false;
	}
	
	private double calculateMissingTokenScore(int numTokens) {
		double score = 1.0;
		for (int i = 0; i < numTokens; i++) {
			score *= 0.875;
		}
		return score;
	}

	public double scorePostAddress(String postAddr) {
		return 1.0;
	}

	
	public double scoreGenericField1(String addrLine3) {
		return 1.0;
	}

	
	public double scorePreAddress(StreetCandidateAddress preAddr) {
		return 1.0;
	}

	public double scoreThoroughfareType(String probStreet, String addrStreet) {
		return scoreItems(probStreet, addrStreet);
	}

	public double scoreItems(String probItem, String addrItem) {
		return doScore(probItem, addrItem, m_generalCache, false);
	}
	
	protected double doScore(String str1, String str2, Map cache, boolean bNoShortWordBonus) {
		double score;
		// With no cache given, the instance's general cache is used, which may itself be null.
		if (cache == null) {
			cache = m_generalCache;
		}
		score = super.doScore(str1, str2, cache, bNoShortWordBonus);
		
		return score;
	}

	/**
	 * Null on both sides scores 1 and null on one side scores 0. Otherwise each of five digit
	 * positions adds 0.2. Example: 75011 against 75012 gives 0.2 + 0.2 + 0.2 + 0.2 = 0.8, since
	 * only the units digit differs.
	 */
	public double scorePostCode1(String postCode1) {
		
		double score = 0D;
		String myPostCode1 = getPostCode1();
		if (myPostCode1 == null) {
			if (postCode1 == null) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else if (myPostCode1.equals(postCode1)) {
			return 1;
		}
		else {
			// Score it digit by digit, 0.2 for each digit position that matches
			  
			try {
				int p1 = Integer.parseInt(myPostCode1);
				int p2 = Integer.parseInt(postCode1);
				int f;
				
				// p / 10000 holds every digit above the last four, so for longer values this first
				// check compares the whole leading part.
				f = 10000;
				if ( (p1/f) == (p2/f)) {
					score += 0.2D;		
				}
				f = 1000;
				if ( ((p1 % (f*10))/f) == ((p2 % (f*10))/f)) {
					score += 0.2D;		
				}
				f = 100;
				if ( (( (p1 % (f * 10))) /f) == ( ((p2 % (f * 10))) /f)) {
					score += 0.2D;		
				}
				f = 10;
				if ( (( (p1 % (f  *10))) /f) == ( ((p2 % (f  *10)) ) /f)) {
					score += 0.2D;		
				}
				if ( (p1 % (f)) == ( p2 % (f) )) {
					score += 0.2D;		
				}

			} catch (NumberFormatException nex) {
				
				// A code that cannot be parsed as an int, on either side, falls back to the
				// generic superclass scoring.
				score = super.scorePostCode1(postCode1);
			}
		}
		return score;
	}
	
	/**
	 * A matching word, or a word that is a prefix of the other, earns 0.8, and the numbers add at
	 * most 0.2. If either side has no WORD tag, or the words differ, the plain string score is
	 * returned instead.
	 */
	private double scoreDateMainAddress( String str1,
			String str2) {
		
		if (StringUtils.equals(str1, str2)) {
			return 1.0D;
		}
		
		if ( (str1 == null) || (str2 == null) ) {
			return 0;
		}
		
		StringScorer stringScorer = getStringScorer();
		double total = 0;
		TaggedTokenList list1 = FRA_SplitHelper.tagString(str1);
		TaggedTokenList list2 = FRA_SplitHelper.tagString(str2);
		int i1 = list1.indexOfTag("WORD");
		int i2 = list2.indexOfTag("WORD");
		if ( (i1 < 0) || (i2 < 0) ) {
			return stringScorer.scoreString(str1, str2);
		}
		
		// Case 1: The word parts are not the same (and not an abbreviation). give up.
		String word1 = list1.getValue(i1);
		String word2 = list2.getValue(i2);
		if (!word1.equalsIgnoreCase(word2)) {
			boolean abbreviationErr = false;
			if (word1.length() > word2.length()) {
				if (word1.startsWith(word2)) {
					abbreviationErr = true;
				}
			}
			else if (word1.length() < word2.length()) {
				if (word2.startsWith(word1)) {
					abbreviationErr = true;
				}
			}
			if (!abbreviationErr) {
				return stringScorer.scoreString(str1, str2);
			}
		}
		total += 0.8;
		
		// Case 2: No numeric parts to compare; keep the word score.
		i1 = list1.indexOfTag("NUMERIC");
		i2 = list2.indexOfTag("NUMERIC");
		if ( (i1 < 0) || (i2 < 0) ) {
			return total;
		}
		int num1_1 = 0;
		int num1_2 = 0;
		int num2_1 = 0;
		int num2_2 = 0;
		try {
			num1_1 = Integer.parseInt(list1.getValue(i1));
			num2_1 = Integer.parseInt(list2.getValue(i2));
			// A missing second number leaves 0, so 0 stands for "absent" in the comparisons below.
			// A real second number of 0 is treated the same way.
			i1 = list1.indexOfTag("NUMERIC", i1+1);
			i2 = list2.indexOfTag("NUMERIC", i2+1);
			if (i1 > 0) {
				num1_2 = Integer.parseInt(list1.getValue(i1));
			}
			if (i2 > 0) {
				num2_2 = Integer.parseInt(list2.getValue(i2));
			}
			// If both second numbers match, including both being absent, the score gets 0.1, plus
			// another 0.1 when the first numbers also match, up to 1.0.
			if (num1_2 == num2_2) {
				total+=0.1;
			
				if (num1_1 == num2_1) {
					total+=0.1;
				}
			} 
			else {
				if (num2_2 == 0) {  // Second number is empty, so do a 1 for 1 compare.
					if ( (num1_1 == num2_1) || (num1_2 == num2_1) ) {
						total += 0.15;
					}
				}
				else if (num1_2 == 0) {  // second number is empty, so do a 1 for 1 compare.
					if ( (num2_1 == num1_1) || (num2_2 == num1_1) ) {
						total += 0.15;
					}
				}
				else if (num2_1 == num1_1) {
					total += 0.13;
				}
				else if (num2_1 == num1_2) {
					// Numbers found in swapped order score 0.19, close to a full match. A single
					// cross match scores 0.12.
					if (num2_2 == num1_1) {
						total += 0.19;
					}
					else {
						total += 0.12;
					}
				}
				else if (num2_2 == num1_1) {
					total += 0.12;
				}
			}
		}
		catch (NumberFormatException nfex) {
			// keep the score accumulated so far
			return total;
		}
		
		return total;
	}
	
	public SubAddressList getSubAddressList() {
		if (fra_parsedAddress==null)  {
			return null;
		}
		return fra_parsedAddress.getEntitySubAddressList();
	}
}
