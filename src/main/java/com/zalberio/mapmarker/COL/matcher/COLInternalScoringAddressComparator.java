package com.zalberio.mapmarker.COL.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Comparator used to order InternalScoringAddress objects. */
public class COLInternalScoringAddressComparator extends CGGEInternalScoringAddressComparator
{

	public COLInternalScoringAddressComparator()
	{
		super();
	}

	/**
	 * A positive result means c1 ranks above c2, as every step returns a positive value for the
	 * better candidate. Each tie-break runs only while all earlier steps returned 0, so reordering
	 * the steps changes the ranking.
	 */
	public int compare(InternalScoringAddress c1, InternalScoringAddress c2)
	{
		int comp=0;
		// a close match should always be ordered at the top of the list.
		if(c1.isCloseMatch() == c2.isCloseMatch())
		{
			comp=compareAddressScore(c1, c2);
			
			// If the address scores differ and only one candidate comes from a user dictionary,
			// order by dictionary priority; if the address scores are equal, continue with the post score.
			if(comp != 0 && isUDDictionaryConfigured(c1,c2) && c1.getDictionaryUsagePriority() != c2.getDictionaryUsagePriority()){
				// This applies only when the scores differ, exactly one candidate is from a user
				// dictionary and the priorities differ. The lower priority value then wins
				// regardless of the score. For example, priorities 1 and 3 give -(1-3) = 2, so c1
				// ranks higher.
				comp = -(c1.getDictionaryUsagePriority() - c2.getDictionaryUsagePriority());
			}else if(comp == 0)
			{
				comp=comparePostAddress(c1, c2);
				if(comp==0)
				{
					comp=compareStreetAddress(c1, c2);
					if(comp==0)
					{
						comp=compareRangeScores(c1, c2);
						if(comp==0)
						{
							int c1MatchedCount=c1.getMatchedFieldCount();
							int c2MatchedCount=c2.getMatchedFieldCount();
							comp=c1MatchedCount-c2MatchedCount;
							if(comp == 0)
							{
								comp = compareMatchedWordsCount(c1, c2);
								if(comp == 0)
								{
									comp = compareWeightsOfMatchedFields(c1, c2);
									if(comp == 0)
									{
										comp=compareAddressNumber(c1, c2);
										if(comp==0)
										{
											// If all else is the same, keep input word order weightings
											comp = compareMatchedInOrder(c1, c2);
											if(comp == 0)
											{
												// The candidate with fewer fields ranks higher
												int c1FieldCount = c1.getFields() != null ? c1.getFields().size() : 0;
												int c2FieldCount = c2.getFields() != null ? c2.getFields().size() : 0;
												comp = - (c1FieldCount - c2FieldCount);
												// When the field counts differ by exactly one, the
												// dictionary priorities differ, and only one
												// candidate has a post code field, the counts are
												// treated as equal. This lets the alternate word and
												// priority steps decide instead.
												if ((comp == 1 || comp ==-1) 
														&& c1.getDictionaryUsagePriority() != c2.getDictionaryUsagePriority()
														&& (c1.getFields() != null && c1.getFields().containsKey(FieldType.POST_CODE_FIELD_TYPE))
														!= (c2.getFields() != null && c2.getFields().containsKey(FieldType.POST_CODE_FIELD_TYPE)))
												{
													comp = 0;
												}//Step in case number of fields matched in addresses are same
												if(comp == 0 && comp == 0)
												{
													// The candidate with fewer alternate word matches ranks higher
													comp = -(getAltWordMatchCount(c1) - getAltWordMatchCount(c2));
													if(comp == 0)
													{	//If logical dictionary priority of c1 is greater than c2, then revert the order (since lower value represents higher priority)
														// A lower priority value means a higher priority, so
														// the difference is negated. For example, priorities
														// 2 and 5 give 3, so c1 ranks higher.
														comp=-(c1.getDictionaryUsagePriority() - c2
																.getDictionaryUsagePriority());
														// Order the candidates so that those using the combined
														// word Score will be lower order than those not using it
														if(comp ==0)
														{
															// A candidate that does not rely on the non-numeric
															// combined word score ranks above one that does.
															if (!MMUtils.usingNonNumericCombinedWordScore(c1.getFieldScores()) && 
																MMUtils.usingNonNumericCombinedWordScore(c2.getFieldScores()))
															{
																comp = 1;
															}
															else if (!MMUtils.usingNonNumericCombinedWordScore(c2.getFieldScores()) &&
																MMUtils.usingNonNumericCombinedWordScore(c1.getFieldScores()))
															{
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
		else
		{
			// When exactly one candidate is a close match, it ranks higher regardless of every
			// score.
			if(c1.isCloseMatch())
				comp=1;
			else
				comp=-1;
		}
		return comp;
	}

	protected int checkMatchOrder(FieldScore f1, FieldScore f2)
	{
		if ((f1 != null) && (f2 != null))
		{
			// If either score is null, there is no ordering and the result is 0. When exactly one
			// field matched its input words in order, that field's candidate ranks higher.
			boolean m1 = f1.inputWordsMatchedInOrderforComparison();
			boolean m2 = f2.inputWordsMatchedInOrderforComparison();
			if (m1 != m2)
			{
				if (m1)
					return 1;
				else return -1;
			}
		}
		return 0;
	}
	
	/**
	 * Check field scores to see which candidate had words matching in the order in which they appeared in the input.
	 * The more important fields are checked first, and the others only if the earlier ones give no difference.
	 */
	private int compareMatchedInOrder(InternalScoringAddress addr1, InternalScoringAddress addr2)
	{
		FieldScore f1 = addr1.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		FieldScore f2 = addr2.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
		int d = checkMatchOrder(f1, f2);
		if (d == 0)
		{
			f1 = addr1.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
			f2 = addr2.getFieldScore(FieldType.PLACE_NAME_FIELD_TYPE);
			// The first range's place name is used only when neither candidate has a top-level
			// place name score, and only if both have ranges.
			if ((f1 == null) && (f2 == null))
			{
				if((addr1.getRangeCount()>0) && (addr2.getRangeCount()>0))
				{	
					f1 = addr1.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
					f2 = addr2.getRangeAt(0).getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
				}	
			}	
			d = checkMatchOrder(f1, f2);
			if (d == 0)
			{
				f1 = addr1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
				f2 = addr2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
				d = checkMatchOrder(f1, f2);
				if (d == 0)
				{
					f1 = addr1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
					f2 = addr2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
					d = checkMatchOrder(f1, f2);
				}
            }
		}
		return d;
	}
	
	
	/**
	 * Sum up the number of alt matches for the candidate.
	 * 
	 * @param cand the scoring address
	 * @return the number of alt. words matched by the candidate.
	 */
	private static int getAltWordMatchCount(InternalScoringAddress cand)
    {
        int altWordMatches = 0;        
        Collection<FieldScore> scores = cand.getFieldScoreList();
        if(scores!=null)
        {
            Iterator<FieldScore> it=scores.iterator();
            while(it.hasNext())
            {
                // Null entries are skipped, so they add no alternate matches.
                FieldScore score=it.next();
                if(score!=null)
                    altWordMatches += score.m_altMatchedCount;
            }
        }
        return altWordMatches;
    }
	
	/**
     * Checks whether exactly one of the two candidates comes from a user dictionary.
     * 
     * Both candidates must have DataSetInfo, otherwise false is returned.
     */
    private boolean isUDDictionaryConfigured(InternalScoringAddress address1,
            InternalScoringAddress address2)
    {
        boolean isUDConfigured = false;
        
        // Without DataSetInfo on both candidates, the result is false, and the dictionary priority
        // override is not used.
        if (address1.getDataSetInfo() != null && address2.getDataSetInfo() != null)
        {
        	boolean isFirstCandidateFromUD = address1.getDataSetInfo().getMetaData().isUserDictionary();
        	boolean isSecondCandidateFromUD = address2.getDataSetInfo().getMetaData().isUserDictionary();
            // The exclusive or is true only when exactly one of the two candidates comes from a
            // user dictionary.
            isUDConfigured = isFirstCandidateFromUD ^ isSecondCandidateFromUD;
        }
        return isUDConfigured;
    }
	
	/**
	 * Compare the two candidates for the weights of the matched input fields.
	 * The highest weighted, matching field in each candidate is compared first.  If there is 
	 * no difference in the weight, then the next highest matching field is compared.
	 * The highest input field weighting candidate has the higher ranking.
	 * 
	 * @param c1  the first candidate
	 * @param c2  the other candidate
	 * 
	 * @return 0 if the sorted matching field weights are the same; +1, if c1 has the 
	 * 	first highest matched input field weight which is highest than the first highest
	 * 	c2 matched field weight; -1 otherwise.
	 */
	private static int compareWeightsOfMatchedFields(InternalScoringAddress c1, InternalScoringAddress c2)
	{
		// The inner comparator places non-null scores above null ones and orders them by weight.
		// Reversing it sorts the lists from heaviest to lightest, with nulls at the end.
		Comparator<FieldScore> comparator = MMUtils.
			getReverseComparator(new Comparator<FieldScore>()
		{

			public int compare(FieldScore fs1, FieldScore fs2)
			{
				if ((fs1 != null) && (fs2 != null))
				{
					if (fs1.m_fieldWeight > fs2.m_fieldWeight)
						return +1;
					else if (fs1.m_fieldWeight < fs2.m_fieldWeight)
						return -1;
					else return 0;
				}
				else if (fs1 != null)
					return +1;
				else if (fs2 != null)
					return -1;
				return 0;
			}});
		
		Collection<FieldScore> s1 = c1.getFieldScoreList();
		Collection<FieldScore> s2 = c2.getFieldScoreList();
		// When only one candidate has a field score list, that candidate ranks higher.
		if ((s1 != null) && (s2 != null))
		{
			// The lists are copied so that sorting does not reorder the candidates' own
			// collections.
			List<FieldScore> scores1 = new ArrayList<FieldScore>(s1);
			List<FieldScore> scores2 = new ArrayList<FieldScore>(s2);
			Collections.sort(scores1, comparator);
			Collections.sort(scores2, comparator);
			int i = 0;
			int size1 = scores1.size();
			int size2 = scores2.size();
			// Only the common prefix is compared. Lists of different lengths with equal leading
			// weights tie, and null pairs are skipped.
			while ((i<size1) && (i<size2))
			{
				FieldScore score1 = scores1.get(i);
				FieldScore score2 = scores2.get(i);
				if ((score1 != null) && (score2 != null))
				{
					if (score1.m_fieldWeight > score2.m_fieldWeight)
						return +1;
					else if (score1.m_fieldWeight < score2.m_fieldWeight)
						return -1;
				}
				i++;
			}
		}
		else if (s1 != null)
			return +1;
		else if (s2 != null)
			return -1;

		return 0;
	}

	private static int compareAddressScore(InternalScoringAddress c1,
			InternalScoringAddress c2)
	{
		int comp = 0;
		double diff = c1.getCombinedScore() - c2.getCombinedScore();
		
		// when the dictionary priorities differ, a difference below 0.005 should mean the scores are the same.
		if(c1.getDictionaryUsagePriority()!=c2.getDictionaryUsagePriority() && Math.abs(diff)<0.005)
		{
			diff=0.0;
		}
		
		// A larger score is a better address so order first
		if (diff > 0)
			comp=1;
		else if (diff < 0)
			comp=-1;
		return comp;
	}

	private static int comparePostAddress(InternalScoringAddress c1,
			InternalScoringAddress c2)
	{
		double diff=c1.getCombinedPostalScore()-c2.getCombinedPostalScore();

		// when the dictionary priorities differ, a difference below 0.005 should mean the scores are the same
		if(c1.getDictionaryUsagePriority()!=c2.getDictionaryUsagePriority()&& Math.abs(diff)<0.005)
		{
			diff=0.0;
		}

		if(diff!=0.0)
		{
			// A larger score is a better address so order first
			if(diff > 0)
			{
				return 1;
			}
			else
			{
				return -1;
			}
		}

		// These field comparisons are reached only when the combined postal scores count as equal.
		int d = compareFieldScores(c1.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE), c2.getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE));
		if (d == 0)
			d = compareFieldScores(c1.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE), c2.getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE));
		if (d == 0)
			d = compareFieldScores(c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE), c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
		if (d == 0)
			d = compareFieldScores(c1.getFieldScore(FieldType.POST_CODE_FIELD_TYPE), c2.getFieldScore(FieldType.POST_CODE_FIELD_TYPE));
		return d;
	}

	private static int compareFieldScores(FieldScore s1, FieldScore s2)
	{
		if ((s1 != null) && (s2 != null))
		{
			// s1 acts as the comparator here; its compare method is given both scores.
			int d = s1.compare(s1, s2);
			if (d == 0)
			{
				// Equal scores so use the number of perfect matches
				int m1 = s1.m_perfectCandWords == null ? 0 : s1.m_perfectCandWords.size();
				int m2 = s2.m_perfectCandWords == null ? 0 : s2.m_perfectCandWords.size();
				return m1 - m2;
			}
			return d;
		}
		return 0;
	}

	private static int compareStreetAddress(InternalScoringAddress c1,
			InternalScoringAddress c2)
	{
		double diff=c1.getCombinedStreetScore()-c2.getCombinedStreetScore();

		// Unlike the address and postal scores, street scores have no tolerance, so any difference
		// decides the order.
		if(diff!=0.0)
		{
			// A larger score is a better address so order first
			if(diff > 0)
			{
				return 1;
			}
			else if(diff < 0)
			{
				return -1;
			}
		}
		return 0;
	}

	private static int compareAddressNumber(InternalScoringAddress c1,
			InternalScoringAddress c2)
	{
		int rangeSize1=c1.getRangeCount();
		int rangeSize2=c2.getRangeCount();
		if(rangeSize1>0 && rangeSize2>0)
		{
			// Only the first range of each candidate is compared. The cast requires the address
			// number score to be an AddressNumberScore.
			AddressNumberScore score1=(AddressNumberScore)c1.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

			AddressNumberScore score2=(AddressNumberScore)c2.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);

			if(score1!=null && score2!=null)
			{
				return score1.compare(score1, score2);
			}
		}
		return 0;
	}
	private static int compareMatchedWordsCount(InternalScoringAddress addr1, InternalScoringAddress addr2)
	{
		return 0;
	}
	private static int compareRangeScores(InternalScoringAddress c1,
			InternalScoringAddress c2)
	{
		int rangeSize1=c1.getRangeCount();
		int rangeSize2=c2.getRangeCount();
		if(rangeSize1>0 && rangeSize2>0)
		{
			// As with the address number, only the first range of each candidate is compared.
			double combScore1=c1.getRangeAt(0).getCombinedScore();
			double combScore2=c2.getRangeAt(0).getCombinedScore();
			if(combScore1!=combScore2)
			{
				// A larger range score is a better address so order first
				if(combScore1>combScore2)
				{
					return 1;
				}
				else
				{
					return -1;
				}
			}
		}
                else
                {
                    // When only one candidate has ranges, it ranks higher only if its first range
                    // scored above zero. Otherwise the result is 0.
                    if (rangeSize1 > 0 && c1.getRangeAt(0).getCombinedScore() > 0.0)
                        return 1;
                    else if (rangeSize2 > 0 && c2.getRangeAt(0).getCombinedScore() > 0.0)
                        return -1;
                }
		return 0;
	}
}
