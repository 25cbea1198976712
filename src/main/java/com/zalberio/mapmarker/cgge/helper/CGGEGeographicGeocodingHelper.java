/*
 * Drives a staged, retryable area-name lookup for geographic geocoding. Each call to
 * searchNextCase advances m_tryCount through a fixed sequence of area-level searches: exact then
 * fuzzy AN3 and AN4, then AN2 and AN1, then AN3 and AN4 words checked against the other level. On
 * the first stage that finds areas, it stores the area list and searchable words and retrieves
 * candidates. Area words come from the parsed area fields or, when none are present, from the post
 * address field with delimiters removed and '%'-joined words merged. init must run first so the
 * counter starts at stage 0, and searchNextCase returns null once every stage is used up.
 */
package com.zalberio.mapmarker.cgge.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CGGEGeographicGeocodingHelper extends AbstractGeocodingHelper
{
	/**
	 * Set from the SAC search fields by setSearchableFields; once true, each flag stays true,
	 * since neither that method nor init clears it.
	 */
	private boolean m_area1SacKeyAllowed=false;
	private boolean m_area2SacKeyAllowed=false;
	private boolean m_area3SacKeyAllowed=false;
	private boolean m_area4SacKeyAllowed=false;
	/**
	 * Index of the next stage generateCases will try; 0 starts at the exact AN3 lookup, and any
	 * value above 9 means no stages remain.
	 */
	protected int m_tryCount;

	
	/**
	 * Resets the stage counter so a new address starts again at the first lookup, and sets geocode
	 * type 3; returns true whatever super.init returns.
	 */
	@Override
	public boolean init(String countryArg, String country_optionsArg)
	{
		super.init(countryArg, country_optionsArg);
		// reset atempt counter
		m_tryCount=0;
		setGeocodeType(3);
		return true;
	}
		
	
	/**
	 * Must run before any stage reads the allow flags; generateCases calls it only in stage 0. A
	 * flag already true is left alone, so a field seen in an earlier call still counts even if the
	 * current list lacks it. A null list leaves all four flags unchanged.
	 */
	private void setSearchableFields(IDataManager dataManagerArg) throws CGGEInternalException
	{
		initSacAndStreetSearchFields(dataManagerArg);
		List<FieldType> fields = getSacSearchFields();
		if(fields!=null)
		{
			if (!m_area1SacKeyAllowed)
			{
				m_area1SacKeyAllowed = fields.contains(FieldType.AREA_NAME_1_FIELD_TYPE);
			}
			if (!m_area2SacKeyAllowed)
			{
				m_area2SacKeyAllowed = fields.contains(FieldType.AREA_NAME_2_FIELD_TYPE);
			}
			if (!m_area3SacKeyAllowed)
			{
				m_area3SacKeyAllowed = fields.contains(FieldType.AREA_NAME_3_FIELD_TYPE);
			}
			if (!m_area4SacKeyAllowed)
			{
				m_area4SacKeyAllowed = fields.contains(FieldType.AREA_NAME_4_FIELD_TYPE);
			}
		}
	}
	
	/**
	 * Turns post address words into area words: non-delimiter words are kept in order, delimiters
	 * are dropped, and a '%' delimiter glues the previous kept word to the word after it. For
	 * example, the words A, %, B, C give two words: AB, rebuilt through the helper parser and
	 * soundex, and C. Returns null for a null or empty array, or when every word was a delimiter.
	 */
	protected AddressWord[] getAreaWords(AddressWord[] areaWordsArg)
		{
			AddressWord[] retWords =null;
			//check any delimiter
			int size = areaWordsArg==null?0:areaWordsArg.length;
			if (size > 0)
			{
				List<AddressWord> newAreaWords = new ArrayList<AddressWord>(size);
				for (int i=0;i<size;i++)
				{
					AddressWord areaWord=areaWordsArg[i];
					if (CodedWord.isDelimiter(areaWord.getAttributes()))
					{
						// If get delimeter go on
						if (areaWord.getWordChars()[0]== '%' )
						{
							int currentWordListSize=newAreaWords.size();
							// Merging needs both a kept word to extend and a word after the '%';
							// without both, nothing is merged.
							if (currentWordListSize > 0 && i+1 < size)
							{
								// for \' % we have to add the next word
								StringBuilder newWordName = new StringBuilder();
									newWordName.append(newAreaWords.get(currentWordListSize-1).getWordChars());
									// A word follows the '%' here; a trailing '%' is dropped
									// like one with no word kept before it.
									newWordName.append(areaWordsArg[i+1].getWordChars());
								areaWord = getHelperParser().convertToAddressWord(newWordName.toString(),getHelperSoundex());
								newAreaWords.set(newAreaWords.size()-1, areaWord);
								// Skips the word just merged so it is not also added as a separate
								// area word.
								i++;
							}
						}
					}
					else
					{
						//aggregate those words
						newAreaWords.add(areaWord);
					}
				}
				if (newAreaWords.size() > 0)
				{
					retWords = newAreaWords.toArray(new AddressWord[newAreaWords.size()]);
				}
			}
			return retWords;
		}

	
	/**
	 * Runs the stage at m_tryCount and, because the switch falls through, each later stage in
	 * order until one finds areas. The counter is bumped before each stage is tried, so the next
	 * call resumes at the stage after the one that succeeded. Returns false only when every stage
	 * is passed without a match. Thresholds 1.0 and 0.8 select exact and fuzzy matching.
	 */
	protected boolean generateCases(IDataManager dataManagerArg, ParsedAddress parsedAddressArg, GeocodeOptions geocodeOptionsArg, InternalCandidateList currentCandidateList) throws DataFetchException, CGGEInternalException, DataNotInitialisedException
	{
		// True when the parser filled any of the four area fields. In that case each stage reads
		// its own field; otherwise each stage rebuilds words from the post address with
		// getAreaWords.
		boolean sepAreas = (parsedAddressArg.getField(FieldType.AREA_NAME_3_FIELD_TYPE)!=null || parsedAddressArg.getField(FieldType.AREA_NAME_4_FIELD_TYPE)!=null || parsedAddressArg.getField(FieldType.AREA_NAME_2_FIELD_TYPE)!=null || parsedAddressArg.getField(FieldType.AREA_NAME_1_FIELD_TYPE)!=null);

		AddressWord[] areaWords = null;
		
		List <DictionaryAreaTermItem> dpAreaNameList=null;
		List<DictionaryAddressWord> searchWordList=null;
		switch (m_tryCount)
		{
			case 0:
				// Stage 0 only: loads the search fields and sets the allow flags that every later
				// stage reads.
				setSearchableFields(dataManagerArg);
				// test full lookup for an3
				m_tryCount++;
				if (m_area3SacKeyAllowed)
				{
					if (sepAreas)
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					}
					else
					{
						areaWords = getAreaWords(parsedAddressArg.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManagerArg, geocodeOptionsArg);
						// Without separate fields, the exact AN3 stage is taken only when the
						// count of AN3 items found equals the count of area words, e.g. 2 post
						// address words and 2 items. Otherwise control falls through to the exact
						// AN4 stage.
						if (!ListUtils.isEmpty(dpAreaNameList) && allowFastAn3Check(sepAreas, dpAreaNameList, areaWords))
						{
							// Exact stages search the address words with the 1.0 threshold; the
							// fuzzy stages below pass false, which selects 0.8.
							searchWordList = getSearchableWords(areaWords,dataManagerArg, true,geocodeOptionsArg);
							break;
						}
					}
				}
			case 1:
				// test full lookup for an4
				m_tryCount++;
				if (m_area4SacKeyAllowed)
				{
					if (sepAreas)
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					}
					else
					{
						areaWords = getAreaWords(parsedAddressArg.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList) && allowFastAn4Check(sepAreas, dpAreaNameList, areaWords))
						{
							searchWordList = getSearchableWords(areaWords,dataManagerArg, true,geocodeOptionsArg);
							break;
						}
					}
				}
			case 2:
				m_tryCount++;
				// The fuzzy AN3 stage is skipped when the options demand an exact AN3 match.
				if (m_area3SacKeyAllowed && !geocodeOptionsArg.isMustMatchAreaName3())
				{
					if (sepAreas)
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
					}
					else
					{
						areaWords = getAreaWords(parsedAddressArg.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList))
						{
							if (allowCombinedAn3An4Lookup(sepAreas, geocodeOptionsArg))
							{
								// search an4 as well
								m_tryCount++;
								List <DictionaryAreaTermItem> anFourAreas=findAreaList(areaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
								if (!ListUtils.isEmpty(anFourAreas))
								{
									dpAreaNameList.addAll(anFourAreas);
								}
							}
							searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);								
							break;
						}
					}
				}
			case 3:
				m_tryCount++;
				if (m_area4SacKeyAllowed && !geocodeOptionsArg.isMustMatchAreaName4())
				{
					if (sepAreas)
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					}
					else
					{
						areaWords = getAreaWords(parsedAddressArg.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList))
						{
							searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
							break;
						}
					}
				}
			case 4:
				m_tryCount++;
				// Area levels 2 and then 1 are tried only fuzzily, after both the AN3 and AN4
				// stages have failed.
				if (m_area2SacKeyAllowed)
				{
					if (sepAreas)
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_2_FIELD_TYPE);
					}
					else
					{
						areaWords = getAreaWords(parsedAddressArg.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}

					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_2_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList))
						{
							searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
							break;
						}
					}
				}
			case 5:
				m_tryCount++;
				if (m_area1SacKeyAllowed)
				{
					if (sepAreas)
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_1_FIELD_TYPE);
					}
					else
					{
						areaWords = getAreaWords(parsedAddressArg.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
					}
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_1_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList))
						{
							searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
							break;
						}
					}
				}
			// As in the other cases, m_tryCount is bumped before this step is tried, whether or
			// not an4 is allowed.
			case 6:
				m_tryCount++;
				if (m_area4SacKeyAllowed)
				{
					if (sepAreas)
					{
						// Stages 6 to 9 apply only with separate fields, and they cross levels:
						// here the AN3 field words are looked up as AN4 names, and stage 7 looks
						// up the AN4 words as AN3 names.
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if(areaWords!=null)
						{
							dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 1.0, dataManagerArg, geocodeOptionsArg);
							if (!ListUtils.isEmpty(dpAreaNameList))
							{
								searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
								break;
							}
						}
					}
				}
			case 7:
				m_tryCount++;
				if (m_area3SacKeyAllowed && sepAreas)
				{
					areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 1.0, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList))
						{
							searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
							break;
						}
					}
				}
			case 8:
				// As in case 6, the counter advances here whether or not an4 is allowed.
				m_tryCount++;
				if (m_area4SacKeyAllowed)
				{
					if (sepAreas && !geocodeOptionsArg.isMustMatchAreaName4())
					{
						areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
						if(areaWords!=null)
						{
							dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_4_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
							if (!ListUtils.isEmpty(dpAreaNameList))
							{
								searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
								break;
							}
						}
					}
				}
			case 9:
				m_tryCount++;
				if (m_area3SacKeyAllowed && sepAreas && !geocodeOptionsArg.isMustMatchAreaName3())
				{
					areaWords=parsedAddressArg.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
					if(areaWords!=null)
					{
						dpAreaNameList=findAreaList(areaWords, FieldType.AREA_NAME_3_FIELD_TYPE, 0.8, dataManagerArg, geocodeOptionsArg);
						if (!ListUtils.isEmpty(dpAreaNameList))
						{
							searchWordList = getSearchableWords(areaWords,dataManagerArg, false,geocodeOptionsArg);
							break;
						}
					}
				}
				// Reached by falling through from stage 9, or with a counter already past 9.
				// m_tryCount stays above 9, so later calls also return false until init resets it.
				default:
				{
					return false;
				}
		}
		// The stored search lists are replaced only when the stage produced both an area list and
		// a word list; otherwise the lists already held by the base helper are left as they are.
		if(dpAreaNameList!=null && searchWordList!=null)
		{
			setSearchAreaList(dpAreaNameList);
			setSearchWordList(searchWordList);
		}
		return true;
	}

	/**
	 * One retry step: advance to the next matching stage and fetch candidates for it, or, once
	 * stages are exhausted, call finishRetries and return null. The passed-in candidate list is
	 * not read here.
	 */
	@Override
	public InternalCandidateList searchNextCase(IDataManager dataManager,
			ParsedAddress parsedAddress, GeocodeOptions geocodeOptions,
			InternalCandidateList currentCandidateList)
			throws CGGEInternalException, DataFetchException,
			DataNotInitialisedException {
		if (generateCases(dataManager,parsedAddress,geocodeOptions,currentCandidateList))
			{
				currentCandidateList = retrieveCandidates(dataManager,parsedAddress,geocodeOptions);
				return currentCandidateList;
			}
			else
			{
				finishRetries();
				return null;
			}
	}



