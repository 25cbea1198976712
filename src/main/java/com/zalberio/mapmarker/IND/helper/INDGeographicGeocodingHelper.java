/*
 * Extends the generic geographic geocoding helper with a staged retry search for Indian addresses.
 * Each searchNextCase call runs generateCases, which resumes a numbered sequence of area-lookup
 * strategies at m_tryCount and stops at the first one that finds dictionary area terms;
 * retrieveCandidates then turns the stored area and word lists into candidates through the data
 * manager. Single-line input searches the saved post-address words against area-name levels and
 * postcodes, including split and combined word variants, under quality floors tuned by option
 * flags. Input with separate area fields goes through generateCasesForMultiLineInput instead.
 * m_intersectionFieldtypeList records which field types each lookup tried, and it later picks the
 * fields searched for words and whether SACs are intersected.
 */
package com.zalberio.mapmarker.IND.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.ListUtils;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Indian geographic geocoding helper class.
 * 
 * This class is used to implement geographic geocoding business logic for Indian addresses.
 * This may be different to the default business logic implemented by the CGGEGeographicGeocodingHelper base class.
 * 
 */
public class INDGeographicGeocodingHelper extends CGGEGeographicGeocodingHelper {

	/**
	 * Quality floor for area and word lookups when perfect matching is not requested; perfect
	 * lookups use 1.0 instead, and area name 4 and postcode lookups can replace either value
	 * through the relaxation options.
	 */
	private double m_minAreaValue = 0.95;
	/**
	 * Position in the retry sequence, shared by generateCases and generateCasesForMultiLineInput.
	 * Each case entered increments it, so the next call resumes just after the case that produced
	 * the last result; once it passes the last case the call returns false.
	 */
	private int m_tryCount = 0;
	/**
	 * Field types tried by the latest area lookup, in search order. populateAreaList appends each
	 * type it attempts, and the findAreas variants clear it first. It decides which fields
	 * getSearchableWords queries, and retrieveCandidates intersects SACs only when it holds more
	 * than one type.
	 */
	private List<FieldType> m_intersectionFieldtypeList = new ArrayList<FieldType>();
	/**
	 * Must be true for the town-oriented cases (5, 48 to 51, 55, 57, 65 and 67) to run; this class
	 * only reads it.
	 */
	private boolean m_canCheckAn3Only = true;
	/**
	 * Post-address words captured on the first single-line call and used as the starting lookup
	 * words by every later case. Each case works on its own reassigned copy, so words trimmed or
	 * extended in one case do not carry into the next.
	 */
	private AddressWord savedPostAddress[] = null;

	/**
	 * Option keys set to "true" by populateAreaList when the lookup for area name 3, 4, 2 or 1
	 * returns a list (even an empty one); findAreas and many cases remove all four before
	 * searching again.
	 */
	public static final String MATCHABLE_TOWN_FOUND = "matchable_town_found";
	public static final String MATCHABLE_LOCALITY_FOUND = "matchable_locality_found";
	public static final String MATCHABLE_STATE_FOUND = "matchable_state_found";
	public static final String MATCHABLE_DISTRICT_FOUND = "matchable_district_found";
	/**
	 * Option key read by findAreaList and getSearchableWords: when it is absent or "true", area
	 * name 4 lookups use LOCALITY_THRESHOLD; any other value keeps the perfect or default floor.
	 * Cases 0, 44, 59 and 62 set it to "false"; cases 47 and 49 remove it.
	 */
	public static final String CONSIDER_LOCALITY_RELAXATION = "CONSIDER_LOCALITY_RELAXATION";
	/**
	 * Option key for postcode lookups: when it is absent or "true", POSTCODE_THRESHOLD applies.
	 * Case 24 sets it to "false" and case 27 removes it again.
	 */
	public static final String CONSIDER_PC_RELAXATION = "CONSIDER_PC_RELAXATION";
	/**
	 * Option key set to "true" in cases 44 and 59 and removed in cases 47 and 65; this class only
	 * writes it.
	 */
	public static final String WITHOUT_TOWN_CASE = "WITHOUT_TOWN_CASE";

	/**
	 * Floor for area name 4 while locality relaxation is on. It replaces the floor even for
	 * perfect lookups, so a 1.0 request accepts 0.93.
	 */
	public static final double LOCALITY_THRESHOLD = 0.93;
	/**
	 * Floor for postcodes while postcode relaxation is on. It replaces both the perfect 1.0 and
	 * the default 0.95, so a non-perfect postcode lookup becomes stricter, not looser.
	 */
	public static final double POSTCODE_THRESHOLD = 0.98;

	/**
	 * Area name 1 terms saved by KeepAreaNames in cases 9 and 27; setAreaName1 appends them to the
	 * area list found by later split and combine cases.
	 */
	private List<DictionaryAreaTermItem> areaName1List = null;

	/**
	 * Option key marking results from the split and combine cases; several cases set it with the
	 * literal "split_areaname_case", which is the same string.
	 */
	public static final String SPLIT_AREANAMES_CASE = "split_areaname_case";

	/**
	 * Area terms found by the most recent single-line case. getWordsFromAreaTerms and setAreaName1
	 * read or extend it, and generateCases stores it as the search area list.
	 */
	List<DictionaryAreaTermItem> areaList = null;
	
	/** Constructor. */
	public INDGeographicGeocodingHelper() {
        
		} // INDGeographicGeocodingHelper()


