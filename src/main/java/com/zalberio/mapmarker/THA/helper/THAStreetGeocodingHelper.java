/*
 * Adapts the base street geocoding helper to Thai addresses by overriding how sub-tries, search
 * words and candidates are produced. Area sub-tries skip one case number before the base logic
 * runs. Street sub-tries for intersections run in two steps that share the inherited counter and
 * word list: first with a filtered word list, then with the raw one. For Thai datasets, retrieved
 * candidates are narrowed when the input street names a numbered lane after a road marker. Leading
 * "number / number" or "number - number" words are dropped before the base word filter.
 */
package com.zalberio.mapmarker.THA.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.List;

public class THAStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

	/**
	 * Index of the area sub-try that this class never lets the base method see; it is public,
	 * static and not final, so other code can change which case is skipped.
	 */
	public static int AREA_CASE_12 = 12;
	protected boolean generateAreaSubTries(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidates) throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		// Bumping the shared counter from 12 to 13 makes the base method handle case 13 instead;
		// every other count is passed through unchanged.
		if (m_areaSubTryCount == AREA_CASE_12) {
			m_areaSubTryCount++; //skip this case
		}
		return super.generateAreaSubTries(dataManager, parsedAddr, options, candidates);
	}

	/**
	 * Retrieve extra sub tries.
	 * @return true if more sub tries are to be executed, false otherwise.
	 */
	protected boolean generateStreetSubTriesForIntersection(IDataManager dataManager, ParsedAddress parsedAddr, 
			GeocodeOptions options, InternalCandidateList candidates) throws CGGEInternalException, DataNotInitialisedException, DataFetchException {

		// Each call advances m_streetSubTryCount and returns true, so case 0 runs, then case 1,
		// then every later call returns false.
		switch (m_streetSubTryCount) {
		case 0:
			m_streetSubTryCount++;
			// The street words are filtered, looked up as searchable words at the minimum street
			// search quality, and filtered again, so a leading number-separator-number prefix
			// never reaches the dictionary lookup.
			m_searchWordList = filterSearchWords(getSearchableWords(filterSearchWords(parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE), true,0), 
					FieldType.STREET_NAME_FIELD_TYPE, dataManager, getMinimumStreetSearchQuality(),options), true, 0);
			return true;
		case 1:
			m_streetSubTryCount++;
			// The second try uses the unfiltered street field, so words dropped in the first try
			// are searched too.
			m_searchWordList = getSearchableWords(parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE), 
					FieldType.STREET_NAME_FIELD_TYPE, dataManager, getMinimumStreetSearchQuality(),options);
			return true;
		default:
			return false;
		}		
	}


	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddr, 
			List<DictionaryAreaTermItem> areaWordList, List<DictionaryAddressWord> searchWordList, 
			GeocodeOptions geocodeOptions) throws CGGEInternalException, DataNotInitialisedException, DataFetchException
			{
		// The base result is the starting point; everything below can only remove candidates from
		// it.
		InternalCandidateList internalCandidateList = super.retrieveCandidates(dataManager, parsedAddr, areaWordList, searchWordList, geocodeOptions);

		//using the THA logic
		boolean preFilter = false;

		//get available dataSets
		List<DataSetInfo> dataSetList=(List<DataSetInfo>)geocodeOptions.get("allowed_datasets_list");

		// Only the language of the first allowed dataset decides whether the Thai lane filter
		// applies.
		if (null != internalCandidateList && "TH".equalsIgnoreCase(dataSetList.get(0).getMetaData().getLanguage())) {
			// The street comes from the raw input address, not the parsed word list.
			String street = parsedAddr.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
			if (street != null) {
				StringBuilder sb = new StringBuilder();
				InternalCandidateList retainedCandidateList = new InternalCandidateList();
				int pos = street.indexOf("ถนน");
				int pos2 = street.indexOf("ซอย ");
				// Both markers must be present, with the road marker before the lane marker. The
				// +4 skips the three-character lane marker and its space.
				if (pos2 > pos && pos >= 0) {
					int idx = pos2+4;
					while (idx < street.length() && street.charAt(idx) == ' ') idx++;
					// For a street of road marker, name, lane marker, space and "15/3", the digits
					// "15" are collected and scanning stops at '/'. With no digit, preFilter stays
					// false and the base list is returned.
					if (idx < street.length() && Character.isDigit(street.charAt(idx))) {
						while ((idx < street.length()) && Character.isDigit(street.charAt(idx))) {
							sb.append(street.charAt(idx));
							idx++;
						}
						preFilter = true;
					}
					if (preFilter) {
						String check1 = "ถนน";
						String check2 = "ซอย " + sb.toString();
						List<InternalScoringAddress> candidateList = internalCandidateList.getCandidateList(); 
						int candidateListSize = candidateList.size();
						for (int index = 0; index < candidateListSize; index++) {
							InternalScoringAddress scorAddr = candidateList.get(index); 
	    					InternalFieldValue ifv = scorAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
	    					String streetStr = ifv.toString();
	    					int t1pos = streetStr.indexOf(check1);
	    					int t2pos = streetStr.indexOf(check2);
	    					// Matching is by substring, so a candidate lane "150" also contains
	    					// the lane text "15". The road marker must come before it.
	    					if (t2pos > t1pos && t1pos >= 0) {
	    						retainedCandidateList.addCandidate(scorAddr);
	    					}
	    				}
						// The filtered list, which may be empty, replaces the base result.
						return retainedCandidateList;
					}
				}
			}
		}
		return internalCandidateList;
	}

	public boolean doesBestCandidateHasPerfectField(InternalCandidateList candList, 	FieldType field) {
		// A null or empty list gives false; only the candidate at index 0 is examined.
		if(candList!=null && candList.getCandidateCount()>0){
			InternalScoringAddress candAddr = candList.getIndexedCandidate(0);
			FieldScore score = candAddr.getFieldScore(field);

			// get the street score from the best candidate
			if (field == FieldType.STREET_NAME_FIELD_TYPE) {
				return isPerfectScore(score);
			} else {

				// For any field other than the street, the street score must also be perfect.
				FieldScore scoreStreet = candAddr.getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
				return isPerfectScore(score) && isPerfectScore(scoreStreet);
			}
		}
		return false;
	}

	public boolean isPerfectScore(FieldScore score) {
		// Perfect means a value of at least 1, and a missing score is never perfect.
		return score != null && (score.m_value >= 1);
	}

	
	/**
	 * Drops a leading "number / number" or "number - number" sequence from the words,
	 * then filters the rest.
	 * @param words the currently existing search word list
	 * @return the filtered search word list, or null if there are no words.
	 */
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean addAddressWords, int errorLevel) {
		AddressWord[] words_rev = null;
		// Null and empty arrays both take the path that returns null.
		int wordsLen = (words==null)?0:words.length;
		List<AddressWord> prefilteredWordList = new ArrayList<AddressWord>(wordsLen);
		boolean num1found = false;
		boolean sepfound = false;
		if (wordsLen > 0) {
			for (int ctr=0;ctr<wordsLen;ctr++) {
				char ch = words[ctr].getWord().charAt(0);
				// The three tests depend on position, so only words 0, 1 and 2 can be dropped. For
				// example, "12 / 5 Main" becomes "Main". For "12 Main", nothing is dropped,
				// because num1found is set only when a separator follows the first word.
				if ((ctr==0) && (Character.isDigit(ch)) && (wordsLen > 1)
						&& (words[1].getWord().charAt(0)=='/' || words[1].getWord().charAt(0)=='-')) {
					num1found = true;
				} else if (num1found && (ctr==1) && (ch=='/' || ch=='-')) {
					sepfound = true;
				} else if (sepfound && (ctr==2) && (Character.isDigit(ch))) {
					//skip
				} else {
					prefilteredWordList.add(words[ctr]);
				}
			}
			words_rev = prefilteredWordList.toArray(new AddressWord[prefilteredWordList.size()]);
			// The prefiltered words go to the base four-argument filter with false as its third
			// argument.
			return filterSearchWords(words_rev,addAddressWords,false, errorLevel);
		} else {
			return null;
		}
	}
}
