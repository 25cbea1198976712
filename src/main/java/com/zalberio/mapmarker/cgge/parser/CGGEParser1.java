/*
 * Turns address text into scored word arrays. Text is upper-cased and split into tokens, and each
 * token gets attribute bits and optional soundex codes. splitIntoWeightedWords sorts the tokens
 * into classes (delimiter, thoroughfare type, directional, article, common, building, firm,
 * normal), then calculateWordsWeight caps and tops up their weights toward a total of 100.
 * Alternates are built on demand and cached in m_savedAlts, which init replaces. findWordNdxs maps
 * character offsets back to word indices, and getStreetNamePartOnly rebuilds the bare street name,
 * marking a directional after a type as the post directional that getPostDirectional reads.
 */
package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGGEParser1 extends CGGEParser
{
	/**
	 * Cache of alternates keyed by coded word, so lookups depend on CodedWord's equals and
	 * hashCode; only non-null results are stored.
	 */
	private Map<CodedWord, List<WordAlternate>> m_savedAlts;

	/**
	 * Leaves m_savedAlts null, so init must run before assignAlternateWord on an instance built
	 * this way.
	 */
	public CGGEParser1()
	{
	}

	protected CGGEParser1(CGGEParserTerms parserTerms, ICGGESoundex soundex, ICGGEThoroughfareTypeHandler thoroughfareTypeHandler)
	{
		super(parserTerms, soundex, thoroughfareTypeHandler);
		this.m_savedAlts = new HashMap<CodedWord, List<WordAlternate>>();
	}

	@Override
	public boolean init(String country, String language)
	{
		boolean initOK = super.init(country, language);
		// Replaces the cache after the base init so alternates built before this call are not
		// reused.
		this.m_savedAlts = new HashMap<CodedWord, List<WordAlternate>>();
		return initOK;
	}

	/**
	 * True when any of the abbreviatable, abbreviation, probable Roman numeral, numeric or
	 * thoroughfare-type attribute tests pass; assignAlternateWord only builds alternates for such
	 * words.
	 */
	private static boolean hasAlternate(AddressWord addrWord)
	{
		short wordAttribs = addrWord.getAttributes();
		return CodedWord.isAbbreviatable(wordAttribs) || CodedWord.isAbbreviation(wordAttribs) ||
			CodedWord.isProbableRomanNumeral(wordAttribs) || CodedWord.isNumeric(wordAttribs) ||
			CodedWord.isThoroughfareTypeWord(wordAttribs);
	}
   
	@Override
	public void assignAlternateWord(AddressWord addrWord, ICGGESoundex soundex)
	{
		// Words that already carry alternates are left untouched, so a later call never overwrites
		// them.
		if (addrWord != null && !addrWord.hasAlternates())
		{
			List<WordAlternate> alternates = null;
			alternates = m_savedAlts.get(addrWord.getCodedWord());
			// A cache miss builds alternates only for words hasAlternate accepts; otherwise
			// alternates stays null and setAlternates receives null.
			if (alternates == null && hasAlternate(addrWord))
			{
				alternates = makeAlternateWords(addrWord, soundex);
				if (alternates != null)
					m_savedAlts.put(addrWord.getCodedWord(), alternates);
			}
			addrWord.setAlternates(alternates);
		}
	}
   
	/**
	 * Sets at most one of three bits, tested in order: 4 for digit strings per MMUtils.isNumber, 8
	 * for numeric words known to the parser terms, 0x20 for probable Roman numerals; a word
	 * matching the first test never gets the later bits.
	 */
	protected short getNumericAttributes(String word, short wordAttribs)
	{
		if (MMUtils.isNumber(word))
			wordAttribs |= 4;
		else if (getParserTerms().isNumericWord(word))
			wordAttribs |= 8;
		else if (RomanNumeral.probableRomanNumeral(word))
			wordAttribs |= 0x20;
		return wordAttribs;
	}
   
	@Override
	public CodedWord convertToCodedWord(String word, ICGGESoundex soundex)
	{
		CodedWord codedWord = null;
		if (word != null)
		{
			codedWord = new CodedWord(word, 0, -1);
			short wordAttribs = 0;

			// A delimiter gets only the 0x10 bit and no soundex data; every other test below is
			// skipped for it.
			if (getParserTerms().isDelimiter(word))
				wordAttribs |= 0x10;
			else
			{
				wordAttribs = getNumericAttributes(word, wordAttribs);
				// Article and common are exclusive, with article (0x400) winning; the directional,
				// abbreviation, abbreviatable and thoroughfare-type bits below are tested
				// independently and can stack, so one word can carry both 0x800 and 0x200.
				if (getParserTerms().isArticle(word))
					wordAttribs |= 0x400;
				else if (getParserTerms().isCommonWord(word))
					wordAttribs |= 0x100;

				if (getParserTerms().isDirectionalWord(word))
					wordAttribs |= 0x800;

				if (getParserTerms().isAbbreviation(word))
					wordAttribs |= 0x40;

				if (((CGGEParserTerms)getParserTerms()).isAbbreviatableWord(word))
					wordAttribs |= 2;

				// thoroughfare type?
				if (getThoroughfareTypeHandler().isThoroughfareType(word))
					wordAttribs |= 0x200;

				// Without a soundex the coded word keeps only its attributes, with no normalized
				// characters or soundex code.
				if (soundex != null)
				{
					codedWord.setNormalizedChars(soundex.normalizeChars(word));
					codedWord.setSoundex(soundex.getSoundex(word));
				}
			}

			// finish word attribs.
			codedWord.setAttributes(wordAttribs);
		}
		return codedWord;
	}
	
	@Override
	protected AddressWord[] getAddressWords(String text, boolean returnDelims, boolean makeAlternates)
	{
		String[] words = MMUtils.splitString(text, getParserTerms().getDelimiters(), true);
		int wordCount = (words == null ? 0 : words.length);
		if (wordCount > 0)
		{
			List<AddressWord> retWords = new ArrayList<AddressWord>(wordCount);
			ICGGESoundex soundex = getSoundex();
			String lastDelim = null;
			for (int i = 0; i < wordCount; i++)
			{
				// Each token is upper-cased before it is tested, so the parser-term lookups see
				// upper-case text.
				String word = getUpperCase(words[i]);
				boolean addWord = true;
				if (getParserTerms().isDelimiter(word))
				{
					// lastDelim holds the previous token when it was a delimiter, whether or not
					// that token was kept, and null after a word or at the start. Unless all
					// delimiters are kept, a delimiter equal to the previous one is dropped, as is
					// a space right after a word or at the start; tokens MAIN, space, space, ST
					// become MAIN, ST.
					if (returnDelims)
					{
               
						if (word.equals(lastDelim) && !isKeepAllDelimiters())
							addWord = false;
						else if (lastDelim == null && " ".equals(word) && !isKeepAllDelimiters())
							addWord = false;
					}
					else if (!"%".equals(word))
						addWord = false;
					lastDelim = word;
				}
				else
					lastDelim = null;

				if (addWord)
				{
					AddressWord scoringWord = null;
					// makeAlternates false uses the base conversion; true wraps the coded word
					// built by this class.
					if (!makeAlternates)
						scoringWord = convertToAddressWord(word, soundex);
					else
						scoringWord = new AddressWord(this.convertToCodedWord(word, soundex));

					retWords.add(scoringWord);
				} // add
			} // for loop

			if (retWords.size() > 0)
			{
				// The keep-all path still removes single spaces between words, through
				// adjustAddressWordDelimiters.
				if (isKeepAllDelimiters())
					return adjustAddressWordDelimiters(retWords);

				return retWords.toArray(new AddressWord[retWords.size()]);
			}
		}
		// Returns null, not an empty array, for null text or when every token was dropped.
		return null;
	}

	/**
	 * Removes a space that sits between two non-delimiters and keeps spaces next to another
	 * delimiter: [MAIN, space, ST] becomes [MAIN, ST], while [A, "-", space, B] is unchanged. The
	 * loop stops before the last element because it peeks at i+1, and it steps i back after a
	 * removal so the shifted element is examined.
	 */
	private AddressWord[] adjustAddressWordDelimiters(List<AddressWord> words)
	{
		boolean bPrevIsDelimiter = false;
		for(int i=0; i< words.size()-1; i++)
		{
			String currentWord = words.get(i).getWord();
			if(!getParserTerms().isDelimiter(currentWord))
				bPrevIsDelimiter = false;
			else if (" ".equals(currentWord) && !getParserTerms().isDelimiter(words.get(i+1).getWord()) && !bPrevIsDelimiter)
			{
				words.remove(i);
				--i;
			}
			else
				bPrevIsDelimiter = true;
		}
		return words.toArray(new AddressWord[words.size()]);
	}
	
	/**
	 * Maps a character range to a word range by rebuilding each word's span from word lengths,
	 * counting one implied space between adjacent non-delimiters unless either is "%". For [MAIN,
	 * ST] and range 0..6, MAIN spans 0..3 and ST spans 4..6, giving {0, 1}. For range 0..2 both
	 * ends land in MAIN and the end is bumped to 1. Ends that are never found stay -1.
	 */
	protected int[] findWordNdxs(AddressWord[] words, int[] startEndNdx)
	{
		int[] wordStartEndNdx = new int[2];
		wordStartEndNdx[0] = -1;
		wordStartEndNdx[1] = -1;
		int wordArraySize = (words == null ? 0 : words.length);
		if (words != null && startEndNdx != null)
		{
			int startPos = 0;
			int endPos;
			boolean wordIsDelimiter, prevWordIsDelimiter = false;
			for (int wordNdx = 0; wordNdx < wordArraySize; wordNdx++)
			{
				wordIsDelimiter = CodedWord.isDelimiter(words[wordNdx].getAttributes());
				endPos = startPos + words[wordNdx].getWordLength();
				char[] chars = words[wordNdx].getWordChars();
				if (wordNdx > 0 && !wordIsDelimiter && !prevWordIsDelimiter && 
					!(chars.length == 1 && '%' == chars[0]) &&
					!"%".equals(words[wordNdx - 1].getWord()))
					++endPos;

				if (wordStartEndNdx[0] == -1 && startEndNdx[0] >= startPos && startEndNdx[0] < endPos)
				{
					wordStartEndNdx[0] = wordNdx;
				}
				if (wordStartEndNdx[1] == -1 && startEndNdx[1] >= startPos && startEndNdx[1] < endPos)
				{
					wordStartEndNdx[1] = wordNdx;
					// When both offsets fall in one word, the range still spans that word, e.g.
					// {2, 3}.
					if (wordStartEndNdx[1] == wordStartEndNdx[0])
						++wordStartEndNdx[1];
				}

				if (wordStartEndNdx[0] > -1 && wordStartEndNdx[1] > -1)
					break;

				startPos = endPos;
				prevWordIsDelimiter = wordIsDelimiter;
			} // loop
		}

		// A start found without an end runs to the array length.
		if (wordStartEndNdx[0] > -1 && wordStartEndNdx[1] == -1)
			wordStartEndNdx[1] = wordArraySize;

		return wordStartEndNdx;
	}

	@Override
	protected String cleanString(String text)
	{
		ICGGEParserTerms parserTerms = getParserTerms();
		text = getUpperCase(text);
		// A null or pure-delimiter input yields null.
		if (text != null && !parserTerms.isDelimiter(text))
		{
			char[] originalCharacters = text.trim().toCharArray();
			char[] newCharacters = new char[originalCharacters.length];
			int insertNdx = -1;
			for (int i = 0; i < originalCharacters.length; i++)
			{
				++insertNdx;
				// A whitespace character is dropped when a neighbour is not a letter or digit,
				// unless the character before it is whitespace or '&'. "A - B" becomes "A-B",
				// while "A & B" becomes "A& B" because the space after '&' is kept.
				if (Character.isWhitespace(originalCharacters[i]) &&
					(!Character.isLetterOrDigit(originalCharacters[i - 1]) ||
					 !Character.isLetterOrDigit(originalCharacters[i + 1])) &&
					!Character.isWhitespace(originalCharacters[i - 1]) &&
					'&' != originalCharacters[i-1])
				{
					--insertNdx;
					continue;
				}
					
				newCharacters[insertNdx] = originalCharacters[i];
			}
			// Dropped characters leave null characters at the tail of newCharacters, which trim
			// removes.
			return new String(newCharacters).trim();
		}
		return null;
	}

	@Override
	public AddressWord[] splitIntoWeightedWords(String text, FieldType type)
	{
		if (text != null)
		{
			text = getUpperCase(text.trim());
			// When the type is written attached to the street name, a "%" is inserted at the
			// position thoroughfareTypeDelimiterPosition reports, unless the word there is a type,
			// abbreviatable, numeric, a probable Roman numeral or directional; getAddressWords
			// then keeps that "%" as its own token.
			if (type == FieldType.STREET_NAME_FIELD_TYPE && isThroughFareAttachedtoStreetName())
			{
				int delimPos = thoroughfareTypeDelimiterPosition(text);
				if (delimPos > -1)
				{
					String word = getWordWithCharacterNdx(text, delimPos);
					if (!getThoroughfareTypeHandler().isThoroughfareType(word) &&
						!((CGGEParserTerms)getParserTerms()).isAbbreviatableWord(word) &&
						!getParserTerms().isNumericWord(word) &&
						!RomanNumeral.probableRomanNumeral(word) &&
						!getParserTerms().isDirectionalWord(word))
					{
						text = text.substring(0, delimPos) + "%" + text.substring(delimPos);
					}
				}
			}   


			AddressWord[] addrWords = getAddressWords(text, true, false);
			int wordCount = (addrWords == null ? 0 : addrWords.length);
			if (wordCount > 0)
			{
				IntArray delimiterNdx = new IntArray(wordCount);
				IntArray commonWordNdx = new IntArray(wordCount);
				IntArray streetTypeWordNdx = new IntArray(wordCount);
				IntArray buildingWordsNdx = new IntArray(wordCount);
				IntArray firmWordsNdx = new IntArray(wordCount);
				IntArray directionalWordsNdx = new IntArray(wordCount);
				IntArray normalWordsNdx = new IntArray(wordCount);
				IntArray articleNdx = new IntArray(wordCount);
				for (int i = 0; i < wordCount; i++)
				{
					AddressWord addrWord = addrWords[i];
					String word = addrWord.getWord();
					short attribs = addrWord.getAttributes();
					// Every word is tagged with the field type first; kept thoroughfare types are
					// retagged later.
					addrWord.m_wordType = type;
					// The chain is ordered, so each word lands in one list only: delimiter, street
					// type, directional (first or last word only), article, common, building
					// identifier, firm identifier, else normal. The type and directional tests
					// apply to street names only.
					if (CodedWord.isDelimiter(attribs))
						delimiterNdx.add(i);
					else if (type == FieldType.STREET_NAME_FIELD_TYPE &&
						CodedWord.isThoroughfareTypeWord(attribs)) // Find thoroughfare types
						streetTypeWordNdx.add(i);
					else if (type == FieldType.STREET_NAME_FIELD_TYPE &&
						 (i == 0 || i == wordCount - 1) &&
						 CodedWord.isDirectionalWord(attribs))
						directionalWordsNdx.add(i);
					else if (CodedWord.isArticleWord(attribs))
						articleNdx.add(i);
					else if (CodedWord.isCommonWord(attribs))
						commonWordNdx.add(i);
					else if (type == FieldType.RANGE_PLACE_NAME_FIELD_TYPE &&
						getParserTerms().isBuildingIdentifier(word))
						buildingWordsNdx.add(i);
					else if (type == FieldType.UNIT_PLACE_NAME_FIELD_TYPE &&
						getParserTerms().isFirmIdentifier(word))
						firmWordsNdx.add(i);
					else
						normalWordsNdx.add(i);
				}

				if (type == FieldType.STREET_NAME_FIELD_TYPE && streetTypeWordNdx.size() > 0)
				{
					// drop the type flag from words that can't be the street's thoroughfare type
					for (int i = 0; i < streetTypeWordNdx.size(); i++)
					{
						int pos = streetTypeWordNdx.get(i);
						boolean remove = false;
						// At either end the flag is dropped only when there are no normal, common,
						// directional or article words and this is the only type left, so a field
						// holding one type word alone keeps it as the name. In the middle, with no
						// delimiters or directionals at all, the flag is always dropped.
						if (pos == wordCount - 1)
						{
							if (normalWordsNdx.size() <= 0 && commonWordNdx.size() <= 0 && streetTypeWordNdx.size() <= 1 &&
								directionalWordsNdx.size() <= 0 && articleNdx.size() <= 0)
								remove = true;
						}
						else if (pos == 0)
						{
							if (normalWordsNdx.size() <= 0 && commonWordNdx.size() <= 0 && streetTypeWordNdx.size() <= 1 &&
								articleNdx.size() <= 0 && directionalWordsNdx.size() <= 0 && articleNdx.size() <= 0)
								remove = true;
						}
						else
						{
							// a type in the middle is removed when other words, besides directionals
							// and delimiters, stand both before and after it
							if (delimiterNdx.size() > 0 || directionalWordsNdx.size() > 0)
							{
								for (int j = 0; j < pos; j++)
								{
									if (!directionalWordsNdx.contains(j) && !delimiterNdx.contains(j))
									{
										remove = true;
										break;
									}
								}
								if (remove)
								{
									remove = false;
									for (int j = pos + 1; j < wordCount; j++)
									{
										if (!directionalWordsNdx.contains(j) && !delimiterNdx.contains(j))
										{
											remove = true;
											break;
										}
									}
								}
							}
							else
								remove = true;
						}

						if (remove)
						{
							// Removing at i-- keeps the loop on the next entry; the word is then
							// filed into the class it would have had without the type flag.
							streetTypeWordNdx.removeAt(i--);
							AddressWord addrWord = addrWords[pos];
							// XOR toggles 0x200, the bit convertToCodedWord sets for thoroughfare
							// types.
							addrWord.setAttribute((short)(addrWord.getAttributes() ^ 0x200));
							// Add word to correct word array
							String word = addrWord.getWord();
							if (type == FieldType.STREET_NAME_FIELD_TYPE && (pos == 0 || pos < wordCount - 1) &&
								getParserTerms().isDirectionalWord(word))
							{
								directionalWordsNdx.add(pos);
							}
							else if (getParserTerms().isArticle(word))
							{
								articleNdx.add(pos);
							}
							else if (getParserTerms().isCommonWord(word))
							{
								commonWordNdx.add(pos);
							}
							else if (type == FieldType.RANGE_PLACE_NAME_FIELD_TYPE &&
								getParserTerms().isBuildingIdentifier(word))
							{
								buildingWordsNdx.add(pos);
							}
							else if (type == FieldType.UNIT_PLACE_NAME_FIELD_TYPE &&
								getParserTerms().isFirmIdentifier(word))
							{
								firmWordsNdx.add(i);
							}
							else
							{
								normalWordsNdx.add(pos);
							}
						}
					}

					// two types and no other name words: keep only the preferred one
					if (streetTypeWordNdx.size() == 2 && normalWordsNdx.size() == 0 && commonWordNdx.size() == 0)
					{
						// When preferPreThroughfareType is true the first type is kept and the
						// second dropped; otherwise the first is dropped.
						if (preferPreThroughfareType())
							streetTypeWordNdx.removeAt(1);
						else
							streetTypeWordNdx.removeAt(0);
					}
				}

				// Types are retagged only when some other non-delimiter word exists, so a field
				// made only of types keeps them as street name words.
				if (streetTypeWordNdx.size() > 0 &&
					(normalWordsNdx.size() > 0 || commonWordNdx.size() > 0 ||
					 directionalWordsNdx.size() > 0 || buildingWordsNdx.size() > 0 ||
					 firmWordsNdx.size() > 0 || articleNdx.size() > 0))
				{
					for (int i = 0; i < streetTypeWordNdx.size(); i++)
					{
						AddressWord word = addrWords[streetTypeWordNdx.get(i)];
						word.m_wordType = FieldType.POST_THOROUGHFARE_FIELD_TYPE;

						// the alternate holds the handler's preferred name for the type
						String preferedName = getThoroughfareTypeHandler().getPreferedTypeName(word.getWord());
						WordAlternate altWord = new WordAlternate(convertToAddressWord(preferedName, getSoundex()), WordAlternate.ALT_TYPE.THOROUGHFARE_TYPE);
						word.addAlternate(altWord);
					}
				}


				// put directional with common words
				for (int i = 0; i < directionalWordsNdx.size(); i++)
				{
					// Directionals join the common list only for weighting, so they get the
					// common-word cap and fill order.
					commonWordNdx.add(directionalWordsNdx.get(i));
				}
				calculateWordsWeight(addrWords, delimiterNdx, articleNdx, commonWordNdx, streetTypeWordNdx, buildingWordsNdx, firmWordsNdx);

				return addrWords;
			}
		}
		return null;
	}

	private void calculateWordsWeight(AddressWord[] scoringWords,
			IntArray delimiterNdxList, IntArray articleNdxList,
			IntArray commonWordNdxList, IntArray streetTypeNdxList,
			IntArray buildingWordNdxList, IntArray firmWordNdxList)
	{
		int wordCount = scoringWords.length;
		if (wordCount > 0)
		{
			// The scorer sets base weights first; the loops below only lower them to the caps from
			// the parser terms, and set delimiters to zero.
			getScorer().addWeights(scoringWords);
			int ndx;
			byte currentWeight, checkWeight;
			int size = delimiterNdxList.size();
			for (int i = 0; i < size; i++)
			{
				ndx = delimiterNdxList.get(i);
				scoringWords[ndx].m_weight = 0;
			}
			size = streetTypeNdxList.size();
			for (int i = 0; i < size; i++)
			{
				ndx = streetTypeNdxList.get(i);
				currentWeight = scoringWords[ndx].m_weight;
				if(currentWeight > getParserTerms().getThoroughfareTypeWeight())
					currentWeight = getParserTerms().getThoroughfareTypeWeight();
				scoringWords[ndx].m_weight = currentWeight;
			}
			size = articleNdxList.size();
			for (int i = 0; i < size; i++)
			{
				ndx = articleNdxList.get(i);
				currentWeight = scoringWords[ndx].m_weight;
				if(currentWeight > getParserTerms().getArticleWeight())
					currentWeight = getParserTerms().getArticleWeight();
				scoringWords[ndx].m_weight = currentWeight;
			}
			size = commonWordNdxList.size();
			for (int i = 0; i < size; i++)
			{
				ndx = commonWordNdxList.get(i);
				currentWeight = scoringWords[ndx].m_weight;
				if(currentWeight > getParserTerms().getCommonWordWeight())
					currentWeight = getParserTerms().getCommonWordWeight();
				scoringWords[ndx].m_weight = currentWeight;
			}
			size = buildingWordNdxList.size();
			for (int i = 0; i < size; i++)
			{
				ndx = buildingWordNdxList.get(i);
				currentWeight = scoringWords[ndx].m_weight;
				checkWeight = getParserTerms().getBuildingIdentiferWeight();
				if(currentWeight > checkWeight)
					currentWeight = checkWeight;
				scoringWords[ndx].m_weight = currentWeight;
			}
			size = firmWordNdxList.size();
			for (int i = 0; i < size; i++)
			{
				ndx = firmWordNdxList.get(i);
				currentWeight = scoringWords[ndx].m_weight;
				checkWeight = getParserTerms().getFirmIdentiferWeight();
				if(currentWeight > checkWeight)
					currentWeight = checkWeight;
				scoringWords[ndx].m_weight = currentWeight;
			}
			byte totalWeight = 0;
			for (int i = 0; i < scoringWords.length; i++)
			{
				totalWeight += scoringWords[i].m_weight;
			}
			// The shortfall from 100 goes first to main words, meaning those in no listed class,
			// then to common words, then to articles and types when neither exists, and finally
			// one point at a time to any non-delimiter.
			if (totalWeight < 100)
			{
				int remaining = 100 - totalWeight;
				// get main words size
				IntArray mainWordsNdx = new IntArray(5);
				for (int i = 0; i < wordCount; i++)
				{
					if (!commonWordNdxList.contains(i) && !streetTypeNdxList.contains(i) &&
						!buildingWordNdxList.contains(i) && !delimiterNdxList.contains(i) &&
						!firmWordNdxList.contains(i) && !articleNdxList.contains(i))
						mainWordsNdx.add(i);
				}
				int perWordWeight = 0;
				if (mainWordsNdx.size() > 0) // then there is "at least" one main word.
				{
					while (remaining > 0)
					{
						// Each round splits the remainder evenly, but when there are at least as
						// many words as points left, the first word takes all of them. Ten points
						// over three main words give 3 each, then the last point goes to the first
						// word, ending at +4, +3, +3; two points over three words give the first
						// word +2.
						perWordWeight = (mainWordsNdx.size() < remaining ? remaining / mainWordsNdx.size() : remaining);
						for (int i = 0; i < wordCount && remaining > 0; i++)
						{
							if (mainWordsNdx.contains(i))
							{
								scoringWords[i].m_weight += perWordWeight;
								remaining -= perWordWeight;
							}
						}
					}
				}
				if (remaining > 0 && commonWordNdxList.size() > 0)
				{
					while (remaining > 0)
					{
						perWordWeight = (commonWordNdxList.size() < remaining ? remaining / commonWordNdxList.size() : remaining);
						for (int i = 0; i < wordCount && remaining > 0; i++)
						{
							if (commonWordNdxList.contains(i))
							{
								scoringWords[i].m_weight += perWordWeight;
								remaining -= perWordWeight;
							}
						}
					}
				}
				// Reached only when there are no main or common words but both articles and types
				// exist.
				if (remaining > 0 && mainWordsNdx.size() < 1 && commonWordNdxList.size() < 1 &&
					articleNdxList.size() > 0 && streetTypeNdxList.size() > 0)
				{
					// there are not enough common and plain words to rely on therefore up the scores of the
					// articles and types so the rest will be based on them.
					int totalWeights = getParserTerms().getCommonWordWeight() + getParserTerms().getThoroughfareTypeWeight();
					if (totalWeights > 0)
					{
						// Articles get the share of the remainder matching the common-word weight,
						// and types the share matching the type weight; weights 10 and 30 with 40
						// remaining give 10 and 30. Truncating to int can leave points for the
						// last loop.
						int articleWeight = (int)((getParserTerms().getCommonWordWeight() == 0 ? 0 :
												   remaining * ((double)getParserTerms().getCommonWordWeight() / totalWeights)));
						int typeWeight = (int)((getParserTerms().getThoroughfareTypeWeight() == 0 ? 0 : remaining * ((double)getParserTerms().getThoroughfareTypeWeight() / totalWeights)));
						if (articleWeight > 0)
						{
							perWordWeight = (articleNdxList.size() < remaining ? articleWeight / articleNdxList.size() : articleWeight);
							for (int i = 0; i < wordCount && remaining > 0; i++)
							{
								if (articleNdxList.contains(i))
								{
									scoringWords[i].m_weight += perWordWeight;
									remaining -= perWordWeight;
								}
							}
						}
						if (typeWeight > 0)
						{
							perWordWeight = (streetTypeNdxList.size() < remaining ? typeWeight / streetTypeNdxList.size() : typeWeight);
							for (int i = 0; i < wordCount && remaining > 0; i++)
							{
								if (streetTypeNdxList.contains(i))
								{
									scoringWords[i].m_weight += perWordWeight;
									remaining -= perWordWeight;
								}
							}
						}
					}
				}
				// This guard stops an endless loop when every word is a delimiter, since no word
				// could then take a point.
				if (remaining > 0 && wordCount != delimiterNdxList.size())
				{
					while (remaining > 0)
					{
						for (int i = 0; i < wordCount && remaining > 0; i++)
						{
							if (!delimiterNdxList.contains(i))
							{
								scoringWords[i].m_weight++;
								--remaining;
							}
						}
					}
				}
			}
		}
	}
   
	@Override
	public String getPostDirectional(AddressWord[] words)
	{
		int wordLen = (words == null ? 0 : words.length);
		String postDir = null;
		for (int i = 0; i < wordLen; i++)
		{
			AddressWord word = words[i];
			// Returns the first POST_DIRECTIONAL word; in this file only getStreetNamePartOnly
			// sets that type, so it must run first on the same array for this to find one.
			if (word.m_wordType == FieldType.POST_DIRECTIONAL_FIELD_TYPE)
			{
				postDir = word.getWord();
				break;
			}
		}
		return postDir;
	}
   
	@Override
	public String getStreetNamePartOnly(AddressWord[] words)
	{
		String strName = null;
		int wordLen = (words == null ? 0 : words.length);
		if (wordLen > 0)
		{
			StringBuilder builder = new StringBuilder();
			AddressWord lastWord = null;
			boolean lastWordWasType = false;
			// Only STREET_NAME words are joined, with one space between adjacent non-delimiters,
			// and word types in the array are changed in place. Once a POST_THOROUGHFARE word has
			// been seen, lastWordWasType stays true for the rest of the loop.
			for (int i = 0; i < wordLen; i++)
			{
				AddressWord word = words[i];
				if (word.m_wordType == FieldType.STREET_NAME_FIELD_TYPE)
				{
					// a directional after a thoroughfare type becomes the post directional
					if (lastWordWasType && CodedWord.isDirectionalWord(word.getAttributes()))
					{
						word.m_wordType = FieldType.POST_DIRECTIONAL_FIELD_TYPE;
					}
					else
					{
						if (!CodedWord.isDelimiter(word.getAttributes()) &&
							lastWord != null && !CodedWord.isDelimiter(lastWord.getAttributes()))
						{
							builder.append(' ');
						}
						// The "%" split marker is left out of the name when types are attached.
						if (isThroughFareAttachedtoStreetName())
						{
							if (!"%".equals(word.getWord()))
								builder.append(word.getWord());
						}
						else
							builder.append(word.getWord());
					}
					lastWord = word;
				}
				else if (word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE)
					lastWordWasType = true;
			}

			strName = builder.toString().trim();
		}
		return strName;
	}
}
