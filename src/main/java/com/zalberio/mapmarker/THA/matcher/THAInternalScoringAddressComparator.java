/*
 * Orders geocoding candidates for Thai addresses, where a positive result means the first
 * candidate ranks above the second. A close match always outranks a non-close match. Otherwise the
 * combined address score decides, within a tolerance of 9e-05, unless exactly one candidate comes
 * from a user dictionary and the dictionary priorities differ. Equal scores fall through a cascade
 * of tie-breakers, each consulted only when all earlier ones return 0. These are postal and area
 * scores, street score, first-range score, matched field count, field weights, address number,
 * plot match, in-order word matching, field count, alternate-word matches, dictionary priority and
 * combined word scoring.
 */
package com.zalberio.mapmarker.THA.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class THAInternalScoringAddressComparator implements Comparator<InternalScoringAddress> 
{
    /**
     * The result is 1, 0 or -1, since each side contributes 0 or 1.
     */
    protected int comparePlot(InternalScoringAddress addr1, InternalScoringAddress addr2) {
        return hasMatchingPlot(addr1) - hasMatchingPlot(addr2);
    }
    /**
     * Returns 1 only when the first range is a close match and its plot field is present with a
     * score of exactly 1.0. No ranges or any missing piece gives 0.
     */
    private int hasMatchingPlot(InternalScoringAddress addr) {
        if (addr.getRangeCount() > 0) {
            InternalScoringRange isr = addr.getRangeAt(0);
            if (isr != null && isr.isCloseMatch()) {
                InternalFieldValue ifv = isr.getField(THAMatcher_Utils.plotType);
                FieldScore score = isr.getFieldScore(THAMatcher_Utils.plotType);
                if (ifv != null && score != null) {
                    // Double.compare demands exact equality, so a plot score of 0.99999 counts as
                    // no match.
                    if (Double.compare(score.m_value, 1.0) == 0) {
                        return 1;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int compare(InternalScoringAddress c1, InternalScoringAddress c2) 
    {
        int comp = 0;
        if (c1.isCloseMatch() == c2.isCloseMatch()) {
            comp = compareAddressScore(c1, c2);
            // When the scores differ and exactly one candidate is from a user dictionary, the
            // score difference is replaced by dictionary priority if the priorities differ, so a
            // lower priority number ranks higher even against a better score.
            if (comp != 0 && isUDDictionaryConfigured(c1, c2)) {
            	// With c1 at priority 1 and c2 at priority 2, priorityDiff is -1 and comp becomes
            	// 1, so c1 wins. When the scores differ without a user dictionary involved, this
            	// branch and the whole tie-break cascade are skipped, and the score decides.
            	int priorityDiff = c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority();
            	if (priorityDiff != 0) {
            		comp = -priorityDiff;
            	}
            } else if (comp == 0) {
                comp = comparePostAddress(c1, c2);
                if (comp == 0) {
                    comp = compareStreetAddress(c1, c2);
                    if (comp == 0) {
                        comp = compareRangeScores(c1, c2);
                        if (comp == 0) {
                        	//using the matched field count
                            int c1MatchedCount = c1.getMatchedFieldCount();
                            int c2MatchedCount = c2.getMatchedFieldCount();
                        	
                            // More matched fields rank higher; for example, 6 against 4 gives 2.
                            comp =  c1MatchedCount - c2MatchedCount;
                            if (comp == 0) {
                                comp = compareMatchedWordsCount(c1, c2);
                                if (comp == 0) {
                                    comp = compareWeightsOfMatchedFields(c1, c2);
                                    if (comp == 0) {
                                    	//comparing the address number
                                        comp = compareAddressNumber(c1, c2);
                                        // The plot result is computed every time but only used
                                        // when the address numbers tie.
                                        int plotcmp = comparePlot(c1, c2);
                                        if (comp == 0 && plotcmp != 0) {
                                            comp = plotcmp;
                                        }
                                        if (comp == 0) {
                                            comp = compareMatchedInOrder(c1, c2);
                                            if (comp == 0) {

                            					int c1FieldCount = (c1.getFields() != null) ? c1.getFields().size() : 0;
                            					int c2FieldCount = (c2.getFields() != null) ? c2.getFields().size() : 0;
                            					// Fewer fields rank higher: c1 with 5 fields against
                            					// c2 with 7 gives comp = 2.
                            					comp = -( c1FieldCount - c2FieldCount );
                            					// A field count difference between a
                            					// street-dictionary candidate and a point-dictionary
                            					// candidate is discarded, so the later tie-breakers
                            					// decide.
                            					if (comp != 0 && shouldIgnoreFieldCountDiff(c1, c2)) {
                            						comp = 0;
                            					}


                                                if (comp == 0) {
                                                    if (comp == 0) {
                                                        // fewer alternate-word matches rank higher
                                                        int alt1 = getAltWordMatchCount(c1);
                                                        int alt2 = getAltWordMatchCount(c2);
                                                        comp = -(alt1 - alt2);

                                                        if(comp == 0)
                                                        {
                                                        	// also consider sorting if different dictionaries matching with similar scores
                                                        	comp = - (c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority());
                                                        	// Lower dictionary priority number ranks higher here
                                                        	// too, now as a late tie-breaker rather than an
                                                        	// override.
                                                        	if(comp == 0)
                                                        	{
                                                        		// The candidate not using non-numeric combined word
                                                        		// scoring ranks higher; if both or neither use it,
                                                        		// comp stays 0.
                                                        		if (!MMUtils.usingNonNumericCombinedWordScore(c1.getFieldScores()) 
                                                        				 && MMUtils.usingNonNumericCombinedWordScore(c2.getFieldScores())) {
                                                                     comp = 1;
                                                        		} else if (!MMUtils.usingNonNumericCombinedWordScore(c2.getFieldScores())
                                                        				 && MMUtils.usingNonNumericCombinedWordScore(c1.getFieldScores())) {
                                                                     comp = -1; 
                                                        		}
                                                        	}
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else { // exactly one of them is a close match; that one ranks higher
            if (c1.isCloseMatch()) {
                return 1;
            } else {
                return -1;
            }
        }
        return comp;
    }

    // a field count difference is ignored between a street and a point dictionary candidate
    private boolean shouldIgnoreFieldCountDiff(InternalScoringAddress addr, InternalScoringAddress addr2) {
    	// Only candidates with different priorities, both with dataset info, are considered.
    	if ( addr.getDictionaryUsagePriority() != addr2.getDictionaryUsagePriority()
    			&& addr.getDataSetInfo() != null && addr2.getDataSetInfo() != null ) {
    		
			// Upper-casing makes the name prefixes case-insensitive. A name counts as a street
			// dictionary when it starts with "STREET" and as a point dictionary when it starts
			// with "AP" or "POINT".
			String name1 = addr.getDataSetInfo().getName().toUpperCase();
			String name2 = addr2.getDataSetInfo().getName().toUpperCase();
			

			boolean streetDict1 = name1.startsWith("STREET");
			boolean pointDict1 = name1.startsWith("AP") || name1.startsWith("POINT");

			boolean streetDict2 = name2.startsWith("STREET");
			boolean pointDict2 = name2.startsWith("AP") || name2.startsWith("POINT");
	
			// Two street or two point dictionaries, or names with neither prefix, keep the
			// difference.
			if ( (pointDict1 && streetDict2) || 
				 (streetDict1 && pointDict2) ) {
				return true;
			}
    	}
		return false;
	}

	/**
     * @return true if exactly one of the two candidates comes from a user dictionary
     */
    private boolean isUDDictionaryConfigured(InternalScoringAddress address1, InternalScoringAddress address2) 
    {
        boolean isUDConfigured = false;
        
        // If either candidate lacks dataset info, no user dictionary override applies.
        if ( (address1.getDataSetInfo() != null) && (address2.getDataSetInfo() != null)) {
	        boolean isFirstCandidateFromUD = address1.getDataSetInfo().getMetaData().isUserDictionary();
	        boolean isSecondCandidateFromUD =  address2.getDataSetInfo().getMetaData().isUserDictionary();
	        // Exclusive or: both or neither from a user dictionary gives false.
	        isUDConfigured = isFirstCandidateFromUD ^ isSecondCandidateFromUD;
	    }
        return isUDConfigured;
    }

    /**
     * Prefers the candidate whose input words matched in order, checking street,
     * place name, area 3 and area 4 in turn.
     */
    private int compareMatchedInOrder(InternalScoringAddress addr1, InternalScoringAddress addr2) 
    {
        FieldScore f1;
        FieldScore f2;

        f1 = addr1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        f2 = addr2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
        int d = checkMatchOrder(f1, f2);
        if (d ==0) {
            f1 = addr1.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
            f2 = addr2.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
            // The place name falls back to the first range's range place name only when neither
            // candidate has a place name score and both have ranges.
            if (f1 == null && f2 == null && addr1.getRangeCount() > 0 && addr2.getRangeCount() > 0) {
            	f1 = addr1.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
            	f2 = addr2.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
            }
            d = checkMatchOrder(f1, f2);
            if (d==0) {
                f1 = addr1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                f2 = addr2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                d = checkMatchOrder(f1, f2);
                if (d==0) {
                    f1 = addr1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
                    f2 = addr2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
                    d = checkMatchOrder(f1, f2);
                }
            }
        }
        return d;
    }
    
    private int checkMatchOrder(FieldScore f1, FieldScore f2) {
        // A missing score on either side yields 0, so the next field in compareMatchedInOrder is
        // tried.
        if (f1 != null && f2 != null) {
            boolean match1 = f1.inputWordsMatchedInOrderforComparison();
            boolean match2 = f2.inputWordsMatchedInOrderforComparison();
            if (match1 != match2) {
                if (match1) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }
        return 0;
    }
    
    // always treats both candidates as equal
    private static int compareMatchedWordsCount(InternalScoringAddress addr1, InternalScoringAddress addr2) {
        return 0;
    }
        
    // compares the field weights of both candidates, highest weight first
    private static int compareWeightsOfMatchedFields(InternalScoringAddress c1, InternalScoringAddress c2) {
        // The inner comparator orders by m_fieldWeight and puts a non-null score above a null one;
        // the wrapped comparator from MMUtils.getReverseComparator is what both lists are sorted
        // with.
        Comparator<FieldScore> reverseComparator = MMUtils.getReverseComparator(new Comparator<FieldScore>(){

            public int compare(FieldScore fs1, FieldScore fs2) {

                if(fs1 != null && fs2 != null) {
                    if(fs1.m_fieldWeight > fs2.m_fieldWeight) {
                        return 1;
                    } else if(fs1.m_fieldWeight < fs2.m_fieldWeight) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else if(fs1 != null) {
                    return 1;
                } else if(fs2 != null) {
                    return -1;
                }

                return 0;
            }
        });
        Collection<FieldScore> s1 = c1.getFieldScoreList();
        Collection<FieldScore> s2 = c2.getFieldScoreList();
        
        if (s1 != null && s2 != null) {
            // Copies are sorted so the candidates' own score collections are not reordered.
            List<FieldScore> scores1 = new ArrayList<FieldScore>(s1);
            List<FieldScore> scores2 = new ArrayList<FieldScore>(s2);
            
            Collections.sort(scores1, reverseComparator);
            Collections.sort(scores2, reverseComparator);

            int size1 = scores1.size();
            int size2 = scores2.size();

            FieldScore score1, score2;

            // The lists are walked in step up to the shorter length, and the first differing
            // weight decides. Weights [5, 3] against [5, 2] return 1, and extra scores in the
            // longer list are ignored.
            for(int i=0; i<size1 && i<size2; ++i) {

                score1 = scores1.get(i);
                score2 = scores2.get(i);

                if(score1 != null && score2 != null) {
                    if(score1.m_fieldWeight > score2.m_fieldWeight) {
                        return 1;
                    } else if(score1.m_fieldWeight < score2.m_fieldWeight) {
                        return -1;
                    }
                }
            }
        } else if (s1 != null){
        	return 1;
        } else if (s2 != null){
        	return -1;
        }
        
      return 0;
    }
    
    // total of the alternate-word matches over all field scores
    private static int getAltWordMatchCount(InternalScoringAddress cand) {
        FieldScore score;
        int altWordMatches = 0;
        Collection<FieldScore> scores = cand.getFieldScoreList();
        if(scores != null) {
            for(Iterator<FieldScore> it = scores.iterator(); it.hasNext();) {
                score = it.next();
                if(score != null) {
                    // Null scores are skipped.
                    altWordMatches += score.m_altMatchedCount;
                }
            }
        }
        return altWordMatches;
    }
    
    // compares the combined scores of the first ranges
	private static int compareRangeScores(InternalScoringAddress c1, InternalScoringAddress c2) {
		int rangeSize1 = c1.getRangeCount();
		int rangeSize2 = c2.getRangeCount();
		// With ranges on both sides, the higher first-range combined score wins, and any exact
		// difference counts, with no tolerance.
		if (rangeSize1 > 0 && rangeSize2 > 0) {
			double combScore1 = c1.getRangeAt(0).getCombinedScore();
			double combScore2 = c2.getRangeAt(0).getCombinedScore();
			if (combScore1 != combScore2) {
				return (combScore1 > combScore2) ? 1 : -1;
			}
		} else if (rangeSize1 > 0 && c1.getRangeAt(0).getCombinedScore() > 0) {
			return 1;
		} else if (rangeSize2 > 0 && c2.getRangeAt(0).getCombinedScore() > 0) {
			return -1;
		}
		return 0;
	}

    private static int compareAddressNumber(InternalScoringAddress c1, InternalScoringAddress c2) {
        int rangeSize1 = c1.getRangeCount();
        int rangeSize2 = c2.getRangeCount();
        if (rangeSize1 > 0 && rangeSize2 > 0) {
            // The cast assumes the range's address number score is an AddressNumberScore. If
            // either score is missing or either candidate has no ranges, the result is 0.
            AddressNumberScore score1 = (AddressNumberScore)c1.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            AddressNumberScore score2 = (AddressNumberScore)c2.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
            if (score1 != null && score2 != null) {
            	// The first score serves as the comparator for the pair.
            	return score1.compare(score1, score2);
            }
        }
        return 0;
    }
    
    /**
     * Utility method to compare scores.
     * @param c1 candidate 1.
     * @param c2 candidate 2.
     * @return -1 if c1 < c2, 0 if c1 = c2 and 1 if c1 > c2
     */
    private static int compareAddressScore(InternalScoringAddress c1, InternalScoringAddress c2) {
        double diff = c1.getCombinedScore() - c2.getCombinedScore();
        double absDiff = Math.abs( c1.getCombinedScore() - c2.getCombinedScore() );
        // For 0.95 against 0.94995 the difference is 5e-05, under 9e-05, so 0 is returned and the
        // tie-breakers run.
        if(diff > 0 && absDiff > 9e-05 ) { // very small score differences count as equal
            return 1;
        } else if(diff < 0 && absDiff > 9e-05 ) {
            return -1;
        } else {
            return 0;
        }
    }

	
    /**
     * method to compare the field score.
     * @return -1 if s1 is less than s2, 0 if equal, 1 if greater than
     */
    private static int compareFieldScores(FieldScore s1, FieldScore s2) {
        if (s1 != null && s2 != null) {
            // A tie in FieldScore.compare is broken by the count of perfect candidate words, with
            // null lists counted as 0. A null score on either side gives 0.
            int d = s1.compare(s1, s2);
            if (d == 0) {
                int m1 = (s1.m_perfectCandWords==null)?0:s1.m_perfectCandWords.size();
                int m2 = (s2.m_perfectCandWords==null)?0:s2.m_perfectCandWords.size();
                d = m1 - m2;
            }
            return d;
        } 
        return 0;
    }

    /**
     * utility method for postaddress comparison.
     * @return -1 if postaddress is less than current, 0 if equal,1 if greater than
     */
    private static int comparePostAddress(InternalScoringAddress c1, InternalScoringAddress c2) {
        //first compare the postcode.
        double diff = c1.getCombinedPostalScore() - c2.getCombinedPostalScore();
        // The postal score difference counts when it is exact, with no tolerance. Only a tie moves
        // on to area 3, area 4 and post code field scores in that order.
        if (diff != 0) {
            return (diff > 0) ? 1 : -1;
        } 
        
        int d = compareFieldScores(c1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE),
                c2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
        if (d == 0) {
            d = compareFieldScores(c1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE), 
            		c2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
        }
        if (d == 0) {
            d = compareFieldScores(c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE), 
            		c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
        }
        if (d == 0) {
            d = compareFieldScores(c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE), 
            		c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
        }
        return d;
    }

    /**
     * Utility method for the street address comparison.
     * @return -1 if c1 < c2, 0 if equal and 1 if c1 > c2
     */
    private static int compareStreetAddress(InternalScoringAddress c1, InternalScoringAddress c2) {
        double diff = c1.getCombinedStreetScore() - c2.getCombinedStreetScore();
        double absDiff = Math.abs( c1.getCombinedStreetScore() - c2.getCombinedStreetScore() );
        // The same 9e-05 tolerance as the combined address score applies to the street score.
        if(diff > 0 && absDiff > 9e-05) {
            return 1;
        } else if(diff < 0 && absDiff > 9e-05) {
            return -1;
        } else {
            return 0;
        }
    }
}
