package com.zalberio.mapmarker.MAC.parser;

import com.zalberio.mapmarker.MAC.address.MAC_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class MAC_ZH_Parser extends CGGEParser1 {

  public static final char SPECIAL_SPACE  = 0x3000;
  public static final String SPECIAL_SPACE_STRING = Character.toString(SPECIAL_SPACE);

  private static final String MACAU     = "澳門|澳门";
  private static final String MACAU_SAR = "澳門特別行政區|澳门特别行政区";
  
  private static final char POSTTYPE_ROAD = '路'; 
  private static final char NUMBER_IDENTIFIER = '号';
  private static final char NUMBER_IDENTIFIER2 = '號';
  
  private static String localHnrPatternString = "[A-Z]{1}\\d*|\\d+([A-Z])?((-|\\\\|/|,)(\\d+)?([A-Z])*)?";
  private static Pattern localHnrPattern = Pattern.compile(localHnrPatternString, Pattern.CASE_INSENSITIVE);
  
  private static String HnrPatternString = "\\b\\d+[A-Z]{1}\\d+|\\b[A-Z]{1}\\d{1}[A-Z]{1}|\\b[A-Z]{1}\\d*\\b|\\b\\d+([A-Z]\\b)?((-|\\\\|/|,)(\\d+)?([A-Z]\\b)?)?";
  private static Pattern HnrPattern = Pattern.compile(HnrPatternString, Pattern.CASE_INSENSITIVE);

  private static String macauPatStr = "(澳門|澳门)(?!特別行政區)";

  private static String macauSARPatStr = "(澳門特別行政區|澳门特别行政区)";
  
  private static Pattern macauPat = Pattern.compile(macauPatStr, Pattern.CASE_INSENSITIVE);
  private static Pattern macauSARPat = Pattern.compile(macauPatStr, Pattern.CASE_INSENSITIVE);


  public MAC_ZH_Parser() {

  }

  @Override
  public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
    if (!ChineseLanguageUtils.isChineseLangAddress(inputAddress)) {
    	ParsedAddress[] paArray =  new ParsedAddress[1];
    	paArray[0] = new ParsedAddress(null,null);
    	return paArray;
    }
    if (inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE) != null) {
    	inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE));
    }
    String newmain;
    String origPostAddresswords = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    String origStreetFieldWords = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
    boolean singleLine=false;

    
    // Single-line input means only the street field is filled; only then is Macau split off and
    // alternative parsings generated.
    if  (origStreetFieldWords != null && origPostAddresswords==null &&
    		inputAddress.getField(FieldType.AREA_NAME_1_FIELD_TYPE) == null &&
    		inputAddress.getField(FieldType.AREA_NAME_2_FIELD_TYPE) == null &&
    		inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE) == null &&
    		inputAddress.getField(FieldType.AREA_NAME_4_FIELD_TYPE) == null &&
    		inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE) == null)
    	singleLine = true;

    // Post address is prepended to the street text and cleared, so the rest of the parse sees one
    // combined line.
    if (origPostAddresswords != null && origStreetFieldWords != null) {
    	newmain = origPostAddresswords + origStreetFieldWords;
    	inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newmain );
    	origStreetFieldWords=newmain;
    	origPostAddresswords=null;
     	inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, null);
     	singleLine=true;
    }

    if (origStreetFieldWords!= null) {
    	if (singleLine)
    		separateMacau(inputAddress, origStreetFieldWords);
    	separateHouse(inputAddress);
        // Keeps the original street text in GENERIC_FIELD_3 for later calls, which copy it back
        // into STREET_NAME at the top.
        if (inputAddress.getField(FieldType.GENERIC_FIELD_3_FIELD_TYPE)==null)
        	inputAddress.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE,origStreetFieldWords);
    }

    ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
    MAC_ParsedAddress mac_parsedAddress = new MAC_ParsedAddress("MAC", "zh");
    // Replaces the first result with a Macau-specific copy so alternative parsings can be attached
    // to it.
    mac_parsedAddress.copy(parsedAddresses[0]);
    parsedAddresses[0] = mac_parsedAddress;
    if (singleLine)
    	generateAltParsings(parsedAddresses[0]);
    
    return parsedAddresses;
  }

  @Override
  /**
   * findProbableAddressNumbers. return a List of AddressNumbers that is sorted according
   * to the confidence level of it representing a true address number within the address string.
   *
   * @param words            array of words to find probable address number
   * @param ignoreWordNdxs   indexes of words to ignore
   * @return a list of AddressNumber objects
   */
  protected List<AddressNumber> findProbableAddressNumbers(AddressWord[] words,
                                                           IntArray ignoreWordNdxs) {
	List<AddressNumber> probableList = super.findProbableAddressNumbers(words, ignoreWordNdxs);

    AddressWord wordLast = words[words.length - 1];
    String lastword = wordLast.getWord();
    int lastwordlen = wordLast.getWordLength();

	// last word is a number and the word before it ends (but does not start) with a digit:
	// keep only the last probable address number
	if (words.length > 1 && probableList != null) {
		AddressWord wordNextToLast = words[words.length - 2];
		// The next-to-last word must start with a non-digit and end with a digit, such as "A12",
		// for the trim to apply.
		if (words != null && words.length > 1 && CodedWord.isNumber(wordLast.getAttributes())
				&& ! Character.isDigit(wordNextToLast.getWord().charAt(0)) && 
				Character.isDigit(wordNextToLast.getWord().charAt(wordNextToLast.getWord().length() - 1)) ) {
			// Keep only the last entry, which the superclass list orders last.
			while (probableList.size() > 1) {
				probableList.remove(0);
			}
		}
	}

    return probableList;
  }


  @Override
  protected String cleanString(String str) {
    ICGGEParserTerms parserTerms = getParserTerms();

    str = getUpperCase(str);
    str = cleanStringLoc(str);
    if (str == null || parserTerms.isDelimiter(str))
      return null;

    // drop whitespace that does not separate two letters or digits
    char[] originalCharacters = str.trim().toCharArray();
    char[] newCharacters = new char[originalCharacters.length];
    int insertNdx = -1;

    for (int i = 0; i < originalCharacters.length; ++i) {
      ++insertNdx;
      // A whitespace char is kept only between two letters/digits (or a digit and a Chinese char),
      // after another whitespace, or after '&'; the trim above means i-1 and i+1 stay in range for
      // interior whitespace.
      if (!Character.isWhitespace(originalCharacters[i]) ||
          ((Character.isLetterOrDigit(originalCharacters[i-1]) &&
            (Character.isLetterOrDigit(originalCharacters[i+1]) ||
             ChineseLanguageUtils.isChineseCharacter(originalCharacters[i+1])))||
             Character.isWhitespace(originalCharacters[i-1]) ||('&' == originalCharacters[i-1]))) {
        newCharacters[insertNdx] = originalCharacters[i];
      } else {
        --insertNdx;
      }

    }

    return new String(newCharacters).trim();
  }

  private String cleanStringLoc(String str) {
	  String cleaned;
	  cleaned = ChineseLanguageUtils.zhTrim(str);
	  if (cleaned!=null)
	  {
		  cleaned = cleaned.replaceAll("--", "-");  //sometimes a single hyphen is represented by two hyphens
		  cleaned = cleaned.replaceAll("\"", ""); //remove double quotes
	  }
	  return cleaned;
  }
  
  
  protected void separateMacau(InputAddress inputAddress, String origStreetWords) {
	    if (inputAddress == null || StringUtils.isEmpty(origStreetWords)) {
	    	return;
	    }
	    
	    String newmain;
        // Adds a space after a leading SAR name, e.g. "澳門特別行政區新馬路" becomes "澳門特別行政區 新馬路".
        newmain = origStreetWords.replaceAll(macauSARPatStr,"$1 ");
	    boolean changed = !newmain.equals(origStreetWords);
	    if (!changed)
	    {
	    	// Only when no SAR name was found is a leading 澳門 split off on its own.
	    	Pattern macauStartPat = Pattern.compile("^澳門");
	    	Matcher m = macauStartPat.matcher(newmain);
	    	if (m.find())  // if contains 澳門 at start
	    	{
		    	newmain = newmain.replaceFirst("(澳門)", "$1 ");
		        changed = true;
	    	}
	    }

		// Strings of two chars or fewer, such as "澳門" alone, are never written back.
		if (origStreetWords.length() > 2) {
	    	newmain = newmain.replaceAll("(澳門)(澳门)", "$1 $2");
	    	newmain = newmain.replaceAll("(澳門)(澳門)", "$1 $2");
	        changed = !newmain.equals(origStreetWords);

	        if (!origStreetWords.equals(newmain)) {
	                inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newmain);
	        }
		}
	  
  }


  protected void separateHouse(InputAddress inputAddress)
  {
    if (inputAddress.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null) {
        // already an address number field
        return;
    }
    String curStreetWords = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
	curStreetWords = cleanString(curStreetWords);
    if (StringUtils.isEmpty(curStreetWords)) {
        return;
    }
    String foundFromMainPattern = null;

		// The result of this broader pattern is computed but not used by the split loop below.
		Matcher m1 = HnrPattern.matcher(curStreetWords);
		if (m1 != null && m1.find()) {
			int start = m1.start();
			int end = m1.end();
			foundFromMainPattern = curStreetWords.substring(start, end);
			boolean okayToReturn = true;
			int ampersandPos = curStreetWords.indexOf("&");
			if (ampersandPos < start && ampersandPos >= start - 2) {
				okayToReturn = false;

			}
		}
        Matcher m = localHnrPattern.matcher(curStreetWords);
        if (m != null) {
        // Each accepted match rewrites STREET_NAME from the same curStreetWords, so only the last
        // accepted split survives in the field.
        while (m.find()) {		//try to separate every possible house number from street
        	boolean skip=false;
			int start = m.start();
			int end = m.end();
			String found = curStreetWords.substring(start, end);
			if (found.length()==1 && Character.isLetter(found.charAt(0)) && end < curStreetWords.length() && ChineseLanguageUtils.isChineseCharacter(curStreetWords.charAt(end)))
				skip = true;
			// A match already preceded by a blank means the string is already separated, so stop
			// scanning entirely; a lone letter directly before a Chinese char is exempt.
			if (skip==false && start > 0 && isaBlank(curStreetWords.charAt(start - 1)))
				return;
			if (okayToSeparate(curStreetWords, found, start, end)) {
				StringBuilder newbuf2 = new StringBuilder();
				newbuf2.append(curStreetWords.substring(0, start));
				newbuf2.append(" ");
				newbuf2.append(curStreetWords.substring(start));
				inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, newbuf2.toString());
				// Stop after a letter-first alphanumeric number followed by a letter, or a
				// digit-first one followed by a non-Chinese letter, since further matches would be
				// inside that word.
				if (shouldBreakNow(curStreetWords, found, end))
					return;
			}
        }
        }

  }

	private boolean shouldBreakNow(String curWords, String hnstr, int end) {
		if (end < curWords.length() && isAlphaNum(hnstr) && Character.isLetter(hnstr.charAt(0)) && Character.isLetter(curWords.charAt(end)))
				return true;
		if (isAlphaNum(hnstr) && Character.isDigit(hnstr.charAt(0)) && end < curWords.length() && Character.isLetter(curWords.charAt(end)) && !ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end)))
				return true;
		return false;
	}

  private boolean okayToSeparate(String curWords, String possHn, int start, int end) {
  	
	if (possHn == null || start == 0)
	  	return false;
  	
  	// A leading L with more characters, such as "L12", is not treated as a house number.
  	if (possHn.length() > 1 && possHn.startsWith("L")) // Return false for matches like 'L12'
  		return false;

	//Return false if the character before hn is a blank
	if (isaBlank(curWords.charAt(start-1)))
	  	return false;

	//Return false if the character before the hn or the last character of the hn is a blank
	if (isaBlank(curWords.charAt(start-1)) || isaBlank(curWords.charAt(end-1)))
	  	return false;
	
	// single letter hn after a blank preceded by an English letter
	if (possHn.length() == 1 && Character.isLetter(possHn.charAt(0)) && start-2>=0 && isaBlank(curWords.charAt(start-1)) && isEnglishLetter(curWords.charAt(start-2)))
		return false;

	// single letter hn directly after an English letter
	if (possHn.length() == 1 && Character.isLetter(possHn.charAt(0)) && isEnglishLetter(curWords.charAt(start-1)))
		return false;
		
	// Digits between a digit and an English letter, such as "1A23", stay attached.
	if (StringUtils.isNumeric(possHn) && isEnglishLetter(curWords.charAt(start-1))&& start-2>=0 && Character.isDigit(curWords.charAt(start-2)))
	  	return false;
	
	// true unless the hn is directly followed by a number identifier that ends the string
	// or is followed by something other than a Chinese character or digit
	boolean goodNumIDCondition = ((end<curWords.length()) && (!NUMBER_IDENTIFIER_SET.contains(curWords.charAt(end)) || ((end+1)<curWords.length() && ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end)) && NUMBER_IDENTIFIER_SET.contains(curWords.charAt(end)) && (ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end+1)) || Character.isDigit(curWords.charAt(end+1))))))? true: false;

	
	  // A number wedged between two Chinese characters stays attached unless the char before it is
	  // 路, e.g. "路12号街" may split but "街12号街" may not.
	  if (end < curWords.length() && ChineseLanguageUtils.isChineseCharacter(curWords.charAt(start-1)) && ChineseLanguageUtils.isChineseCharacter(curWords.charAt(end)) && curWords.charAt(start-1)!= POSTTYPE_ROAD && goodNumIDCondition) {
	  	return false;
	  }
	
    return true;
  }

  	
  	private boolean isaBlank(char ch) {
  		if (ch == ' ' || ch == SPECIAL_SPACE)
  			return true;
  		else
  			return false;
  	}

  	private boolean isEnglishLetter(char ch) {
  		if (Character.isLetter(ch) && !ChineseLanguageUtils.isChineseCharacter(ch))
  				return true;
  		else
  			return false;
  	}

  	protected void generateAltParsings(ParsedAddress parsed) {
  		ICGGESoundex altsoundex;
  		altsoundex = this.getSoundex();

  		List<AddressWord> numericList;  //for the trailing "number - number" case
  		List<AddressWord> numericList2;  // for normal number fill vacated number field
  		List<AddressWord> otherList;  
  		int soundexFirst = -1;
  		int soundexOther = -1;
  		AddressWord wordFirst = null;
  		AddressWord wordOther = null;

  		MAC_ParsedAddress macParsed = (MAC_ParsedAddress) parsed;
  		AddressWord streetWords[] = macParsed.getField(FieldType.STREET_NAME_FIELD_TYPE);

  		if (streetWords == null || streetWords.length == 0)
  			return;

  		int numWords = streetWords.length;
  		int wordIdx = numWords - 1;
  		numericList = new ArrayList<AddressWord>();
  		numericList2 = new ArrayList<AddressWord>();
  		otherList = new ArrayList<AddressWord>();

  		// Trailing "number - number", e.g. "12 - 14", needs at least four words so a word remains
  		// before the range.
  		if (numWords > 3 && streetWords[numWords - 2].getWord().equalsIgnoreCase("-")
  				&& StringUtilities.hasNumeric(streetWords[wordIdx].getWord()) 
  				&& StringUtilities.hasNumeric(streetWords[numWords-3].getWord())) {
  			//move the trailing "number - number" words into numericList, leaving wordIdx 1 before that
  			wordIdx = numWords - 4;  //going down by 3
  			for (int i = numWords - 1; i > wordIdx; i--) {
  				numericList.add(streetWords[i]);
  			}
  			Collections.reverse(numericList);
  		}

  		// collect the numeric, single character and alphanumeric words from the end
  		// will skip over paren words like   170號(2樓)
  		boolean done = false;
  		// Collects trailing numeric, single-character or short alphanumeric words; on ")" it takes
  		// everything back to "(" and then stops collecting.
  		while (wordIdx >= 0 && (!done && StringUtils.isNumeric(streetWords[wordIdx].getWord()) ||  streetWords[wordIdx].getWord().length()==1 || isAlphaNum(streetWords[wordIdx].getWord()))) {
  			numericList2.add(streetWords[wordIdx]);
  			if (streetWords[wordIdx].getWord().equals(")")) {
  				for (int ii=wordIdx-1; ii>=0; ii--) {
  					numericList2.add(streetWords[ii]);
  					if (streetWords[ii].getWord().equals("(")) {
  						wordIdx=ii;
  						done=true;
  						break;
  					}
  				}
  			}
  			wordIdx--;
  		}
  		if (numericList2.size()>0)
  			Collections.reverse(numericList2);
  		// Nothing left before the trailing numbers means there is no word to split.
  		if (wordIdx < 0)
  			return;


  		// check whether the word before the current one is a dash
  		boolean dashedCase = false;
  		if (wordIdx > 0 && (wordIdx - 1) > 0 && (wordIdx-2)>=0) {
  			if (streetWords[wordIdx - 1].getWord().equals("-"))
  				dashedCase = true;
  		}
  		
  		int skippedIdx = -100;
  		String wordToSplit = streetWords[wordIdx].getWord();
  		// A short last word (under 4 chars) or a dashed pair is kept aside and the word before it
  		// becomes the one to split.
  		if (wordIdx > 0 && (wordToSplit.length() < 4 || dashedCase)) {   // slide attached word (which may contain a number) up
  			skippedIdx = wordIdx;
  			if (dashedCase)
  				wordToSplit = streetWords[wordIdx -2].getWord();
  			else
  				wordToSplit = streetWords[wordIdx -1].getWord();
  			wordIdx = skippedIdx - (dashedCase ? 2 : 1);
  		} 
  		
  		
  		AddressWord savedWordWithNumeric = null;
  		AddressWord savedWordWithNumeric2 = null;
  		int wordLen = wordToSplit.length();
  		// A short word holding digits is moved after the split words and the next word back
  		// becomes the split target.
  		if (wordLen <=5 && StringUtilities.hasNumeric(wordToSplit) && wordIdx-1 >=0) {  //save away word that has numbers in it for later
  			int soundex = altsoundex.getSoundex(wordToSplit);
  			CodedWord cw = new CodedWord(wordToSplit, soundex, -1);
  			savedWordWithNumeric = new AddressWord(cw);		
  			wordIdx--; 
  			wordToSplit = streetWords[wordIdx].getWord();
  			wordLen = wordToSplit.length();
  		}
  		// With a short word at index 0 there is nothing before it worth splitting.
  		if (wordLen < 4 && wordIdx == 0)  //nothing before last word to split up unless it has the number in it
  			return;

  		if (wordLen <=5 && Character.isDigit(wordToSplit.charAt(wordLen-1)) && streetWords.length -1  > wordIdx-1  && wordIdx-1 >=0) {  //save away word that has numbers in it for later
  			int soundex = altsoundex.getSoundex(wordToSplit);
  			CodedWord cw = new CodedWord(wordToSplit, soundex, -1);
  			savedWordWithNumeric2 = new AddressWord(cw);		
  			wordIdx--; 
  			wordToSplit = streetWords[wordIdx].getWord();
  			wordLen = wordToSplit.length();
  		}

  		// starting from the end of the word (backwards). Move past all digit characters.
  		// Stop when we encounter a non-digit character (can be Chinese char), but
  		  // always stop at index 1 because we need to leave at least 1 character behind to store the normal word
  		int startidx = wordLen - 2;  // because we need to always leave at least one char before the number
  		int origStartIdx = startidx;
  		while (startidx > 1 && Character.isDigit(wordToSplit.charAt(startidx))) {
  			//skip over any final numbers
			startidx--;
  		}	
  		String possibleHN = null;
  		AddressWord possibleHNWord = null;
  		boolean considerpossibleHNAttachedToStreet = false;

  		// fill up otherList with normal words minus the one last word (and skippedIdx if so) to be separate
  		for (int j = wordIdx-1; j >= 0; j--) {
  			if (dashedCase)
  				{ if (j != (skippedIdx -1) && j != (skippedIdx -2))
  					otherList.add(streetWords[j]);
  				}
  			else
  			{ if (j != (skippedIdx -1))
  					otherList.add(streetWords[j]);
  			}
  		}
  		if (otherList.size()>1)
			Collections.reverse(otherList);

  		AddressWord extra1=null;
  		AddressWord extra2=null;
  		// do the below for all the possible native words from the original word
  		while (startidx > 1)
  		{
  			List<AddressWord> tempList = new ArrayList<AddressWord>();
  			List<AddressWord> tempList2 = new ArrayList<AddressWord>();
  			extra1 = null;
  			extra2 = null;
  			String street=wordToSplit.substring(startidx);
  			String head = wordToSplit.substring(0,startidx);
  			soundexFirst = altsoundex.getSoundex(street);
  			CodedWord cwFirst = new CodedWord(street, soundexFirst, -1);
  			wordFirst = new AddressWord(cwFirst);

  			String[] splits=null;
  			// A head starting with 澳門 and longer than 3 also yields a clone parsing with 澳門 and
  			// the rest as separate words.
  			if (head.length() > 3 && head.startsWith("澳門")) {  //clone and split case
  				splits = head.split("澳門");
  				if (splits.length > 1) {  //path with extras
  					int soundex = altsoundex.getSoundex("澳門");
  					CodedWord tmp = new CodedWord("澳門", soundex, -1);
  					extra1 = new AddressWord(tmp);		
  					soundex = altsoundex.getSoundex(splits[1]);
  					tmp = new CodedWord(splits[1], soundex, -1);
  					extra2 = new AddressWord(tmp);		
  				}
  			}
  			soundexOther = altsoundex.getSoundex(head);
  			CodedWord cwOther = new CodedWord(head, soundexOther, -1);
  			wordOther = new AddressWord(cwOther);

  			// first word/number/possible word then the rest of the words
  			if (otherList.size()> 0) {
  				tempList.addAll(otherList);
  				if (extra1!=null) {
  					tempList2.addAll(otherList);  //copy in for clone case
  				}
  			}
  			tempList.add(wordOther);
  			tempList.add(wordFirst);
  			if (extra1!=null)
  			{
  				tempList2.add(extra1);
  				tempList2.add(extra2);
  				tempList2.add(wordFirst);
  			}
  			if (skippedIdx>=0) {
  				if (skippedIdx>0 && dashedCase) {
  					tempList.add(streetWords[skippedIdx-1]);
  	  				if (extra1 != null) {
  	  					tempList2.add(streetWords[skippedIdx-1]);
  	  				}

  				}
  				tempList.add(streetWords[skippedIdx]);
  				if (extra1 != null) {
  					tempList2.add(streetWords[skippedIdx]);
  				}
  			}
  			if (savedWordWithNumeric != null) {
  				tempList.add(savedWordWithNumeric);  //one space word after first word that possibly is numeric
  				if (extra1 != null) {
  					tempList2.add(savedWordWithNumeric);  //copy in for clone case
  				}
  			}	
  			if (savedWordWithNumeric2 != null) {
  				tempList.add(savedWordWithNumeric2);  //one space word after first word that possibly is numeric
  				if (extra1 != null) {
  					tempList2.add(savedWordWithNumeric2);  //copy in for clone case
  				}
  			}

  			tempList.addAll(numericList2);  // the last numbers
  			tempList.addAll(numericList);   // "number - number" case (last case)
  			if (extra1!=null)
  			{
  				tempList2.addAll(numericList2);  // the last numbers
  				tempList2.addAll(numericList);   // "number - number" case (last case)
  			}
  			// Word order per parsing: leading words, head, tail, skipped words, saved numeric
  			// words, trailing numbers, then the range.
  			macParsed.getAltParsings().add(tempList.toArray(new AddressWord[tempList.size()]));
  			if (extra1!=null)
  			{
  				macParsed.getAltParsings().add(tempList2.toArray(new AddressWord[tempList2.size()]));  //copy in for clone case
  			}
  			startidx--;
  		}	
  		
  	}

  	private boolean isAlphaNum(String wordStr) {
  		boolean foundAlpha = false;
  		boolean foundDigit = false;
  		
  		// Only 2 to 4 char words can count; they need both an English letter and a digit, e.g.
  		// "A12" or "12B".
  		if (wordStr != null && wordStr.length() > 1 && wordStr.length() < 5) {
  			int len = wordStr.length();
  			for (int i = 0; i < len; i++) {
  				if (! foundAlpha && isEnglishLetter(wordStr.charAt(i))) {
  					foundAlpha = true;
  				} else if (! foundDigit && Character.isDigit(wordStr.charAt(i))) {
  					foundDigit = true;
  				}
  		
  				if (foundAlpha && foundDigit)
  					return true;
  			}
  		}

  		return false;
  	}
  	
  	private static Set NUMBER_IDENTIFIER_SET;
  	
  	static {
  		NUMBER_IDENTIFIER_SET = new HashSet();
  		NUMBER_IDENTIFIER_SET.add(NUMBER_IDENTIFIER);
  		NUMBER_IDENTIFIER_SET.add(NUMBER_IDENTIFIER2);
  		// Holds both 号 and 號 so either script form marks a house number.
  		NUMBER_IDENTIFIER_SET = Collections.unmodifiableSet(NUMBER_IDENTIFIER_SET);
  	}
}
