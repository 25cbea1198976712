/*
 * Specialises the street geocoding helper in two ways: it chooses search words from an address,
 * and it trims a large search word list on one sub-try. filterSearchWords keeps words by
 * attribute, as set by an include mask and flags. It then appends new words: the two neighbours of
 * each "%" delimiter joined together, and, if requested, a non-number word joined with the number
 * after it. These new words are built with a parser and a soundex. Both are fetched lazily from
 * the handler for this helper's country and language and kept in fields for later calls.
 */
package com.zalberio.mapmarker.TWN.helper;

import com.zalberio.mapmarker.cgge.CGGEHandler;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.DictionaryAddressWord;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.dp.InternalCandidateList;
import com.zalberio.mapmarker.cgge.helper.CGGEStreetGeocodingHelper;
import com.zalberio.mapmarker.cgge.parser.ICGGEParser;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.AddressWordArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.List;

public class TWNStreetGeocodingHelper extends CGGEStreetGeocodingHelper
{
	/**
	 * Both fields start null and are filled by the lazy getters below; once the handler has
	 * returned a non-null object it is not asked again.
	 */
	private ICGGESoundex m_soundex = null;
	private ICGGEParser m_parser = null;

	@Override
	protected boolean generateStreetSubTries(IDataManager dataManager, ParsedAddress parsedAddress, GeocodeOptions options,
			InternalCandidateList candidateList) throws CGGEInternalException, DataNotInitialisedException, DataFetchException
	{
		// The base class runs the sub-try first. The trimming below applies only when it reports
		// success.
		boolean retVal = super.generateStreetSubTries(dataManager, parsedAddress, options, candidateList);
		// When the counter, less one, equals 5, a single-line address whose search word list holds
		// more than 70 entries has that list set to null.
		if (retVal && ((m_streetSubTryCount - 1) == 5))
		{
			List<DictionaryAddressWord> list = getAddressSearchWordList();
			if (list != null && list.size() > 70 && MMUtils.isSingleLine(parsedAddress))
				setSearchWordList(null);
		}
		return retVal;
	}

	private ICGGESoundex getSoundex()
	{
		if (m_soundex == null)
		{
			CGGEHandler handler = CGGEHandler.getInstance(null, getCountry(), getLanguage());
			m_soundex = handler.getSoundex();
		}
		return m_soundex;
	}

	private ICGGEParser getParser()
	{
		if (m_parser == null)
		{
			CGGEHandler handler = CGGEHandler.getInstance(null, getCountry(), getLanguage());
			m_parser = handler.getParser();
		}
		return m_parser;
	}

