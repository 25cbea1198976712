/*
 * Prunes and reorders a list of scored geocoding candidates after matching. filterCandidates drops
 * candidates that fall below absolute combined, street or postal cutoffs, or below a share of the
 * best kept score; intersection lists instead keep only candidates not outranked by the first one.
 * The cutoffs are read from country and language configuration once per geocode type and cached in
 * a map, so init must set the country and language before any filtering or getter call.
 * filterMultipleCloseCandidates then shrinks the leading close-match run to candidates that rank
 * as well as the first one. The list's close-match count is kept in step with each candidate's
 * close-match flag.
 */
package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataTypes;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.matcher.CGGEInternalScoringAddressComparator;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.PropertiesUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>This class contains methods that help filter out the candidate list after the
 * match process is completed. The main task of this class is to discard candidates
 * with a confidence value less that the candidate-cutoff value specified in the candidate
 * filter properties file for the country/language.</p>
 *
 */
public class CGGECandidateFilter extends DatasetInfoComponent implements ICGGECandidateFilter {

	private String m_country;
	private String m_language;
	private double m_candidateCutoff, m_streetCutoff, m_postalCutoff, m_relativeCutoff;
	private static final String KEY_CAND_CUTOFF="candidate_minimum_quality";
	private static final String KEY_RELATIVE_CUTOFF="candidate_relative_minimum_quality";
	private static final String KEY_STREET_CUTOFF="street_minimum_quality";
	private static final String KEY_POSTAL_CUTOFF="postal_minimum_quality";

	/**
	 * Shared default with every flag false and offset 0, used when a range carries no
	 * address-number score so compareTo always has an object to compare against; it is shared by
	 * all calls and is only read.
	 */
	private static final AddressNumberScore UNSCORED_ADDRESS_NUM_SCORE = new AddressNumberScore();
	
	/**
	 * Cache from geocode type to a filter instance that serves only as a holder of four cutoffs;
	 * it is created lazily on the first lookup.
	 */
	private HashMap<Integer, CGGECandidateFilter> m_candidateFilterMap;


	/**
	 * Synchronized so that concurrent callers do not create the map or load the same type twice.
	 * If reading the configuration or a property throws, the method exits before the put, so
	 * nothing is cached for that type.
	 */
	private synchronized CGGECandidateFilter getFilter(int type) throws CGGEInternalException {

		CGGECandidateFilter filter = null;
		if(m_candidateFilterMap !=null) {
			filter = m_candidateFilterMap.get(type);
		}
		
		if(filter == null) {
			String typeName = GeocodeOptions.getGeocodeTypeName(type);
			
			//load candidate filter 
			Properties prop = getConfiguration(m_country, m_language, "_CandidateFilterSettings", typeName, null);
			filter = new CGGECandidateFilter();
			filter.m_candidateCutoff = PropertiesUtil.getDoublePropetyValue(prop, KEY_CAND_CUTOFF);
			filter.m_relativeCutoff = PropertiesUtil.getDoublePropetyValue(prop, KEY_RELATIVE_CUTOFF);
			filter.m_streetCutoff = PropertiesUtil.getDoublePropetyValue(prop, KEY_STREET_CUTOFF);
			filter.m_postalCutoff = PropertiesUtil.getDoublePropetyValue(prop, KEY_POSTAL_CUTOFF);
			
			// save filter if no errors;
			if(m_candidateFilterMap == null){
				m_candidateFilterMap = new HashMap<Integer, CGGECandidateFilter>(3);
			}
			m_candidateFilterMap.put(type, filter);
		}
		
		return filter;
	}

