/*
 * Scores the parts of a parsed German street address against a candidate's parts. Every comparison
 * goes through scoreItems or scoreStrings, which hand off to the inherited doScore. The
 * StringScorer used comes in through setStringScorer. The code treats 1.0 as a full match and
 * stops retrying there. Below 1.0, a method retries with other forms of the text: abbreviations,
 * preferred thoroughfare-type names, numbers written as digits or Roman numerals, and text with
 * common words removed. Fixed values and bonuses are then applied on top of the best score.
 */
package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.DEU.parser.DEU_Abbreviations;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;
import com.zalberio.mapmarker.common.StringScorer;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class DEU_ScoringAddress extends ScoringAddress {
    
    /**
     * Scorer returned by getStringScorer; it stays null until setStringScorer is called, which
     * DEU_ScoringHelper.makeScoringAddress does right after construction.
     */
    StringScorer m_scorer = null;
    
    public DEU_ScoringAddress(Address addr) {
        super(addr);
    }

    /**
     * Scores this address's post-address against the candidate's. If the result is below 1.0 and
     * either side is a directional, the score is stored on the candidate as its post-directional
     * score and a flat 0.5 is returned. If this address has a post-address but no post
     * thoroughfare type while the candidate has a type, the post-address is scored against that
     * type. That score is returned if above 0.75; otherwise the first score stands.
     */
    public double scorePostAddress(StreetCandidateAddress parsedAddress) {

        String parsedPostAddr = getPostAddress(); 
        String candPostAddr = parsedAddress.getPostAddress();
        double score = scoreItems(parsedPostAddr, candPostAddr);
        if (score != 1.0
            && (DEU_AddressTerm.isDirectional(parsedPostAddr)
                || DEU_AddressTerm.isDirectional(candPostAddr))) {
            parsedAddress.setPostDirectionalScore(score);
            return 0.5;
        } else {
            
            if (parsedPostAddr != null
                    && getPostThoroughfareType() == null
                    && parsedAddress.getPostThoroughfareType() != null) {
                
                double typeScore = scoreItems(parsedPostAddr,
                        parsedAddress.getPostThoroughfareType());
                if (typeScore > 0.75) {
                    return typeScore;
                }
            }
            else {
                if (DEU_AddressTerm.isIgnoreWord(parsedAddress.getPostAddress())
                        && getPostAddress() == null) {
                    score = 0.75; 
                } 
                
                // A purely numeric parsed post-address with no candidate counterpart is dropped,
                // so the comparison is made as null against null.
                if (StringUtils.isNumeric(parsedPostAddr) && candPostAddr == null) {
                    parsedPostAddr = null;
                    score       = scoreItems(parsedPostAddr, candPostAddr);     
                }
                else
                    score       = scoreItems(parsedPostAddr, candPostAddr);
            }
        }
        return score;
    }

    /**
     * Scores the pre-address of the candidate against the parsed pre-address,
     * trying abbreviations, numeric/roman number terms and common words.
     */
    public double scorePreAddress(Address candiate) {
        // Both sides are upper-cased so that the word-prefix checks below ignore case.
        String parsedPreAddr = getPreAddress() == null ? null
                : getPreAddress().toUpperCase();
        String candPreAddr = candiate.getPreAddress() == null ? null
                : candiate.getPreAddress().toUpperCase();
        double highScore = scoreItems(candPreAddr, parsedPreAddr);
        DEU_AddressTerm
                .isromanWord(getPreAddress() == null ? null
                        : getPreAddress());		
		/*
		 * Compare the abbreviated version of the PreAddress, if present.
		 */
		if(highScore != 1.0){
			// Runs only when both pre-addresses exist. The abbreviated forms are compared first.
			// If they still differ, words are lined up by position up to the shorter count, and a
			// word that is a prefix of its counterpart counts as abbreviated. E.g. parsed "KARL
			// MARX" and candidate "K MARX": "KARL" starts with "K", so it becomes "K", and "K
			// MARX" is rescored against "K MARX".
			if( (parsedPreAddr != null) && ((candPreAddr != null))){
				String parsedAbbrPreAddr = DEU_Abbreviations.abbreviateWords(parsedPreAddr);
				String candAbbrPreAddr = DEU_Abbreviations.abbreviateWords(candPreAddr);
				double score = scoreItems(parsedAbbrPreAddr, candAbbrPreAddr);
				if (score != 1.0) {
					String[] p = splitWordsIntoArray(parsedPreAddr);
					String[] c = splitWordsIntoArray(candPreAddr);
					if (p != null && c != null) {
						int count = p.length < c.length ? p.length
								: c.length;
						boolean abbrivated = false;
						for (int i = 0; i < count; i++) {
							if (p[i].length() != c[i].length()) {
								if (c[i].startsWith(p[i])) {
									abbrivated = true;
								} else if (p[i].startsWith(c[i])) {
									abbrivated = true;
									// Only the parsed word is shortened; when the candidate word
									// is the longer one, the flag is set but both words stay as
									// they are.
									p[i] = c[i];
								}
							}
						}
						if (abbrivated == true) {
							StringBuffer parsedBuf = new StringBuffer();
							StringBuffer candBuf = new StringBuffer();
							for (int i = 0; i < p.length; i++) {
								parsedBuf.append(p[i]).append(' ');
							}
							for (int i = 0; i < c.length; i++) {
								candBuf.append(c[i]).append(' ');
							}
							score = scoreItems(parsedBuf.toString()
									.trim(), candBuf.toString().trim());

							if (score > highScore) {
								highScore = score;
							}
						}
					}
				} else if (score > highScore) {
					highScore = score;
				}
				// From here on the abbreviated forms, not the upper-cased originals, feed the
				// common-word pass at the end.
				parsedPreAddr = parsedAbbrPreAddr;
				candPreAddr = candAbbrPreAddr;
			}
		}
		// Finds the first token on each side, split on getCharsToIgnore(), that is all digits or a
		// Roman numeral, and turns it into a digit string, so "II" and "2" are both compared as
		// "2". The parsed side is tokenized from the raw, not upper-cased, pre-address.
		if (highScore != 1.0) {
			String candPreUpper = candiate.getPreAddress() == null ? null
					: candiate.getPreAddress().toUpperCase();
			String parsedPreRaw = getPreAddress();
			if (candPreUpper != null && candPreUpper.trim().length() > 0
					&& parsedPreRaw != null && parsedPreRaw.trim().length() > 0) {
				boolean romanTermExistInStr1 = false;
				boolean romanTermExistInStr2 = false;
				StringTokenizer st1 = new StringTokenizer(candPreUpper,
						getCharsToIgnore(), false);
				String temp = null;
				String inputNumber = null;
				String candidateNumber = null;
				while ((!romanTermExistInStr1) && (st1.hasMoreTokens()) == true) {
					temp = st1.nextToken();
					if (StringUtils.isNumeric(temp)){
						romanTermExistInStr1 = true;
						inputNumber = temp.toString();
					}
					else{
						if (DEU_AddressTerm.isRomanNumber(temp)){
							romanTermExistInStr1 = true;
							inputNumber = String.valueOf(DEU_AddressTerm
									.convertRomanToLong(temp));
						}	

					}
				}
				temp = null;
				StringTokenizer st2 = new StringTokenizer(parsedPreRaw,
						getCharsToIgnore(), false);
				while ((!romanTermExistInStr2) && (st2.hasMoreTokens()) == true) {
					temp = st2.nextToken();
					if (StringUtils.isNumeric(temp)){
						romanTermExistInStr2 = true;
						candidateNumber = temp.toString();        
					}
					if (DEU_AddressTerm.isRomanNumber(temp)){
						romanTermExistInStr2 = true;

						candidateNumber = String
						.valueOf(DEU_AddressTerm
								.convertRomanToLong(temp));

					}
				}
				if (romanTermExistInStr2
						&& romanTermExistInStr1) {

					double score = scoreItems(inputNumber,
							candidateNumber);
					if (score > highScore) {
						highScore = score;
					}
					/*
					 * To handle the cases where we have both roman
					 * and numeric number in input
					 * for example: II (2), VI (6)
					 * The score should not exceed more than 1.0;
					 */
					if (highScore > 1.0) {
						highScore = 1.0;
					}
				}
			}
		}
         // Works on the pair returned by removeCommonWords, scoring element 0 as the other words
         // and element 1 as the common words. When both parts score above zero they are blended
         // 3:1, e.g. 0.9 and 1.0 give 0.75*0.9 + 0.25*1.0 = 0.925. This blend replaces the earlier
         // high score even if it is lower.
         if(highScore != 1.0){ 
         String[] parsedRetValue = DEU_AddressTerm.removeCommonWords(parsedPreAddr);
         String[] candRetValue = DEU_AddressTerm.removeCommonWords(candPreAddr);
         
         if( ( parsedRetValue != null  ) && (candRetValue != null )) 
         { 
         
           if(((parsedRetValue[0] != null) || (candRetValue[0] != null))
              && ((parsedRetValue[1] != null) || (candRetValue[1] != null)))
           {
             double otherWordsScore  = scoreItems(parsedRetValue[0], candRetValue[0]);
             double commonWordsScore = scoreItems(parsedRetValue[1], candRetValue[1]);
             
             if((otherWordsScore != 0 ) && (commonWordsScore != 0 ))
             { 
               highScore = 0.75 * otherWordsScore +  0.25 * commonWordsScore;
              
             }
           }     
           
           // A higher other-words score replaces the result. Only when the other words are missing
           // on a side can a common-words match raise it, and then it is docked 0.01, so 1.0
           // becomes 0.99.
           if(parsedRetValue[0] != null && candRetValue[0] != null )
           {
              double otherWordsScore = scoreItems(parsedRetValue[0], candRetValue[0]); 
              
              if(highScore < otherWordsScore)
              {
                highScore = otherWordsScore;
              }
            }               
            else if(highScore != 1.0)
            {
                if(parsedRetValue[1] != null && candRetValue[1] != null )
                { 
                double otherWordsScore = scoreItems(parsedRetValue[1], candRetValue[1]); 
                if(highScore < otherWordsScore)
                {
                  highScore = otherWordsScore;
                  highScore = highScore - 0.01;
                }
                }
            }
           
         }
         else  
         {
           
           // When either side has no array, a fixed value is set based on the parsed side alone:
           // 0.73 if it has no other words, 0.267 if it has some. A null parsed array leaves the
           // score unchanged.
           if(parsedRetValue !=null  &&  parsedRetValue[0] ==null )
             {
                highScore  = 0.73;
              }
           else if(parsedRetValue !=null )
           {
              highScore = 0.267;
           }
          
         } 
        } 
      return highScore;
    }

    @Override
    public double scorePostThoroughfareType(String thoroughfareType) {
        return DEUScoreThoroughfareType(getPostThoroughfareType(),
                thoroughfareType);
    }

    @Override
    public double scorePreThoroughfareType(String thoroughfareType) {
        return DEUScoreThoroughfareType(getPreThoroughfareType(),
                thoroughfareType);
    }

    /**
     * Scores the two types directly. If not exact, both are mapped to preferred names from
     * DEU_ThoroughfareTypes, each falling back to its raw type, and rescored, keeping the higher
     * score. This retry runs only when both types exist and at least one differs from its
     * preferred name.
     */
    private double DEUScoreThoroughfareType(
            String parsedType, String candType) {
        double score = scoreStrings(parsedType, candType);
        if (score != 1.0) {
            String prefferedParsedTypeName = DEU_ThoroughfareTypes
                    .getPreferredTypeName(parsedType);
            String prefferedCandTypeName = DEU_ThoroughfareTypes
                    .getPreferredTypeName(candType);
            {
                if (parsedType != null && candType != null) {
                    if (!parsedType.equalsIgnoreCase(prefferedParsedTypeName)
                            || !candType
                                    .equalsIgnoreCase(prefferedCandTypeName)) {
                        prefferedParsedTypeName = (prefferedParsedTypeName != null)
                                ? prefferedParsedTypeName
                                : parsedType;
                        prefferedCandTypeName = (prefferedCandTypeName != null) ? prefferedCandTypeName
                                : candType;
                        double tempscore = scoreStrings(prefferedParsedTypeName,
                                prefferedCandTypeName);
                        if (tempscore > score) {
                            score = tempscore;
                        }
                    }

                }
            }
        }
        // See if the first letters of the street types match
        if (score != 1.0 && score > 0.0 ) {

            // A partial score is cut by a quarter when the types start with different characters,
            // e.g. 0.8 becomes 0.6; this comparison is case-sensitive.
            if(parsedType.charAt(0)!=candType.charAt(0))
            {
                score = 0.75*score;
            }

        }
        return score;
    }
    /**
     * Splits on spaces, dots, hyphens and commas without keeping empty tokens. It returns null for
     * null input or input with no words, and scorePreAddress then skips the word-by-word pass.
     */
    private static String[] splitWordsIntoArray(String words) {
        if (words == null) {
          return null;
        }
        StringTokenizer st = new StringTokenizer(words, " .-,");
        int n = st.countTokens();
        if (n > 0) {
          String[] strArray = new String[n];
          for (int i = 0; i < n; i++) {
            strArray[i] = st.nextToken();
          }
          return strArray;
        } else {
          return null;
        }
  }
           /*
    	 * Find the <mainAddress> abbreviations and find the score between the
    	 * <mainAddress> abbreviations and all combination of <candidate mainAddress>.
    	 * select the best one from the matching.
    	 */
    public double scoreMainAddress(String parsedAddress, Address candiate)
    {        
        // The parsedAddress argument is the candidate side here, while this address's own main
        // address is the parsed side; if either is null or empty, 0 is returned at once.
        String parsedMainAddr = getMainAddress();
        String candMainAddr   = parsedAddress;

        double score = 0 ; 
        
        if(StringUtils.isEmpty(parsedMainAddr) || StringUtils.isEmpty(candMainAddr))
            return score;
        
        if (parsedMainAddr != null && parsedMainAddr.length() != 0) {
            parsedMainAddr = parsedMainAddr.toUpperCase();
        }
        if (candMainAddr != null && candMainAddr.length() != 0) {
            candMainAddr = candMainAddr.toUpperCase();
        }
        double highScore = scoreItems(candMainAddr, parsedMainAddr);
        if (highScore != 1.0 && parsedMainAddr != null && candMainAddr != null) {
            if (highScore != 1.0) {
            
                // A one-letter main address found in the abbreviation dictionary has each of its
                // listed words scored against the candidate, keeping the best. Longer ones are
                // compared in abbreviated form, but only when both abbreviations are longer than
                // one character; otherwise the score stays 0.
                if (parsedMainAddr.length() == 1)  // When Main Address is single character
                {
                    if (DEU_Abbreviations.isAbbreviation(parsedMainAddr)) // see if this abbreviation exists
                                                                       // in abbreviation dictionary
                    {
                        double tempScore = 0;
                        ArrayList words = new ArrayList();
                        words = DEU_Abbreviations.getWordsForAbbreviation(parsedMainAddr);
                        for (int i = 0; i < words.size(); i++) {
                            tempScore = scoreItems((String) words.get(i),
                                    candMainAddr);
                            if (tempScore > score) {
                                score = tempScore;
                            }
                        }
                    }

                } else {
                    String parsedAbbrMainAddr = DEU_Abbreviations.abbreviateWords(parsedMainAddr);
                    String candAbbrMainAddr = DEU_Abbreviations.abbreviateWords(candMainAddr);
                    if (parsedAbbrMainAddr.length() > 1 && candAbbrMainAddr.length() > 1) {
                    score = scoreItems(parsedAbbrMainAddr,
                            candAbbrMainAddr);
                    }

                }
                if (score > highScore) {
                    highScore = score;
                }

            }
            
         // Score between Parsed Address Ending Numeric and Candidate
            if(highScore != 1.0)
            {
              // When the second word is a single digit, the last character of the whole string is
              // dropped, e.g. "PARK 3" becomes "PARK " with its trailing space. That rescore
              // replaces the high score even if it is lower. The candidate is then flagged through
              // setCandidateHacked, so it must be a DEU_StreetCandidateAddress or the cast throws.
              if(isMainAddressEndingNumeric(parsedMainAddr)) // see if the second word of the parsed Main Address is a single digit number
              {
                parsedMainAddr = (parsedMainAddr.substring(0,parsedMainAddr.length()-1)); // Removing the last character
                highScore  =  scoreItems(candMainAddr, parsedMainAddr);
                ((DEU_StreetCandidateAddress)candiate).setCandidateHacked();
              }  
            }
            
            // Scores strictly between 0.72 and 0.85 are lifted to 0.85, e.g. 0.80 becomes 0.85,
            // while 0.72 itself is left as it is.
            if(highScore != 1.0 && highScore >  0.72 && highScore < 0.85)
            {
                    highScore = 0.85;
            }

        }
        return highScore;
        
}

    private boolean isMainAddressEndingNumeric(String mainaddress)
    {
        boolean isEnding = false;
        // Splits on single spaces and checks only the second word, so "PARK 3" gives true, while
        // "PARK 12" and "PARK" give false.
        String strArray[] = mainaddress.split(" ");
        if(strArray.length > 1 ){

            if(StringUtils.isNumeric(strArray[1]) && strArray[1].length() == 1)
            {
                isEnding = true;
            }
        }
        return isEnding;
    }
    /**
     * Gets a score for a String comparison
     */
    public double scoreItems(String first, String second) {
        // Passes null and false as doScore's extra arguments; scoreStrings uses the three-argument
        // form instead.
        return doScore(first, second, null,false);
    }
    
    /**
     * Gets a score for a String comparison
     */
    public double scoreStrings(String first, String second) {
        return doScore(first, second, null);
    }

    @Override
    public StringScorer getStringScorer() {
        return m_scorer;
    }

    public void setStringScorer(StringScorer stringScorer) {
        m_scorer = stringScorer;
    }
}