	/**
	 * Collects dictionary words for each field type in the intersection list, or in the base
	 * search fields when that list is null, and accumulates them into one list. The result is null
	 * for null input words or when no field yields words. Example: after a lookup that tried area
	 * names 3 and 4 with locality relaxation removed, a perfect call searches area 3 at 1.0 and
	 * area 4 at 0.93.
	 */
	protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] inputWords, IDataManager dataManager, boolean perfectWordsOnly, GeocodeOptions options)
			                             throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		List<DictionaryAddressWord> retWordList = null;
		if (inputWords != null){
			double minQuality = perfectWordsOnly ? 1.0 : m_minAreaValue;
			List<FieldType> searchableFields = null;
			if (m_intersectionFieldtypeList != null) {
				searchableFields = m_intersectionFieldtypeList;
			} else {
				searchableFields = getAddressSearchFields();
			} 
			if (searchableFields != null && ! searchableFields.isEmpty()) {
				for (FieldType searchType : searchableFields) {
					// Reset for each field so the lowered area name 4 floor does not leak into the
					// field searched after it.
					minQuality = perfectWordsOnly ? 1.0 : m_minAreaValue;
					if (searchType == FieldType.AREA_NAME_4_FIELD_TYPE) {
						// An absent key or "true" lowers the floor to 0.93 even when only perfect
						// words were requested; case 0 sets it to "false", so the early cases need
						// 1.0.
						String prop = options.getProperty(CONSIDER_LOCALITY_RELAXATION);
						if (null == prop || "true".equals(prop)) {
							minQuality = LOCALITY_THRESHOLD;
						}
					}
					// Delegates to the per-field base overload with the chosen floor and adds each
					// field's words to the running result.
					List<DictionaryAddressWord> curList = getSearchableWords(inputWords, searchType, dataManager, minQuality, options);
					retWordList = ListUtils.addToList(retWordList, curList);
				} // for
			} // if
		} // if

			return retWordList;
		} // getSearchableWords()

  /**
   * Method to remove the part of the addressword which already used to find the terms.
   * @param areaItems
   * @param searchWords
   * @param isRemoveMatchWords
   * @return searchword after removing
   */
  private AddressWord[] removeUptoFirstMatchingWord(List<DictionaryAreaTermItem> areaItems, AddressWord[] searchWords, boolean isRemoveMatchWords)
  {
    // firstMatchNdx starts past the end, so a value still equal to the length afterwards means no
    // area used any of the words.
    int searchWordsLen = (searchWords == null) ? 0 : searchWords.length;
    int firstMatchNdx  = searchWordsLen;

    if (searchWordsLen > 0 && ! ListUtils.isEmpty(areaItems)) {
      for(DictionaryAreaTermItem areaItem : areaItems) {
        DictionaryAddressWord[] matchedDictWords = areaItem.getMatchedWords();
        if (matchedDictWords != null) {
          for(DictionaryAddressWord matchedDictWord : matchedDictWords) {
            if (matchedDictWord != null) {
              for(int ndx=0; ndx < searchWordsLen; ndx++) {
                // Identity comparison: only the exact AddressWord instances that produced the
                // dictionary match count, not words with equal text.
                if (matchedDictWord.getSearchWord() == searchWords[ndx]) {
                  if (ndx < firstMatchNdx) {
                    firstMatchNdx = ndx;
                  }
                }
              }
            }
          }
        }
      }
    }

    // Trims only when the earliest match is after position 0. Example: words [w0,w1,w2,w3] with
    // the earliest matched word at index 2 give a new array [w2,w3]; a match at index 0, no match,
    // or a false flag returns the input array itself.
    if ((firstMatchNdx < searchWordsLen) && (firstMatchNdx > 0) && isRemoveMatchWords) {
      int newWordLen = searchWordsLen - firstMatchNdx;
      AddressWord[] newWords = new AddressWord[newWordLen];
      AddressWordArray.arraycopy(searchWords, firstMatchNdx, newWords, 0, newWordLen);
      return newWords;
   }
    return searchWords;
  }


  /**
   * When the parsed address keeps post-address fields separate, the lookup words come back
   * unchanged. Otherwise the words before the earliest word used by any found area are dropped, so
   * the following word search starts at the matched area text.
   */
  protected AddressWord[] adjustPostAddressWords(ParsedAddress pAddr, List<DictionaryAreaTermItem> areaList, AddressWord[] lookupWords, boolean isRemoveMatchWords) {
	   if (! pAddr.isSeperatePostAddressFields()) {
	      lookupWords = removeUptoFirstMatchingWord(areaList, lookupWords, isRemoveMatchWords);
	    }
	    return lookupWords;
	  }

  /**
   * Flattens the words of every term in the areaList field, in list order and with duplicates
   * kept. The calling cases set areaList to a non-empty result just before, and the array replaces
   * the lookup words as input to getSearchableWords.
   */
  private AddressWord[] getWordsFromAreaTerms() {
	  List<AddressWord> dictWords = new ArrayList<AddressWord>();
	  for (DictionaryAreaTermItem areaItem : areaList) {
		  AddressWord[] words = areaItem.m_areaWords;
		  for (AddressWord word : words) {
			  dictWords.add(word);
		  }
	  }
	  AddressWord[] words = new AddressWord[dictWords.size()];
	  return dictWords.toArray(words);
  }

	/**
	 * Runs the retry state machine for single-line input. The switch enters at m_tryCount; each
	 * case increments the counter and tries one combination of area types, breaking out on a hit
	 * and falling through to the next case otherwise. Returns true once a case breaks and false
	 * once every case has been tried. Example: if case 0 finds nothing and case 1 finds areas,
	 * m_tryCount ends at 2, so the next call starts at case 2.
	 */
	protected boolean generateCases(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList)
			                         throws DataFetchException, CGGEInternalException, DataNotInitialisedException {

		List<DictionaryAddressWord> searchWordList = null;
		// Input with separate area fields takes the multi-line sequence, which advances the same
		// m_tryCount.
		boolean isSeperateAddressFieldsAwailable = parsedAddr.isSeparateAreaFields();
		if (isSeperateAddressFieldsAwailable) {
			return generateCasesForMultiLineInput(dataManager, parsedAddr, options, candidateList);
		}
		//save the initial address word for lookup
		if (savedPostAddress == null) {
			savedPostAddress = parsedAddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		}
		AddressWord[] lookupWords = savedPostAddress;
		// Every case follows one pattern: increment m_tryCount, check the lookup words and the
		// candidate-type option, search areas, and on a hit derive the search words and break. A
		// missing break is intentional; a case without a hit runs on into the next.
		switch (m_tryCount) {
		   case 0:
			   m_tryCount++;
	           // Locality relaxation off: area name 4 lookups from here need quality 1.0, until
	           // case 47 removes the key (cases 44, 59 and 62 set it to false again).
	           options.put(CONSIDER_LOCALITY_RELAXATION, "false");
			   // When canSearchFieldType refuses this candidate type, the case does nothing and
			   // falls through.
			   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   // Searches area name 3, then area name 4 on the words left after removing those
				   // matched by the best area name 3 term, both at perfect quality.
				   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
				   if (! ListUtils.isEmpty(areaList)) {
					   // Drops the words before the earliest matched area word, then collects
					   // perfect search words for the field types that findAreas recorded.
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 1:
			   m_tryCount++;
			   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
				   nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
				   List<FieldType> splitFields = new ArrayList<FieldType>();
				   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				   // Area name 3 on the whole words, then area name 4 on the leftover words plus
				   // the split forms getSplitWords makes from them.
				   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
				   if (!ListUtils.isEmpty(areaList)) {
					   // Appends the words of the found area name 4 terms to the lookup words, so
					   // the split forms are among the words trimmed and searched.
					   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 2:
			   m_tryCount++;
			   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
				   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
				   List<FieldType> combineFields = new ArrayList<FieldType>();
				   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				   // Area name 3 on the whole words, then area name 4 on the leftover words plus
				   // combinations of neighbouring words from getCombinedPossibles.
				   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
				   if (!ListUtils.isEmpty(areaList)) {
					   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 3:
			   m_tryCount++;
			   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
				   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				   List<FieldType> splitFields = new ArrayList<FieldType>();
				   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
				   // The reverse of case 1: area name 4 on whole words, then area name 3 on the
				   // leftovers and their split forms.
				   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
				   if (!ListUtils.isEmpty(areaList)) {
					   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 4:
			   m_tryCount++;
			   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
				   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				   List<FieldType> combineFields = new ArrayList<FieldType>();
				   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
				   // With combinedFirst true, the combinations are searched for area name 3 before
				   // area name 4 runs on the full lookup words.
				   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, true);
				   if (!ListUtils.isEmpty(areaList)) {
					   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 5:
			   m_tryCount++;
		       // Town-only lookup of area name 3; besides the lookup words it needs
		       // m_canCheckAn3Only and permission to return town candidates.
		       if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
		    	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE);
		    	   if (! ListUtils.isEmpty(areaList)) {
		    	      lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
		    	      searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
		    	      break;
		    	   }
		       }
		   case 6:
			   m_tryCount++;
			   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   // Area name 4 alone at perfect quality; the floor is 1.0 because case 0 turned
				   // locality relaxation off.
				   areaList = findAreas(lookupWords, true, dataManager, options,  FieldType.AREA_NAME_4_FIELD_TYPE);
				   if(!ListUtils.isEmpty(areaList)) {
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 7:
			   m_tryCount++;
			   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
				   List<FieldType> splitFields = new ArrayList<FieldType>();
				   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				   // With no whole-word fields, area name 4 is searched directly on the lookup
				   // words plus their split forms.
				   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
				   if(!ListUtils.isEmpty(areaList)) {
					   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
		   case 8:
			   m_tryCount++;
			   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
				   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
				   List<FieldType> combineFields = new ArrayList<FieldType>();
				   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
				   // Area name 4 on the lookup words plus combinations of neighbouring words.
				   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
				   if(!ListUtils.isEmpty(areaList)) {
					   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
					   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
					   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
					   break;
				   }
			   }
           case 9:
        	   // Sets up the base SAC and street search fields before the first wide lookup, and
        	   // only if they are not set yet.
        	   if (getSacSearchFields() == null) {
        		   initSacAndStreetSearchFields(dataManager);
        	   }
        	   m_tryCount++;
        	   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   // Searches area names 1, 3, 4 and 2 and then the postcode, each on the words
        		   // the previous type left over; the postcode floor is 0.98 while postcode
        		   // relaxation is unset.
        		   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
        				   FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE , FieldType.POST_CODE_FIELD_TYPE);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   // Saves the area name 1 terms so later split and combine cases can add them
        			   // back through setAreaName1.
        			   KeepAreaNames(areaList, FieldType.AREA_NAME_1_FIELD_TYPE);
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }
        	   case 10:
        		   m_tryCount++;
        		   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        			   // Same wide search as case 9 without area name 2, starting with area name 4
        			   // so locality words are taken before the others.
        			   areaList = findAreas(lookupWords, true, dataManager, options,  FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,
        					   FieldType.POST_CODE_FIELD_TYPE);
        			   if(!ListUtils.isEmpty(areaList)) {
        				   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        				   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        				   break;
        			   }
        		   }
           case 11:
        	   m_tryCount++;
        	   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   // Area names 4, 3 and 2 plus postcode, without area name 1.
        		   areaList = findAreas(lookupWords, true, dataManager, options,  FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
        				   FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }
           // Clears the matched flags, because findAreasWithSplitWords and
           // findAreasWithCombinedWords leave them as they are and they would otherwise describe
           // an earlier case.
           case 12:

        	   /*3 ad 4 split*/
               options.remove(MATCHABLE_DISTRICT_FOUND);
               options.remove(MATCHABLE_TOWN_FOUND);
               options.remove(MATCHABLE_LOCALITY_FOUND);
               options.remove(MATCHABLE_STATE_FOUND);

        	   m_tryCount++;
        	   // Split and combine cases with the extra field sets need at least two lookup words;
        	   // a single word skips them.
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3, 2, 1 and postcode on whole words, then area name 4 on the
        		   // leftovers plus their split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   // Marks the result as a split case; the search words come from the words of
        			   // the found area terms rather than from trimmed lookup words.
        			   options.setProperty("split_areaname_case", "TRUE");
        			   // Adds the saved area name 1 terms to areaList and records their field type
        			   // for intersection; with no saved terms nothing changes.
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 13:
        	   /*with combine locality*/
               options.remove(MATCHABLE_DISTRICT_FOUND);
               options.remove(MATCHABLE_TOWN_FOUND);
               options.remove(MATCHABLE_LOCALITY_FOUND);
               options.remove(MATCHABLE_STATE_FOUND);
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Same field set as case 12, but area name 4 is searched on combinations of the
        		   // leftover words instead of split forms.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 14:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Drops area name 2 from the whole-word fields, keeping area names 3 and 1 and
        		   // postcode, with area name 4 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 15:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 1 and postcode whole, area name 4 from combinations of the
        		   // leftovers.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 16:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 2 and postcode whole, area name 4 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 17:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 2 and postcode whole, area name 4 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 18:
        	   /*other combination*/

               options.remove(MATCHABLE_DISTRICT_FOUND);
               options.remove(MATCHABLE_TOWN_FOUND);
               options.remove(MATCHABLE_LOCALITY_FOUND);
               options.remove(MATCHABLE_STATE_FOUND);
        	   // From here area name 4 is taken whole and area name 3 is the level searched on
        	   // split or combined words.
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4, 2, 1 and postcode whole, area name 3 from split forms of the
        		   // leftovers.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 19:
        	   /*other combination*/
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Same field set as case 18, with area name 3 from combinations of the
        		   // leftovers.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 20:
        	   /*other combination*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 1 and postcode whole, area name 3 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 21:
        	   /*other combination*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 1 and postcode whole, area name 3 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 22:
        	   /*other combination*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 2 and postcode whole, area name 3 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 23:
        	   /*other combination*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 2 and postcode whole, area name 3 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 24:
        	   /*Areaname 4 as perfect*/
	           m_tryCount++;
	           // Postcode relaxation off, so postcodes need 1.0 rather than 0.98 through case 26;
	           // case 27 removes the key.
	           options.put(CONSIDER_PC_RELAXATION, "false");
	           if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
		           // Area name 4, area name 1 and postcode, all at perfect quality.
		           areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
		           if (! ListUtils.isEmpty(areaList)) {
		        	   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
			           searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
			           break;
		           }
	           }

           case 25:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area name 1 and postcode whole, area name 4 from split forms of the
        		   // leftovers.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 26:
        	   /*other combination, with combining locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.POST_CODE_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area name 1 and postcode whole, area name 4 from combinations of the
        		   // leftovers.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 27:
        	   // Restores postcode relaxation by removing the key, so postcodes searched after
        	   // this use 0.98 again.
        	   options.remove(CONSIDER_PC_RELAXATION);
        	   if (getSacSearchFields() == null) {
        		   initSacAndStreetSearchFields(dataManager);
        	   }
        	   m_tryCount++;
        	   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   // Same as case 9 without the postcode, including saving the area name 1 terms
        		   // for later split cases.
        		   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE,
        				   FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   KeepAreaNames(areaList, FieldType.AREA_NAME_1_FIELD_TYPE);
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }

           case 28:
        	   m_tryCount++;
        	   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   // Area names 1, 3 and 4 only.
        		   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 29:
        	   m_tryCount++;
        	   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   // Area names 2, 3 and 4 only.
        		   areaList = findAreas(lookupWords, true, dataManager, options,  FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }

           case 30:
              options.remove(MATCHABLE_DISTRICT_FOUND);
              options.remove(MATCHABLE_TOWN_FOUND);
              options.remove(MATCHABLE_LOCALITY_FOUND);
              options.remove(MATCHABLE_STATE_FOUND);
        	  // Cases 30 to 35 repeat the earlier split and combine sets without the postcode.
        	  m_tryCount++;
	          if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
		          List<FieldType> nonSplitFields = new ArrayList<FieldType>();
		          nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
		          nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
		          nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
		          List<FieldType> splitFields = new ArrayList<FieldType>();
		          splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
		          // Area names 3, 2 and 1 whole, area name 4 from split forms.
		          areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
		          if (!ListUtils.isEmpty(areaList)) {
			          options.setProperty("split_areaname_case", "TRUE");
			          setAreaName1(areaName1List, areaList);
			          AddressWord[] words = getWordsFromAreaTerms();
			          searchWordList = getSearchableWords(words, dataManager, true, options);
			          break;
		          }
	           }

           case 31:
        	   /*with combine locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3, 2 and 1 whole, area name 4 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 32:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 1 whole, area name 4 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 33:
        	   /*with combine locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 1 whole, area name 4 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 34:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 2 whole, area name 4 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 35:
        	   /*with combine locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 3 and 2 whole, area name 4 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 36:
               options.remove(MATCHABLE_DISTRICT_FOUND);
               options.remove(MATCHABLE_TOWN_FOUND);
               options.remove(MATCHABLE_LOCALITY_FOUND);
               options.remove(MATCHABLE_STATE_FOUND);

        	   // Cases 36 to 41 take area name 4 whole and search area name 3 on split or combined
        	   // leftovers, again without the postcode.
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4, 2 and 1 whole, area name 3 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 37:
        	   /*with combine locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4, 2 and 1 whole, area name 3 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty(SPLIT_AREANAMES_CASE, "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 38:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 1 whole, area name 3 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 39:
        	   /*with combine locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 1 whole, area name 3 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 40:
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 2 whole, area name 3 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 41:
        	   /*with combine locality*/
        	   m_tryCount++;
        	   if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates"))
        	   {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
        		   // Area names 4 and 2 whole, area name 3 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 42:
        	   m_tryCount++;
        	   if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   // Area names 4, 2 and 1 plus postcode on whole words, without area name 3.
        		   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 43:
	           m_tryCount++;
	           if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
		           List<FieldType> nonSplitFields = new ArrayList<FieldType>();
		           nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
		           nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
		           nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
		           List<FieldType> splitFields = new ArrayList<FieldType>();
		           splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
		           // Area names 1 and 2 and postcode whole, area name 4 from split forms.
		           areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
		           if (!ListUtils.isEmpty(areaList)) {
			           options.setProperty("split_areaname_case", "TRUE");
			           setAreaName1(areaName1List, areaList);
			           AddressWord[] words = getWordsFromAreaTerms();
			           searchWordList = getSearchableWords(words, dataManager, true, options);
			           break;
		           }
	           }
	       case 44:
	    	   m_tryCount++;
	    	   // Locality relaxation off again and the without-town marker set for cases 44 to 46,
	    	   // which search no area name 3.
	    	   options.put(CONSIDER_LOCALITY_RELAXATION, "false");
	           options.put(WITHOUT_TOWN_CASE, "true");
	           if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
	        	   // Area names 1, 2 and 4 on whole words at perfect quality.
	        	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
	        	   if(!ListUtils.isEmpty(areaList)) {
	        		   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        		   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	                   break;
	               }
	           }
           case 45:
        	   m_tryCount++;
        	   if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
        		   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> splitFields = new ArrayList<FieldType>();
        		   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 1 and 2 whole, area name 4 from split forms.
        		   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }

           case 46:
        	   m_tryCount++;
        	   if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area names 1 and 2 whole, area name 4 from combinations.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if (!ListUtils.isEmpty(areaList)) {
        			   options.setProperty("split_areaname_case", "TRUE");
        			   setAreaName1(areaName1List, areaList);
        			   AddressWord[] words = getWordsFromAreaTerms();
        			   searchWordList = getSearchableWords(words, dataManager, true, options);
        			   break;
        		   }
        	   }

	       case 47:
	    	   m_tryCount++;
	    	   // With the relaxation key removed, area name 4 falls back to the 0.93 floor, and
	    	   // the without-town marker is dropped.
	    	   options.remove(CONSIDER_LOCALITY_RELAXATION);
	           options.remove(WITHOUT_TOWN_CASE);
	           // Skipped when the options require an area name 4 match. This is the one case in
	           // the single-line sequence that searches areas and words below perfect quality,
	           // with floors of 0.95, 0.93 for area name 4 and 0.98 for postcodes.
	           if (lookupWords != null && (! options.isMustMatchAreaName4()) && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
	        	   areaList = findAreas(lookupWords, false, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE,
	        			   FieldType.AREA_NAME_3_FIELD_TYPE,
	        			   FieldType.AREA_NAME_4_FIELD_TYPE,
	        			   FieldType.AREA_NAME_2_FIELD_TYPE,
	        			   FieldType.POST_CODE_FIELD_TYPE);
	           if(!ListUtils.isEmpty(areaList)) {
	        	   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        	   searchWordList = getSearchableWords(lookupWords, dataManager, false, options);
	                   break;
	               }
	           }

           case 48:
	           m_tryCount++;
	           if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
	        	   // Area name 4 and postcode under the town-candidate conditions.
	        	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_4_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
	        	   if (! ListUtils.isEmpty(areaList)) {
	        	      lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        	      searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        	      break;
	               }
	           }
           case 49:
        	   // Removes locality relaxation and the matched flags before the town lookups.
        	   options.remove(CONSIDER_LOCALITY_RELAXATION);
               options.remove(MATCHABLE_DISTRICT_FOUND);
               options.remove(MATCHABLE_TOWN_FOUND);
               options.remove(MATCHABLE_LOCALITY_FOUND);
               options.remove(MATCHABLE_STATE_FOUND);

        	   m_tryCount++;
	           if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
	        	   // Area names 3, 2 and 1 plus postcode.
	        	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
	        	   if (! ListUtils.isEmpty(areaList)) {
	        	      lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        	      searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        	      break;
	               }
	           }
           case 50:
        	   options.remove(MATCHABLE_DISTRICT_FOUND);
        	   options.remove(MATCHABLE_TOWN_FOUND);
        	   options.remove(MATCHABLE_LOCALITY_FOUND);
        	   options.remove(MATCHABLE_STATE_FOUND);

        	   m_tryCount++;
	           if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
	        	   // Area names 3 and 1 plus postcode.
	        	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
	        	   if (! ListUtils.isEmpty(areaList)) {
	        	      lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        	      searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        	      break;
	               }
	           }
           case 51:
        	   m_tryCount++;
        	   if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
        		   // Area names 3 and 2 plus postcode.
        		   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
        		   if (! ListUtils.isEmpty(areaList)) {
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }


            case 52:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);

             	m_tryCount++;
             	// Town-candidate split cases need at least two lookup words and do not check
             	// m_canCheckAn3Only.
             	if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")){
             		List<FieldType> nonSplitFields = new ArrayList<FieldType>();
             		nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
             		nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
             		nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
             		List<FieldType> splitFields = new ArrayList<FieldType>();
             		splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
             		// Area names 2 and 1 and postcode whole, area name 3 from split forms of the
             		// leftovers.
             		areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
             		if (!ListUtils.isEmpty(areaList)) {
             			options.setProperty("split_areaname_case", "TRUE");
             			setAreaName1(areaName1List, areaList);
             			AddressWord[] words = getWordsFromAreaTerms();
             			searchWordList = getSearchableWords(words, dataManager, true, options);
             			break;
             		}
             	}
            case 53:
            	m_tryCount++;
            	if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")){
            		List<FieldType> nonSplitFields = new ArrayList<FieldType>();
            		nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
            		nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
            		List<FieldType> splitFields = new ArrayList<FieldType>();
            		splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
            		// Area name 1 and postcode whole, area name 3 from split forms.
            		areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
            		if (!ListUtils.isEmpty(areaList)) {
            			options.setProperty("split_areaname_case", "TRUE");
            			setAreaName1(areaName1List, areaList);
            			AddressWord[] words = getWordsFromAreaTerms();
            			searchWordList = getSearchableWords(words, dataManager, true, options);
            			break;
            		}
            	}
            case 54:
            	/*area2, area3*/
            	m_tryCount++;
            	if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")){
            		List<FieldType> nonSplitFields = new ArrayList<FieldType>();
            		nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
            		nonSplitFields.add(FieldType.POST_CODE_FIELD_TYPE);
            		List<FieldType> splitFields = new ArrayList<FieldType>();
            		splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
            		// Area name 2 and postcode whole, area name 3 from split forms.
            		areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
            		if (!ListUtils.isEmpty(areaList)) {
            			options.setProperty("split_areaname_case", "TRUE");
            			setAreaName1(areaName1List, areaList);
            			AddressWord[] words = getWordsFromAreaTerms();
            			searchWordList = getSearchableWords(words, dataManager, true, options);
            			break;
            		}
            	}
            case 55:
            	/*3, 1, 2*/
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);

            	m_tryCount++;
            	if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
            		// Area names 3, 2 and 1 without the postcode.
            		areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE);
            		if (! ListUtils.isEmpty(areaList)) {
            			lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
            			searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
            			break;
            		}
            	}
            case 56:
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);

             	m_tryCount++;
             	if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")){
             		List<FieldType> nonSplitFields = new ArrayList<FieldType>();
             		nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
             		nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
             		List<FieldType> splitFields = new ArrayList<FieldType>();
             		splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
             		// Area names 2 and 1 whole, area name 3 from split forms, without the
             		// postcode.
             		areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
             		if (!ListUtils.isEmpty(areaList)) {
             			options.setProperty("split_areaname_case", "TRUE");
             			setAreaName1(areaName1List, areaList);
             			AddressWord[] words = getWordsFromAreaTerms();
             			searchWordList = getSearchableWords(words, dataManager, true, options);
             			break;
             		}
             	}
            case 57:
            	/*3, 1 for area1 + area3*/
                options.remove(MATCHABLE_DISTRICT_FOUND);
                options.remove(MATCHABLE_TOWN_FOUND);
                options.remove(MATCHABLE_LOCALITY_FOUND);
                options.remove(MATCHABLE_STATE_FOUND);

            	m_tryCount++;
            	if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
            		// Area names 3 and 1 only.
            		areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE);
            		if (! ListUtils.isEmpty(areaList)) {
            			lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
            			searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
            			break;
            		}
            	}
            case 58:
            	/*area 1 + area3*/
            	m_tryCount++;
            	if (lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")){
            		List<FieldType> nonSplitFields = new ArrayList<FieldType>();
            		nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
            		List<FieldType> splitFields = new ArrayList<FieldType>();
            		splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
            		// Area name 1 whole, area name 3 from split forms.
            		areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
            		if (!ListUtils.isEmpty(areaList)) {
            			options.setProperty("split_areaname_case", "TRUE");
            			setAreaName1(areaName1List, areaList);
            			AddressWord[] words = getWordsFromAreaTerms();
            			searchWordList = getSearchableWords(words, dataManager, true, options);
            			break;
            		}
            	}
            // Locality relaxation off and the without-town marker set again for the pairs of area
            // name 1 or 2 with area name 4 in cases 59 to 64.
            case 59:
            	/*area1 + area4 for area1+ area4*/
            	options.put(CONSIDER_LOCALITY_RELAXATION, "false");
                options.put(WITHOUT_TOWN_CASE, "true");
	            m_tryCount++;
	            if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
	            	// Area names 1 and 4 only.
	            	areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
	            	if(!ListUtils.isEmpty(areaList)) {
	            		lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	            		searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	            		break;
	            	}
	            }
           case 60:
        	   /*area1 + area4 for area1 + area4 split*/
	           m_tryCount++;
	           if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
	        	   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
	        	   nonSplitFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
	        	   List<FieldType> splitFields = new ArrayList<FieldType>();
	        	   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
	        	   // Area name 1 whole, area name 4 from split forms. Unlike the earlier split
	        	   // cases, the found area name 4 words are appended to the lookup words instead
	        	   // of replacing them.
	        	   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
	        	   if(!ListUtils.isEmpty(areaList)) {
	        		   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
	        		   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        		   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        		   break;
	        	   }
	           }
           case 61:
        	   /*area1 + area4 for area 1 + area4 combine*/
        	   m_tryCount++;
        	   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_1_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area name 1 whole, area name 4 from combinations, with the found area name 4
        		   // words appended to the lookup words.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 62:
        	   /*area2 + area4*/
           	   options.put(CONSIDER_LOCALITY_RELAXATION, "false");
	           m_tryCount++;
	           if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
	        	   // Area names 2 and 4 only.
	        	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
	        	   if(!ListUtils.isEmpty(areaList)) {
	        		   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        		   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        		   break;
	        	   }
	           }
           case 63:
        	   /*area2 + area4 for area2 + area4 split*/
	           m_tryCount++;
	           if(lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
	        	   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
	        	   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
	        	   List<FieldType> splitFields = new ArrayList<FieldType>();
	        	   splitFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
	        	   // Area name 2 whole, area name 4 from split forms, with the found words
	        	   // appended to the lookup words.
	        	   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
	        	   if(!ListUtils.isEmpty(areaList)) {
	        		   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, splitFields, areaList);
	        		   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        		   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        		   break;
	        	   }
	           }
           case 64:
        	   /*area2 + area4 for area 2 + area4 combine*/
        	   m_tryCount++;
        	   if (lookupWords != null && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnLocalityCandidates")) {
        		   List<FieldType> nonCombineFields = new ArrayList<FieldType>();
        		   nonCombineFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
        		   List<FieldType> combineFields = new ArrayList<FieldType>();
        		   combineFields.add(FieldType.AREA_NAME_4_FIELD_TYPE);
        		   // Area name 2 whole, area name 4 from combinations, with the found words
        		   // appended to the lookup words.
        		   areaList = findAreasWithCombinedWords(lookupWords, true, dataManager, options, nonCombineFields, combineFields, false);
        		   if(!ListUtils.isEmpty(areaList)) {
        			   lookupWords = updateSearchableWordsWithSplitOrCombinedWords(lookupWords, combineFields, areaList);
        			   lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
        			   searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
        			   break;
        		   }
        	   }
           case 65:
	           m_tryCount++;
	           // Drops the without-town marker before the remaining town lookups.
	           options.remove(WITHOUT_TOWN_CASE);
	           if (lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
	        	   // Area names 3 and 2 only.
	        	   areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE);
	        	   if (! ListUtils.isEmpty(areaList)) {
	        	      lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
	        	      searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
	        	      break;
	               }
	           }
           case 66:
        	   /*area 2 + area 3 for area2 + area3 split*/
	           m_tryCount++;
	           if(lookupWords != null && lookupWords.length > 1 && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
	        	   List<FieldType> nonSplitFields = new ArrayList<FieldType>();
	        	   nonSplitFields.add(FieldType.AREA_NAME_2_FIELD_TYPE);
	        	   List<FieldType> splitFields = new ArrayList<FieldType>();
	        	   splitFields.add(FieldType.AREA_NAME_3_FIELD_TYPE);
	        	   // Area name 2 whole, area name 3 from split forms.
	        	   areaList = findAreasWithSplitWords(lookupWords, true, dataManager, options, nonSplitFields, splitFields);
	        	   if (!ListUtils.isEmpty(areaList)) {
	        		   options.setProperty("split_areaname_case", "TRUE");
	        		   setAreaName1(areaName1List, areaList);
	        		   AddressWord[] words = getWordsFromAreaTerms();
	        		   searchWordList = getSearchableWords(words, dataManager, true, options);
	        		   break;
	        	   }
	           }
           case 67:

	            m_tryCount++;
		        if(lookupWords != null && m_canCheckAn3Only && INDStreetGeocodingHelper.canSearchFieldType(options, "ReturnTownCandidates")) {
		        	// Final strategy: area name 3 and postcode.
		        	areaList = findAreas(lookupWords, true, dataManager, options, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE);
		        	if(!ListUtils.isEmpty(areaList)) {
		        		lookupWords = adjustPostAddressWords(parsedAddr, areaList, lookupWords, true);
		        		searchWordList = getSearchableWords(lookupWords, dataManager, true, options);
		        		break;
		        	}
		        }
            // Reached once every case has been tried; the false result makes searchNextCase end
            // the retries.
            default:
		        return false;
		} // switch

			// A hit with a null search word list still returns true but leaves the helper's stored
			// search lists as they were.
			if ((areaList != null) && (searchWordList != null)) {
				setSearchAreaList(areaList);
				setSearchWordList(searchWordList);
			} // if

			return true;
		} // generateCases()

	/**
	 * Returns the lookup words followed by the words of every found term whose field type is in
	 * the given list, grouped by field type in list order. A null input gives null, so the callers
	 * then skip the lookup words.
	 */
	private AddressWord[] updateSearchableWordsWithSplitOrCombinedWords(AddressWord[] lookupWords, List<FieldType> fields, List<DictionaryAreaTermItem> areaList) {

		if ( null == lookupWords) {
			return null;
		}
		List<AddressWord> lookupWordsList = new ArrayList<AddressWord>();
		for ( AddressWord word : lookupWords) {
			lookupWordsList.add(word);
		}

		for ( FieldType type : fields) {
			for ( DictionaryAreaTermItem areaTerm : areaList) {
				if ( type == areaTerm.getFieldType()) {
					AddressWord[] areaWords = areaTerm.getAreaAddressWords();
					for ( AddressWord word : areaWords) {
						lookupWordsList.add(word);
					}
				}
			}
		}
		// An empty input with no area words leaves the list empty, so the original array is
		// returned.
		if ( lookupWordsList.size() > 0) {
			return lookupWordsList.toArray(new AddressWord[lookupWordsList.size()]);
		}
		return lookupWords;
	}

	/**
	 * Builds concatenations of each non-delimiter word with one or more following words, skipping
	 * delimiters. Example: words ab, cd and ef with no known words give abcd, abcdef and cdef. A
	 * combination is extended until two consecutive kept words are both known words or it passes
	 * 15 characters. Returns null for fewer than two words or when nothing was produced.
	 */
	public AddressWord[] getCombinedPossibles(AddressWord[] words) {
		int wordsLen = (words == null) ? 0 : words.length;
        if (wordsLen > 1) {
        	// Capacity is only a sizing hint; the list grows as needed.
        	List<AddressWord> addrWordList = new ArrayList<AddressWord>(wordsLen + (wordsLen*2));
            ICGGEParser parser        = getHelperParser();
            ICGGESoundex soundex       = getHelperSoundex();
            for (int wordNdx=0; wordNdx < wordsLen-1; wordNdx++) {
            	AddressWord word = words[wordNdx];
            	// The last word is never a starting point, since nothing follows it to combine
            	// with.
            	if (considerWordForCombining(word)) {
            		CharArray charArray = new CharArray();
            		charArray.add(word.getWordChars());
            		// Tracks whether the previous kept word was known, so two known words in a row
            		// stop the extension.
            		boolean prevWordWasAKnownWord = isKnownWord(word);
            		for(int wordNdx1=wordNdx+1; wordNdx1 < wordsLen; wordNdx1++) {
            			AddressWord word1 = words[wordNdx1];
            			if (considerWordForCombining(word1)) {
            				boolean knownWord = isKnownWord(word1);
            				// Two known words in a row end this start word's combinations before
            				// the second is added.
            				if (prevWordWasAKnownWord && knownWord) {
            					break;
            				} // if
            				prevWordWasAKnownWord = knownWord;
            				charArray.add(word1.getWordChars());
            				// The parser turns each accumulated character sequence into a new
            				// AddressWord with its soundex coding, so every step yields a separate
            				// candidate.
            				AddressWord combinedWord = parser.convertToAddressWord(charArray.toString(), soundex);
            				addrWordList.add(combinedWord);
            				// The combination that passes 15 characters is still kept; only
            				// further extension stops.
            				if (charArray.length() > 15) {
            					break;
            				}
            			}
            			else if (! CodedWord.isDelimiter(word1.getAttributes())) {
            				break;
            			} // if-else
            		} // for
            	} // if
            } // for
            if (addrWordList.size() > 0) {
            	return addrWordList.toArray(new AddressWord[addrWordList.size()]);
            } // if
        } // if
        return null;
    } // getCombinedPossibles()

    /**
     * A word counts as known when it is longer than one character and has any attribute bit in
     * KNOWN_WORD_MASK.
     */
    private boolean isKnownWord(AddressWord word) {
        return (word.getWordLength() > 1) && ((word.getAttributes() & KNOWN_WORD_MASK) > 0);
    } // isKnownWord()

	/**
	 * Only delimiters are excluded from combining.
	 */
	private boolean considerWordForCombining(AddressWord word) {
		short attribs = word.getAttributes();
		return ! CodedWord.isDelimiter(attribs);
	} // considerWordForCombining()

	/**
	 * Attribute bits that isKnownWord tests.
	 */
	private static short KNOWN_WORD_MASK = 3868;

	/**
	 * True when any term in the list has the given field type; a null or empty list gives false.
	 */
	private boolean containsArea(List<DictionaryAreaTermItem> areaList, FieldType type) {
		if (! ListUtils.isEmpty(areaList)) {
			for(DictionaryAreaTermItem area : areaList) {
				if (area.getFieldType() == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Searches the given field types in order on a copy of the words and returns every term found,
	 * as an empty list rather than null when nothing matched. Each type that matches removes the
	 * words used by its best term, so the order of types decides which level can claim a shared
	 * word.
	 */
	private List<DictionaryAreaTermItem> findAreas(AddressWord[] searchWords, boolean perfect, IDataManager dataManager,
			                                       GeocodeOptions options, FieldType...types)
                                                   throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();
		if(searchWords != null) {
			// Array clone, so the in-place nulling in removeMatchingSearchWords never touches the
			// caller's array.
			searchWords = searchWords.clone();
		}

        // Clears the matched flags so only this lookup's results set them.
        options.remove(MATCHABLE_DISTRICT_FOUND);
        options.remove(MATCHABLE_TOWN_FOUND);
        options.remove(MATCHABLE_LOCALITY_FOUND);
        options.remove(MATCHABLE_STATE_FOUND);

		// The intersection list is rebuilt for this lookup by populateAreaList.
		m_intersectionFieldtypeList.clear();
		List<FieldType> fieldTypes = new ArrayList<FieldType>();
		for(FieldType type : types) {
			fieldTypes.add(type);
		}
		searchWords = populateAreaList(searchWords, perfect, dataManager, options, fieldTypes, finalAreaList);
        return finalAreaList;
	}

	/**
	 * Core search loop shared by the findAreas variants: for each type, finds terms on the current
	 * words, sets the matched flag, sorts a non-empty result, removes the words used by the best
	 * term, and appends the terms to finalAreaList. Returns the words left over, which can become
	 * null once every word has been used; the types searched after that return no terms.
	 */
	private AddressWord[] populateAreaList(AddressWord[] searchWords, boolean perfect, IDataManager dataManager,
		                                   GeocodeOptions options, List<FieldType> types, List<DictionaryAreaTermItem> finalAreaList)
	                                       throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		if(null == finalAreaList) {
			return searchWords;
		}
		for(FieldType type: types) {
			List<DictionaryAreaTermItem> areaList = findAreaList(searchWords, type, dataManager, perfect, options);
			// A non-null result sets the flag even when the list is empty.
			if (null != areaList && type == FieldType.AREA_NAME_3_FIELD_TYPE) {
				options.setProperty(MATCHABLE_TOWN_FOUND, "true");
			}
			else if (null != areaList && type == FieldType.AREA_NAME_4_FIELD_TYPE) {
				options.setProperty(MATCHABLE_LOCALITY_FOUND, "true");
			}
			else if (null != areaList && type == FieldType.AREA_NAME_2_FIELD_TYPE) {
				options.setProperty(MATCHABLE_DISTRICT_FOUND, "true");
			}
			else if (null != areaList && type == FieldType.AREA_NAME_1_FIELD_TYPE) {
				options.setProperty(MATCHABLE_STATE_FOUND, "true");
			}
			if (! ListUtils.isEmpty(areaList)) {
				// Sorting puts the best term first, and only that term removes words from the
				// following types' input.
				Collections.sort(areaList, new AreaQualityComparator());
				searchWords = filterSearchWordOnMatchingAreaWords(searchWords, areaList);
				finalAreaList.addAll(areaList);
			}
			// Every attempted type is recorded, whether or not it matched.
			m_intersectionFieldtypeList.add(type);
		}
		return searchWords;
	}

	/**
	 * Searches the non-combined types on whole words and the combined types on the words plus
	 * combinations of neighbouring words. combinedFirst only changes which side goes first:
	 * combined-first lets the non-combined types use all words, while the default lets them claim
	 * words before the combinations are built.
	 */
	private List<DictionaryAreaTermItem> findAreasWithCombinedWords(AddressWord[] searchWords, boolean perfect, IDataManager dataManager,
            														   							 GeocodeOptions options, List<FieldType> nonCombineTypes, List<FieldType> combineTypes, boolean combinedFirst)
									throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();
		if(searchWords != null) {
			searchWords = searchWords.clone();
		}
		m_intersectionFieldtypeList.clear();
		if(combinedFirst) {
			AddressWord[] combinedSearchWords = getCombinedPossibles(searchWords);
			//add combinedSearchWords to searchWords
			if((null != combinedSearchWords) && (combinedSearchWords.length > 0) && (null != searchWords) && (searchWords.length > 0)) {
				// Original words come first and the combinations after them; when either side is
				// missing or empty, only the combinations (possibly null) are searched.
				AddressWord[] combinedWords = new AddressWord[combinedSearchWords.length + searchWords.length];
				System.arraycopy(searchWords, 0, combinedWords, 0, searchWords.length);
				System.arraycopy(combinedSearchWords, 0, combinedWords, searchWords.length, combinedSearchWords.length);
				combinedSearchWords = combinedWords;
			}
			populateAreaList(combinedSearchWords, perfect, dataManager, options, combineTypes, finalAreaList);
			// The non-combined types search the full cloned words, because the combined search
			// worked on a separate array.
			searchWords = populateAreaList(searchWords, perfect, dataManager, options, nonCombineTypes, finalAreaList);
		}
		else {
			// The non-combined types go first, and the words they used are removed before the
			// combinations are built.
			searchWords = populateAreaList(searchWords, perfect, dataManager, options, nonCombineTypes, finalAreaList);
			AddressWord[] combinedSearchWords = getCombinedPossibles(searchWords);
			//add combinedSearchWords to searchWords
			if((null != combinedSearchWords) && (combinedSearchWords.length > 0) && (null != searchWords) && (searchWords.length > 0)) {
				AddressWord[] combinedWords = new AddressWord[combinedSearchWords.length + searchWords.length];
				System.arraycopy(searchWords, 0, combinedWords, 0, searchWords.length);
				System.arraycopy(combinedSearchWords, 0, combinedWords, searchWords.length, combinedSearchWords.length);
				combinedSearchWords = combinedWords;
			}
			populateAreaList(combinedSearchWords, perfect, dataManager, options, combineTypes, finalAreaList);
		}
		return finalAreaList;
	}

	/**
	 * Searches the non-split types on whole words, then the split types on the leftover words
	 * followed by their split forms from getSplitWords, and returns all terms found. Unlike
	 * findAreas, it leaves the matched flags as they were.
	 */
	private List<DictionaryAreaTermItem> findAreasWithSplitWords(AddressWord[] searchWords, boolean perfect, IDataManager dataManager,
																                 GeocodeOptions options, List<FieldType> nonSplitTypes, List<FieldType> splitTypes)
	                                                             throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();
		if(searchWords != null) {
			searchWords = searchWords.clone();
		}
		m_intersectionFieldtypeList.clear();

		// The leftover words after the whole-word types are the only input to getSplitWords, so a
		// word claimed by area name 1, for example, is never split.
		searchWords = populateAreaList(searchWords, perfect, dataManager, options, nonSplitTypes, finalAreaList);
		AddressWord[] splitLocalitySearchWords = getSplitWords(searchWords);
		//add splitLocalitySearchWords to searchWords
		if((null != splitLocalitySearchWords) && (splitLocalitySearchWords.length > 0) && (null != searchWords) && (searchWords.length > 0)) {
			AddressWord[] combinedWords = new AddressWord[splitLocalitySearchWords.length + searchWords.length];
			System.arraycopy(searchWords, 0, combinedWords, 0, searchWords.length);
			System.arraycopy(splitLocalitySearchWords, 0, combinedWords, searchWords.length, splitLocalitySearchWords.length);
			splitLocalitySearchWords = combinedWords;
		}
		// If the leftovers are null or no split forms exist, only the split forms (possibly null)
		// are searched, and the split types then find nothing.
		searchWords = populateAreaList(splitLocalitySearchWords, perfect, dataManager, options, splitTypes, finalAreaList);
		return finalAreaList;
	}

	/**
	 * Picks the quality floor and delegates to the base lookup. The floor is 1.0 for perfect and
	 * 0.95 otherwise; area name 4 drops to 0.93 and postcodes move to 0.98 while their relaxation
	 * key is absent or "true". Example: in case 0 area name 4 needs 1.0, but in case 47 it accepts
	 * 0.93. Returns null for null words.
	 */
	private List<DictionaryAreaTermItem> findAreaList(AddressWord[] searchWords, FieldType type, IDataManager dataManager, boolean perfect, GeocodeOptions options)
			                            throws DataFetchException, CGGEInternalException, DataNotInitialisedException {

		double minQuality = perfect ? 1.0 : m_minAreaValue;
		if (type == FieldType.AREA_NAME_4_FIELD_TYPE) {
			String prop = options.getProperty(CONSIDER_LOCALITY_RELAXATION);
			if (null == prop || "true".equals(prop)) {
				minQuality = LOCALITY_THRESHOLD;
			}
		}
		if (type == FieldType.POST_CODE_FIELD_TYPE) {
           	String prop = options.getProperty(CONSIDER_PC_RELAXATION);
           	if (null == prop || "true".equals(prop)) {
           		minQuality = POSTCODE_THRESHOLD;
           	}
		}
		List<DictionaryAreaTermItem> areaList = null;
		if (searchWords != null) {
                areaList = findAreaList(searchWords, type, minQuality, dataManager, options);

		}
		return areaList;
	}

		/** An AreaQualityComparator is used to sort areas into quality order.
		 * This Comparator tests on the area quality.
		 * If two areas have equivalent qualities the area containing the most matched words is considered the best.
		 * If two areas have equivalent quality and have matches on the same number of
		 * words, the area containing the most words is considered to be the best.
		 * If two areas have equivalent quality, have matches on the same number of words and
		 * contain the same number of words, then the area containing
		 * the most significant words is considered to be the best.
		 */
		private class AreaQualityComparator implements Comparator<DictionaryAreaTermItem> {
			/** Creates a new instance of AreaQualityComparator. */
			private AreaQualityComparator() {}

			/**
			 * Orders terms first by quality through MMUtils.compareDoubleValues. Ties go to the
			 * term with more matched words, then more area words, then more significant words;
			 * each subtraction places the larger count first. Example: equal quality with 2
			 * against 1 matched words puts the 2-word match first.
			 */
			public int compare(DictionaryAreaTermItem o1, DictionaryAreaTermItem o2) {
				int c = MMUtils.compareDoubleValues(o1.m_quality, o2.m_quality);
				if (c == 0) {
					c = o2.getMatchedWordCount() - o1.getMatchedWordCount();
				}
				if (c == 0) {
					c = o2.m_areaWords.length - o1.m_areaWords.length;
				}
				if (c == 0) {
					c = getSignificantWordCount(o2.m_areaWords) - getSignificantWordCount(o1.m_areaWords);
				}
				return c;
			}
		}

		/** Returns the count of significant words in the specified array which is categorized as a significant word.
		 * @param  words     The words to be tested.
		 * @return      The count of the number of significant words in the specified array.
		 */
		private int getSignificantWordCount(AddressWord[] words) {
			int c = 0;
			for (AddressWord word: words) {
				if (AddressWord.isSignificantWord(word)) {
					c++;
				}
			}
			return c;
		}

	/**
	 * Only the first term after sorting, the best one, removes words; the other matches leave
	 * their words available to the following types.
	 */
	private AddressWord[] filterSearchWordOnMatchingAreaWords(AddressWord[] searchWords, List<DictionaryAreaTermItem> areaList) {
		return removeMatchingSearchWords(searchWords, areaList.get(0));
	}
	/**
	 * Nulls in place every search word that the term's matched dictionary words point to (compared
	 * by identity), then compacts the survivors into a new array. Example: [w0,w1,w2] with w1
	 * matched gives [w0,w2]. If every word was matched the result is null; if none was, the same
	 * array is returned.
	 */
	private AddressWord[] removeMatchingSearchWords(AddressWord[] searchWords, DictionaryAreaTermItem area) {
		DictionaryAddressWord[] matchedDictWords = area.getMatchedWords();
		int searchWordsLen = searchWords.length;
		int removed = 0;
		if (matchedDictWords != null) {
			for(DictionaryAddressWord matchedDictWord : matchedDictWords) {
				if (matchedDictWord != null) {
					for(int ndx=0; ndx < searchWordsLen; ndx++) {
						if (matchedDictWord.getSearchWord() == searchWords[ndx]) {
							searchWords[ndx] = null;
							removed++;
						}
					}
				}
			}
		}
		if (removed > 0) {
			int remaining = searchWordsLen - removed;
			if (remaining > 0) {
				AddressWord[] filteredWords = new AddressWord[remaining];
				int added = 0;
				for(int ndx=0; ndx < searchWordsLen; ndx++) {
					AddressWord word = searchWords[ndx];
					if (word != null) {
						filteredWords[added++] = word;
					}
				}
				searchWords = filteredWords;
			}
			else {
				searchWords = null;
			}
		}
		return searchWords;
	}
	/**
	 * Multi-line variant: each field type is searched on that field's own words from the parsed
	 * address rather than on one shared word list, so no words are removed between types. A type
	 * is recorded for intersection only when its field has words, and the list is appended to
	 * without being cleared first.
	 */
	private List<DictionaryAreaTermItem> findAreas(ParsedAddress pAddr, boolean perfect, IDataManager dataManager,
			                                       GeocodeOptions options, FieldType...fields)
                                                   throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		List<DictionaryAreaTermItem> finalAreaList = new ArrayList<DictionaryAreaTermItem>();
		for(FieldType type : fields) {
			AddressWord[] searchWords = pAddr.getField(type);
			if(searchWords != null && searchWords.length > 0) {
				List<DictionaryAreaTermItem> areaList = findAreaList(searchWords, type, dataManager, perfect, options);
		        m_intersectionFieldtypeList.add(type);
				if (! ListUtils.isEmpty(areaList)) {
					finalAreaList.addAll(areaList);
				}
			}
		}
		return finalAreaList;
	}

	/**
	 * Restricts the intersection list to those of the given types that have at least one term in
	 * the current search area list.
	 */
	private void setSacSearchIntersectionFields(FieldType...types) {
		m_intersectionFieldtypeList.clear();
		List<DictionaryAreaTermItem> areaList = getSearchAreaList();
		for(FieldType type:types) {
			if(containsArea(areaList, type)) {
				m_intersectionFieldtypeList.add(type);
			}
		}
	}

	/**
	 * Finds areas from the parsed fields, either only searchType or all the intersection types,
	 * and stores them as the search area list. When searchType matched, words from that field
	 * become the search words, and a non-empty result narrows the intersection types to those that
	 * matched. Every path returns true, so a case that calls it always ends the call.
	 */
	private boolean initAreasForSearching(ParsedAddress parsedAddr, FieldType searchType, boolean perfectMatchesOnly,
	                                      boolean updateOnly, IDataManager dataManager, GeocodeOptions options, FieldType...sacIntersectionTypes)
            throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		List<DictionaryAreaTermItem> areaList = findAreas(parsedAddr, perfectMatchesOnly, dataManager, options, (updateOnly? new FieldType[]{searchType}:sacIntersectionTypes));
		setSearchAreaList(areaList);
		if (areaList != null && containsArea(areaList, searchType)) {
			AddressWord[] lookUpAreaWords = parsedAddr.getField(searchType);
			setSearchWordList(getSearchableWords(lookUpAreaWords, searchType, dataManager, perfectMatchesOnly, options));
			if (isValidSearchWordList()) {
				setSacSearchIntersectionFields(sacIntersectionTypes);
				return true;
			}
		}
		return true;
	}

	/**
	 * Like the overload above, but searchType is looked up on the supplied words, which can come
	 * from a different field. Terms for the other types come from their own parsed fields and are
	 * added to the list. This overload also returns true on every path.
	 */
	private boolean initAreasForSearching(ParsedAddress parsedAddr, AddressWord[] searchWords, FieldType searchType, boolean perfectMatchesOnly,
	                                      boolean updateOnly, IDataManager dataManager, GeocodeOptions options, FieldType...sacIntersectionTypes)
            throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
		List<DictionaryAreaTermItem> areaList = findAreas(searchWords, perfectMatchesOnly, dataManager, options,
				searchType);
		if(sacIntersectionTypes != null) {
			List<DictionaryAreaTermItem> areaList1 = findAreas(parsedAddr, perfectMatchesOnly, dataManager, options,
					(updateOnly? new FieldType[]{ searchType}:sacIntersectionTypes));
		areaList = ListUtils.addToList(areaList, areaList1);
		}
		setSearchAreaList(areaList);
		if (areaList != null && containsArea(areaList, searchType)) {
		    setSearchWordList(getSearchableWords(searchWords, searchType, dataManager, perfectMatchesOnly, options));
			if (isValidSearchWordList()) {
				setSacSearchIntersectionFields(sacIntersectionTypes);
				return true;
			}
		}
		return true;
	}

	/**
	 * Retry sequence for input with separate area fields, driven by the same m_tryCount as
	 * generateCases. The early cases search each field's own words with various intersection sets;
	 * later ones treat area name 3 words as area name 4, or search their combined and split forms.
	 * Returns true when a case sets up a search and false past case 13.
	 */
	protected boolean generateCasesForMultiLineInput(IDataManager dataManager, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidateList)
	                                             throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		AddressWord[] lookUpAreaWords = null;
		switch (m_tryCount) {
		   case 0:
			   m_tryCount++;
			   // Perfect search of area name 4 words, with areas found for all four levels;
			   // initAreasForSearching returns true, so the first call always stops here.
			   if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, true, false, dataManager, options,
					   FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,
					   FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE)){
					   return true;
			   }
		   case 1:
			   m_tryCount++;
			   // Reuses the areas from the previous case and only narrows the intersection to area
			   // names 1 and 4.
			   if (containsArea(getSearchAreaList(), FieldType.AREA_NAME_4_FIELD_TYPE)) {
				   setSacSearchIntersectionFields(FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
				   return true;
			   }
		   case 2:
			   m_tryCount++;
			   // Without an area name 1 term, intersects on area names 3 and 4 instead.
			   if (containsArea(getSearchAreaList(), FieldType.AREA_NAME_4_FIELD_TYPE) && (! containsArea(getSearchAreaList(), FieldType.AREA_NAME_1_FIELD_TYPE))) {
				   setSacSearchIntersectionFields(FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
				   return true;
			   }
		   case 3:
			   m_tryCount++;
			   // updateOnly: only area name 4 is searched again, now below perfect quality.
			   if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, false, true, dataManager, options,
					   FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,
					   FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE)){
					   return true;
			   }
		   case 4:
			   m_tryCount++;
			   // Clears the previous areas and repeats case 0 below perfect quality.
			   setSearchAreaList(null);
			   if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, false, false, dataManager, options,
					   FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE,
					   FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE)){
				   return true;
			   }
		   case 5:
			   m_tryCount++;
			   setSearchAreaList(null);
			   // Perfect search keyed on area name 3, with areas for levels 1 to 3.
			   if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_3_FIELD_TYPE, true, false, dataManager, options,
					   FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE)) {
				   return true;
			   }
		   case 6:
			   m_tryCount++;
			   setSearchAreaList(null);
			   if (containsArea(getSearchAreaList(), FieldType.AREA_NAME_2_FIELD_TYPE)) {
				   setSacSearchIntersectionFields(FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE);
				   return true;
			   }
		   case 7:
			   m_tryCount++;
			   setSearchAreaList(null);
			   // Area name 4 below perfect quality, intersecting only on levels 1 to 3.
			   if(initAreasForSearching(parsedAddr, FieldType.AREA_NAME_4_FIELD_TYPE, false, false, dataManager, options,
					   FieldType.AREA_NAME_1_FIELD_TYPE, FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE)){
				   return true;
			   }
		    case 8:
			   m_tryCount++;
			   lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			   // Only when the address has area name 3 words and no area name 4 field: the area
			   // name 3 words are searched as locality terms, with area name 1 from its own field.
			   if (lookUpAreaWords != null && (parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE)) == null) {
				   if(initAreasForSearching(parsedAddr, lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, true, false, dataManager, options,
						   FieldType.AREA_NAME_1_FIELD_TYPE)){
					   return true;
				   }
			   }
		   case 9:
			   m_tryCount++;
			   lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			   // Combinations of the area name 3 words, searched as area name 3 terms at quality
			   // 1.0; the words are then collected below perfect quality.
			   AddressWord[] splittedSearchWords = getCombinedPossibles(lookUpAreaWords);
			   if (splittedSearchWords != null) {
				   setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, options));
				   if (isValidAreaList()) {
						setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, dataManager, false, options));
						// A false result here reaches searchNextCase, which ends the retries even
						// though later cases remain.
						return isValidSearchWordList();
				   }
			   }
		   case 10:
			   m_tryCount++;
			   lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			   // Split forms of the area name 3 words instead of combinations.
			   splittedSearchWords = getSplitWords(lookUpAreaWords);
			   if (splittedSearchWords != null) {
				   setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, options));
				   if (isValidAreaList()) {
						setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, dataManager, false, options));
						return isValidSearchWordList();
				   }
			   }
		   case 11:
			   m_tryCount++;
			   lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			   splittedSearchWords = getSplitWords(lookUpAreaWords);
			   if (splittedSearchWords != null && (parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE)) == null) {
				   // Split forms searched as area name 4 terms, only when the address has no area
				   // name 4 field.
				   setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, options));
				   if (isValidAreaList()) {
						setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, dataManager, false, options));
						return isValidSearchWordList();
				   }
			   }
		   case 12:
			   m_tryCount++;
			   // Marks the split case before the lower 0.9 floor is tried.
			   options.setProperty(SPLIT_AREANAMES_CASE, "true");
			   lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			   splittedSearchWords = getSplitWords(lookUpAreaWords);
			   if(splittedSearchWords != null) {
				   // Same as case 10 with the area floor lowered from 1.0 to 0.9.
				   setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.9, options));
				   if (isValidAreaList()) {
						setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_3_FIELD_TYPE, dataManager, false, options));
						return isValidSearchWordList();
				   }
			   }
		   case 13:
			   m_tryCount++;
			   lookUpAreaWords = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
			   splittedSearchWords = getSplitWords(lookUpAreaWords);
			   if(splittedSearchWords != null && (parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE)) == null) {
				   // Same as case 11 at 0.9; after this the switch ends and the call returns
				   // false.
				   setSearchAreaList(dataManager.findAreaTerms(3, splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.9, options));
				   if (isValidAreaList()) {
						setSearchWordList(getSearchableWords(splittedSearchWords, FieldType.AREA_NAME_4_FIELD_TYPE, dataManager, false, options));
						return isValidSearchWordList();
				   }
			   }
		}
		return false;
	}

	/**
	 * Advances to the next strategy and retrieves candidates for it. Returns null when retrieval
	 * finds nothing, and also when no strategy is left, after calling finishRetries so the base
	 * class stops retrying.
	 */
	public InternalCandidateList searchNextCase(IDataManager dataManager, ParsedAddress parsedAddress,
			                                    GeocodeOptions options, InternalCandidateList curCandList)
    throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		InternalCandidateList candList = null;
		if (generateCases(dataManager, parsedAddress, options, curCandList)) {
			candList = retrieveCandidates(dataManager, parsedAddress, getSearchAreaList(), getSearchWordList(), options);
		}
		else {
			finishRetries();
		}
		return candList;
	} // searchNextCase()


	/**
	 * True only for a non-null, non-empty stored search word list.
	 */
	private boolean isValidSearchWordList() {
		return ((getSearchWordList() != null) && (getSearchWordList().size() > 0));
	}
	/**
	 * True only for a non-null, non-empty stored search area list.
	 */
	private boolean isValidAreaList() {
		return ((getSearchAreaList() != null) && (getSearchAreaList().size() > 0));
	}

	/**
	 * Forwards to the base setup; generateCases calls it lazily in cases 9 and 27.
	 */
	protected void initSacAndStreetSearchFields(IDataManager dataManager) throws CGGEInternalException {
		super.initSacAndStreetSearchFields(dataManager);
	} // initSacAndStreetSearchFields()

	/**
	 * This overload yields no candidates; searchNextCase uses the one that takes explicit area and
	 * word lists.
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress,
			                                            GeocodeOptions options)
                                                           throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		return null;
	} // retrieveCandidates()

	/**
	 * Filters areas and words, fetches the SACs of the remaining areas, narrows them by area
	 * intersection when more than one field type was recorded, drops SACs already searched, then
	 * asks the data manager for candidates of this helper's geocode type. Returns null when either
	 * input list is null or nothing is found.
	 */
	protected InternalCandidateList retrieveCandidates(IDataManager dataManager, ParsedAddress parsedAddress, List<DictionaryAreaTermItem> areaList,
			                                           List<DictionaryAddressWord> searchWordList,
			                                           GeocodeOptions options)
                                               throws CGGEInternalException, DataFetchException, DataNotInitialisedException {
		InternalCandidateList candList = null;
		if ((areaList != null) && (searchWordList != null)) {
			// Works on copies so the filters below do not change the helper's stored search lists.
			areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
			searchWordList = new ArrayList<DictionaryAddressWord>(searchWordList);
			// Filter areas list to exclude areas that were matched by any of the searched words.
			filterSearchedAreaItemAndSearchWord(areaList, searchWordList);
			List<DictionaryAreaSacs> areaSacList = dataManager.getSacsForAreas(3, areaList, options);
			// With a single recorded field type there is nothing to intersect, so the SACs are
			// used as they are.
			if (areaSacList != null && m_intersectionFieldtypeList != null && m_intersectionFieldtypeList.size() > 1) {
				filterSacsForAreaIntersection(areaSacList, m_intersectionFieldtypeList);
			}
			if (areaSacList != null) {
				filterSearchedSacs(areaSacList, searchWordList);
			} // if

			if (areaSacList != null) {
				Collection<InternalScoringAddress> cands = dataManager.findCandidates(this.getGeocodeType(), areaSacList, searchWordList, options);
				if (cands != null) {
					candList = new InternalCandidateList();
					candList.addCandidates(cands);
				} // if
			} // if
		}
		Map<String, Integer> countMap = new HashMap<String, Integer>();
		if (candList != null) {
			for (int i=0; i<candList.getCandidateCount(); i++) {
				InternalScoringAddress addr = candList.getCandidateList().get(i);
				List<AddressWord> list = addr.getSearchWords();
				for (AddressWord addrWord : list) {
					if (countMap.containsKey(addrWord.getWord())) {
						countMap.put(addrWord.getWord(), countMap.get(addrWord.getWord())+1);
					}
					else {
						countMap.put(addrWord.getWord(), 1);
					}
				}
			}
		}
		return candList;
	} // retrieveCandidates()

	/**
	 * Splits each significant word at every inner position into a prefix of at least two
	 * characters and the remaining suffix, keeping halves that are not common words. Example: abcd
	 * gives ab and cd, then abc and d. A word's splitting stops at the first suffix rejected as
	 * common. Words of two characters or fewer yield nothing; an empty result gives null.
	 */
	public AddressWord[] getSplitWords(AddressWord[] inWords) {
		if ((inWords != null)) {
			ICGGEParser parser = getHelperParser();
			ICGGESoundex soundex = getHelperSoundex();
			StringBuilder sb = new StringBuilder(15);
			List<AddressWord> splitWords = new ArrayList<AddressWord>(5);
			for(AddressWord addrWord: inWords) {
				if (AddressWord.isSignificantWord(addrWord)) {
					char[] ch = addrWord.getWordChars();
					int len = ch.length;
					// The builder holds only the current word: it is empty before each append, and
					// the delete below removes exactly len characters.
					sb.append(ch);

					// Split points run from after the second character to before the last, so the
					// prefix has at least two characters and the suffix at least one.
					for (int i=1; i<len-1; i++) {
						AddressWord splitWord1 = parser.convertToAddressWord(sb.substring(0, i+1), soundex);
						if (isSignificantWordWithCommonWord(splitWord1)) {
							splitWords.add(splitWord1);
						} // if
						AddressWord splitWord2 = parser.convertToAddressWord(sb.substring(i+1), soundex);
						if (isSignificantWordWithCommonWord(splitWord2)) {
							splitWords.add(splitWord2);
						} else {
							// A rejected suffix ends splitting for this word; the shorter suffixes
							// at later positions are not tried.
							break;
						}
					}
					sb.delete(0, len);
				}
			}
			if (splitWords.size() > 0) {
				return splitWords.toArray(new AddressWord[splitWords.size()]);
			}
		}
		return null;
	}

	/**
	 * For split word
	 * do not use the following very common words
	 * - Article Words
	 * - Numeric Values
	 * - Digit Values
	 * - Direction
	 * - Thoroughfare Type
	 * - Delimiters
	 */
	private boolean isSignificantWordWithCommonWord(AddressWord word) {
		short wordAttribs = word.getAttributes();
		return (! CodedWord.isArticleWord(wordAttribs)) &&
			   (! CodedWord.isNumber(wordAttribs)) &&
			   (! CodedWord.isNumeric(wordAttribs)) &&
			   (! CodedWord.isDirectionalWord(wordAttribs)) &&
			   (! CodedWord.isThoroughfareTypeWord(wordAttribs)) &&
			   (! CodedWord.isDelimiter(wordAttribs));
	} // isSignificantWordWithCommonWord()

	/**
	 * Replaces the saved area name 1 terms with those of the given type in the list; an empty or
	 * null list keeps the previous saved terms.
	 */
	private void KeepAreaNames(List<DictionaryAreaTermItem> areaList, FieldType type) {

		if (! ListUtils.isEmpty(areaList)) {
			areaName1List = new ArrayList<DictionaryAreaTermItem>();
			for(DictionaryAreaTermItem area : areaList) {
				if (area.getFieldType() == type) {
					areaName1List.add(area);
				}
			}
		}
	}

	/**
	 * Appends the saved area name 1 terms to previousAreaNameList (the live areaList in every
	 * caller) and records their field type for intersection, then returns that same list. Nothing
	 * is added when no terms were saved.
	 */
	private List<DictionaryAreaTermItem> setAreaName1(List<DictionaryAreaTermItem> newareaList, List<DictionaryAreaTermItem> previousAreaNameList) {

		if (! ListUtils.isEmpty(areaName1List)) {
			newareaList = new ArrayList<DictionaryAreaTermItem>();
			for(DictionaryAreaTermItem area : areaName1List) {
				previousAreaNameList.add(area);
				addIntersectionList(area);
			}
		 }
		return previousAreaNameList;
	}

	/**
	 * Adds the term's field type to the intersection list unless it is already there, so repeated
	 * area name 1 terms register once.
	 */
	private void addIntersectionList(DictionaryAreaTermItem area) {
		FieldType type = area.getFieldType();
		if (! m_intersectionFieldtypeList.contains(type)) {
			m_intersectionFieldtypeList.add(type);
	    }
	}
} // INDGeographicGeocodingHelper
