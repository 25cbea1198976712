/*
 * Produces Japanese address search cases one per call, then narrows the candidates those searches
 * return. Each generateCases call resumes the switch at m_tryCount. Its cases fall through, so a
 * case that fails moves on to the next within the same call. The call returns true once a case has
 * loaded dictionary words through setAddressSearchWords, and false when no case is left. Addresses
 * with custom flag 16777216 take generateCasesForSingleLine; others take a shorter ladder read
 * from a saved copy. Both paths run from AREA_NAME_4 down to AREA_NAME_1, and field results stored
 * in the base class are shared by cases, snapshots and filterCandidates.
 */
package com.zalberio.mapmarker.JPN.helper;

import com.zalberio.mapmarker.JPN.utils.JPNCandidateUtils;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaSacs;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CharArray;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JPNGeographicGeocodingHelper extends JPNAbstractHelper{

	/**
	 * Index of the next case in both switches. Most cases bump it before trying, so the next call
	 * resumes after them. Cases 2, 3, 5, 7, 11, 12, 14 and 15 of the single-line path bump it only
	 * after their generator fails, so a success leaves it unchanged and the next call runs that
	 * same case again.
	 */
	private int m_tryCount;
	/**
	 * Copy of the input address, made on the first call of either path and kept until init. The
	 * multi-field path reads its fields from here because case 0 clears them on the live address.
	 */
	private ParsedAddress m_savedParsedAddress;
	
	@Override
	public boolean init(String country,String language){
		super.init(country, language);
		// Resetting both fields makes the next generateCases call start at case 0 and take a fresh
		// copy of the address.
		m_tryCount = 0;
		m_savedParsedAddress = null;
		setGeocodeType(3);
		// Default search field. setAddressSearchWords switches it to whichever field a later case
		// searches.
		setAddressSearchField(FieldType.AREA_NAME_4_FIELD_TYPE);
		return true;
	}
	
	/**
	 * Loads dsr.m_dictWords for field ft at weight 1.0. It uses the already-parsed address word
	 * when there is one, otherwise it converts the searched string through the parser and soundex.
	 * It returns true only when dictionary words were found; a null dsr returns false and leaves
	 * the search field unchanged.
	 */
	private boolean setAddressSearchWords(DictSearchResult dsr, FieldType ft, IDataManager dm,
			GeocodeOptions o) throws CGGEInternalException, DataNotInitialisedException, DataFetchException  {		
		if(dsr != null){
			AddressWord searchAddressWord = null;
			if(dsr.m_searchedAddressWord != null)
				searchAddressWord = dsr.m_searchedAddressWord;
			else if(dsr.m_searchedWord != null)
				searchAddressWord = getParser().convertToAddressWord(dsr.m_searchedWord, getSoundex());
			if(searchAddressWord != null)
				dsr.m_dictWords = getSearchableWords(searchAddressWord,ft, dm, 1.0,
						o);
			else
				dsr.m_dictWords = null;
			// The search field is switched to ft even when no dictionary words were found, so a
			// failed case still leaves ft as the current field.
			setAddressSearchField(ft);
			return dsr.m_dictWords != null;
		}
		return false;
	}
	
	@Override
	protected void filterSacsForAreaIntersection(List<DictionaryAreaSacs> areaSacList, List<FieldType> insersectionFieldList) {
		super.filterSacsForAreaIntersection(areaSacList, insersectionFieldList);
		
		if(insersectionFieldList != null && areaSacList != null) {
			boolean an4sacs = insersectionFieldList.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
			boolean an3sacs = insersectionFieldList.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
			boolean an2sacs = insersectionFieldList.contains(FieldType.AREA_NAME_2_FIELD_TYPE);
			boolean an1sacs = insersectionFieldList.contains(FieldType.AREA_NAME_1_FIELD_TYPE);

			int maxSacLenght = 11;
			
			if(an4sacs) {
				maxSacLenght = 11;
			} else if (an3sacs) {
				maxSacLenght = 8;
			} else if (an2sacs) {
				maxSacLenght = 5;
			} else if (an1sacs) {
				maxSacLenght = 2;
			}
			// Each entry gets a new array in the original order. Entries are never removed from
			// the list, so one can end up with an empty sac array.
			Iterator<DictionaryAreaSacs> it = areaSacList.iterator();
			while(it.hasNext()) {
				DictionaryAreaSacs das = it.next();
				int[] sacs = das.getAreaSac();
				IntArray newSacs = new IntArray(sacs.length);
				for(int i = 0; i < sacs.length; i++) {
					if(MMUtils.getDigitCount(sacs[i]) <= maxSacLenght) {
						newSacs.add(sacs[i]);
					}
				}
				
				das.setAreaSac(newSacs.asArray());
			}
		}
	}
	
	@Override
	protected boolean generateCases(IDataManager dm, ParsedAddress pa,
			GeocodeOptions o, InternalCandidateList candidateList) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		boolean supportOldAPI = false;
		//Determined using customFlag value in address object itself
		if(pa.isCustomFlagSet(16777216)) { 
			// The single-line path keeps its own use of m_tryCount, so the two ladders never mix
			// within one run.
			return generateCasesForSingleLine(dm,pa,o, candidateList);
		}		
		
		switch (m_tryCount) {
			case 0: {
				m_tryCount++;
				
				// Reuses a copy made by an earlier call, otherwise takes one now. It must exist
				// before the setField calls below erase the area and street fields on pa.
				if(m_savedParsedAddress == null) {
					m_savedParsedAddress = new ParsedAddress(pa.getCountry(), pa.getLanguage());
					m_savedParsedAddress.copy(pa);
				}
				
				AddressWord[] an1 = null;
				AddressWord[] an2 = null;
				AddressWord[] an3 = null;
				AddressWord[] an4 = null;
				AddressWord[] pc = null;
				AddressWord[] main = null;
				AddressWord[] blockAndLot = null;
				AddressWord[] lot = null;
				
				if(supportOldAPI) {
					pc = m_savedParsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
					an1 = m_savedParsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					an2 = m_savedParsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					an4 = m_savedParsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					blockAndLot = m_savedParsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
			
					main = m_savedParsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
				} else {
					an1 = m_savedParsedAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					an2 = m_savedParsedAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					an3 = m_savedParsedAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					an4 = m_savedParsedAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					
					blockAndLot = m_savedParsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
					lot = m_savedParsedAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
				}
				
				ICGGESoundex soundex = getSoundex();
				ICGGEParser parser = getParser();

				// From here on pa holds no area or street words; their original values survive
				// only in m_savedParsedAddress.
				pa.setField(FieldType.AREA_NAME_1_FIELD_TYPE, null);
				pa.setField(FieldType.AREA_NAME_2_FIELD_TYPE, null);
				pa.setField(FieldType.AREA_NAME_3_FIELD_TYPE, null);
				pa.setField(FieldType.AREA_NAME_4_FIELD_TYPE, null);
				pa.setField(FieldType.STREET_NAME_FIELD_TYPE, null);
				
				// A field is searched only when it holds exactly one word. With zero or several
				// words nothing is stored, so the later case for that field finds null and falls
				// through.
				if(pc != null && pc.length == 1) {
					DictSearchResult sr = searchFieldInData(pc[0].getWordChars(), FieldType.POST_CODE_FIELD_TYPE, soundex, parser, dm, o, false);
					addSearchFieldResult(FieldType.POST_CODE_FIELD_TYPE, sr);
				}
				
				if(an1 != null && an1.length == 1) {
					DictSearchResult sr = searchFieldInData(an1[0].getWordChars(), FieldType.AREA_NAME_1_FIELD_TYPE, soundex, parser, dm, o, false);
					addSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE, sr);
				}
				
				if(an2 != null && an2.length == 1) {
					DictSearchResult sr = searchFieldInData(an2[0].getWordChars(), FieldType.AREA_NAME_2_FIELD_TYPE, soundex, parser, dm, o, false);
					// The AREA_NAME_2 search result is stored under AREA_NAME_2, where case 3
					// looks it up.
					addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, sr);
				}

				if(an3 != null && an3.length == 1) {
					DictSearchResult sr = searchFieldInData(an3[0].getWordChars(), FieldType.AREA_NAME_3_FIELD_TYPE, soundex, parser, dm, o, false);
					addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, sr);
				}
				
				if(supportOldAPI) {
					if(an4 != null && an4.length > 0) {					
						List<char[]> ooazaAndChomeCharList = getAddressWordCharList(an4);
						separateAreasAndBlockFromSingleLine(ooazaAndChomeCharList, null, pa, dm, o, FieldType.AREA_NAME_3_FIELD_TYPE, null);
					}
				} else {
					if(an4 != null && an4.length == 1) {
						DictSearchResult sr = searchFieldInData(an4[0].getWordChars(), FieldType.AREA_NAME_4_FIELD_TYPE, soundex, parser, dm, o, false);
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, sr);
					}
				}

				// Case 0 returns true even if no AREA_NAME_4 result exists or no dictionary words
				// were found. The first call therefore always counts as a generated case.
				DictSearchResult chomeSearchResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
				setAddressSearchWords(chomeSearchResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o);
				
				return true;
			}
			case 1: {
				m_tryCount++;
				
				DictSearchResult chomeSearchResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
				// Splits the stored AREA_NAME_4 word at the chome identifiers and searches again.
				// The new result replaces the stored one even when it is null, in which case
				// setAddressSearchWords fails and control falls into case 2.
				if(chomeSearchResult != null && chomeSearchResult.m_searchedWord != null) {
					//Try chome case with directional splits
					char[] newChomeWords = CharArray.splitAtChars(chomeSearchResult.m_searchedWord.toCharArray(), getChomeIdentiers(), false);
					DictSearchResult newChomeSearchResult = searchFieldInData(newChomeWords, FieldType.AREA_NAME_4_FIELD_TYPE, getSoundex(), 
							getParser(), dm, o, false);
					addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, newChomeSearchResult);
					if(setAddressSearchWords(newChomeSearchResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
						return true;
				}
			}
			case 2: {
				m_tryCount++;
				
				// Cases 2 to 4 each retry one broader field from the stored results. A miss falls
				// through, so after case 4 fails m_tryCount is 5 and every later call returns
				// false.
				DictSearchResult ooazaSearchResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
				if(ooazaSearchResult != null && ooazaSearchResult.m_searchedWord != null) {
					if(setAddressSearchWords(ooazaSearchResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o))
						return true;	
				}
			}
			case 3 : {
				m_tryCount++;
				
				DictSearchResult citySearchResult = getSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE);
				if(citySearchResult != null && citySearchResult.m_searchedWord != null) {
					if(setAddressSearchWords(citySearchResult, FieldType.AREA_NAME_2_FIELD_TYPE, dm, o))
						return true;	
				}
			}
			case 4 : {
				m_tryCount++;
				
				DictSearchResult citySearchResult = getSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE);
				if(citySearchResult != null && citySearchResult.m_searchedWord != null) {
					if(setAddressSearchWords(citySearchResult, FieldType.AREA_NAME_1_FIELD_TYPE, dm, o))
						return true;	
				}
			}
		}
		return false;
	}	
	
	/**
	 * Applies only when the stored AREA_NAME_4 word ends in '南'. It re-separates the single-line
	 * input from the same offset with a length one shorter. For example, a four-character word
	 * ending in '南' is searched again as its first three characters. It returns true only when
	 * that search yields a result, which then replaces the stored one.
	 */
	private boolean generateCaseForChomeWithoutDirectionals(IDataManager dm, GeocodeOptions o) 
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
		if(chomeResult != null && chomeResult.m_searchedWord != null) {
			String chomeWord = chomeResult.m_searchedWord;
			char lastChar = chomeWord.charAt(chomeWord.length()-1); 
			if(lastChar == '南' || lastChar == '南') {
				DictSearchResult newChomeResult = seperateField(getSingleLineInputList(), FieldType.AREA_NAME_4_FIELD_TYPE, chomeResult.m_searchOffset,
						chomeWord.length()-1, getParser(), getSoundex(), dm, o);
				if(newChomeResult != null) {
					addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, newChomeResult);
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	protected InternalCandidateList filterCandidates(InternalCandidateList candList, ParsedAddress parsedAddress,
			IDataManager dataManager) throws CGGEInternalException {
		// The base filter runs first, so the ooaza filter below sees only candidates that survived
		// it.
		candList = super.filterCandidates(candList, parsedAddress, dataManager);
		candList = filterMultiplesFromHistoricalOoazaSearch(candList, parsedAddress, dataManager);
		return candList;
	}
	
	/**
	 * Runs only when the city and ooaza results hold matching words and the ooaza result carries
	 * skipped characters. For each candidate, it finds the longest prefix of the skipped
	 * characters, normalised by soundex, that the candidate's ooaza ends with, and keeps only the
	 * candidates with the greatest length. For example, with skipped "ABC", a candidate ending
	 * "AB" scores 2, one ending "A" scores 1, and one with no match is dropped; only the first
	 * survives.
	 */
	protected InternalCandidateList filterMultiplesFromHistoricalOoazaSearch(InternalCandidateList candList,
			ParsedAddress parsedAddress, IDataManager dataManager) {
		if(candList != null && candList.getCandidateCount() > 0) {
			DictSearchResult cityResult = getSearchFieldResult(CITY_FIELD);
			DictSearchResult ooazaResult = getSearchFieldResult(OOAZA_FIELD);
			
			if(cityResult != null && ooazaResult != null
					&& cityResult.m_searchedAddressWord != null && ooazaResult.m_searchedAddressWord != null
					&& JPNCandidateUtils.isMatchingWord(cityResult.m_searchedAddressWord, ooazaResult.m_searchedAddressWord)
					&& ooazaResult.m_skippedSearchWord != null) {
				//Do only if city and ooaza words are same, and some part of input remain unconsumed 				

				List<InternalScoringAddress> bestList = new ArrayList<InternalScoringAddress>(candList.getCandidateCount()); 
				int bestOoazaPrefixLen = 0;
								
				Iterator<InternalScoringAddress> it = candList.getCandidateList().iterator();
				while (it.hasNext()) {
					InternalScoringAddress cand = it.next();
					char[] candOoazaChars = JPNCandidateUtils.getWordNormalizedCharacters(cand, OOAZA_FIELD);
					// The prefix length restarts from the full skipped length for every candidate
					// and shrinks by one per miss.
					int skippedCharLen = ooazaResult.m_skippedSearchWord.length;
					
					//Try different lengths of skipped characters to find out the longest matching prefix
					for(; skippedCharLen > 0; skippedCharLen--) {
						char[] checkChars = (getSoundex().normalizeChars(new String(CharArray.subArray(ooazaResult.m_skippedSearchWord, 0, skippedCharLen))));
						if(CharArray.endsWith(candOoazaChars, checkChars))
							break;
					}
					
					// A length of 0 means no prefix matched, and such candidates are never kept. A
					// longer match clears the candidates kept so far, while an equal one is added
					// beside them in input order.
					if(skippedCharLen > 0 && skippedCharLen >= bestOoazaPrefixLen) {
						if(skippedCharLen > bestOoazaPrefixLen) {								
							if(bestList.size() > 0) {
								bestList.clear();
							}
							bestOoazaPrefixLen = skippedCharLen;
						}
						bestList.add(cand);
					}
				}
				// The filtered list replaces the input whenever the condition held, even if no
				// candidate matched and it is empty.
				candList = new InternalCandidateList(bestList);
			}
		}
		return candList;		
	}	
	
	/**
	 * Searches the stored city word again as an ooaza. On success, the result takes the city's
	 * input offset. The characters after the city word in the same input word become the skipped
	 * word, which is later read by filterMultiplesFromHistoricalOoazaSearch.
	 */
	protected boolean generateHistoricalCityNameSearchCase(ParsedAddress pa, IDataManager dm, GeocodeOptions o) 
			throws DataFetchException, CGGEInternalException, DataNotInitialisedException {
		DictSearchResult cityResult = getSearchFieldResult(CITY_FIELD);
		if(cityResult != null && cityResult.m_searchedWord != null) {			
			DictSearchResult sr = searchFieldInData(cityResult.m_searchedWord.toCharArray(), OOAZA_FIELD, getSoundex(), 
					getParser(), dm, o, false);
			
			if(sr != null && setAddressSearchWords(sr, OOAZA_FIELD, dm, o)) {
				
				sr.m_searchOffset = cityResult.m_searchOffset;
				int matchedLen = cityResult.m_searchedWord.length();
				int nextCharPos = cityResult.m_searchOffset.m_charOffset + matchedLen;
				char[] chars = getSingleLineInputList().get(cityResult.m_searchOffset.m_wordOffset);
				// Example: an input word of 8 characters with the city word at offset 0 and length
				// 3 gives nextCharPos 3, so the 5 characters from index 3 are recorded. If only
				// the last character or nothing follows, no skipped word is set here.
				if(nextCharPos < chars.length-1) {
					sr.m_skippedSearchWord = CharArray.subArray(chars, nextCharPos);
				} 
				
				// The matched word moves to m_partialSearchWord and m_searchedWord is cleared
				// before the result is stored under OOAZA_FIELD.
				sr.m_partialSearchWord = sr.m_searchedWord.toCharArray();
				sr.m_searchedWord = null;
				addSearchFieldResult(OOAZA_FIELD, sr);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Cases 0 to 7 search at the chome level (AREA_NAME_4). Cases 8 to 15 search at the ooaza
	 * level (AREA_NAME_3) with the AREA_NAME_4 result set to null. Case 16 searches the city field
	 * and case 17 the prefecture field, each clearing the finer fields. Between groups of cases,
	 * restoreDefaultSearchResult returns the stored results to the saved default.
	 */
	protected boolean generateCasesForSingleLine(IDataManager dm, ParsedAddress pa,
			GeocodeOptions o, InternalCandidateList candidateList) throws DataFetchException,
			CGGEInternalException, DataNotInitialisedException {
		
		if(m_savedParsedAddress == null) {
			m_savedParsedAddress = new ParsedAddress(pa.getCountry(), pa.getLanguage());
			m_savedParsedAddress.copy(pa);
		}
		
		switch (m_tryCount) {
			
			case 0: {
				m_tryCount++;
				
				AddressWord[] inputStreetWords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
				// Probable post codes and delimiter words are removed before the remaining street
				// words become the single-line input that every later case reads.
				inputStreetWords = findPCAreaAndRemoveProbablePcsFromWords(inputStreetWords, pa, dm, o);
				inputStreetWords = removeDelimiterWords(inputStreetWords);
				List<char[]> streetWordChars = getAddressWordCharList(inputStreetWords);
				
				this.setSingleLineInputList(streetWordChars);
				
				saveDefaultSearchResult();
				
				if(streetWordChars != null) {
					separateAreasAndBlockFromSingleLine(streetWordChars, pa, dm, o);
					saveDefaultSearchResult();

					DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
					// isValidChomeCase requires a city or ooaza result, so a chome case is never
					// built from AREA_NAME_4 alone.
					if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase()) {
						
						if(setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
							return true;
					}				
				} else {
					// With no street words left, this call ends with false. m_tryCount is already
					// 1, so the next call starts at case 1.
					return false;
				}
			}
			case 1: {
				m_tryCount++;
				
				DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
				if(chomeResult != null && generateCaseForChomeWithoutDirectionals(dm, o)) {						
					chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
						return true;
				}
			}
			case 2: {
				// Repeats on each call until generateCaseForIncorrectOoazaChomeSplit returns
				// false. Only then are the default results restored and the counter advanced.
				if(generateCaseForIncorrectOoazaChomeSplit(pa, dm, o)) {
					DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
						return true;
				}
				
				restoreDefaultSearchResult();
				m_tryCount++;
			}
			case 3: {
				boolean canContinue = false;
				// Snapshots the current results, tries partial ooaza cases, and rolls back to the
				// snapshot if they fail. It then tries a sub-ooaza split, looping as long as
				// generateSubOoazaCase keeps returning true.
				do {
					saveCurrentSearchResult();
					if(generatePartialOoazaCases(pa, dm, o)) {
						DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
						if(isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
							return true;
					}
					restoreLastSearchResult();
					canContinue = generateSubOoazaCase(pa, dm, o);
					if(canContinue) {
						DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
						if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase()  && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
							return true;						
					}
				} while(canContinue);
				
				restoreDefaultSearchResult();
				m_tryCount++;
			}
			case 4: {
				m_tryCount++;
				// The counter moves before the attempt, so the fully skipped ooaza case runs only
				// once.
				if(generateCaseForFullySkippedOoaza(pa, dm, o)) {
					DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
						return true;
				}
				
				restoreDefaultSearchResult();
			}
			case 5: {		
				boolean canContinue = false;
				do {
					// Keeps asking for partial ooaza cases until one yields chome search words or
					// the generator returns false.
					canContinue = generatePartialOoazaCases(pa, dm, o);
					if(canContinue) {
						DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
						if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
							return true;
					}
				} while(canContinue);
				
				restoreDefaultSearchResult();
				m_tryCount++;
			}
			case 6: {
				m_tryCount++;
				// Separates the input again from PREFECTURE_FIELD through CHOME_FIELD. The
				// AREA_NAME_4 result is read before generateCaseForPartialCityName runs, and that
				// earlier object is the one passed to setAddressSearchWords.
				separateAreasAndBlockFromSingleLine(getSingleLineInputList(), null, pa, dm, o, PREFECTURE_FIELD, CHOME_FIELD);
				DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
				if(chomeResult != null && generateCaseForPartialCityName(pa, dm, o) && isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
					return true;
			}
			case 7: {
				if(generateCaseForIncorrectCityOoazaSplit(pa, dm, o)) {
					DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
						return true;
				}
				
				m_tryCount++;
			}
			case 8: {
				m_tryCount++;
				// From this case on, matching is done at the ooaza level. The input is separated
				// only through OOAZA_FIELD, and the AREA_NAME_4 result is set to null before
				// returning.
				separateAreasAndBlockFromSingleLine(getSingleLineInputList(), null, pa, dm, o, PREFECTURE_FIELD, OOAZA_FIELD);
				DictSearchResult ooazaResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
				if(ooazaResult != null && ooazaResult.m_searchedAddressWord != null && setAddressSearchWords(ooazaResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o)) {
					addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
					return true;
				}
			}
			case 9: {
				m_tryCount++;
				// generateHistoricalCityNameSearchCase loads the search words itself and leaves
				// the AREA_NAME_4 result as it was.
				if(generateHistoricalCityNameSearchCase(pa, dm, o)) {
					return true;
				}
			}
			case 10: {
				m_tryCount++;
				// Restores the default snapshot so the partial-city attempt starts from the
				// original separation rather than from changes made by cases 8 and 9.
				restoreDefaultSearchResult();
				
				if(generateCaseForPartialCityName(pa, dm, o)) {
					DictSearchResult ooazaResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
					if(ooazaResult != null && ooazaResult.m_searchedAddressWord != null && setAddressSearchWords(ooazaResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o)) {
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
						return true;
					}
				}
			}
			case 11: {
				if(generateCaseForIncorrectOoazaChomeSplit(pa, dm, o)) {
					DictSearchResult ooazaResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
					if(ooazaResult != null && ooazaResult.m_searchedAddressWord != null && setAddressSearchWords(ooazaResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o)) {
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
						return true;
					}
				}
				
				m_tryCount++;
			}
			case 12: {
				if(generateSubOoazaCase(pa, dm, o)) {
					DictSearchResult ooazaResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
					if(ooazaResult != null && ooazaResult.m_searchedAddressWord != null && setAddressSearchWords(ooazaResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o)) {
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
						return true;
					}
				}
				
				restoreDefaultSearchResult();
				m_tryCount++;
			}
			case 13: {
				m_tryCount++;
				if(generateCaseForFullySkippedOoaza(pa, dm, o)) {
					DictSearchResult ooazaResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
					if(ooazaResult != null && ooazaResult.m_searchedAddressWord != null && setAddressSearchWords(ooazaResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o)) {
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
						return true;
					}
				}
				
				restoreDefaultSearchResult();
			}
			case 14: {
				// Unlike case 5, this tries generatePartialOoazaCases once per call and moves on
				// after its first failure.
				if(generatePartialOoazaCases(pa, dm, o)) {
					DictSearchResult chomeResult = getSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(chomeResult != null && chomeResult.m_searchedAddressWord != null && isValidChomeCase() && setAddressSearchWords(chomeResult, FieldType.AREA_NAME_4_FIELD_TYPE, dm, o))
						return true;
				}
				
				restoreDefaultSearchResult();
				m_tryCount++;
			}
			case 15: {
				//Fall back cases, try to perform city & ooaza differently
				if(generateCaseForIncorrectCityOoazaSplit(pa, dm, o)) {
					DictSearchResult ooazaResult = getSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE);
					if(ooazaResult != null && ooazaResult.m_searchedAddressWord != null && setAddressSearchWords(ooazaResult, FieldType.AREA_NAME_3_FIELD_TYPE, dm, o)){
						addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
						return true;
					}
				}
				m_tryCount++;
			}
			case 16: {
				m_tryCount++;
				// Separates the input again only through CITY_FIELD and searches at AREA_NAME_2,
				// clearing the AREA_NAME_3 and AREA_NAME_4 results.
				separateAreasAndBlockFromSingleLine(getSingleLineInputList(), null, pa, dm, o, PREFECTURE_FIELD, CITY_FIELD);
				
				DictSearchResult citySearchResult = getSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE);
				if(citySearchResult != null && citySearchResult.m_searchedAddressWord != null && setAddressSearchWords(citySearchResult, FieldType.AREA_NAME_2_FIELD_TYPE, dm, o)) {
					addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, null);
					addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
					return true;
				}
			}
			
			case 17: {
				m_tryCount++;
				// The prefecture case uses the AREA_NAME_1 result already stored by earlier
				// separations. It does not separate the input again.
				DictSearchResult prefSearchResult = getSearchFieldResult(FieldType.AREA_NAME_1_FIELD_TYPE);
				if(prefSearchResult != null && prefSearchResult.m_searchedAddressWord != null && setAddressSearchWords(prefSearchResult, FieldType.AREA_NAME_1_FIELD_TYPE, dm, o)) {
					addSearchFieldResult(FieldType.AREA_NAME_2_FIELD_TYPE, null);
					addSearchFieldResult(FieldType.AREA_NAME_3_FIELD_TYPE, null);
					addSearchFieldResult(FieldType.AREA_NAME_4_FIELD_TYPE, null);
					return true;
				}
			}
			default : {
				// Reached once m_tryCount exceeds 17, or by falling through from a failed case 17,
				// which leaves the counter at 18.
				return false;
			}
		}
	}
	
	/**
	 * True when a city or an ooaza result is stored, whether or not either holds words. False only
	 * when both are null.
	 */
	private boolean isValidChomeCase() {
		DictSearchResult citySearchResult = getSearchFieldResult(CITY_FIELD);
		DictSearchResult ooazaSearchResult = getSearchFieldResult(OOAZA_FIELD);
		
		if(citySearchResult == null && ooazaSearchResult == null)
			return false;
		return true;
	}

	@Override
	public String getCountry() {
		return null;
	}

	@Override
	public String getLanguage() {
		return null;
	}
}
