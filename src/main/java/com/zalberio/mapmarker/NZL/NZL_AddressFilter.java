/*
 * Trims the matcher's candidate list in place after a geocode and, when anything was dropped,
 * updates the result's candidate and close-match counts. The type of the first candidate decides
 * which checks apply. Street candidates are cut by score ratios against the best candidate.
 * Intersection candidates that share a point are collapsed to one. Postal and geographic
 * candidates lose exact duplicates, and geographic ones are also cut by score. All work is through
 * static methods on the list the handler returns.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.InternalIntersectionCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;

public class NZL_AddressFilter
{
	/**
	 * Fraction of the best additional-field score a street candidate must reach when the best is
	 * below a perfect 1.0; for example, a best of 0.8 gives a cut-off of 0.6.
	 */
	private static double ADDITIONAL_FIELD_THRESHOLD = 0.75;
	private static double ADDRESS_THRESHOLD = 0.75;
	private static double PERFECT_ADDITIONAL_FIELD_THRESHOLD = 0.9;
	/**
	 * Fraction of the best address score applied when that best is at least THRESHOLD; for
	 * example, a best of 0.95 gives a cut-off of about 0.908.
	 */
	private static double PERFECT_ADDRESS_THRESHOLD = 0.956;
	private static double THRESHOLD = 0.9;
	/**
	 * Exact value at which the best-score scans stop early and the stricter additional-field
	 * fraction is chosen.
	 */
	private static double PERFECT_SCORE = 1.0;
	private static double PERFECT_GEOGRAPHIC_THRESHOLD = 0.88; 
    private static double GEOGRAPHIC_THRESHOLD = 0.87;  

	/**
	 * Private so the class is used only through its static methods.
	 */
	private NZL_AddressFilter()
	{
	}

	public static void filterAddresses(IConstraints constraints, GeocodeResult geocodeResult)
	{
		// The list is edited in place, so the handler sees the filtered candidates afterwards. The
		// single `|` operators in the next statement do not short-circuit, so all three filters
		// run and each one sees the list left by the one before it.
		List candidates = constraints.getHandler().getMatchResults();
		if (candidates == null || candidates.size() == 0)
		{
			return;
		}

		// Filter the street-address candidates, the postal-address and also the
		// geographic candidates.
		boolean removed = maybeFilterStreetCandidates(constraints, candidates)
						| maybeFilterPostalCandidates(candidates)
						| maybeFilterGeographicCandidates(candidates);

		// The counts are left untouched when nothing was dropped.
		if (removed)
		{
			// update the candidate count if we removed any candidates in the
			// filtering process
			countCandidates(candidates, geocodeResult);
			// recount the close match candidates that are left
			countCloseMatches(candidates, geocodeResult);
		}
	}

	// Filter street candidates based on field accuracy; collapse intersection
	// candidates sharing the same intersection point
	private static boolean maybeFilterStreetCandidates(IConstraints constraints, List candidates)
	{
		
		boolean removed = false;
		// Every element is cast to the street candidate type, so the list must hold only that type
		// when its first element does.
		if (candidates.get(0) instanceof InternalCandidateAddress)
		{
			// remove candidates whose additional field scores are less 
			// than a threshold.
			double highest = 0.0;
			Iterator iter = candidates.iterator();
			// The scan stops as soon as a perfect score is seen, because no later candidate can
			// beat it.
			while (iter.hasNext() && highest != PERFECT_SCORE)
			{
				InternalCandidateAddress addr = (InternalCandidateAddress) iter.next();
				double temp = addr.getCombinedAdditionalFieldScore();
				if (temp > highest)
				{
					highest = temp;
				}
			}
			double threshold;
			if (highest == PERFECT_SCORE)
			{
				threshold = highest * PERFECT_ADDITIONAL_FIELD_THRESHOLD;
			}
			else
			{
				threshold = highest * ADDITIONAL_FIELD_THRESHOLD;
			}
			iter = candidates.iterator();
			while (iter.hasNext())
			{
				InternalCandidateAddress addr = (InternalCandidateAddress) iter.next();
				double combined = addr.getCombinedAdditionalFieldScore();
				// A zero score is never removed. A low additional-field score alone is not enough:
				// the candidate is dropped only when its address score is also under the exemption
				// cut-off from the street matcher constants.
				if (combined > 0.0 && threshold > combined)
				{

					InternalMatcherConstants imc = 
						constraints.getHandler().getMatcherConstants().getStreetMatcherConstants();
					double exemptionCutOff = ((NZL_InternalMatcherConstants)
								imc).getExemptionCutOff();
					if (addr.getCombinedAddressScore() < exemptionCutOff)
					{
						iter.remove();
						removed = true;
					}
				}
			}

			// Remove candidates whose address scores are less than
			// a threshold.
			highest = 0.0;
			iter = candidates.iterator();
			while (iter.hasNext() && highest != PERFECT_SCORE)
			{
				InternalCandidateAddress addr = (InternalCandidateAddress) iter.next();
				double temp = addr.getCombinedAddressScore();
				if (temp > highest)
				{
					highest = temp;
				}
			}

			// The address fraction is chosen by THRESHOLD, not by an exact perfect score; for
			// example, a best of 0.85 uses 0.75 and gives a cut-off of 0.6375.
			if (highest >= THRESHOLD)
			{
				threshold = highest * PERFECT_ADDRESS_THRESHOLD;
			}
			else
			{
				threshold = highest * ADDRESS_THRESHOLD;
			}
			iter = candidates.iterator();
			while (iter.hasNext())
			{
				// This pass casts to the NZL candidate subtype so it can read the close-match
				// flag. Close matches survive whatever their score.
				NZL_InternalCandidateAddress addr = (NZL_InternalCandidateAddress) iter.next();
				double combined = addr.getCombinedAddressScore();
				if (combined > 0.0 && threshold > combined && !addr.isCloseMatch())
				{
					iter.remove();
					removed = true;
				}
			}
		}
		else if (candidates.get(0) instanceof InternalIntersectionCandidateAddress)
		{			
			// The map is keyed on the intersection point, so equal points collapse to one entry
			// while first-seen order is kept.
			LinkedHashMap linkedMap = new LinkedHashMap(candidates.size());
			Iterator iter = candidates.iterator();
			while (iter.hasNext())
			{   
				InternalIntersectionCandidateAddress interAddr = 
					(InternalIntersectionCandidateAddress) iter.next();
				DirectPosition location = interAddr.getIntersectionPoint();
				if (linkedMap.containsKey(location))
				{ 
					removed = true;
					InternalIntersectionCandidateAddress oldInterAddr = 
						(InternalIntersectionCandidateAddress) linkedMap.get(location);
					// A later duplicate replaces the kept one only when its simple score is
					// strictly higher, so on a tie the earlier candidate stays.
					if (promote(interAddr, oldInterAddr))
					{
						// promote: remove and then put
						linkedMap.remove(location);
						// Putting under an existing key would keep the old position, so the entry
						// is removed first and the promoted candidate moves to the end of the
						// order.
						linkedMap.put(location, interAddr);
					}
				}
				else
				{
					linkedMap.put(location, interAddr);
				}
			}
			// put the trimmed list of intersections back into the candidate list
			candidates.clear();
			// The survivors go back into the caller's own list object, not into a new list.
			candidates.addAll(linkedMap.values());
		}

		return removed;
	}
	
