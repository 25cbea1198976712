/*
 * Splits street input into weighted words, parses addresses and adds split alternates for street
 * name words. Before the base parse, a room or floor unit is cut out of the street name field and
 * stored as unit type and value. When the base splitter weights words, every thoroughfare type
 * word but the last becomes a street name word, with its weight capped at the common word weight
 * and the excess given to other words. After parsing, up to three significant street name words
 * before the last type word get alternate splittings built from known endings and vowel runs.
 */
package com.zalberio.mapmarker.CHN.parser;

import com.zalberio.mapmarker.CHN.CHN_Utils;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.WordAlternate;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CHN_Parser extends CGGEParser1 {

	/**
	 * Tells doUnitExtract which pattern matched, because the two patterns hold the unit type and
	 * value in different groups.
	 */
	private static final int UNITPAT_CASE1 = 1;
	private static final int UNITPAT_CASE2 = 2;

	/**
	 * words that are used in street names; a street name word ending in one
	 * of them can be split in front of it
	 */
	private static final Pattern KNOWN_STREET_WORDS_PAT = Pattern.compile("(SHENGDAO|XIANGDAO|XIANDAO|HUTONG|DAYUAN|GUODAO|HUTONG|CUNDAO|DADAO|XIANG|ZHONG|SHENG|DONG|QIAO|GONG|XIN|DAO|HAO|NAN|BEI|NEI|WAI|NAN|DA|AN|XI)$", Pattern.CASE_INSENSITIVE);

	/**
	 * Only this many words directly before the last type word are tried; a type word at index 5
	 * means indices 2, 3 and 4.
	 */
	private static int MAX_WORD_CONSIDERED_FOR_SPLITTING = 3;

	/**
	 * Split positions below this are rejected, so the left piece keeps at least two characters.
	 */
	private static int MIN_CHARACTERS_FOR_SPLITTING = 2;

	/**
	 * Must stay sorted ascending because isVowel uses a binary search; only upper-case letters
	 * match, which fits the upper-cased text from cleanString.
	 */
	private static char[] VOWELS = { 'A', 'E', 'I', 'O', 'U' };

    /**
     * Punctuation after which a whitespace is kept when it is followed by a
     * letter or digit.
     */
    private static Set<Character> PUNCTPLUS_SET = new HashSet();
    static{
    	char []puncts = {'`','.',',','-','(',')','）','（','\'','·','/'};
    	for(int i = 0 ;i < puncts.length;i++){
    		PUNCTPLUS_SET.add(puncts[i]);
    	}
    	// The set is filled first and only then wrapped as unmodifiable.
    	PUNCTPLUS_SET = Collections.unmodifiableSet(PUNCTPLUS_SET);
    }

    /**
     * Group 1 is the room marker and group 2 the value with an optional leading character and
     * hyphen, so "RM B-12" gives type "RM" and value "B-12".
     */
    private static final String unitPatternString1 = "(#|RM|ROOM)(\\s*[aA-zZ]?\\s*-?\\s*\\d+)";
	/**
	 * Group 1 is the number with its slash and group 2 the floor word; "3/F" gives group 1 "3/"
	 * and type "F".
	 */
	private static final String unitPatternString2 = "(\\d+/\\s*)(FLR|FLOOR|FL|F)";
	private static Pattern unitPattern1 = Pattern.compile(unitPatternString1, Pattern.CASE_INSENSITIVE);
	private static Pattern unitPattern2 = Pattern.compile(unitPatternString2, Pattern.CASE_INSENSITIVE);

	/**
     * Override to turn every thoroughfare type word except the last into a
     * street name word and to redistribute the weight taken from them.
     */
    @Override
	public AddressWord[] splitIntoWeightedWords(String street, FieldType fieldType)
    {
        AddressWord[] result = super.splitIntoWeightedWords(street, fieldType);
        if (result != null)
        {
            int removedWeight = 0;
            List<AddressWord> typeWords = getThroughfareTypeWords(result);
            // Starts at the second-last entry, so the last type word keeps its type and weight;
            // with one or no type words the loop does nothing.
            for(int wordNdx = typeWords.size()- 2; wordNdx>=0; wordNdx--)  // adjust all type words other than last
            {
                removedWeight += adjustTypeFlagForNonLastWord(typeWords.get(wordNdx));

            }
            // Weight is moved only when some was taken, so weights stay as they were when no type
            // word was over the cap.
            if (removedWeight > 0)
            {
                redistributeWeight(result, removedWeight);
            }
        }
        return result;
    }

    /**
     * Keeps input order, which matters because the caller treats the last entry as the real type
     * word; a word counts if its attributes, its field type or the thoroughfare type handler mark
     * it.
     */
    private List<AddressWord> getThroughfareTypeWords(AddressWord[] wordList) {
        List<AddressWord> typeWordList = new ArrayList(wordList.length);
        for (AddressWord word : wordList) {
            if (CodedWord.isThoroughfareTypeWord(word.getAttributes())
                    || (word.m_wordType == FieldType.POST_THOROUGHFARE_FIELD_TYPE)
                    || (getThoroughfareTypeHandler().isThoroughfareType(word.getWord())))
                typeWordList.add(word);
        }
        return typeWordList;
    }

    /**
     * Recipients are picked in three tiers: significant words, else positive-weight words that are
     * neither article nor type words, else any positive-weight word.
     */
    private void redistributeWeight(AddressWord[] result, int additionalWeight) {
        List<AddressWord> adjustWeightWords = new ArrayList();
        for(AddressWord word : result){
            if(AddressWord.isSignificantWord(word))
                adjustWeightWords.add(word);
        }
        if(adjustWeightWords.isEmpty()){
            for(AddressWord word : result){
                if(word.m_weight > 0 && !CodedWord.isArticleWord(word.getAttributes()) && !CodedWord.isThoroughfareTypeWord(word.getAttributes()))
                    adjustWeightWords.add(word);
            }
        }
        if(adjustWeightWords.isEmpty()){
            for(AddressWord word : result){
                if(word.m_weight > 0)
                    adjustWeightWords.add(word);
            }
        }
        adjustWeightsAcrossWord(adjustWeightWords, additionalWeight);
    }

    /**
     * Splits evenly and gives the remainder to the first word; 7 over 3 words adds 2 to each and 1
     * more to the first.
     */
    private void adjustWeightsAcrossWord(List<AddressWord> adjustWeightWords, int additionalWeight) {
        int weightIncPerWord = additionalWeight / adjustWeightWords.size();
        for(AddressWord word:adjustWeightWords){
            word.m_weight += weightIncPerWord;
        }
        int remaining = additionalWeight % adjustWeightWords.size();
        if(remaining > 0)
            adjustWeightWords.get(0).m_weight += remaining;
    }


    /*
     * Update the word's type flags so that it is not considered a type word of
     * any kind. We let the parser determine if it is a type word or not in a
     * later point of the algorithm.
     */
    private int adjustTypeFlagForNonLastWord(AddressWord word) {
		// With a common word weight of 10 and a word weight of 25, the word drops to 10 and 15 is
		// returned for redistribution; words at or below the cap return 0.
		int commonWordWeight = getParserTerms().getCommonWordWeight();
        word.m_wordType = FieldType.STREET_NAME_FIELD_TYPE;
        // Ors a fixed bit into the attributes while keeping the existing ones.
        word.setAttribute((short)(word.getAttributes() | 0x100));
        int currWeight = word.m_weight;
        if (currWeight > commonWordWeight)
        {// chop the weight for type words
            int adjusted = Math.max(0, word.m_weight - commonWordWeight);
            word.m_weight = (byte)commonWordWeight;
            return adjusted;
        }
        return 0;
    }

    /**
     * Extract units from the street name, do standard parsing and add split
     * alternates for the street name words of the first parsed address.
     */
    @Override
	public ParsedAddress[] parse(InputAddress inAddr, ICGGEScorer scorer)
    {
        // Must run before the base parse so the unit text is gone from the street field before it
        // is tokenized.
        extractUnits(inAddr);
        ParsedAddress[] parsedAddrArray = super.parse(inAddr, scorer);
        // Only the first parsed address gets split alternates, so the base parse is expected to
        // return at least one address.
        addSplitStreetWordAlternates(parsedAddrArray[0]);
        return parsedAddrArray;
    }

    /*
     * Extract a unit type and value from the street name field unless a unit
     * type is already set.
     */
    protected void extractUnits(InputAddress inAddr) {
    	
        String main = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        // A unit type the caller already set is never overwritten, and a missing street field
        // leaves the input unchanged.
        if(main == null || inAddr.getField(CHN_Utils.unitType) != null)
			return ;
        Matcher pattern1Matcher = unitPattern1.matcher(main);
        Matcher pattern2Matcher = unitPattern2.matcher(main);
        // The room pattern wins; the floor pattern is tried only when no room pattern is found.
        if(pattern1Matcher.find()){
            doUnitExtract(pattern1Matcher, inAddr, main, UNITPAT_CASE1);
        }else if(pattern2Matcher.find()){
            doUnitExtract(pattern2Matcher, inAddr, main, UNITPAT_CASE2);
        }
    }


    private void doUnitExtract(Matcher matcher, InputAddress inAddr, String main, int flag) {
        int start = matcher.start();
        int end = matcher.end();
        String repStr = main.substring(start, end);
        // Removes the first occurrence of the matched text and writes the shortened street back to
        // the input.
        String newMain = main.replaceFirst(repStr, "");
        inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, newMain);
        if(flag == UNITPAT_CASE2){
            String groupOneTrimmed = matcher.group(1).trim();
            // Drops the last character of the trimmed group, the slash, so "12/ " becomes "12".
            String unitValueText = groupOneTrimmed.substring(0,groupOneTrimmed.length()-1);
            inAddr.setField(CHN_Utils.unitType, matcher.group(2).trim().toUpperCase());
            inAddr.setField(CHN_Utils.unitValue, unitValueText);
            
        }else{
            inAddr.setField(CHN_Utils.unitType, matcher.group(1).trim().toUpperCase());
            inAddr.setField(CHN_Utils.unitValue, matcher.group(2).trim());
        }
        
    }


	/**
	 * Upper-cases and trims the text and drops whitespace unless it follows
	 * whitespace or '&amp;', or lies between a letter, digit or punctuation
	 * and a following letter or digit.
	 */
	@Override
	protected String cleanString(String text) {
		char[] originalCharacters;
		ICGGEParserTerms parserTerms = getParserTerms();
		text = getUpperCase(text);
		// Null is returned both for null text and for text that is itself a delimiter.
		if (text == null || parserTerms.isDelimiter(text))
			return null;
		text = text.trim();
		originalCharacters = ChineseLanguageUtils.zhTrim(text).toCharArray();
		char[] newCharacters = new char[originalCharacters.length];
        int insertNdx = -1;
        for (int i = 0; i < originalCharacters.length; i++) {
            insertNdx++;
            // A space is dropped when the character before it is neither whitespace nor '&' and
            // either that character is neither a letter, digit nor listed punctuation, or the next
            // is not a letter or digit. "MAIN  ST" keeps only the second space, giving "MAIN ST",
            // and "A - B" becomes "A- B".
            if (Character.isWhitespace(originalCharacters[i]) &&
            		((!Character.isLetterOrDigit(originalCharacters[i - 1])
            		 	&& !PUNCTPLUS_SET.contains(originalCharacters[i - 1]))
              		|| ! Character.isLetterOrDigit(originalCharacters[i + 1]))
              				&& ! Character.isWhitespace(originalCharacters[i - 1])
              				&& '&' != originalCharacters[i-1]){
                insertNdx--;
            } else {
                newCharacters[insertNdx] = originalCharacters[i];
            }
        }
		return new String(newCharacters).trim();
	}

    private void addSplitStreetWordAlternates(ParsedAddress parsedAddr) {
        AddressWord[] words = parsedAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (words != null) {
            createSplitAlternates(words);
        }
    }

    /**
     * Find street name words that can be split and add them as alternates
     * 
     * @param words
     *            street name word
     */
    void createSplitAlternates(AddressWord[] words) {
        // An index above zero is needed so at least one word precedes the type word; otherwise no
        // alternates are added.
        int typeNdx = CHN_Utils.indexOfLastThoroughfareTypeWord(words);
        if (typeNdx > 0) {
            int startAt = Math.max(0, typeNdx - MAX_WORD_CONSIDERED_FOR_SPLITTING);
            for (int i = startAt; i < typeNdx; i++) {
                AddressWord addrWord = words[i];
                // Words that already carry alternates keep them untouched.
                if (AddressWord.isSignificantWord(addrWord) && !addrWord.hasAlternates()) // skip words that already have alternates
                {
                    List<List<String>> splitWordAlts = new ArrayList();
                    splitAndAddAlts(addrWord.getWord(), splitWordAlts);
                    if (!splitWordAlts.isEmpty())
                        addrWord.setAlternates(convertToAddressWordAlt(splitWordAlts));
                }
            }
        }
    }

    /**
     * Each inner list becomes one WordAlternate whose words are built with the parser's soundex.
     */
    private List<WordAlternate> convertToAddressWordAlt(List<List<String>> altList) {
        ICGGESoundex soundex = getSoundex();
        List<WordAlternate> addrWordAltList = new ArrayList(altList.size());
        for (List<String> strList : altList) {
            List<AddressWord> addrWordList = new ArrayList(strList.size());
            for (String splitWord : strList) {
                addrWordList.add(convertToAddressWord(splitWord, soundex));
            }
            addrWordAltList.add(new WordAlternate(addrWordList.toArray(new AddressWord[addrWordList.size()])));
        }
        return addrWordAltList;
    }
    
    /**
     * First adds the two-piece splits, then keeps splitting the leftmost piece while carrying the
     * earlier right pieces. "HEPINGDONG" yields "HEPING DONG" then "HE PING DONG", stopping when
     * "HE" cannot be split.
     */
    private void splitAndAddAlts(String word, List<List<String>> splitWordAlts) {
        splitAndAddFirstSyllable(word, splitWordAlts);
        List<String> currSplit = Collections.emptyList();
        do {
            List<String> splitWords = split(word);
            if (splitWords != null) {
                if(!currSplit.isEmpty()){
                    splitWords.addAll(currSplit.subList(1, currSplit.size()));
                }
                currSplit = splitWords;
                splitWordAlts.add(currSplit);
                word = currSplit.get(0);
            } else {
                currSplit = Collections.emptyList();
            }
        } while (!currSplit.isEmpty());
    }
    
    /**
     * Adds a split before each non-vowel from the third character on, as long as the right piece
     * keeps two characters; "HEPINGDONG" gives "HE PINGDONG", "HEPI NGDONG" and so on. The loop
     * ends when no non-vowel remains.
     */
    private void splitAndAddFirstSyllable(String word, List<List<String>> splitWordAlts) {
        int len = word.length();
        char[] chars = word.toCharArray();
        int pos = 1;
        while (pos > 0) {
            pos = nextSyllableStartPos(chars, pos + 1);
            if (pos > -1 && pos < (len -1)) {
                List<String> splitWords = Arrays.asList(new String[]{word.substring(0, pos), word.substring(pos)});
                splitWordAlts.add(splitWords);
            }
        }
    }

    /**
     * A known ending that starts at index 0 or 1, or no match at all, falls back to the
     * last-syllable split.
     */
    private List<String> split(String word) {
        int splitPos = splitWithKnownWord(word);
        if (splitPos < MIN_CHARACTERS_FOR_SPLITTING) {
            splitPos = splitLastSyllable(word);
        }
        if (splitPos >= MIN_CHARACTERS_FOR_SPLITTING) {
            List<String> alt = new ArrayList();
            alt.add(word.substring(0, splitPos));
            alt.add(word.substring(splitPos));
            return alt;
        } else {
            return null;
        }
    }

    /**
     * The leftmost start that reaches the end wins, so "XIANGDAO" matches as a whole at 0 rather
     * than at "DAO".
     */
    private int splitWithKnownWord(String word) {
        Matcher matcher = KNOWN_STREET_WORDS_PAT.matcher(word);
        if (matcher.find()) {
            return matcher.start();
        }
        return -1;
    }

    /**
     * Returns the index of the first non-vowel at or after start, or -1 when only vowels remain.
     */
    private int nextSyllableStartPos(char[] chars, int start) {
        int len = chars.length;
        int curr = start;
        while (curr < len) {
            if (!isVowel(chars[curr])) {
                return curr;
            }
            curr++;
        }
        return -1;
    }

    private boolean isVowel(char ch) {
        return Arrays.binarySearch(VOWELS, ch) > -1 ? true : false;
    }

    /**
     * Walks back to the last vowel, then back over that vowel run to the consonant before it;
     * "DONGHUA" returns 4, giving "DONG" and "HUA". Results of 1 or less give -1, so the left
     * piece keeps two characters.
     */
    private int splitLastSyllable(String word) {
        int len = word.length();
        char[] chars = word.toCharArray();
        int curr;
        for (curr = len - 1; curr > 0; curr--) {
            if (isVowel(chars[curr])) {
                break;
            }
        }
        if (curr > 1) {
            for (; curr > 0; curr--) {
                if (!isVowel(chars[curr])) {
                    break;
                }
            }
        }
        return (curr > 1) ? curr : -1;
    }

}
