/*
 * Extends the inherited area lookup with four extra attempts, at try counts 10 to 13. Each attempt
 * rewrites the area words and then searches AREA_NAME_3 areas: a QW-to-KV spelling change, a split
 * at the first doubled vowel, a few fixed prefix and suffix splits, and getSplitWords. The words
 * come from the AREA_NAME_3 field when any area field was parsed separately, otherwise from the
 * post address field. The first attempt that finds areas stores them and the rewritten words as
 * the search state and returns true. m_tryCount is advanced before each attempt, so the next call
 * resumes with the following one.
 */
package com.zalberio.mapmarker.ISR.helper;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.DictionaryAreaTermItem;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEGeographicGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ISR_GeographicGeocodingHelper extends CGGEGeographicGeocodingHelper
{
	/**
	 * Matches any doubled vowel in either case; compiled once per helper and read by
	 * splitWordsAtDoubleVowel, which splits at its first match.
	 */
	Pattern vowelSplitPat = Pattern.compile("ee|aa|oo|ii|uu",Pattern.CASE_INSENSITIVE);
		
	/**
	 * Runs the base class cases first and keeps their result. The extra cases act only when
	 * m_tryCount is between 10 and 13, and the fall through is deliberate: a case whose rewrite
	 * yields no words or no area drops into the next one, so one call may try several rewrites.
	 */
	@SuppressWarnings("fallthrough")
	@Override
	protected boolean generateCases(IDataManager dataMgr, ParsedAddress parsedAddr, GeocodeOptions options, InternalCandidateList candidates) throws DataFetchException,CGGEInternalException,DataNotInitialisedException
	{
		boolean flag = super.generateCases(dataMgr,parsedAddr,options,candidates);
		
		// True when any of the four area name fields was parsed. Then only AREA_NAME_3 is
		// rewritten; if that field is absent, the rewrite helpers get null and return null, and
		// the case is skipped rather than falling back to the post address.
		boolean separateAreaFields = parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE) != null ||
		parsedAddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE) != null ||
		parsedAddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE) != null ||
		parsedAddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE) != null;
		
		AddressWord[] lookUpAreaWords = null;
		List<DictionaryAreaTermItem> areaList = null;
		List<DictionaryAddressWord> searchWordList = null;
		
		switch (m_tryCount)
		{
			case 10:
				// Advanced before the attempt, so after a successful return the next call enters
				// at case 11 instead of repeating this one; once case 13 has run the counter is 14
				// and the switch does nothing.
				m_tryCount++;
				// look for area on AREA_NAME_3 with adjusted spellings
				if(getArea3SacKeyAllowed() && !options.isMustMatchAreaName3())
				{
					if(separateAreaFields)
						lookUpAreaWords = adjustWords(parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
					else
					{
						// Without separate area fields the whole post address is treated as
						// possible area text.
						AddressWord[] llWords = parsedAddr.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
						if(llWords != null && llWords.length > 0)
							lookUpAreaWords = adjustWords( llWords );
					}
						
					
					if (lookUpAreaWords != null)
					{
						// Passes 0.9 to findAreaList, the same value used by all four cases.
						areaList = findAreaList(lookUpAreaWords,FieldType.AREA_NAME_3_FIELD_TYPE,0.9,dataMgr,options);
						if(!ListUtils.isEmpty(areaList))
						{
							// Only this case passes true to getSearchableWords; cases 11 to 13
							// pass false.
							searchWordList = getSearchableWords(lookUpAreaWords,dataMgr,true,options);
							// Stores the found areas and the searchable form of the rewritten
							// words as the helper's search state before reporting success.
							setSearchAreaList(areaList);
							setSearchWordList(searchWordList);
							return true;
						}
					}
				}
			
			case 11:
				m_tryCount++;
				// look for area on AREA_NAME_3 with words split at double vowels
				if(getArea3SacKeyAllowed() && !options.isMustMatchAreaName3())
				{
					if(separateAreaFields)
						lookUpAreaWords = splitWordsAtDoubleVowel(parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
					else
					{
						AddressWord[] llWords = parsedAddr.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
						if(llWords != null && llWords.length > 0)
							lookUpAreaWords = splitWordsAtDoubleVowel( llWords );
					}
						
					
					if (lookUpAreaWords != null)
					{
						areaList = findAreaList(lookUpAreaWords,FieldType.AREA_NAME_3_FIELD_TYPE,0.9,dataMgr,options);
						if(!ListUtils.isEmpty(areaList))
						{
							searchWordList = getSearchableWords(lookUpAreaWords,dataMgr,false,options);
							setSearchAreaList(areaList);
							setSearchWordList(searchWordList);
							return true;
						}
					}
				}
			
			case 12:
				m_tryCount++;
				// look for area on AREA_NAME_3 with custom word splits
				if(getArea3SacKeyAllowed() && !options.isMustMatchAreaName3())
				{
					if(separateAreaFields)
						lookUpAreaWords = splitWordsCustom(parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
					else
					{
						AddressWord[] llWords = parsedAddr.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
						if(llWords != null && llWords.length > 0)
							lookUpAreaWords = splitWordsCustom( llWords );
					}
						
					
					if (lookUpAreaWords != null)
					{
						areaList = findAreaList(lookUpAreaWords,FieldType.AREA_NAME_3_FIELD_TYPE,0.9,dataMgr,options);
						if(!ListUtils.isEmpty(areaList))
						{
							searchWordList = getSearchableWords(lookUpAreaWords,dataMgr,false,options);
							setSearchAreaList(areaList);
							setSearchWordList(searchWordList);
							return true;
						}
					}
				}
			
			case 13:
				m_tryCount++;
				// look for area on AREA_NAME_3 with split words
				if(getArea3SacKeyAllowed() && !options.isMustMatchAreaName3())
				{
					if(separateAreaFields)
						lookUpAreaWords = getSplitWords(parsedAddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE));
					else
					{
						AddressWord[] llWords = parsedAddr.getField( FieldType.POST_ADDRESS_FIELD_TYPE );
						if(llWords != null && llWords.length > 0)
							lookUpAreaWords = getSplitWords( llWords );
					}
						
					
					if (lookUpAreaWords != null)
					{
						areaList = findAreaList(lookUpAreaWords,FieldType.AREA_NAME_3_FIELD_TYPE,0.9,dataMgr,options);
						if(!ListUtils.isEmpty(areaList))
						{
							searchWordList = getSearchableWords(lookUpAreaWords,dataMgr,false,options);
							setSearchAreaList(areaList);
							setSearchWordList(searchWordList);
							return true;
						}
					}
				}
			default:
		}
		
		// When none of the extra cases finds an area, or m_tryCount is outside 10 to 13, the base
		// class result is returned unchanged.
		return flag;
	}
	
	/**
	 * Splits each significant word at its first doubled vowel, keeping the first vowel on the left
	 * piece. Words without a doubled vowel are kept whole and non-significant words are dropped.
	 * The result is returned even if no word was split, and null comes back for null input or when
	 * nothing significant remains.
	 */
	protected AddressWord[] splitWordsAtDoubleVowel(AddressWord[] inWords)
    {
    	if (inWords != null)
		{
    		ICGGEParser parser = getHelperParser();
    		ICGGESoundex soundex = getHelperSoundex();
    		List<AddressWord> splitWords = new ArrayList<AddressWord>(5);
    		for (AddressWord addrWord : inWords)
    		{
    			if (AddressWord.isSignificantWord(addrWord))
    			{
    				String wordStr = addrWord.getWord();
    				Matcher m = vowelSplitPat.matcher(wordStr);
    				if(m.find())
    				{
    					// split between the two vowels of the first double vowel
    					int start = m.start();
    					AddressWord splitWord1 = parser.convertToAddressWord(wordStr.substring(0,start+1), soundex);
    					// Each piece is reconverted with the helper soundex and kept only if it is
    					// still significant, so a piece that is not significant on its own is
    					// discarded.
    					if(AddressWord.isSignificantWord(splitWord1))
    						splitWords.add(splitWord1);
    					
    					AddressWord splitWord2 = parser.convertToAddressWord(wordStr.substring(start+1), soundex);
    					if(AddressWord.isSignificantWord(splitWord2))
    						splitWords.add(splitWord2);
    				}
    				else
    				{
    					splitWords.add(addrWord);
    				}
    			}
    		}
    		
    		if(splitWords.size() > 0)
    			return splitWords.toArray(new AddressWord[splitWords.size()]);
       	
		}
    	return null;
    }
	
	/**
	 * Applies at most one fixed split per significant word, checked in this order: the exact word
	 * NEOT, a MASH prefix followed by vowels, an EL prefix before Y, and YA after at least three
	 * letters. Other significant words are kept whole and non-significant ones are dropped. Null
	 * is returned unless at least one word was split, so case 12 is skipped rather than repeating
	 * an unchanged lookup.
	 */
	protected AddressWord[] splitWordsCustom(AddressWord[] inWords)
    {
    	if (inWords != null)
		{
    		// Compiled on each call. It matches MASH plus at least one vowel at a word start; with
    		// the length check below, MASHOR becomes MASH and OR.
    		Pattern p1 = Pattern.compile("\\b(MASH)[aeiou]+",Pattern.CASE_INSENSITIVE);
    		// Matches EL, then Y, then at least one letter and one more character, so ELYAKIM
    		// splits into EL and YAKIM.
    		Pattern elyPat = Pattern.compile("\\b(EL)Y[A-Z]+.",Pattern.CASE_INSENSITIVE);
    		// Matches at least three letters from a word start followed by YA; the match need not
    		// end the word. The greedy letter run picks the last such YA, so TAMRYAH gives TAMR
    		// and YAH, and ABCYAYA gives ABCYA and YA.
    		Pattern endsWithYAPat = Pattern.compile("\\b[A-Z]{3,}(YA)",Pattern.CASE_INSENSITIVE);
    		
    		ICGGEParser parser = getHelperParser();
    		ICGGESoundex soundex = getHelperSoundex();
    		boolean didSplit = false;
    		List<AddressWord> splitWords = new ArrayList<AddressWord>(5);
    		for (AddressWord addrWord : inWords)
    		{
    			if (AddressWord.isSignificantWord(addrWord))
    			{
    				String wordStr = addrWord.getWord();
    				Matcher m;
    				
    				//splitting MASH*
    				m = p1.matcher(wordStr);
    				// All three matchers run for every word, but the if chain below uses only the
    				// first case that applies.
    				boolean p1Case = m.find();
    				
    				//splitting ELY*
    				Matcher elyMatcher = elyPat.matcher(wordStr);
    				boolean elyCase = elyMatcher.find();
    				
    				//split *YA
    				Matcher endsWithYAMatcher = endsWithYAPat.matcher(wordStr);
    				boolean endWithYACase = endsWithYAMatcher.find();
    				
    				// Checked first and case-insensitively, so NEOT becomes NE and OT although no
    				// pattern covers it.
    				if(wordStr.toUpperCase().equals("NEOT"))
	            	{
	            		splitWords.add(parser.convertToAddressWord("NE", soundex));
	            		splitWords.add(parser.convertToAddressWord("OT", soundex));
	            		didSplit = true;
	            	}
    				else if(p1Case && wordStr.length() > 5)
    				{
    					// Because of the length check, words of five characters or fewer, such as
    					// MASHA, stay whole. The pieces here and in the two branches below are
    					// added without a significance check.
    					AddressWord word = parser.convertToAddressWord( m.group(1) , soundex );
    					AddressWord word2 = parser.convertToAddressWord( wordStr.substring(m.end(1)) , soundex );
    					splitWords.add(word);
    					splitWords.add(word2);
    					didSplit = true;
    				}
    				else if (elyCase)
    				{
    					AddressWord word = parser.convertToAddressWord( elyMatcher.group(1) , soundex );
    					AddressWord word2 = parser.convertToAddressWord( wordStr.substring(elyMatcher.end(1)) , soundex );
    					splitWords.add(word);
    					splitWords.add(word2);
    					didSplit = true;
    				}
    				else if(endWithYACase)
    				{
    					// Cut at the start of the YA group, so YA and anything after it form the
    					// second word.
    					AddressWord word = parser.convertToAddressWord( wordStr.substring(0,endsWithYAMatcher.start(1)), soundex );
    					AddressWord word2 = parser.convertToAddressWord( wordStr.substring(endsWithYAMatcher.start(1)) , soundex );
    					splitWords.add(word);
    					splitWords.add(word2);
    					didSplit = true;
    				}
    				else
    				{
    					splitWords.add(addrWord);
    				}
    			}
    		}
    		
    		if(didSplit && splitWords.size() > 0)
    			return splitWords.toArray(new AddressWord[splitWords.size()]);
       	
		}
    	return null;
    }
	
	/**
	 * Rewrites every QW in each significant word as KV and reconverts the word, so QWAR becomes
	 * KVAR; the replace is case-sensitive, and words without QW are reconverted unchanged. Unlike
	 * the split helpers, it keeps non-significant words in place, so the result has the input's
	 * length and is null only for null or empty input.
	 */
	protected AddressWord[] adjustWords(AddressWord[] inWords)
    {
    	if (inWords != null){
    		ICGGEParser parser = getHelperParser();
    		ICGGESoundex soundex = getHelperSoundex();
			AddressWord word = null;
			String wordStr;
			List<AddressWord> newList = new ArrayList<AddressWord>(5);
			for(AddressWord addrWord : inWords){
	            if(AddressWord.isSignificantWord(addrWord)){
	            	wordStr = addrWord.getWord();
	            	wordStr = wordStr.replace("QW", "KV");
		            word = parser.convertToAddressWord(wordStr, soundex);
	
	            	newList.add(word);
	            }else
	            	newList.add(addrWord);
			}
            if(newList.size() > 0)
    			return newList.toArray(new AddressWord[newList.size()]);    		
    	}
    	return null;
    }
	
}