//  Do filtering based on the similarity of the best match score with the 
//	remaining ones
	private static boolean maybeFilterGeographicCandidates(List candidates) 
	{
		boolean removedCandidate = false;		
        if (candidates.get(0) instanceof InternalGeographicCandidate)
        {
			double bestGeographicCandidateScore 	 = 0.0;
			double tempBestGeographicCandidateScore	 = 0.0;
			
			Iterator iter = candidates.iterator();
			while (iter.hasNext())
			{
				InternalGeographicCandidate geographicCandidate = 
												(InternalGeographicCandidate) iter.next();
				tempBestGeographicCandidateScore = geographicCandidate.getCombinedScore();
				if (tempBestGeographicCandidateScore > bestGeographicCandidateScore) 
				{
			    	bestGeographicCandidateScore = tempBestGeographicCandidateScore;
				}
			}
			double threshold;
			
		    // This branch compares against the literal 1.0 rather than an exact-equality test. For
		    // example, a best of 0.9 uses 0.87 and gives a cut-off of 0.783. The best candidate
		    // itself is never under the cut-off when its score is positive.
		    if (bestGeographicCandidateScore >= 1.0) 
		    {
			    threshold = bestGeographicCandidateScore * PERFECT_GEOGRAPHIC_THRESHOLD;
		    }
		    else 
		    {
		    	threshold = bestGeographicCandidateScore * GEOGRAPHIC_THRESHOLD;
		    }
		    
		    Iterator iter1 = candidates.iterator();
			while (iter1.hasNext())
			{
				InternalGeographicCandidate geographicCandidate = 
												(InternalGeographicCandidate) iter1.next();
			    double candScore = geographicCandidate.getCombinedScore();
			    if (candScore > 0.0 && candScore < threshold) 
			    {
					iter1.remove();
					removedCandidate = true;
			    } 
			}
        }
		
					
		// Duplicate removal runs after the score cut. It rechecks the first element, which the
		// score pass never removes.
		if (candidates.get(0) instanceof NZL_InternalGeographicCandidate) 
		{
			ListIterator itr = candidates.listIterator();
			while (itr.hasNext()) 
			{
				NZL_InternalGeographicCandidate geoCand = 
										(NZL_InternalGeographicCandidate) itr.next();
				// The check scans the live list, so once one member of a duplicate pair is
				// removed, the other no longer matches anything and is kept.
				if (dupeGeoInList(geoCand, candidates)) 
				{
					itr.remove();
					removedCandidate = true;
				}
			}
		}
				
		return removedCandidate;
	}
	
	/**
	 * Returns true when some other element matches every area name, the country, the precision and
	 * the centroid, and has a dictionary priority no higher than this candidate's. For example,
	 * with A at priority 2 and B at priority 1, A is removed and B is kept. With equal priorities,
	 * whichever comes first in the list is removed. Every element is cast, so the list must hold
	 * only this type.
	 */
	private static boolean dupeGeoInList(
				NZL_InternalGeographicCandidate geoCand, 
				List candidates) 
	{
		for (int i = 0; i < candidates.size(); i++) 
		{
			NZL_InternalGeographicCandidate testGeoCandidate = 
								(NZL_InternalGeographicCandidate) candidates.get(i);
			
			// Discard candidates duplicated by another candidate with
			// the same or a lower dictionary priority value
			if (   testGeoCandidate != geoCand
				&& equalStrings(testGeoCandidate.getAltAreaName1(), geoCand.getAltAreaName1())
				&& equalStrings(testGeoCandidate.getAreaName1(), geoCand.getAreaName1())
				&& equalStrings(testGeoCandidate.getAreaName2(), geoCand.getAreaName2())
				&& equalStrings(testGeoCandidate.getAreaName3(), geoCand.getAreaName3())
				&& equalStrings(testGeoCandidate.getAreaName4(), geoCand.getAreaName4())
				&& equalStrings(testGeoCandidate.getCountry(), geoCand.getCountry())
				&& testGeoCandidate.getPrecision() == geoCand.getPrecision()
				&& testGeoCandidate.getCentroid().equals(geoCand.getCentroid())
				&& testGeoCandidate.getDictionaryPriority() <= geoCand.getDictionaryPriority()) 
			{
				return true;
			} // End if
		} // End For
		return false;                
	}
	
	/**
	 * Null-safe equality: two nulls count as equal, and a null never equals a non-null string.
	 */
	private static boolean equalStrings(String str1, String str2)
	{
		if ((str1 == null) && (str2 == null))
		{
			return true;
		}
		else if ((str1 != null) && (str2 != null))
		{
			return str1.equals(str2);
		}
		else
		{
			return false;
		}
	}
	
	private static boolean maybeFilterPostalCandidates(List candidates) 
	{
		boolean removedCandidate = false;	
		
		// Same first-come removal as for geographic candidates, but the fields compared are the
		// area names, the country, the postcode and the point.
		if (candidates.get(0) instanceof NZL_InternalPostalCandidate) 
		{
			ListIterator itr = candidates.listIterator();
			while (itr.hasNext()) 
			{
				NZL_InternalPostalCandidate postalCandidate = 
									(NZL_InternalPostalCandidate) itr.next();
				if (dupePostInList(postalCandidate, candidates)) 
				{
					itr.remove();
					removedCandidate = true;
				}
			}
		}
		return removedCandidate;
	}

	/**
	 * A match requires a different object with equal fields and a priority value no higher than
	 * this candidate's. This means the lower priority value survives, and on a tie the later
	 * candidate in the list survives.
	 */
	private static boolean dupePostInList(
					NZL_InternalPostalCandidate postalCandidate, List candidates) 
	{
		for (int i = 0; i < candidates.size(); i++) 
		{
			NZL_InternalPostalCandidate testCand =(NZL_InternalPostalCandidate)
													candidates.get(i);
			
			// Discard candidates duplicated by another candidate with
			// the same or a lower dictionary priority value
			if (   testCand != postalCandidate
				&& equalStrings(testCand.getAreaName1(), postalCandidate.getAreaName1())
				&& equalStrings(testCand.getAreaName2(), postalCandidate.getAreaName2())
				&& equalStrings(testCand.getAreaName3(), postalCandidate.getAreaName3())
				&& equalStrings(testCand.getAreaName4(), postalCandidate.getAreaName4())
				&& equalStrings(testCand.getCountry(), postalCandidate.getCountry())
				&& equalStrings(testCand.getPostCode1(), postalCandidate.getPostCode1())
				&& testCand.getPoint().equals(postalCandidate.getPoint())
				&& (testCand.getDictionaryPriority() <= 
					postalCandidate.getDictionaryPriority())) 
			{
				return true;
			} // End if
		} // End for

		return false;
	}

	private static void countCandidates(List candidateList, GeocodeResult geocodeResult)
	{
		// An empty list leaves the earlier count in the result unchanged.
		if ((candidateList == null) || candidateList.isEmpty())
		{
			return;
		}

		geocodeResult.setNumberCandidates(candidateList.size());
	}

	private static void countCloseMatches(List candidateList, GeocodeResult geocodeResult)
	{
		int closeMatchCount = 0;
		
		if(candidateList == null || candidateList.isEmpty())
		{
			return;
		}

		Iterator candidateIterator = candidateList.iterator();

		boolean done = false;
		// Only the leading run of close matches is counted; the loop stops at the first candidate
		// that is not one. For example, close, close, far, close gives 2.
		while (candidateIterator.hasNext() && !done)
		{
			ICandidate candidate = (ICandidate) candidateIterator.next();
			if (candidate.isCloseMatch())
			{
				closeMatchCount++;
			}
			else // assuming close matches come first
			{
				done = true;
			}
		}
		geocodeResult.setNumberCloseCandidates(closeMatchCount);
	}
	/**
	 * True only when the new candidate's simple score is strictly greater than the one already
	 * kept.
	 */
	private static boolean promote(InternalIntersectionCandidateAddress srcAddr, 
								   InternalIntersectionCandidateAddress comparedAddr)
	{
		return calculateSimpleScore(srcAddr) > calculateSimpleScore(comparedAddr);
	}
	
	private static double calculateSimpleScore(InternalIntersectionCandidateAddress addr)
	{
		// Sum of the address-number scores of the two street candidates that form the
		// intersection. Both sub-candidates must be non-null.
		double score = 0.0;
		InternalCandidateAddress cand1 = addr.getCandidate1();
		InternalCandidateAddress cand2 = addr.getCandidate2();
		score += cand1.getAddressNumberScore();
		score += cand2.getAddressNumberScore();
		return score;
	}
}
