/*
 * Steps through staged area and street searches for Chinese-language addresses that may carry
 * alternate parsings, with each call to generateAreaSubTries or generateStreetSubTries running one
 * try and preparing its search list. Area tries go postcode plus locality, then each alternate
 * parsing as locality, then area 3, then each alternate parsing as area 3. Each alternate-parsing
 * area try records its index in streetAltCase and on the parsed address. Street try 0 searches the
 * street field, and street try 1 searches the parsing recorded by the latest area try, so it
 * returns false unless an area alternate try has set one. The local word filters drop flagged
 * numbers, words without Chinese characters or digits and, for street words, the literal 澳門,
 * falling back to the unfiltered words instead of an empty array.
 */
package com.zalberio.mapmarker.MAC.helper;

import com.zalberio.mapmarker.MAC.address.MAC_ParsedAddress;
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
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MAC_ZH_StreetGeocodingHelper extends CGGEStreetGeocodingHelper {
   
  	/** used to indicate whether or not to search for the street as well */
    private boolean m_searchOnStreet = true;
    
    /** the minimum quality for words to be used to search streets with */
    private double m_minStreetSearchQuality = 1.0d;
    
    /**
     * Index of the next alternate parsing for area tries 2 and 4; set to -1 by area try 3 and
     * turned back to 0 by area try 4.
     */
    private int altCase = 0;
    /**
     * Index of the alternate parsing used by the latest area alternate try, or -1 when there is
     * none, which makes street try 1 return false.
     */
    private int streetAltCase = -1;
    private boolean firstPass;
   
	/** used to generate the various subtries for searches using the street part of the address
	 * the first try uses the street field, the second uses the alternate parsing chosen during the area tries
	 * @param dataManager - IDataManager to be used for lookups
	 * @param parsedAddress - the parsed address being searched on
	 * @param options - the run time options being used for the search
	 * @param candidateList - the current candidate list
	 */
    @Override
    protected boolean generateStreetSubTries(IDataManager dataManager,
                    ParsedAddress parsedAddress, GeocodeOptions options, InternalCandidateList candidateList)
                    throws CGGEInternalException, DataNotInitialisedException, DataFetchException {
    	//if we are doing an intersection just pass the stuff onto the intersecion version of this
            if (parsedAddress.isIntersectionCase() || parsedAddress.isNearByFeature()) {
                // Intersection and nearby-feature addresses leave the street try counter and
                // ALLOW_PREV_CANDS untouched.
                return generateStreetSubTriesForIntersection(dataManager, parsedAddress, options,
                                candidateList);
            }
            
            @SuppressWarnings("unused")
			AddressWord[] lookUpWords = null;
            List<DictionaryAddressWord> searchWordList = null;
            // Created on first use; holds each street try's search word list, keyed by try index,
            // for setSavedSearchWordForSubTry.
            if(m_streetTryCaseMap == null) {
    	    	m_streetTryCaseMap  = new HashMap<Integer, List<DictionaryAddressWord>>(9);
    	    }
   		    // ALLOW_PREV_CANDS is set to "true" in the shared options on every non-intersection
   		    // street try and is never restored, so later use of these options sees it set.
   		    boolean allowPrevCands= "true".equals(options.getProperty("ALLOW_PREV_CANDS"));
		    
		    if(!allowPrevCands) {
		    	options.setProperty("ALLOW_PREV_CANDS","true");
		    }
		    AddressWord[] streetWords;
		    AddressWord[] filteredWords;
		    List<DictionaryAddressWord> addressSearchWords;
            switch (m_streetSubTryCount) {
            // The break sits inside the if: when the street field is not searchable, control falls
            // into case 1 and the counter is bumped twice in one call.
            case 0: { //this is ZH - so the street should be all in address field 
            	m_streetSubTryCount++;
                m_searchOnStreet = isAddressSearchableField(FieldType.STREET_NAME_FIELD_TYPE);
                if (m_searchOnStreet) {
                    m_searchOnStreet =  (parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE) != null);
                    streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                    // Typemask 8 clears bit 4 and sets bit 8, so words flagged as numbers are
                    // removed before the Chinese-character and 澳門 filters.
                    filteredWords = filterStreetSearchWords(streetWords, true, 8);
                    addressSearchWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
                    setAddressSearchWordList(addressSearchWords);
                    searchWordList = filterSearchWords(getAddressSearchWordList(), true, 0);
                    break;
                }
            }
            case 1: //alternate stuff
            {
            	m_streetSubTryCount++;
            	// streetAltCase is -1 before any area alternate try and after area tries 0 and 3,
            	// so in those states the street tries end here.
            	if (streetAltCase < 0) { //no alt parsings
                    return false;
                }
            	//ensure we use this again
                if (((MAC_ParsedAddress)parsedAddress).getAltParseToUse() == -1) {
                	((MAC_ParsedAddress)parsedAddress).setAltParseToUse(streetAltCase);
                }
            	// The cast requires a MAC_ParsedAddress; the parse-to-use index set just above is
            	// only written when the area tries left it at -1.
            	streetWords = ((MAC_ParsedAddress)parsedAddress).getAltParsings().get(streetAltCase);
            	// Unlike case 0, these words go through filterSearchWords, so 澳門 is not removed
            	// from the alternate parsing.
            	filteredWords = filterSearchWords(streetWords, true, 8);
            	List <DictionaryAddressWord> searchableWords = getSearchableWords(filteredWords, FieldType.STREET_NAME_FIELD_TYPE, dataManager, m_minStreetSearchQuality, options);
            	setAddressSearchWordList(searchableWords);
            	searchWordList = getAddressSearchWordList(); 
            	break;
            }
            default: // no more!
                return false;
            }
            // The key is the case that just ran: 0 for the street field, 1 for the alternate try,
            // including when case 0 fell through and the counter reached 2.
            m_streetTryCaseMap.put((m_streetSubTryCount-1),searchWordList);
            setSearchWordList(searchWordList);
            return true;
            
    }
    
 
    
    /**
     * Each call runs one case of m_areaSubTryCount, but cases 2 and 4 do not advance the counter
     * while alternate parsings remain, so they repeat once per parsing. With two parsings and a
     * count of 2, calls use parsing 0, then parsing 1, then find altCase 2 >= 2, move the counter
     * to 3 and still return true with no area words.
     */
    @Override
	protected boolean generateAreaSubTries(IDataManager dataManager,
			ParsedAddress pa, GeocodeOptions options,
			InternalCandidateList candidates) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		
		 //work out some of the attributes that apply to all tries 
        boolean bSeparateAreaFields = pa.isSeparateAreaFields();          
        // Postcode areas of quality 1.0 or more are always appended and lower-quality ones never
        // are.
        boolean bUsePerfectPostcodeAreas = true;
        boolean bUseImPerfectPostcodeAreas = false;
        // Reflects a postcode list left by an earlier try; recomputed in case 0 after
        // findPCAreaList.
        boolean bPostcodeAreaIntersection = (m_pcAreaList != null) ? true : false;
        m_filterSearchedAreaItemAndWordCombo = true;
        boolean bAreaSearchIsLocality = false;
        List<DictionaryAreaTermItem> areaList = null;
        
        
        if(pa instanceof MAC_ParsedAddress) {
        	
        	MAC_ParsedAddress macpa =((MAC_ParsedAddress)pa);
        	AddressWord[] lookUpAreaWords = null;
        	int numParsings = macpa.getAltParsings().size();
        	switch (m_areaSubTryCount) 
        	{
        	    //find a post code if possible 
	      	    case 0:
	      	    	m_areaSubTryCount++;
	      	    	// A fresh map drops the lists saved for a previous address, and the reset
	      	    	// alternates make parsings restart at 0 with the street alternate try off.
	      	    	m_areaTryCaseMap  = new HashMap<Integer, List<DictionaryAreaTermItem>>(15);
	      	    	altCase = 0;
	      	    	streetAltCase = -1;
	      	    	findPCAreaList(dataManager, pa, false, options);
	      	    	bPostcodeAreaIntersection = (m_pcAreaList != null) ? true : false;
	      	    	//falls through to the locality search
	      	    case 1:
	      	    	m_areaSubTryCount++;
	                if (isSacSearchableField(FieldType.AREA_NAME_4_FIELD_TYPE)) {
	                    if (bSeparateAreaFields) {
	                        lookUpAreaWords = pa.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
	                        
	                    } 
	                    else {
	                    	// Without separate area fields, the locality words come from the
	                    	// filtered post address field.
	                    	lookUpAreaWords = filterAreaWords(pa.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
	            		}
	                    areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0d, dataManager, options);
	                    bAreaSearchIsLocality = true;
	                }
	                break;
	      	    case 2:
	      	    	//check if we are allowed to use anything else at all as alternates 
	      	    	//ie if alt parses is 0 , then all we can do is increment the count
	      	    	if (numParsings <= altCase ) {
	      	    		// Once altCase reaches the number of parsings, immediately when there are
	      	    		// none, only the counter moves on; areaList stays null but the call still
	      	    		// returns true.
	      	    		m_areaSubTryCount++;
	      	    		break;
	      	    	}
	      	    	
	      	    	AddressWord[] alternativeWords = null;
	                alternativeWords = macpa.getAltParsings().get(altCase);
		            lookUpAreaWords = filterAreaWords(alternativeWords);
		            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0d, dataManager, options);
		            bAreaSearchIsLocality = true;
		            
	                // Recording the parsing on the address and in streetAltCase makes it the one
	                // street try 1 searches; altCase++ selects the next parsing for the next call.
	                macpa.setAltParseToUse(altCase);
	                
	                streetAltCase = altCase;
	                altCase++;
		            
	                break;
	      	    case 3:
	      	    	//search the area 3 field
	      	    	m_areaSubTryCount++;
	      	    	
	                if (isSacSearchableField(FieldType.AREA_NAME_3_FIELD_TYPE)) {
	                    if (bSeparateAreaFields) {
	                        lookUpAreaWords = pa.getField(FieldType.AREA_NAME_3_FIELD_TYPE);  
	                    } 
	                    else {
	                    	lookUpAreaWords = filterAreaWords(pa.getField(FieldType.POST_ADDRESS_FIELD_TYPE)); 
	            		}
	                    areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0d, dataManager, options);
	                }
	                //then reset any alternates
	                altCase = -1; 
	                // After area try 3, street try 1 returns false and the address names no parse
	                // to use until case 4 picks a parsing again.
	                streetAltCase = -1;
	                ((MAC_ParsedAddress)pa).setAltParseToUse(-1);
	                
	      	  	break;
	      	    case 4:
	      	    	
	      	    	//check if we are allowed to use anything else at all as alternates 
	      	    	//ie if alt parses is 0 , then all we can do is increment the count
	      	    	if(altCase == -1){
	      	    		// altCase is -1 after case 3, so the area 3 pass over alternate parsings
	      	    		// restarts at parsing 0.
	      	    		altCase = 0;
	      	    	}
	      	    	if (numParsings <= altCase ) {
	      	    		m_areaSubTryCount++;
	      	    		//keep trying
	      	    		break;
	      	    	}
	      	    	
	      	    	alternativeWords = null;
	                alternativeWords = macpa.getAltParsings().get(altCase);
		            lookUpAreaWords = filterAreaWords(alternativeWords);
		            areaList = findAreaList(lookUpAreaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0d, dataManager, options);
		            // False here makes any postcode intersection pair with area 3 rather than area
		            // 4.
		            bAreaSearchIsLocality = false;
		            
	                macpa.setAltParseToUse(altCase);
	                streetAltCase = altCase;
	                altCase++;
		            
	                break;
	                default:  // no more
	            		// Past the last case, the search area list is cleared and false ends the
	            		// area tries.
	            		setSearchAreaList(null);
	                return false;
        	
        	}
        	//save List 
        	
            if(areaList!=null && areaList.size()>0){
            	// The copy is saved before postcode areas are appended below, so the stored list
            	// holds only the areas found for this try.
            	List<DictionaryAreaTermItem> m = new ArrayList<DictionaryAreaTermItem>(areaList);
                m_areaTryCaseMap.put(m_areaSubTryCount-1, m);
            }else{
            	m_areaTryCaseMap.put(m_areaSubTryCount-1, areaList);
            }
            // Size before postcode areas are added, used below to tell whether any were appended.
            int listsize = (areaList == null) ? 0 : areaList.size();
            if ((m_pcAreaList != null) && (bUsePerfectPostcodeAreas || bUseImPerfectPostcodeAreas)) {
                //add in post code areas.
                if (areaList == null) {
                    areaList = new ArrayList<DictionaryAreaTermItem>(5);                            
                }
                Iterator<DictionaryAreaTermItem> pcIt =  m_pcAreaList.iterator();
                while (pcIt.hasNext()) {
                	DictionaryAreaTermItem pcArea = pcIt.next();                  
                    // Example: postcode areas of quality 1.0 and 0.8 add only the first, as
                    // imperfect areas are never used.
                    if (pcArea.m_quality >= 1.0) {
                        if (bUsePerfectPostcodeAreas) {
                            areaList.add(pcArea);
                        }
                    } 
                    else {
                        if (bUseImPerfectPostcodeAreas) {
                            areaList.add(pcArea);
                        }
                    }                            
                }                        
            }
            else {
                if ((areaList != null) && !bUsePerfectPostcodeAreas && !bUseImPerfectPostcodeAreas) {
                    // need to remove perfect pure postcode matches.
                	 Iterator<DictionaryAreaTermItem> it = areaList.iterator();
                	 while (it.hasNext()) {
                		 DictionaryAreaTermItem dt = it.next();
                		 if (dt.getFieldType() == FieldType.POST_CODE_FIELD_TYPE) {
                			 it.remove();
                		 }
                	 }
                }                        
            }
            // The intersection is kept only if appending grew the list: 3 areas plus 2 perfect
            // postcode areas gives 5 > 3 and keeps it, while all-imperfect postcode areas leave 3
            // and turn it off.
            if (bPostcodeAreaIntersection) {
                int newListSize = (areaList == null) ? 0 : areaList.size();
                bPostcodeAreaIntersection = (newListSize > listsize);
            }
            if (m_areaSacIntersectionFieldList == null) {
                m_areaSacIntersectionFieldList = new ArrayList<FieldType>(2); 
            }
            // Cleared on each try so fields from the previous try do not carry over; POST_CODE
            // pairs with area 4 for locality tries (cases 0, 1 and 2), otherwise with area 3.
            m_areaSacIntersectionFieldList.clear();
            if (bPostcodeAreaIntersection) {
                m_areaSacIntersectionFieldList.add(FieldType.POST_CODE_FIELD_TYPE);
                if (bAreaSearchIsLocality) {
                    m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_4_FIELD_TYPE);
                }
                else {
                    m_areaSacIntersectionFieldList.add(FieldType.AREA_NAME_3_FIELD_TYPE);
                }
            }
            // An empty result is passed on as null rather than as an empty list.
            if ((areaList != null) && (areaList.size() > 0)) {
                setSearchAreaList(areaList);
            }
            else {
                setSearchAreaList(null);
            }
            return true;
        
	       
	        

       }
		// Addresses that are not MAC_ParsedAddress get no area tries.
		return false;
	}



	/**
	 * The empty body leaves both lists as they were passed in.
	 */
	@Override
	protected void filterSearchedSacs(List<DictionaryAreaSacs> searchedAreaSacItemList, List<DictionaryAddressWord> keyStreetWordsFromAddress) {
	        
	}
    
	/**
	 * Bit 4 of typemask keeps number-flagged words and bit 8 keeps numeric words. Only when bit 4
	 * is clear and bit 8 set (for example typemask 8) are number-flagged words dropped first;
	 * typemask 0 or 12 skips that step.
	 */
	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] Words,  boolean bIncludeNormalWords, int typemask) {
	            
		if (Words == null) {
	        return null;
	    }
		
	  //basically handle numbers as they have been done in CGGE
	    boolean removeNumbers = ((typemask & 4) != 4);
	    boolean removeNumericWords = ((typemask & 8) != 8);    
	    if(removeNumbers && !removeNumericWords){
		    List<AddressWord> tlist = new ArrayList<AddressWord>();
		    for (AddressWord wd : Words) {
		        if (!CodedWord.isNumber(wd.getAttributes())) {
		            tlist.add(wd);
		        }
		    }
		    // If every word is flagged as a number, the unfiltered array is used instead, so the
		    // search still has words.
		    if (tlist.size() > 0) {
		        AddressWord[] wordsLoc = new AddressWord[tlist.size()];
		        wordsLoc  = tlist.toArray(wordsLoc);
		        return super.filterSearchWords(removeWordsWithoutChineseChars(wordsLoc), bIncludeNormalWords, typemask);
		    }
	    }
		return super.filterSearchWords(removeWordsWithoutChineseChars(Words), bIncludeNormalWords, typemask);
	}
	
	/** gets an array of AddressWords belonging to the street of the address being searched for
     */
    protected AddressWord[] filterStreetSearchWords(AddressWord[] Words,  boolean bIncludeNormalWords, int typemask) {
    
        if (Words == null) {
            return null;
        }
        
    	//basically handle numbers as they have been done in CGGE
        boolean removeNumbers = ((typemask & 4) != 4);
        boolean removeNumericWords = ((typemask & 8) != 8);    
        if(removeNumbers && !removeNumericWords){
    	    List<AddressWord> tlist = new ArrayList<AddressWord>();
    	    for (AddressWord wd : Words) {
    	        if (!CodedWord.isNumber(wd.getAttributes())) {
    	            tlist.add(wd);
    	        }
    	    }
    	    if (tlist.size() > 0) {
    	        AddressWord[] wordsLoc = new AddressWord[tlist.size()];
    	        wordsLoc  = tlist.toArray(wordsLoc);
    	    	// 澳門 is removed only on this number-stripping path, after numbers are dropped.
    	    	wordsLoc = removeMacauForStreetWord(wordsLoc);
    	        return super.filterSearchWords(removeWordsWithoutChineseChars(wordsLoc), bIncludeNormalWords, typemask);
    	    }
        }
    	return super.filterSearchWords(removeWordsWithoutChineseChars(Words), bIncludeNormalWords, typemask);
}
  
   /** keeps only the words that are numeric or contain Chinese characters,
    * unless none of them do
    */
   protected AddressWord[] removeWordsWithoutChineseChars(AddressWord[] searchwords){
     // The clone is returned when no word qualifies. Example: "12", "Rua", "大堂" gives "12", "大堂",
     // while "Rua" alone comes back as a clone of the input.
     AddressWord[] returnWords = AddressWordArray.clone(searchwords);
     List<AddressWord> tempList =  new ArrayList<AddressWord>();
     for(AddressWord word: searchwords) {
		  if (StringUtils.isNumeric(word.getWord()) || ChineseLanguageUtils.containsChineseCharacters(word.getWord()))  {
			     tempList.add(word);
		    }
    }
     if(tempList.size() > 0){
		returnWords = new AddressWord[tempList.size()]; 
		returnWords = tempList.toArray(returnWords);
	}
 	
 	return returnWords;
   }
   
   protected AddressWord[] removeMacauForStreetWord(AddressWord[] searchwords){
	     // If every word is 澳門, the clone of the input is returned unchanged.
	     AddressWord[] returnWords = AddressWordArray.clone(searchwords);
	     List<AddressWord> tempList =  new ArrayList<AddressWord>();
	     for(AddressWord word: searchwords) {
			  if (!word.getWord().equals("澳門")) {
				     tempList.add(word);
			    }
	    }
	     if(tempList.size() > 0){
			returnWords = new AddressWord[tempList.size()]; 
			returnWords = tempList.toArray(returnWords);
		}
	 	return returnWords;
	   }
   
   private boolean setSavedSearchWordForSubTry (int trycase) {
       
       	// Restores a street try's saved word list; returns false when the map has not been created
       	// or that try saved nothing.
       	if (m_streetTryCaseMap != null &&  m_streetTryCaseMap.containsKey(trycase)) {          		
			   setSearchWordList(m_streetTryCaseMap.get(trycase));
			   return true;
      	}
      	return false;	
	 
	}
   
}