/**
 * Maps the perfect flag to the 1.0 or 0.8 match threshold and hands the single-field lookup to the
 * base class.
 */
protected List<DictionaryAddressWord> getSearchableWords(
		AddressWord[] searchWordsArg, FieldType ftypeArg,
		IDataManager dataManagerArg,boolean perfect,GeocodeOptions geocodeOptionsArg) throws CGGEInternalException,
		DataNotInitialisedException, DataFetchException
	{
		double d= perfect?1.0:0.8;
		return super.getSearchableWords(searchWordsArg, ftypeArg, dataManagerArg,d,geocodeOptionsArg);
	}


	/**
	 * @param areaWords
	 * @param dataManagerArg
	 * @param perfect true if only perfect matches are wanted
	 * @param geocodeOptionsArg
	 * @return
	 * @throws CGGEInternalException 
	 * @throws DataNotInitialisedException 
	 * @throws DataFetchException 
	 */
	protected List<DictionaryAddressWord> getSearchableWords(AddressWord[] areaWords,
			IDataManager dataManagerArg,boolean perfect,GeocodeOptions geocodeOptionsArg) throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
		// Stays null when areaWords is null or there are no address search fields.
		List<DictionaryAddressWord> retWordList=null;
		if (areaWords != null)
		{
			double d= perfect?1.0:0.8;
			List <FieldType> tmpSearcheHbleFields=getAddressSearchFields();
			if(tmpSearcheHbleFields!=null&&!tmpSearcheHbleFields.isEmpty())
			{
				for(FieldType ftype:tmpSearcheHbleFields)
				{
					// Resolves to the inherited overload taking the double threshold, since d is a
					// double. Results for every address search field are combined into one list.
					List<DictionaryAddressWord> curWordList=getSearchableWords(areaWords, ftype, dataManagerArg,d,geocodeOptionsArg);
					retWordList=ListUtils.addToList(retWordList, curWordList);
				}
			}
		}
		return retWordList;
	}
	
	/**
	 * Thin aliases over the base helper's search area list.
	 */
	protected void setAreaList(List <DictionaryAreaTermItem> areaListArg)
	{
		setSearchAreaList(areaListArg);
	}
	protected List <DictionaryAreaTermItem>  getAreaList()
	{
		return getSearchAreaList();
	}

	/**
	 * Returns true with separate area fields; otherwise it demands one found area item per area
	 * word, e.g. 3 words need exactly 3 items.
	 */
	protected boolean allowFastAn3Check(boolean sepAreas, List <DictionaryAreaTermItem> dpAreaList, AddressWord[] areaWords)
	{
		// if we have separate fields, perfect match anyway, so allow
		// else areaWords is copy for address field
		return sepAreas || dpAreaList.size()==areaWords.length;
	}

	/**
	 * Same rule as the AN3 check, applied to the exact AN4 stage; a true result ends the pass at
	 * stage 1.
	 */
	protected boolean allowFastAn4Check(boolean sepAreas, List <DictionaryAreaTermItem> dpAreaList, AddressWord[] areaWords)
	{
		// if we have separate fields, perfect match anyway, so allow
		// else areaWords is copy for address field
		return sepAreas || dpAreaList.size()==areaWords.length;
	}

	/**
	 * True only without separate fields and when AN4 need not match exactly. For example, with a
	 * single post address line, the fuzzy AN3 stage also merges fuzzy AN4 items.
	 */
	protected boolean allowCombinedAn3An4Lookup(boolean sepAreas, GeocodeOptions geocodeOptionsArg)
	{
		// we use the combined lookup if we do not have separate fields, and we are allowed to match an4
		return (!sepAreas && !geocodeOptionsArg.isMustMatchAreaName4());
	}
	
	/**
	 * Reports whether AN3 is a SAC search field; false until setSearchableFields has run in stage
	 * 0.
	 */
	public boolean getArea3SacKeyAllowed()
	{
		return m_area3SacKeyAllowed;
	}

}
