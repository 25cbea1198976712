/*
 * Extends the shared street geocoding helper with extra retry steps that run only after the base
 * helper has used up its own. Area retries search area name 3 and 4, or the whole postal address
 * when area fields are not separate, using full, split and combined words. Street retries first
 * split a street type attached to a word, then retry with unused-token filtering turned off.
 * Counters kept on the instance pick each step, so repeated calls walk the steps in order and then
 * report no more tries. Intersection handling is relaxed, and two-word street searches also gain a
 * joined form of the two words.
 */
package com.zalberio.mapmarker.ZAF.helper;

import com.zalberio.mapmarker.ZAF.parser.ZAF_Parser;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * ZAF Street Geocoding Helper
 *
 */
public class ZAFStreetGeocodingHelper extends CGGEStreetGeocodingHelper {

	public ZAFStreetGeocodingHelper() {
		super();
	}

	/**
	 * Counts the steps taken in the ZAF area retry sequence and is kept apart from the base class
	 * counter. This class only increments it, so an instance runs steps 0 to 3 once and then falls
	 * to the default.
	 */
	private int ZAF_areaSubTryCount = 0;
	/**
	 * Counts the steps of the ZAF street retry sequence in generateStreetSubTries: 0 tries the
	 * attached-type split, 1 the unfiltered retry, and any higher value ends the retries.
	 */
	private int ZAF_streetSubTryCount = 0;

