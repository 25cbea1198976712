/*
 * Narrows a list of German browse candidates to those whose street segments agree with the input
 * address. filterAddresses first drops candidates sharing a street based identifier, then
 * filterCandidates rebuilds each survivor through filterAddress, keeping only segments that
 * filterSegment accepts. filterSegment scores the input area names 3 and 4 against the segment's
 * geo info record, its alternate names, aliased localities and postcode lookups from the data
 * manager, raising the scores step by step until one reaches 1. It then applies exact-match or
 * threshold rules to area name 3 and postcode 1. Candidates left with no segments are dropped.
 */
package com.zalberio.mapmarker.DEU.browse;

import com.zalberio.mapmarker.DEU.DEU_AddressUtils;
import com.zalberio.mapmarker.DEU.DEU_InternalBrowseAddress;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_GeoInfoRecord;
import com.zalberio.mapmarker.DEU.parser.DEU_AddressTerm;
import com.zalberio.mapmarker.DEU.parser.DEU_ParsePostAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalBrowseAddress;
import com.zalberio.mapmarker.common.Segment;
import com.zalberio.mapmarker.common.StringScorer;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.matcher.IMatchPreferences;
import com.zalberio.mapmarker.core.matcher.MatcherException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class DEU_BrowseFilter implements IBrowseFilter 
{


    private DEU_DataManager dataManager;

	public DEU_BrowseFilter(DEU_DataManager dataManager) 
	{
		super();
		this.dataManager = dataManager;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.browse.IBrowseFilter#filterAddresses(com.zalberio.mapmarker.IConstraints, com.zalberio.mapmarker.common.Address, java.util.List)
	 */
	public List filterAddresses(IConstraints constraints, Address pa,
			List candidates) throws MatcherException 
	{
		// A null or empty list is returned unchanged, with no filtering or copying.
		if (candidates==null || candidates.isEmpty())
			return candidates;
		// Deduplication removes entries from the caller's own list, so the caller sees the
		// shortened list even though a new list is returned.
		this.removeDuplicateAddresses(candidates);
		return filterCandidates(constraints, pa, candidates);

	}


	/** Removes duplicate addresses from a list of browse candidates.
	 * <p>
	 * DEU_InternalBrowseAddresses that have the same street based identifier
	 * are considered to be duplicates.
	 * If duplicates are found then the first one in the list is selected 
	 * and the rest are removed from the list.
	 * 
	 * @param candidates
	 */
	private void removeDuplicateAddresses(List candidates)
	{
		// Relies on StreetBasedIdentifier equality and hashing; the first candidate with a given
		// identifier is kept and each later one is removed through the iterator.
		Set set = new HashSet(candidates.size());
		for (Iterator iter=candidates.iterator(); iter.hasNext(); )
		{
			DEU_InternalBrowseAddress DEUBrowseAddress = (DEU_InternalBrowseAddress)iter.next();
			DEU_InternalBrowseAddress.StreetBasedIdentifier identifier = DEUBrowseAddress.getStreetBasedIdentifier();
			if (set.contains(identifier))
				iter.remove();
			else
				set.add(identifier);
		}
	}

	/** Filter the DEU_InternalBrowseAddresses so that those 
	 * that are inconsistent with the pa are removed.
	 * 
	 * @param constraints
	 * @param pa
	 * @param candidates
	 * @return the filtered candidates
	 */
	private List filterCandidates(IConstraints constraints, Address pa, List candidates) 
	{
		// Thresholds and the scorer are fetched once and shared by every candidate and segment in
		// this call.
		FieldScores thresholds = constraints.getHandler().getMatcherConstants().getFieldScores();
		StringScorer scorer = ((CoreHandler)constraints.getHandler()).getScoringHelper().makeStringScorer();
		List filteredCandidates = new ArrayList(candidates.size());
		for (Iterator interator = candidates.iterator(); interator.hasNext();)
		{
			DEU_InternalBrowseAddress internalAddress = (DEU_InternalBrowseAddress) interator.next();
			InternalBrowseAddress filteredAddress = filterAddress(internalAddress, pa, thresholds, constraints, scorer);
			if (filteredAddress!= null)
				filteredCandidates.add(filteredAddress);
		}
		return filteredCandidates;
	}

	/** Filters the supplied InternalBrowseAddress, internalAddress, so that only the Segments
	 * that are consistent with aPostalAddress are retained in the result.
	 * @param internalAddress
	 * @param thresholds
	 * @param scorer
	 * @return	a new browse address holding the consistent segments, or null if there are none
	 */
	private DEU_InternalBrowseAddress filterAddress(InternalBrowseAddress internalAddress, Address aPostalAddress, FieldScores thresholds, IConstraints constraints, StringScorer scorer) 
	{
		// The handler's browse helper builds the result address from the candidate; only segments
		// accepted below are added to it.
		DEU_InternalBrowseAddress filteredInternalAddress = (DEU_InternalBrowseAddress) constraints.getHandler().getBrowseHelper().makeBrowseAddress(internalAddress);
		filteredInternalAddress.setVendorCode(internalAddress.getVendorCode());
		int segmentCount = internalAddress.getSegmentCount();
		for (int i=0;i<segmentCount;i++)
		{
			Segment segment = internalAddress.getSegmentAt(i);
			// The dictionary number comes from the new address and is passed to the data manager
			// lookups in filterSegment.
			int dictNum = filteredInternalAddress.getDictionaryNumber();
			Segment filteredSegment = filterSegment(segment, dictNum, aPostalAddress, thresholds, constraints, scorer);
			if (filteredSegment != null)
				filteredInternalAddress.addSegment(filteredSegment);
		}
		// Returning null makes filterCandidates drop the whole candidate when no segment survives.
		if (filteredInternalAddress.getSegmentCount()>0)
			return filteredInternalAddress;
		else
			return null;
	}
	

	/** Checks the area names and postcode of aPostalAddress against the supplied segment
	 * and rejects the segment if they score below the threshold, or below 1.0 when
	 * an exact match is required.
	 *
	 * @param segment
	 * @return	the segment if it is consistent, otherwise null
	 */
	private Segment filterSegment(Segment segment, int dictNum, Address aPostalAddress, FieldScores thresholds, IConstraints constraints, StringScorer scorer) 
	{
		
		// Match preferences are repackaged for every segment; they decide whether area name 3 and
		// postcode 1 need a score of exactly 1.
		IMatchPreferences constants = constraints.getHandler().getMatchConstraintsConverter().repackageGeocodingConstraints(constraints, aPostalAddress);
		
		double an3Score = 0;
		double an4Score = 0;
		
		DEU_GeoInfoRecord geoinfo = (DEU_GeoInfoRecord)segment.getGeoInfoRecord();
		String an3 = aPostalAddress.getAreaName3();
		String an4 = aPostalAddress.getAreaName4();
		// With no area names in the input both scores are 1, so only the postcode test can reject
		// the segment.
		if (DEU_AddressUtils.isEmpty(an3) && DEU_AddressUtils.isEmpty(an4))
		{
			an3Score = 1;
			an4Score = 1;
		}
		else if (geoinfo != null)
		{
			String locality = null;
			if (DEU_AddressUtils.isEmpty(locality))
			{
				// Both input area names are scored against the record's area name 3, stripping the
				// ",./" characters.
				an3Score = scorer.scoreString(an3,geoinfo.getAreaName3(), ",./");
				an4Score = scorer.scoreString(an4,geoinfo.getAreaName3(), ",./");
				
				/* if an4 is empty */
				if (DEU_AddressUtils.isEmpty(an4))
				{
					if (an3Score == 1)
						an4Score = 1;
				}
				else
				{
					if (an4Score == 1)
						an3Score = 1;
				}
			}
			else
			{
				an3Score = scorer.scoreString(an3, locality);
				if ( an3Score < thresholds.getAreaName3())
				{
					String an3Prepared = DEU_AddressTerm.removePunctuationChars(an3, true);
					an3Score = scorer.scoreString(an3Prepared, locality);
				}
				if ( an3Score < thresholds.getAreaName3())
					an3Score = scorer.scoreString(an3,geoinfo.getAreaName3(), ",./");
				an4Score = scorer.scoreString(an4,geoinfo.getAreaName3(), ",./");
			}
			
			/* look at the alternate names and spellings */
			{
				// Alternate names are held as one slash-separated string and are only tried while
				// a score is below 1.
				if (geoinfo.getAltAreaName3() != null && (an3Score != 1 ||  an4Score != 1) ) 
				{
					String altLocalities[] = geoinfo.getAltAreaName3().split("/");
					// Stays true unless the best alternate match for an3 had common words removed;
					// with exact area name 3 matching, a shortened name must not lift an4.
					boolean shortIsSameAsFull = true;
					if (!DEU_AddressUtils.isEmpty(an3) && an3Score != 1)
					{
						for (int i=0; i< altLocalities.length; ++i)
						{
							String head = altLocalities[i].trim();
							// The an3 comparison uses the name stripped of common words, falling
							// back to the trimmed name when stripping yields null; an4 is compared
							// with the unstripped name.
							String altHead = DEU_ParsePostAddressRule.removeCommonWords(head);
							if (altHead==null) altHead=head;
							double headScore = scorer.scoreString(an3, altHead);
							if (an3Score < headScore)
							{
								shortIsSameAsFull = (altHead.length()==head.length());
								an3Score = headScore;
								if (an3Score == 1)
									break;
							}
						}
					}
					if (!DEU_AddressUtils.isEmpty(an4) && an4Score != 1)
					{
						for (int i=0; i< altLocalities.length; ++i)
						{
							double ta = scorer.scoreString(an4, altLocalities[i]);
							an4Score =(an4Score<ta)?ta:an4Score;
							if (an4Score == 1)
								break;
						}
					}
					
					// Carries the better score across: with empty an4, an4 takes an3's score;
					// otherwise an3 takes an4's if higher.
					if (DEU_AddressUtils.isEmpty(an4))
					{
						if (an3Score>an4Score)
						{
							if (constants.getExactMatchAreaName3())
							{
								if (shortIsSameAsFull)
									an4Score = an3Score;
							}
							else
								an4Score = an3Score;
						}
					}
					else
					{
						if (an4Score>an3Score)
							an3Score = an4Score;
					}
				}
			}

			
			List geoinfos = null;
			
			// The record's aliased locality is tried first, then localities of records found by
			// area name 3 and the segment's left and right postcodes.
			if (an3Score != 1)
			{
				/* get the locality of town*/
				{
					locality = geoinfo.getAliasedLocality();
					if (!DEU_AddressUtils.isEmpty(locality))
					{
						double ta[] = calculateAn3An4Scores(scorer, an3, an4, locality);
						if (an3Score<ta[0])
						{
							an3Score = ta[0];
							an4Score = ta[1];
						}
					}
				}
				/* get the locality of valid post codes */
				if (an3Score != 1)
				{
					String postcode1=segment.getLeftPostCode1();
					String postcode2=segment.getRightPostCode1();
					// When both postcodes are equal ignoring case only one lookup is made;
					// otherwise results of both lookups are combined.
					boolean same = false;
					if (!DEU_AddressUtils.isEmpty(postcode1))
					{
						geoinfos = dataManager.getGeoInfoAlias(geoinfo.getAreaName3(), postcode1, dictNum);
						same = postcode1.equalsIgnoreCase(postcode2);
					}
					if (!same && !DEU_AddressUtils.isEmpty(postcode2))
					{
						List geoinfos2 = dataManager.getGeoInfoAlias(geoinfo.getAreaName3(), postcode2, dictNum);
						if (geoinfos==null|| geoinfos2==null)
							geoinfos = geoinfos2;
						else
							geoinfos.addAll(geoinfos2);
					}
					if (geoinfos != null)
					{
						for (int i=0; i< geoinfos.size() ; ++i)
						{
							locality = ((DEU_GeoInfoRecord)geoinfos.get(i)).getAliasedLocality();
							if (!DEU_AddressUtils.isEmpty(locality))
							{
								double ta[] = calculateAn3An4Scores(scorer, an3, an4, locality);
								// Each locality replaces both scores only if it raises the an3
								// score, so an3 and an4 always come from the same locality.
								if (an3Score<ta[0])
								{
									an3Score = ta[0];
									an4Score = ta[1];
								}
							}
						}
					}
				}
			}
			/* ok still not got a score of 1 so check out an4 from our geoinfo */
			if (an3Score != 1)
			{
				String an4g = geoinfo.getAreaName4();
				// The record's area name 4 is used only when it differs from area name 3; it is
				// compared with an4, or with an3 when an4 is empty, and may raise both scores.
				if (!DEU_AddressUtils.isEmpty(an4g) && !an4g.equals(geoinfo.getAreaName3()))
				{
					String target = DEU_AddressUtils.isEmpty(an4)?an3:an4;
					if (!DEU_AddressUtils.isEmpty(target))
					{
						double ta =scorer.scoreString(target,an4g);
						if (an3Score<ta)
							an3Score = ta;
						if (an4Score<ta)
							an4Score = ta;
					}
				}
			}
			if (an3Score != 1)
			{
				locality = null;
				/* finally if we got here then we have a problem so lets look up the 
				 * locality by area name and left postcode */
				geoinfos = dataManager.getGeoInfoAlias(geoinfo.getAreaName3(), segment.getLeftPostCode1(), dictNum);
				if (geoinfos != null)
				{
					for (int i=0; i< geoinfos.size() ; ++i)
					{
						locality = ((DEU_GeoInfoRecord)geoinfos.get(i)).getAliasedLocality();
						if (locality==null)
							locality = ((DEU_GeoInfoRecord)geoinfos.get(i)).getAreaName3();
						if (!DEU_AddressUtils.isEmpty(locality))
						{
							double ta[] = calculateAn3An4Scores(scorer, an3, an4, locality);
							if (an3Score<ta[0])
							{
								an3Score = ta[0];
								an4Score = ta[1];
							}
						}
					}
				}
		
			}
			// Scores only the last token of an3 against the record's area name 3, e.g. "Frankfurt
			// am Main" splits into Frankfurt, am, Main and "Main" is scored; the higher of that
			// and the current score is kept.
			if (an3Score != 1 && !DEU_AddressUtils.isEmpty(an3))
			{
				double maxScore = 0;
				StringTokenizer inputTokenizer = new StringTokenizer(an3, " ,-/\\().");
				LinkedList an3Tokens =  StringUtilities.tokensToList(inputTokenizer);
				String an3LastToken = an3Tokens.getLast().toString();
				double lastTokenScore = scorer.scoreString(geoinfo.getAreaName3(),an3LastToken);
				maxScore =(lastTokenScore>an3Score)?lastTokenScore:an3Score;

				an3Score = maxScore;
			}
		}
		else if (DEU_AddressUtils.isEmpty(an3))
		{
			an3Score = 1;
			an4Score = 1;
		}
		else
		{
			// Without a geo info record the segment's own left and right area names, then postcode
			// lookups, are used instead.
			double ta[] = calculateAn3An4Scores(scorer, an3, an4, segment.getLeftAreaName3());
			an3Score = ta[0];
			an4Score = ta[1];
			if (an3Score != 1)
			{	
				ta = calculateAn3An4Scores(scorer, an3, an4, segment.getRightAreaName3());
				if (an3Score<ta[0])
				{
					an3Score = ta[0];
					an4Score = ta[1];
				}
			}
			if (an3Score != 1)
			{
				List geoinfos = null;
				String postcode1=segment.getLeftPostCode1();
				String postcode2=segment.getRightPostCode1();
				boolean same= false;
				if (!DEU_AddressUtils.isEmpty(postcode1))
				{
					geoinfos = dataManager.getGeoInfoAlias(segment.getLeftAreaName3(), postcode1, dictNum);
					same = postcode1.equalsIgnoreCase(postcode2);
				}
				if (!same && !DEU_AddressUtils.isEmpty(postcode2))
				{
					List geoinfos2 = dataManager.getGeoInfoAlias(segment.getRightAreaName3(), postcode2, dictNum);
					if (geoinfos==null|| geoinfos2==null)
						geoinfos = geoinfos2;
					else
						geoinfos.addAll(geoinfos2);
				}
				if (geoinfos != null)
				{
					for (int i=0; i< geoinfos.size() ; ++i)
					{
						String locality = ((DEU_GeoInfoRecord)geoinfos.get(i)).getAliasedLocality();
						if (!DEU_AddressUtils.isEmpty(locality))
						{
							ta = calculateAn3An4Scores(scorer, an3, an4, locality);
							if (an3Score<ta[0])
							{
								an3Score = ta[0];
								an4Score = ta[1];
							}
						}
					}
				}
			}
		}
		
		// Exact matching requires an an3 score of exactly 1; otherwise the configured threshold
		// applies.
		if (constants.getExactMatchAreaName3())
		{
			if (an3Score != 1)
			{
				return null;
			}
		}
		else if (an3Score<thresholds.getAreaName3())
			return null;
		
		{
			double poss1Score = 0;
			String postcode1 = aPostalAddress.getPostCode1();
			// An empty input postcode passes; otherwise the better of the left and right segment
			// postcode scores is used.
			if (DEU_AddressUtils.isEmpty(postcode1))
				poss1Score = 1;
			else
			{
				poss1Score = scorer.scoreString(postcode1, segment.getLeftPostCode1());
				if (poss1Score != 1)
				{
					double poss2Score = scorer.scoreString(postcode1,segment.getRightPostCode1());
					poss1Score=(poss1Score<poss2Score)?poss2Score:poss1Score;
				}
			}
			if (constants.getExactMatchPostalCode1())
			{
				if (poss1Score != 1)
				{
					return null;
				}
			}
			else if (poss1Score<thresholds.getPostalCode1())
				return null;
		}
		
		return segment;
	}

	/**
	 * Returns {an3 score, an4 score} for one locality, or {0, 0} when the locality is empty. An3
	 * is scored against the locality stripped of common words, or the whole locality if stripping
	 * leaves it empty. Only when stripping shortened it is an4 scored against the full locality;
	 * otherwise an4 scores 1 if empty and 0 if not.
	 */
	private double[] calculateAn3An4Scores(StringScorer scorer, String an3, String an4, String locality)
	{
		double[] result = new double[2];
		if (!DEU_AddressUtils.isEmpty(locality))
		{
			String altLocality = DEU_ParsePostAddressRule.removeCommonWords(locality);
			if (DEU_AddressUtils.isEmpty(altLocality))
				altLocality=locality;
			result[0] = scorer.scoreString(an3,altLocality);
			if (altLocality.length()!=locality.length())
				result[1] = scorer.scoreString(an4,locality);
			else
			{
				if (DEU_AddressUtils.isEmpty(an4))
					result[1]=1;
				else
					result[1] = 0;
			}
		}
		return result;
	}
	

}