	@Override
	protected AddressWord[] filterSearchWords(AddressWord[] words, boolean includeNormalWords, boolean combineAlphaNumeric, int includeMask)
	{
		AddressWord[] retAddressWords = null;
		// A null or empty input returns null. A single word is cloned and returned with no
		// filtering, whatever the flags and mask say.
		int wordsLen = words == null ? 0 : words.length;

		if (wordsLen > 0)
		{
			if (wordsLen == 1)
				retAddressWords = AddressWordArray.clone(words);
			else
			{
				ICGGEParser parser = getParser();
				ICGGESoundex soundex = getSoundex();
				boolean containsTypeSeparator = false, filterTypes, filterCommonWord, filterArticles, filterNumbers, filterNumerics, filter,
						isNormalWord;
				List<AddressWord> filteredWordList = new ArrayList<AddressWord>(wordsLen);
				AddressWord addrWord;
				AddressWord preWord;
				short wordAttribs;
				int typeCount = 0;

				// Count thoroughfare type words
				for (int wordNdx = 0; wordNdx < wordsLen; wordNdx++)
				{
					addrWord = words[wordNdx];
					if (CodedWord.isThoroughfareTypeWord(addrWord.getAttributes()))
						typeCount++;
				}

				// A set mask bit keeps that class of word. Thoroughfare types are also kept,
				// whether or not the bit is set, once there are four or more of them; e.g. a
				// typeCount of 4 gives filterTypes false.
				filterTypes = typeCount < 4 && (includeMask & 0x200) != 0x200;
				filterCommonWord = (includeMask & 0x100) != 0x100;
				filterArticles = (includeMask & 0x400) != 0x400;
				filterNumbers = (includeMask & 4) != 4;
				filterNumerics = (includeMask & 8) != 8;
				for (int wordNdx = 0; wordNdx < wordsLen; wordNdx++)
				{
					addrWord = words[wordNdx];

					wordAttribs = addrWord.getAttributes();

					// Delimiters are never added to the result. A "%" delimiter only marks that
					// its neighbours must be joined later.
					filter = true;
					if (CodedWord.isDelimiter(wordAttribs))
					{
						if ("%".equals(addrWord.getWord()))
							containsTypeSeparator = true;
					}
					else
					{
						// A normal word has none of the number, numeric, roman numeral, type,
						// article or common attributes and no digit characters. It is kept only
						// when includeNormalWords is true.
						isNormalWord = (!CodedWord.isNumber(wordAttribs) && !CodedWord.isNumeric(wordAttribs) && !CodedWord
								.isProbableRomanNumeral(wordAttribs)) && !CodedWord.isThoroughfareTypeWord(wordAttribs)
								&& !CodedWord.isArticleWord(wordAttribs) && !CodedWord.isCommonWord(wordAttribs) && !MMUtils.containsDigits(addrWord
								.getWordChars());

						// Filter based on word attributes
						if (isNormalWord)
						{
							if (includeNormalWords)
								filter = false;
						}
						else
						{
							// One kept class is enough; e.g. a word that is both an article and a
							// common word is kept if either of those classes is not filtered.
							if (!filterNumbers && CodedWord.isNumber(wordAttribs))
								filter = false;
							// Any word containing digit characters counts as numeric here, even
							// without the numeric attribute.
							if (!filterNumerics && (CodedWord.isNumeric(wordAttribs) || CodedWord.isProbableRomanNumeral(wordAttribs) || MMUtils
									.containsDigits(addrWord.getWordChars())))
								filter = false;
							if (!filterTypes && CodedWord.isThoroughfareTypeWord(wordAttribs))
								filter = false;
							if (!filterArticles && CodedWord.isArticleWord(wordAttribs))
								filter = false;
							if (!filterCommonWord && CodedWord.isCommonWord(wordAttribs))
								filter = false;
						}

						if (!filter)
							filteredWordList.add(addrWord);
					}
				}

				if (containsTypeSeparator)
				{
					StringBuilder builder = new StringBuilder();
					AddressWord searchWord;
					// The index runs from 1 to length-2 so that both neighbours exist, and a "%"
					// in the first or last position gives no joined word. Example: "A","%","B"
					// adds the word built from "AB".
					for (int searchWordNdx = 1; searchWordNdx < (wordsLen - 1); searchWordNdx++)
					{
						searchWord = words[searchWordNdx];
						if (CodedWord.isDelimiter(searchWord.getAttributes()) && "%".equals(searchWord.getWord()))
						{
							builder.append(words[searchWordNdx - 1].getWord());
							builder.append(words[searchWordNdx + 1].getWord());
							filteredWordList.add(parser.convertToAddressWord(builder.toString(), soundex));
							builder.delete(0, builder.length());
						}
					}
				}

				// Create alphanumeric combinations from adjacent words (i.e. P888) if required
				if (combineAlphaNumeric)
				{
					StringBuilder builder = new StringBuilder();
					AddressWord word;
					// The loop starts at 1 so every number has a word before it; e.g. "P","888"
					// gives "P888". Joined words come after the filtered ones in the result.
					for (int wordNdx = 1; wordNdx < wordsLen; wordNdx++)
					{
						word = words[wordNdx];
						if (CodedWord.isNumber(word.getAttributes()))
						{
							preWord = words[wordNdx - 1];
							if (!CodedWord.isNumber(preWord.getAttributes()) && !CodedWord.isDelimiter(preWord.getAttributes()))
							{
								builder.append(preWord.getWordChars());
								builder.append(word.getWordChars());
								filteredWordList.add(parser.convertToAddressWord(builder.toString(), soundex));
								builder.delete(0, builder.length());
								// Moves past the word after the paired number. That word's
								// predecessor is a number, so it could not pair anyway.
								wordNdx++; // Skip next word
							}
						}
					}
				}

				// If no word was kept and none was built, the method returns null rather than an
				// empty array.
				if (filteredWordList.size() > 0)
					retAddressWords = filteredWordList.toArray(new AddressWord[filteredWordList.size()]);
			}
		}

		return retAddressWords;
	}
}