	/**
	 * Returns true when another area search should be made. The base helper's tries come first,
	 * and the ZAF steps are used only when the base reports none left and its own counter has
	 * passed 27.
	 */
	@Override
	protected boolean generateAreaSubTries(IDataManager dataManager,
			ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		boolean flag = super.generateAreaSubTries(dataManager, parsedAddress,
				options, candidateList);
		if (!flag && m_areaSubTryCount > 27) {
			List<DictionaryAreaTermItem> areaList = null;
                        // When this is false, the parser did not split the area words into
                        // separate fields, so every step looks them up in the postal address field
                        // instead.
                        boolean separateAreaFields = parsedAddress.isSeparateAreaFields();

			switch (ZAF_areaSubTryCount) {
			case 0:
				// The counter moves on before any lookup, so a lookup that throws still leaves the
				// next call on the next step.
				ZAF_areaSubTryCount++;
				// Try full search with quality 0.85 in area name 3 and area name 4
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) {
                                    AddressWord[] lookUpAreaWords = null;
                                    if(separateAreaFields)
                                    {
                                        lookUpAreaWords = parsedAddress
                                                    .getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                                    }
                                    else
                                    {
                                        lookUpAreaWords = parsedAddress
                                                    .getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                    }
					// Step 0 searches the whole word list at a fixed quality of 0.85. When the
					// area fields are not separate, the same postal address words are searched as
					// area 3 and again as area 4.
					areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.85, 
							dataManager, options);
				}
						
				// The area name 4 words are searched here, and any result is added to the list
				// found for area name 3 just above.
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) {
                                    AddressWord[] lookUpAreaWords = null;
                                    if(separateAreaFields)
                                    {
                                        lookUpAreaWords = parsedAddress
                                                    .getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                                    }
                                    else
                                    {
                                        lookUpAreaWords = parsedAddress
                                                    .getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                    }
					List<DictionaryAreaTermItem> area4List = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.85, 
							dataManager, options);
					// A null area 4 result keeps the area 3 list, and a null area 3 list is
					// replaced by the area 4 list.
					if (areaList == null) {
						areaList = area4List;
					} else if (area4List != null) {
						// The list is copied before adding, so the list returned for area name 3
						// is not changed in place; e.g. 2 area 3 hits and 1 area 4 hit give a new
						// 3-item list.
						areaList = new ArrayList<DictionaryAreaTermItem>(areaList);
						areaList.addAll(area4List);
					}
				}
				
				// A postcode area search runs here too, but nothing from this call is put into
				// areaList.
				if (isSacSearchableField(FieldType.POST_CODE_FIELD_TYPE))
					findPCAreaList(dataManager, parsedAddress, false, options);
				
				// This step always reports a retry, even when both area lookups found nothing, so
				// the next call moves on to step 1.
				flag = true;
				break;
			case 1:
				ZAF_areaSubTryCount++;
				// Try split words with match >= min_area_qual in area name 4
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) {
					AddressWord[] lookUpAreaWords = null;
					
                                        if(separateAreaFields)
                                        {
                                            AddressWord[] words = parsedAddress
                                                            .getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                                            // An empty or missing area name 4 field falls back to
                                            // the area name 3 words before they are split.
                                            if(words==null || words.length==0)
								words = parsedAddress
								.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						
                                            lookUpAreaWords = getSplitWords(words);
                                        }
                                        else
                                        {
                                            AddressWord[] words = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                            lookUpAreaWords = getSplitWords(words);
                                        }
                                                
                                        // The split words are matched at the configured minimum
                                        // quality rather than the fixed 0.85 used in step 0.
                                        areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 
							getMinimumAreaSearchQuality(), dataManager, options);
				}
				break;
			case 2:
				ZAF_areaSubTryCount++;
				// Try combined possibles in area name 3, falling back to area name 4
				if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) {
                                    AddressWord[] lookUpAreaWords = null;
                                    if(separateAreaFields)
                                    {
                                        AddressWord[] words = parsedAddress
                                                    .getField(FieldType.AREA_NAME_3_FIELD_TYPE);
                                        // The combined possibles of the area name 3 words are used
                                        // for both field lookups in this branch.
                                        lookUpAreaWords = getCombinedPossibles(words);
                                            areaList = findAreaList(lookUpAreaWords,
                                                            FieldType.AREA_NAME_3_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);
                                        // Only a null result, not an empty list, makes this step
                                        // try area name 4 with the same words.
                                        if (areaList == null) {
                                            areaList = findAreaList(lookUpAreaWords,
                                                            FieldType.AREA_NAME_4_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);
                                        }
                                    }
                                    else {
                                        AddressWord[] words = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                        lookUpAreaWords = getCombinedPossibles(words);
                                            areaList = findAreaList(lookUpAreaWords,
                                                            FieldType.AREA_NAME_3_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);
                                        if (areaList == null) {
                                            areaList = findAreaList(lookUpAreaWords,
                                                            FieldType.AREA_NAME_4_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);
                                        }								
                                    }
				}
				break;
			case 3:
				ZAF_areaSubTryCount++;
				// Try combined possibles in area name 4, falling back to area name 3
				if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) {
                                    AddressWord[] lookUpAreaWords = null;
					
                                    if(separateAreaFields)
                                    {	
                                        AddressWord[] words = parsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
                                        lookUpAreaWords = getCombinedPossibles(words);
                                        // Mirrors step 2, with area name 4 tried first and area
                                        // name 3 as the fallback when the result is null.
                                        areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);
                                        if(areaList == null) {
                                            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);			
                                        }
                                    }
                                    else {
							AddressWord[] words = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
                                            lookUpAreaWords = getCombinedPossibles(words);
                                            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE,
                                                            getMinimumAreaSearchQuality(), dataManager, options);
                                            if (areaList == null) {
                                                areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE,
                                                                getMinimumAreaSearchQuality(), dataManager, options);
                                            }
                                    }
                                }
				break;
			default:
				// After step 3 no ZAF area tries remain, and areaList stays null, so the method
				// returns false.
				flag = false;
			}			

			// In steps 1 to 3 a retry is reported only when some area was found. The found list
			// becomes the search area for the next pass.
			if (areaList != null && areaList.size() > 0) {
				setSearchAreaList(areaList);
				flag = true;
			}
		}
		return flag;
	}
	/**
	 * When the base helper has no intersection retry left, the raw street input is checked for the
	 * '&&' marker. Without it, the address is searched again as an ordinary street. A null street
	 * field, or one containing '&&', ends the retries with false.
	 */
	@Override
	protected boolean generateStreetSubTriesForIntersection(IDataManager dataManager,
                                                                                        ParsedAddress parsedAddress,
                                                                                        GeocodeOptions options,
                                                                                        InternalCandidateList candidateList)
                                                                                                throws CGGEInternalException,
                                                                                                DataNotInitialisedException, DataFetchException
        {
            boolean supe = super.generateStreetSubTriesForIntersection(dataManager,
                    parsedAddress, options, candidateList);
            
            if(supe)
                return true;
            else
            {
                String streetWords = parsedAddress.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
                
                if(streetWords != null && streetWords.indexOf("&&")<0)
                {
                    //this input is not an intersection, undo intersection assumption
                    m_streetSubTryCount = 0;
                    // Together with the counter reset above, this makes the base street tries
                    // start over from the first one for a plain street search.
                    parsedAddress.setIntersectionAddress(false);
                    return true;
                }
                
            }
            
            return false;
        }
        
    /**
     * Left empty, so the area SAC list passes through unchanged and both arguments are ignored.
     */
    @Override
    protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList, List<FieldType> insersectionFieldList) 
    {
        // Intentionally ignore the basic area intersection filtering
    }
    
    
    
	/**
	 * Runs the base filter and checks the result. When exactly two words survive, and the second
	 * is the next word with a nonzero soundex after the first in the input, a third word joining
	 * them is added. E.g. input [A, B] filtered to [A, B] returns [A, B, AB]. Input [A, C, B],
	 * where C has a nonzero soundex, returns [A, B] unchanged.
	 */
	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, 
                                                                            boolean includeNormalWords,
                                                                            boolean combineAlphaNumeric,
                                                                            boolean noMultipleStreetTypeFiltering,
                                                                            int includeMask) 
    {
        AddressWord[] filteredWords = super.filterSearchWords(words, includeNormalWords, combineAlphaNumeric, noMultipleStreetTypeFiltering, includeMask);
        
        if(filteredWords != null && filteredWords.length==2)
        {
                boolean foundFirst = false;
                boolean foundSecond= false;
                // Scans the unfiltered input. The first case-insensitive match of the first kept
                // word starts the check, and words with soundex 0 after it are skipped.
                for(AddressWord word : words){
                                if(!foundFirst && word.getWord().equalsIgnoreCase(filteredWords[0].getWord())){
                                        foundFirst = true;
                                } 
                                else if(foundFirst && word.getSoundex() != 0){
                                        // Any other sounding word right after the first kept word
                                        // means the two are not neighbours, so nothing is joined.
                                        if(!word.getWord().equalsIgnoreCase(filteredWords[1].getWord())){
                                                return filteredWords;
                                        }
                                        foundSecond = true;
                                        break;
                                }
                        }
                // foundSecond stays false when the first kept word is never matched or when no
                // sounding word follows it.
                if(foundSecond)
                {
                        //need to put them together
                       ArrayList<AddressWord> comboList = new ArrayList<AddressWord>(3);
                        comboList.add(filteredWords[0]);
                        comboList.add(filteredWords[1]);

                        // The joined text takes the first word's offset and word code through
                        // buildAddressWord.
                        String added = filteredWords[0].getWord()+filteredWords[1].getWord();
                        AddressWord combo = this.buildAddressWord(added, filteredWords[0]);
                        comboList.add(combo);
                        // The two-element array is too small for three items, so toArray returns a
                        // new array of the same type that holds all three.
                        return comboList.toArray(filteredWords);

                } 
                else{
                        return filteredWords;
                }
        } 
        else{
                return filteredWords;
        }
	}
        
    /**
     * Returns true to request another street search. Base tries are used first. When they run out,
     * the ZAF counter picks step 0, the attached street type split, and then step 1, a retry
     * without unused-token filtering. Calls after that return false.
     */
    @Override
    protected boolean generateStreetSubTries(IDataManager dataManager,
            ParsedAddress parsedAddress, GeocodeOptions options,
            InternalCandidateList candidateList) throws CGGEInternalException,
            DataNotInitialisedException, DataFetchException {
        boolean hasRetry = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
        if(hasRetry)
            return hasRetry;
        else
        {
            switch(this.ZAF_streetSubTryCount){
            case 0:
                        // the simple one did not work, try searching the split part.
                        this.ZAF_streetSubTryCount++;
                        
                        // A null street field skips the split and falls through into step 1.
                        AddressWord[] inputWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                        if(inputWords != null)
                        {
                            
                                ArrayList<AddressWord> output = new ArrayList<AddressWord>(inputWords.length+1);
                                int foundPossible=-1;

                                String type;
                                // Walks backward, so only the rightmost word with an attached type
                                // is split. Once it is found, every earlier word is copied
                                // unchanged.
                                for(int i=inputWords.length-1; i >= 0; i--) 
                                {
                           
                                        AddressWord word = inputWords[i];
                                        String wordValue = word.getWord();
                                        if(foundPossible >= 0){
                                                output.add(0, word);
                                        }
                                        else
                                        {
                                                //look for any street type attached to the word.
                                                type = ZAF_Parser.findAttachedType(wordValue);
                                                // The general attached-type lookup is tried first,
                                                // and the English common type lookup only when it
                                                // finds nothing.
                                                if(type == null)
                                                {
                                                        type = ZAF_Parser.findAttachedEnglishCommonType(wordValue);
                                                }
                                                if(type == null)
                                                {
                                                        output.add(0, word);
                                                }
                                                else{
                                                        // Trace: for input [A, BC], where C is reported as
                                                        // the type attached to BC, the output ends as [A, B,
                                                        // C]. The type sits at i+1, which is the index saved
                                                        // here.
                                                        foundPossible = i+1;
                                                        AddressWord sepWord = this.buildAddressWord(type, word);
                                                        output.add(0, sepWord);
                                                        // The type is taken to be the word's suffix, so its
                                                        // length is cut from the end to leave the rest of
                                                        // the word.
                                                        AddressWord remWord = this.buildAddressWord(wordValue.substring(0,wordValue.length()-type.length()), word);
                                                        output.add(0, remWord);
                                                }
                                        }
                                }

                                if(foundPossible >= 0)
                                {
                                        AddressWord[] searchWords = null;
                                    List<DictionaryAddressWord> searchWordList = null;
                                        AddressWord[] words = new AddressWord[output.size()];
                                        words = output.toArray(words);
                                        
                                        // update the street name field to reflect on this logic
                                        parsedAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, words);
                                        
                                        // Removing index foundPossible drops the type word, so the
                                        // search uses [A, B] while the street field keeps [A, B,
                                        // C].
                                        output.remove(foundPossible);
                                        words = new AddressWord[output.size()];
                                        words = output.toArray(words);
                                        // Calls the base filter directly, bypassing this class's
                                        // override, so no joined two-word form is added to these
                                        // words.
                                        searchWords = super.filterSearchWords(words,
                                                        true, false, true, 0);
                                        searchWordList = this.getSearchableWords(searchWords,
                                                        FieldType.STREET_NAME_FIELD_TYPE, dataManager, 1.0, options);		
                                        // The list is stored under the base counter minus one
                                        // before that counter is reset to zero. The base street
                                        // tries then start again with this word list as the search
                                        // list.
                                        m_streetTryCaseMap.put(m_streetSubTryCount - 1, searchWordList);
                                        m_streetSubTryCount = 0;
                                        setSearchWordList(searchWordList);

                                        if(m_savedAreaSearchComboList != null && m_searchedSacMap != null)
                                        {
                                                // Clear these maps for retry of the other area combinations
                                                m_savedAreaSearchComboList.clear();
                                            m_searchedSacMap.clear();
                                        }

                                        options.clear();
                                        return true;
                                }
                        }
                        // no attached type found, fall through to the next try
                    case 1:
                        // Reached directly on the second ZAF try, or by falling through from step
                        // 0 when no attached type was found. Either way the counter ends at 2, so
                        // the next call that gets this far returns false.
                        this.ZAF_streetSubTryCount++;
                        m_streetSubTryCount = 0;
                        
                        if(m_savedAreaSearchComboList != null && m_searchedSacMap != null)
                                {
                                        // Clear these maps for retry of the other area combinations
                                        m_savedAreaSearchComboList.clear();
                                    m_searchedSacMap.clear();
                                }

                                // The options are emptied first, so the flag below is set on
                                // freshly cleared options for this retry.
                                options.clear();
                                //also turn on the flag to NOT use the ZAF filter for super try.
                                options.put("ZAF_ignore_unused_token_filtering", "true");
                                return true;
                    // After both ZAF steps, no street retries remain.
                    default:
                            return false;
            }

        }
    }

	/**
	 * Creates a word with new text that keeps the place of oldWord. The soundex is computed from
	 * the new text, while the offset and word code are copied from oldWord's coded word.
	 */
	protected AddressWord buildAddressWord(String newValue, AddressWord oldWord)
	{
            CodedWord codedWord = new CodedWord(newValue);
            codedWord.setSoundex(getHelperSoundex().getSoundex(newValue));
            codedWord.setOffset(oldWord.getCodedWord().getOffset());
            codedWord.setWordCode(oldWord.getCodedWord().getWordCode());
            return new AddressWord(codedWord);
	}
}