	/**
	 * Keeps a candidate only if it beats the first one on combined, postal or street score, or
	 * ties it on all three. For example, with a first candidate at 0.9/0.8/0.7, a candidate at
	 * 0.85/0.85/0.6 stays because its postal score is higher, while one at 0.85/0.8/0.7 is
	 * removed.
	 */
	protected void filterIntersectionCandidates(InternalCandidateList candList, 
												 ParsedAddress addr, 
												 GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {

		int candSize = (candList != null) ? candList.getCandidateCount() : 0;
		if (candSize > 1) {
			List<InternalScoringAddress> cands = candList.getCandidateList();
			InternalScoringAddress firstCand = cands.get(0);
			for (int candNdx = 1; candNdx < cands.size(); candNdx++) {
				InternalScoringAddress cand = cands.get(candNdx);
				if ((cand.getCombinedScore() > firstCand.getCombinedScore()) ||
					(cand.getCombinedPostalScore() > firstCand.getCombinedPostalScore()) ||
					(cand.getCombinedStreetScore() > firstCand.getCombinedStreetScore()) ||
					(cand.getCombinedScore() == firstCand.getCombinedScore() &&
					 cand.getCombinedPostalScore() == firstCand.getCombinedPostalScore() &&
					 cand.getCombinedStreetScore() == firstCand.getCombinedStreetScore())) {
					// Keep candidate
				} else {
					cands.remove(candNdx);
					// Steps the index back because the removal shifts the next candidate into the
					// current slot.
					candNdx--;
				}
			}
			// Close matches are recounted from the flags of the survivors instead of being
			// adjusted per removal.
			int closeMatches = 0;
			for(int candNdx = 0; candNdx < cands.size(); candNdx++){  
				if(cands.get(candNdx).isCloseMatch()){
					closeMatches++;
				}
			}
			candList.setNumberOfCloseMatches(closeMatches);
		}
	}

	/**
	 * Filters the candidates in the given InternalCandidateList based on geocode type.
	 * @see CGGECandidateFilter#getFilter(int)
	 */

	public void filterCandidates(InternalCandidateList candList, 
								 ParsedAddress addr, 
								 GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException {
		
		// A null or empty list leaves everything unchanged.
		int candSize = (candList != null) ? candList.getCandidateCount() : 0;
		if (candSize > 0) {
			//Filter out only the worst candidates for an intersection candidate list
			if(addr.isIntersectionCase()) {

				filterIntersectionCandidates(candList, addr, options);
			} else {
				
				// Filter out the worst candidates generally for a PB based (or non intersection) candidate list
				CGGECandidateFilter filter = null;
				int type = -1;
				double cutoff = 0.0, relativeCutoff = 0.0, postalCutoff = 0.0, streetCutoff = 0.0;
				// Set from the first candidate that passes the absolute cutoffs; each later
				// survivor must reach bestScore times relativeCutoff, e.g. 0.9 × 0.8 = 0.72. While
				// bestScore stays at or below 0.0001, the next survivor replaces it.
				double bestScore = 0.0;
				int closeMatchCount = candList.getNumberOfCloseMatches();
	
				Iterator<InternalScoringAddress> it = candList.getCandidateList().iterator();
				while(it.hasNext()) {
					InternalScoringAddress candAddr = it.next();
					// The filter is fetched again whenever the candidate's address type differs
					// from the previous candidate's; the lookup key is the geocode type from
					// options, and repeat lookups hit the cache.
					if(filter == null || candAddr.getAddressType() != type) {
						filter = getFilter(options.getGeocodeType());
						type = candAddr.getAddressType();
						cutoff = filter.m_candidateCutoff;
						relativeCutoff = filter.m_relativeCutoff;
						postalCutoff = filter.m_postalCutoff;
	                    streetCutoff = filter.m_streetCutoff;
					}
	
					double candCombinedScore = candAddr.getCombinedScore();
					boolean remove = false;
					if(candCombinedScore < cutoff) {
						remove = true;
					} else if (candAddr.getCombinedStreetScore() < streetCutoff ){
						remove = true;
					}else if (candAddr.getCombinedPostalScore() < postalCutoff ){
						remove = true;
					} else if(bestScore > 0.0001) {
						if (candCombinedScore < (bestScore * relativeCutoff)) {
							remove = true;
						}
					} else {
						bestScore = candAddr.getCombinedScore();
					}
	
					if(remove) {
						it.remove();
						
						// The guard keeps the close-match count from going below zero.
						if(closeMatchCount > 0 && candAddr.isCloseMatch()) {
							closeMatchCount--;
						}
					}
				}
	
				candList.setNumberOfCloseMatches(closeMatchCount);
				// When falling back to the street centroid, rebuild the close matches
				// after the cutoff filtering above.
				if(options != null && closeMatchCount > 0 
					&& options.getGeocodeConstraints() != null && 
					Boolean.valueOf(options.getGeocodeConstraints().getCustomString("FALLBACK_TO_STREET_CENTROID", "false")) ){
	
					// The bound is the count stored just above, not the local that is decremented
					// inside the loop, so every candidate in the original close-match prefix is
					// visited.
					for(int i = 0; i < candList.getNumberOfCloseMatches(); i++) {
						InternalScoringAddress candAddr = candList.getIndexedCandidate(i);
						//point data candidate without a number match is no longer a close match
						boolean candIsAP = isFromPointData(candAddr);
						if (candIsAP){
						    // A point-data candidate whose address-number score exists but did not
						    // match loses its close-match flag.
						    if (candAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null && !candAddr.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE).m_matched){
						    	candAddr.setCloseMatch(false);
						    	closeMatchCount--;
						    }
					    }
					}
	
					// The list is re-sorted only if at least one flag was cleared.
					if(closeMatchCount != candList.getNumberOfCloseMatches()) {
						candList.setNumberOfCloseMatches(closeMatchCount);
						reSort(candList, candList.getCandidateList(), closeMatchCount);
					}
				}
			}
		}
	}
	
	
	/**
	 * Checks, in order, the dataset's dataTypeInfo metadata for the AP or POI type, then an
	 * upper-cased dataset name starting with "AP" or "POINT", and finally whether the street
	 * address's dataset metadata defines a PB_KEY field.
	 */
	protected boolean isFromPointData(InternalScoringAddress scoringAddress) {
		
		boolean isPointData = false;
		String dataTypeInfo = scoringAddress.getDataSetInfo().getMetaData().getAdditionalInfo("dataTypeInfo");
		if (!StringUtils.isEmpty(dataTypeInfo)) {
			if (dataTypeInfo.equals(DataTypes.AP.getDataType()) ||
				dataTypeInfo.equals(DataTypes.POI.getDataType())) {
				isPointData = true;
			}
		} else {
			String name = scoringAddress.getDataSetInfo().getName();
			if (name != null) {
				name = name.toUpperCase();
				isPointData = name.startsWith("AP") || name.startsWith("POINT");
			}
		}
		if(!isPointData){
			//last ditch check if the point data is none of the above formats
			FieldType ft = scoringAddress.getInternalStreetAddress().getDataSetInfo().getMetaData().getFieldForName("PB_KEY");
			if (ft != null){
				isPointData = true;
			}
		}
		return isPointData;
	}

	/**
	 * Insertion-sorts the candidates into a new list ordered by the reverse of
	 * CGGEInternalScoringAddressComparator, then makes its head the best fetched candidate. The
	 * old list is cleared after copying. The only caller reaches this with a non-empty list, so
	 * get(0) has an element.
	 */
	private void reSort(InternalCandidateList internalCandidateList, List<InternalScoringAddress> candList, int numClose){
		internalCandidateList.setNumberOfCloseMatches(numClose);
		LinkedList<InternalScoringAddress> sortedCands = new LinkedList<InternalScoringAddress>();
		Comparator<InternalScoringAddress> reverseComparator = MMUtils.getReverseComparator(new CGGEInternalScoringAddressComparator());
		for(int i = 0; i < candList.size(); i++) {
			InternalScoringAddress scoringAddr = candList.get(i);
			int ndx = MMUtils.nextInsertPosition(sortedCands, scoringAddr, reverseComparator);
			sortedCands.add(ndx, scoringAddr);
		}
		candList.clear();
		internalCandidateList.setCandidateList(sortedCands);
		internalCandidateList.setBestFetchedCandidate(sortedCands.get(0));
	}

	/* Filter multiple candidates of close match from different data sets. 
	 */
	public void filterMultipleCCOnDiffDataSets(InternalCandidateList m_candidateList) {
		
		 // Requires a non-empty list. Dataset keys are compared case-insensitively, and a null key
		 // on the first candidate leaves all flags unchanged.
		 String firstCandDatasetKey = m_candidateList.getCandidateList().get(0).getDataSetInfo().getDataSetInfoKey();
		 /*skipping the first candidate, as each remaining close match is compared
		 * against the first candidate's data set.
		 */
		 for (int i = 1; i < m_candidateList.getCandidateList().size(); i++) {
		 			
		 			if( m_candidateList.getCandidateList().get(i).isCloseMatch()){
			 			 String secondCandDatasetKey = m_candidateList.getCandidateList().get(i).getDataSetInfo().getDataSetInfoKey();
						 if (firstCandDatasetKey != null 
								 		&& !firstCandDatasetKey.equalsIgnoreCase(secondCandDatasetKey)) {
							 m_candidateList.getCandidateList().get(i).setCloseMatch(false);
							 m_candidateList.setNumberOfCloseMatches(m_candidateList.getNumberOfCloseMatches() - 1 );
						 }
		 			}
		 			
		 }
		 
		 
	}
	
	/* Reduce the close matches to those ranking as well as the best candidate,
	 * except for intersection matches of geocode type 1. 
	 */
	public void filterMultipleCloseCandidates(InternalCandidateList internalCandList, 
			 ParsedAddress addr, 
			 GeocodeOptions options) throws CGGERuntimeException, CGGEInternalException 
	{
		boolean intersectionCandidate = addr.isIntersectionCase();
		// Skipped only for intersection addresses with geocode type 1.
		if(!intersectionCandidate || options.getGeocodeType() != 1){
			int closeMatchCount = (internalCandList == null) ? 0 : internalCandList.getNumberOfCloseMatches();
			if(closeMatchCount > 1){
				
				List<InternalScoringAddress> candList = internalCandList.getCandidateList();
				InternalScoringAddress bestCand = candList.get(0);
				
				InternalScoringRange bestRange = bestCand.getMatchedRange(); 

				int prefectFieldsForBest = bestCand.getMatchedFieldCount();
				int prefectWordsForBest = perfectWordCount(bestCand);
				int addrNumComp=0;
				AddressNumberScore bestAddressNumScore = getNonNullAddressNumberScore(bestRange);
				int bestCandFieldCount = (bestCand.getFields() == null ) ? 0 : bestCand.getFields().size(); 
				int newCloseMatchCount=1;
				// Walks the close-match prefix, where newCloseMatchCount counts how many leading
				// candidates stay close. A break ends the walk, and every candidate from that
				// point up to the old count is demoted below.
				for(int candNdx = 1; candNdx < (closeMatchCount); candNdx++){
					InternalScoringAddress cand = candList.get(candNdx);
					int perfectFields = cand.getMatchedFieldCount();
					// A candidate with fewer matched fields than the best stops the walk; one with
					// more skips the address-number check and goes on to the word count.
					if(perfectFields < prefectFieldsForBest){
						break;
					}
					if(perfectFields == prefectFieldsForBest) {
						// A positive compareTo means the best candidate's number matched better,
						// e.g. the best matched number1 and this one did not, which stops the
						// walk. A negative value keeps this candidate without the later checks,
						// and a tie falls through.
						addrNumComp = bestAddressNumScore.compareTo(getNonNullAddressNumberScore(cand.getMatchedRange()));
						if(addrNumComp > 0) {
							break;
						} else if (addrNumComp < 0) {
							newCloseMatchCount++;
							continue;
						}
					}
					int perfectWords = perfectWordCount(cand);
					if(perfectWords < prefectWordsForBest){
						break;
					}
					// After the check above the word counts are equal here, so a candidate with
					// more perfect words skips the weight comparison and stays close.
					if(	perfectWords <= prefectWordsForBest){
						// If the best has heavier field weights, the walk stops. On equal weights,
						// the walk also stops when the candidate has more fields than the best and
						// no PO box match is in progress, or when its dictionary usage priority is
						// higher. A negative result keeps the candidate.
						int c = compareWeightsOfMatchedFields(bestCand, cand);
						if(c > 0) {
							break;
						} else if(c >= 0){
							// check of number and range matches found with same weight
							//match with more fields present in the reference should be prefered unless
							//the POBox match in progress.  
							int candFieldCount = (cand.getFields() == null ) ? 0 : cand.getFields().size();
							if( (bestCandFieldCount < candFieldCount &&
									!"true".equalsIgnoreCase(options.getGeocodeConstraints()
											.getCustomString("POBOX_MATCH_IN_PROGRESS")))
									|| bestCand.getDictionaryUsagePriority() < cand.getDictionaryUsagePriority()){
								break;
							}
						}	
					}

					newCloseMatchCount++;
				}
				if(newCloseMatchCount < closeMatchCount) {
					for(int candNdx = newCloseMatchCount; candNdx < (closeMatchCount); candNdx++){
							InternalScoringAddress cand = candList.get(candNdx);
							cand.setCloseMatch(false);
					}
				}

				internalCandList.setNumberOfCloseMatches(newCloseMatchCount);
				
				//name + Nearby should not be ranked as close matches
				if(addr.isNearByFeature() && internalCandList.getCandidateList().size() > 1){
					internalCandList.setNumberOfCloseMatches(1);
					for(int i=1; i<internalCandList.getCandidateList().size(); i++){
						internalCandList.getCandidateList().get(i).setCloseMatch(false);
					}
				}
			}
		}
	}
	
	/**
	 * The cast assumes any score stored under the address-number field type is an
	 * AddressNumberScore; a null range or missing score yields the shared unscored default.
	 */
	private AddressNumberScore getNonNullAddressNumberScore(InternalScoringRange range) {
		AddressNumberScore addrNumScore = (range == null) ? null : (AddressNumberScore) range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		return (addrNumScore == null) ? UNSCORED_ADDRESS_NUM_SCORE : addrNumScore;
	}

	/**
	 * Sorts both candidates' field scores from heaviest to lightest, with nulls last, then
	 * compares them pairwise. The first difference decides, so [5,3] against [5,2] returns 1.
	 * Extra scores in the longer list are ignored, and if only one list is non-null, that
	 * candidate wins.
	 */
	private static int compareWeightsOfMatchedFields(InternalScoringAddress c1, InternalScoringAddress c2){
		Comparator<FieldScore> comparator = MMUtils.getReverseComparator(new Comparator<FieldScore>(){
			public int compare(FieldScore fs1, FieldScore fs2){
				if(fs1 != null && fs2 != null) {
					if(fs1.m_fieldWeight > fs2.m_fieldWeight){
						return 1;
					} else if(fs1.m_fieldWeight < fs2.m_fieldWeight){
						return -1;
					}
				} else if(fs1 != null){
					return 1;
				} else if(fs2 != null){
					return -1;
				}
				return 0;
			}
		});
		Collection<FieldScore> s1 = c1.getFieldScoreList();
		Collection<FieldScore> s2 = c2.getFieldScoreList();
		
		if(s1 != null && s2 != null) {
			List<FieldScore> scores1 = new ArrayList<FieldScore>(s1);
			List<FieldScore> scores2 = new ArrayList<FieldScore>(s2);
			Collections.sort(scores1, comparator);
			Collections.sort(scores2, comparator);
			
			int size1 = scores1.size(), size2 = scores2.size();
			for(int i = 0, j = 0; i < size1 && i < size2; i++) {
				FieldScore score1 = scores1.get(i);
				FieldScore score2 = scores2.get(i);
				if(score1 != null && score2 != null) {
					if(score1.m_fieldWeight > score2.m_fieldWeight) {
						return 1;
					} else if( score1.m_fieldWeight < score2.m_fieldWeight) {
						return -1;
					}
				}
			}
		} else if(s1 != null) {
			return 1;
		} else if(s2 != null) {
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Sums the sizes of the perfect-input-word arrays over the address's own field scores plus
	 * those of its first range only; later ranges are not counted.
	 */
	private static int perfectWordCount(InternalScoringAddress scoringAddr) {
		int perfectWords = 0;
		Collection<FieldScore> scoreList = scoringAddr.getFieldScoreList();
		if(scoreList != null){
			for(FieldScore score : scoreList){
				if(score != null) {
					IntArray perArray = score.m_perfectInputWords;
					if(perArray != null) {
						perfectWords += perArray.size();
					}
				}
			}
		}

		if(scoringAddr.getRangeCount() > 0) {
			InternalScoringRange range = scoringAddr.getRangeAt(0);
			scoreList = range.getFieldScoreList();
			if(scoreList != null){
				for(FieldScore score : scoreList){
					if(score != null) {
						IntArray perArray = score.m_perfectInputWords;
						if(perArray != null) {
							perfectWords += perArray.size();
						}
					}
				}
			}
		}
		return perfectWords;
	}

	/**
	 * Stores the country and language; the filter settings are loaded
	 * on demand per geocode type.
	 * @return true
	 * @see CGGECandidateFilter
	 */
	public boolean init(String country, String language) {
		// Only stores the keys; no settings are read until a filter is first requested.
		m_country = country;
		m_language = language;
		return true;
	}

	/**
	 * Returns the candidate's confidence cutoff value below which the
	 * match is not acceptable
	 */
	public double getCandidateCutoff(int geocodeType) throws CGGEInternalException {
		// Loads and caches this geocode type's settings on first use, like the two getters below.
		return getFilter(geocodeType).m_candidateCutoff;
	}
	

	/**
	 * Returns the confidence cutoff for a postal address match
	 *
	 */
	public double getPostalAddressCutoff(int geocodeType) throws CGGEInternalException {
		return getFilter(geocodeType).m_postalCutoff;
	}

	/**
	 * Returns the confidence cutoff for a street address match
	 *
	 */
	public double getStreetAddressCutoff(int geocodeType) throws CGGEInternalException {
		return getFilter(geocodeType).m_streetCutoff;
	}



	public String getCountry() {
		return m_country;
	}

	public String getLanguage() {
		return m_language;
	}

}
