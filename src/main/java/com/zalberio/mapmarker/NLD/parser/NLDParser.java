package com.zalberio.mapmarker.NLD.parser;

import com.zalberio.mapmarker.NLD.address.NLD_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class NLDParser extends CGGEParser1
{
	private static final String REGEX_DIGIT = "\\d{4}";
	private static final String REGEX_CHAR = "[a-zA-Z]{2}";
	private static final String REGEX_EXTENDED_PC = REGEX_DIGIT + REGEX_CHAR;
	private static final Pattern P_DIGIT = Pattern.compile(REGEX_DIGIT);
	private static final Pattern P_CHAR = Pattern.compile(REGEX_CHAR);
	private static final Pattern P_EXTENDEDPC = Pattern.compile(REGEX_EXTENDED_PC);


	/**
	 * This method parses a NLD Address
	 * @param inputAddress, input address
	 * @param scorer, CGGE Scorer Object
	 * @return ParsedAddress[] array of Parse Address objects
	 */
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer)
	{
		ParsedAddress[] parsedAddress = super.parse(inputAddress, scorer);
		String hnr = inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		if(!StringUtils.isEmpty(hnr))
		{
			for(ParsedAddress parsedAddr : parsedAddress)
			{
				// Only results the base parser left without an address number get one built from
				// the raw input field.
				if(parsedAddr.getAddressNumber() == null)
					parsedAddr.setAddressNumber(this.parserAddressNumber(hnr));
			}
		}
		// The first result is taken as the best parse and is replaced by an NLD_ParsedAddress that
		// carries the special request flag.
		ParsedAddress address = parsedAddress[0];
		NLD_ParsedAddress localParsedAddress = new NLD_ParsedAddress(address.getCountry(), address.getLanguage());
		localParsedAddress.copy(address); // Copy all parsed info

		// Determine if address is Special
		boolean isSpecialRequest = detemineSpecialRequest(localParsedAddress);
		localParsedAddress.setSpecialSixDigitPCRequest(isSpecialRequest);

		parsedAddress[0] = localParsedAddress;
		// Update the Generic field with the user input extended PC
		if(StringUtils.isNotBlank(localParsedAddress.getExtended_pc_input()))
			parsedAddress[0].setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(StringUtils.remove(localParsedAddress.getExtended_pc_input()," ")));

		//Update probable post code with % portion
		List<PostCode> probablePcs = parsedAddress[0].getProbablePostcodes();
		if(probablePcs != null)
		{
			for(ParsedAddress parsedAddr : parsedAddress)
			{
				for(PostCode postCode : probablePcs)
				{
					// Each probable post code is rewritten from its own string, in the special or
					// numeric form chosen for the whole request.
					postCode.setWords(getAddressWords(getformattedPostCode( postCode.toString(), isSpecialRequest)));

				}
			}
		}
		// In case of normal request, the best post code in addresss object should contain the numeric postcode

		if (!isSpecialRequest && parsedAddress[0].getField(FieldType.POST_CODE_FIELD_TYPE)!=null)
		{
			AddressWord[] w =parsedAddress[0].getField(FieldType.POST_CODE_FIELD_TYPE);
			List<AddressWord> wordList = new ArrayList<AddressWord>();
			// Only the first post code word is kept, which after formatting holds the numeric
			// part.
			wordList.add(w[0]);
			parsedAddress[0].setField(FieldType.POST_CODE_FIELD_TYPE, wordList.toArray(new AddressWord[wordList.size()]));
		}

		return parsedAddress;
	}



	/**
	 * Determines whether the request is a special six digit post code request.
	 * The street words must not contain common words, abbreviations, directional words,
	 * articles or thoroughfare types (except a two letter type after four digits),
	 * and the first street word must contain a digit.
	 *
	 * @param parsedAddress Parsed Address object containing the parsing information
	 * @return boolean,returns true if the address is special
	 */
	private boolean detemineSpecialRequest(NLD_ParsedAddress parsedAddress)
	{
		AddressWord[] words = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		boolean flag = true;
		// Record any extended post code found in the input
		findExtendedPCInUserInput(parsedAddress);
		if(words != null)
		{
			int wordLength = words.length;
			for(int i = 0; i < wordLength; i++)
			{
				if("%".equals(words[i].getWord()) && i > 0)
				{
					// A "%" between two words counts as the separator of an extended post code
					// when the word before and the word after join into four digits plus two
					// letters, e.g. "1234", "%", "AB" gives "1234AB".
					Matcher mExtendedPC = P_EXTENDEDPC.matcher(words[i - 1].getWord() + (i + 1 < wordLength ? words[i + 1].getWord() : ""));
					if(mExtendedPC.matches())
					{
						// The "%" and the letter part after it are both passed over, so neither is
						// tested as a common word or abbreviation.
						i += 1;    // Skip the letter part of the post code
						continue;
					}
				}
				else if(getThoroughfareTypeHandler().isThoroughfareType(words[i].getWord()) && i > 0)
				{
					Matcher mExtendedPC = P_DIGIT.matcher(words[i - 1].getWord());
					// A two letter thoroughfare type right after a four digit word is read as the
					// letter part of a post code, so it does not stop the request from being
					// special.
					if(words[i].getWord().length() == 2 && mExtendedPC.matches())
						continue;
					else
					{
						flag = false;
						break;
					}
				}
				if(getParserTerms().isCommonWord( words[i].getWord() ) ||
				   getParserTerms().isAbbreviation( words[i].getWord() ) ||
				   getParserTerms().isDirectionalWord( words[i].getWord() ) ||
				   getParserTerms().isArticle( words[i].getWord() ))
				{
					flag = false;
					break;
				}
			}
			if(!flag)
			{
				// With an extended post code in the input, a ranged address number still makes the request special
				List<AddressNumber> probableAddressNumbers = parsedAddress.getProbableAddressNumbers();
				// An extended post code in the input together with a ranged address number makes
				// the request special again, even after a word check above has failed.
				if(!StringUtils.isEmpty(parsedAddress.getExtended_pc_input()) && probableAddressNumbers != null && !probableAddressNumbers.isEmpty())
				{
					for(AddressNumber addrNum : probableAddressNumbers)
					{
						if(addrNum.isRange())
						{
							flag = true;
							break;
						}
					}
				}
			}
			// The first street word must contain a digit
			if(flag && !(StringUtils.isNumeric(words[0].getWord()) || StringUtilities.hasNumeric(words[0].getWord())))
				flag = false;
		}
		return flag;
	}

	private void findExtendedPCInUserInput(NLD_ParsedAddress parsedAddress)
	{
		AddressWord[] streetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		AddressWord[] postWords = parsedAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
		AddressWord[] postAddressWords = parsedAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		// Look for the extended pc in the post code, post address or street words
		if(postWords != null)
			checkForExtendedPostCodeInPostWords(postWords, parsedAddress);
		else if(postAddressWords != null)
			checkForExtendedPostCodeInPostWords(postAddressWords, parsedAddress);
		else if(streetWords != null)
			checkForExtendedPostCodeInStreetWords(streetWords, parsedAddress);
	}



	/**
	 * This method checks if a street in input address contains extended post code.
	 * If such a pattern is found it is stored as the extended pc input of the parsed address.
	 *
	 * @param words,list of input words
	 * @param parsedAddress parsed address object
	 * @return isExtendedPCInInput,boolean value showing if extended pc is present
	 */
	private boolean checkForExtendedPostCodeInStreetWords(AddressWord[] words,NLD_ParsedAddress parsedAddress)
	{
		Matcher mDigit = null;
		Matcher mChar = null;
		Matcher mExtendedPC = null;
		boolean isExtendedPCInInput = false;
		int wordCount =  words.length;
		for(int i = 0; i < wordCount; i++)
		{
			String word = words[i].getWord();
			if(getThoroughfareTypeHandler().isThoroughfareType(word) || getParserTerms().isCommonWord( word ) ||
			   getParserTerms().isAbbreviation( word ) || getParserTerms().isDirectionalWord( word ) ||
			   getParserTerms().isArticle( word ))
				continue;
			else
			{
				mDigit = P_DIGIT.matcher(word);
				mExtendedPC = P_EXTENDEDPC.matcher(word);
				if(mExtendedPC.matches())
				{
					parsedAddress.setExtended_pc_input(word);
					isExtendedPCInInput = true;
					break;
				}
				else if(mDigit.matches() && i < wordCount - 1)
				{
					String nextWord = words[i + 1].getWord();
					// A "%" between the digits and the letters is skipped, so "1234 % AB" is
					// stored as "1234AB".
					if(nextWord.equals("%") && i < wordCount - 2)
						nextWord = words[i + 2].getWord();

					mChar = P_CHAR.matcher(nextWord);
					if(mChar.matches())
					{
						parsedAddress.setExtended_pc_input(word + nextWord);
						isExtendedPCInInput = true;
						break;
					}
				}
			}
		}
		return isExtendedPCInInput;

	}

	/**
	 * This method checks if post words contains extended post code.
	 * If such a pattern is found it is stored as the extended pc input of the parsed address.
	 *
	 * @param words,list of input words
	 * @param parsedAddress parsed address object
	 * @return isExtendedPCInInput,boolean value showing if extended pc is present
	 */
	private boolean checkForExtendedPostCodeInPostWords(AddressWord[] words,NLD_ParsedAddress parsedAddress)
	{
		Matcher mDigit = null;
		Matcher mChar = null;
		Matcher mExtendedPC = null;
		boolean isExtendedPCInInput = false;
		int wordCount =  words.length;
		for(int i = 0; i < wordCount; i++)
		{
			String word = words[i].getWord();
			mDigit = P_DIGIT.matcher(word);
			mExtendedPC = P_EXTENDEDPC.matcher(word);
			if(mExtendedPC.matches())
			{
				parsedAddress.setExtended_pc_input(word);
				isExtendedPCInInput = true;
				break;
			}
			else if(mDigit.matches() && i < wordCount - 1)
			{
				String nextWord = words[i + 1].getWord();
				if(nextWord.equals("%") && i < wordCount - 2)
					nextWord = words[i + 2].getWord();
				mChar = P_CHAR.matcher(nextWord);
				if(mChar.matches())
				{
					parsedAddress.setExtended_pc_input(word + nextWord);
					isExtendedPCInInput = true;
					break;
				}
			}
		}
		return isExtendedPCInInput;
	}

	/**
	 * This method formats the postCode
	 * Removes % and spaces
	 * In case of special case inserts % before the trailing letters
	 * In case of normal case drops the trailing letters
	 */
	private String getformattedPostCode(String postcode, boolean isSpecialsixDigitCase)
	{
		if(!StringUtils.isEmpty(postcode))
		{
			// Removing "%" and spaces first means a code that was already formatted gives the same
			// result when it is formatted again.
			postcode = postcode.replaceAll("%", "");
			postcode = postcode.replaceAll(" ", "");
			StringBuffer postCodeBuffer = new StringBuffer(postcode);
			int i = postCodeBuffer.length() - 1;
			// Walks back over the trailing letters; i ends on the first of them. For "1234 AB",
			// spaces are removed to give "1234AB" and i ends at 4, so the special case gives
			// "1234%AB" and the normal case gives "1234".
			while(i >= 0 && Character.isLetter(postCodeBuffer.charAt(i)))
			{
				i--;
			}
			i += 1;
			if(isSpecialsixDigitCase)
				postCodeBuffer.insert(i, "%");
			else
				postCodeBuffer.delete(i, postCodeBuffer.length());
			return postCodeBuffer.toString();
		}
		return postcode;
	}

	/**
	 * Inserts % separators next to thoroughfare types found in the buffer.
	 */
	@Override
	protected void addTypeSeparators(StringBuilder buffer)
	{
		int len = buffer.length();
		int startNdx = 0;
		boolean typeFound = false;
		while(len > 0)
		{
			int[] pos = super.getThoroughfareTypeHandler().findThoroughfareType(buffer.substring(startNdx, startNdx + len));

			if(pos == null)
				break;
			if(pos[0] > 0)
			{
				char ch = buffer.charAt(startNdx + (pos[0] - 1));
				int postThoroughfareLength = pos[1] - pos[0];
				// start points five characters before the type, covering four digits and a space,
				// and end is the character just before the type. For "1234 AB" with the type at 5,
				// start is 0 and end is 4.
				int start = (startNdx + pos[0]) - 5;
				int end = (startNdx + pos[0]) - 1;
				boolean isSpecialCase = isSpecialCase(buffer, ch, postThoroughfareLength, start, end);
				// Insert % before the type when it follows a letter or digit, or in the special case
				if(Character.isLetterOrDigit(ch) || isSpecialCase)
				{
					// After one separator has been inserted, another is only added when the type
					// runs to the end of the buffer or a delimiter other than "%" follows it.
					boolean canInsert = !typeFound;
					if(!canInsert)
					{
						canInsert = (pos[1] == buffer.length());
						for(int i = pos[0]; i < buffer.length(); i++)
						{
							String chStr = ("" + (buffer.charAt(i)));
							if(m_parserTerms.isDelimiter(chStr))
							{
								if(!"%".equals(chStr))
									canInsert = true;
								break;
							}
						}
					}

					if(canInsert)
					{
						String word = findWordAtPosition(buffer, startNdx + pos[0]);
						// No separator goes before a word that is abbreviatable or common, even if
						// it holds a thoroughfare type.
						if(m_parserTerms.isAbbreviatableWord(word) || m_parserTerms.isCommonWord(word))
							canInsert = false;
					}

					if(canInsert)
					{
						buffer.insert(startNdx + pos[0], "%");
						typeFound = true;
					}
				}
				// The search window is cut back to the text before this type, keeping one extra
				// character when the type is longer than one character, and the loop searches
				// again.
				len = (pos[1] - pos[0] > 1) ? pos[0] + 1 : pos[0];
			}
			else if((pos[0] == 0) && (pos[1] < (len - 1)))
			{
				char ch = buffer.charAt(startNdx + pos[1]);
				if(Character.isLetterOrDigit(ch))
				{
					boolean canInsert = !typeFound;
					if(!canInsert)
					{
						canInsert = (pos[1] == buffer.length());
						for(int i = pos[0]; i < buffer.length(); i++)
						{
							String chStr = ("" + (buffer.charAt(i)));
							if("%".equals(chStr) || m_parserTerms.isDelimiter(chStr))
							{
								canInsert = false;
								break;
							}
						}
					}
					if(canInsert)
					{
						buffer.insert(startNdx + pos[1], "%");
						typeFound = true;
					}
					// The search restarts after the type at the front of the window, one place
					// further when a letter or digit follows it.
					startNdx += pos[1] + 1;
					len -= pos[1] + 1;
				}
				else
				{
					startNdx += pos[1];
					len -= pos[1];
				}
			}
			else
				break;
		}
	}

	/**
	 * True for a two letter type preceded by a space and four digits.
	 */
	private boolean isSpecialCase(StringBuilder buffer, char ch, int postThoroughfareLength, int start, int end)
	{
		// True for a two letter type that follows a space and four digits, as in "1234 AB", so a
		// "%" is still inserted before the letters.
		return postThoroughfareLength == 2 && start >= 0 && end > 0 && StringUtilities.isNumeric(buffer.toString(), start, end) && Character.isSpaceChar(ch);
	}

}
