package com.zalberio.mapmarker.COL.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.ICGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * COL parser.
 * Parses input elements.
 *
 */
public class COL_Parser extends CGGEParser1 {

    /**
     * {@inheritDoc}
     *
     * <p>Also initialises the local patterns.</p>
     *
     */
    @Override
    public boolean init(final String country, final String language) {

        // The local patterns depend on the thoroughfare types loaded by the parent init, so they
        // are built after it. The parent result is returned even when no types exist.
        final boolean b = super.init(country, language);

        initialiseLocalPatterns();

        return b;
    }

    /**
     * Initialise local pattern strings.
     */
    private void initialiseLocalPatterns() {

        final String tftPatStr = getThorougfareTypePatternString();

        // With no thoroughfare types both instance patterns stay null, and
        // doAlternateSeprateStreetElements would then fail on them.
        if (tftPatStr != null) {

            final StringBuilder sb = new StringBuilder();
            sb.append(tftPatStr);
            sb.append("\\s*");
            // streetNumPatStr adds capturing groups, so group numbers in this pattern are shifted
            // by the one type group in front.
            sb.append(streetNumPatStr);

            streetNumWithTypePat = Pattern.compile(sb.toString());

            sb.setLength(0);
            sb.append(tftPatStr);
            sb.append("\\s*");
            // Letters and spaces only, so a type followed by a name runs up to the first digit or
            // punctuation mark.
            sb.append("(\\p{L}|\\s)*");

            nonNumericStreetPat = Pattern.compile(sb.toString());
        }
    }

    /**
     * Generate thoroughfare types pattern string.
     *
     * @return string containing thoroughfare type patterns.
     */
    private String getThorougfareTypePatternString() {

        List<String> typeList = getThoroughfareTypeHandler().getAllThoroughfareTypes();
        if (typeList == null || typeList.isEmpty()) {
            return null;
        }

        // sort it with big to small strings
        typeList = new ArrayList<String>(typeList);

        // Longest types sort first because regex alternation takes the first alternative that
        // fits, so a short type that is a prefix of a longer one would otherwise win; equal
        // lengths fall back to alphabetical order so the pattern is always the same.
        Collections.sort(typeList, new Comparator<String>() {

            public int compare(final String o1, final String o2) {

                int c = o2.length() - o1.length();
                return c == 0 ? o1.compareTo(o2) : c;
            }
        });

        final StringBuilder sb = new StringBuilder();

        sb.append("\\b(");

        for (final String type : typeList) {
            sb.append(type);
            sb.append("|");
        }

        // remove the last |
        sb.deleteCharAt(sb.length() - 1);

        // Word boundaries on both sides stop a type from matching inside a longer word.
        sb.append(")\\b");

        return sb.toString();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    public ParsedAddress[] parse(final InputAddress inputAddress, final ICGGEScorer scorer) {
        final ParsedAddress[] parsedAddrs = super.parse(inputAddress, scorer);

        // The probable address numbers from the parent parse are dropped on the first result; the
        // street splitting below sets its own number fields.
        if (parsedAddrs.length > 0 && parsedAddrs[0].getProbableAddressNumbers() != null) {
            parsedAddrs[0].setProbableAddressNumbers(null);
        }
        
        // Only the first parsed address gets the secondary street, non-street and alternate
        // fields; this line needs at least one result from super.parse, or indexing fails.
        fillStreetElementsInParsedAddress(inputAddress, parsedAddrs[0]);
        createAlphaNumericAlternates(parsedAddrs[0]);

        return parsedAddrs;
    }

    /**
     * Fill the secondary street and the non street elements in the parsed address.
     *
     * @param inputAddress input address from which the cleaned input address is created.
     * @param parsedAddress parsed address object to fill.
     */
    void fillStreetElementsInParsedAddress(final InputAddress inputAddress, final ParsedAddress parsedAddress) {
        final InputAddress cleanedInputAddress = getCleanedInputAddress(inputAddress);

        final String secondaryStreet = cleanedInputAddress.getField(secondaryStreetField);
        if (secondaryStreet != null) {
            parsedAddress.setField(secondaryStreetField, getAddressWords(secondaryStreet));
        }

        final String nonStreetElements = cleanedInputAddress.getField(FieldType.GENERIC_FIELD_1_FIELD_TYPE);
        if (nonStreetElements != null) {
            parsedAddress.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, getAddressWords(nonStreetElements));
        }
    }

    void createAlphaNumericAlternates(final ParsedAddress parsedAddress) {
        final AddressWord[] mainStreetWords = parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        final List<AddressWord> alts = new ArrayList<AddressWord>();
        final ICGGESoundex soundex = getSoundex();

        if (mainStreetWords != null) {

            final StringBuilder sb = new StringBuilder();

            for (final AddressWord word : mainStreetWords) {

                // A coded number word is added as is. It also starts the prefix that the next
                // non-numeric words are joined onto.
                if (CodedWord.isNumber(word.getAttributes())) {

                    sb.setLength(0);
                    sb.append(word.getWordChars());
                    alts.add(convertToAddressWord(sb.toString(), soundex));
                } else if (Character.isDigit(word.getWord().charAt(0))) {

                    int i = 0;
                    final char[] chars = word.getWordChars();
                    sb.setLength(0);

                    while (Character.isDigit(chars[i])) {
                        sb.append(chars[i]);
                        i++;
                    }

                    alts.add(convertToAddressWord(sb.toString(), soundex));
                } else if (sb.length() > 0) {

                    final StringBuilder sb2 = new StringBuilder(sb);
                    final String str = word.getWord().trim();

                    sb.append(str);
                    alts.add(convertToAddressWord(sb.toString(), soundex));

                    //if a directional word append its first character
                    if (str.length() > 2 && getParserTerms().isDirectionalWord(str)) {
                        sb2.append(str.charAt(0));
                        alts.add(convertToAddressWord(sb2.toString(), soundex));
                    }
                }
            }
        }

        if (!alts.isEmpty()) {
            parsedAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
                    alts.toArray(new AddressWord[alts.size()]));
        }
    }

    /**
     * {@inheritDoc}
     * <p>If input address is a multiline address, then post address is not separated. Address elements are separated.</p>
     */
    @Override
    protected InputAddress getCleanedInputAddress(final InputAddress inAddr) {
        
        // This runs on the raw input before the parent cleaning, so repeated spelled-out
        // directions are already folded into one when the parent sees the street.
        replaceDoubleSpeledOutDirs(inAddr);
        
        final InputAddress cleanInAddr = super.getCleanedInputAddress(inAddr);
        
        // Both replacements must come before separateStreetElements, because the street patterns
        // expect "#" in place of "NO 12" and spaces in place of dots and commas.
        replaceNOBeforeNmber(cleanInAddr);
        replaceDotsAndCommas(cleanInAddr);

        separateStreetElements(cleanInAddr);

        return cleanInAddr;
    }
    
    /**
     * Replaces SUR SUR with SUR and then SUR with S in inputString
     *
     * @param inputString
     *            input NYT name
     * @return string.
     */
    @SuppressWarnings("unused")
	private String replaceSUR_PatternFromString(String inputString) {

    	// The second replacement also removes the space before SUR, so "CALLE SUR" becomes
    	// "CALLES".
    	inputString = StringUtils.isEmpty(inputString)? inputString:inputString.toUpperCase().replaceAll("\\b SUR\\b\\s+SUR\\b"," SUR");
        
    	inputString = StringUtils.isEmpty(inputString)? inputString:inputString.toUpperCase().replaceAll("\\b SUR\\b","S");
        
        return inputString;
    }
    
    /**
     * Replace dots and commas in the street passed with spaces.
     *
     * @param inAddr
     *            input address
     */
    private void replaceDotsAndCommas(final InputAddress inAddr) {
        String str = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

        if (!StringUtils.isEmpty(str)) {
            // Dots and commas become spaces rather than being removed, so the words on each side
            // stay apart.
            str = str.replaceAll("\\.|,", " ");
        }

        // This is written back even when the value is null or empty.
        inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, str);
    }

    /**
     * Replaces NO followed by number with #.
     *
     * @param inAddr
     *            input address
     */
    private void replaceNOBeforeNmber(final InputAddress inAddr) {
        String str = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);

        if (!StringUtils.isEmpty(str)) {
            // Each match is replaced with its own number, so "NO 5 ... NO 7" gives "#5 ... #7".
            final Matcher m = noForPoundPat.matcher(str);
            if (m.find()) {
                str = m.replaceAll("#$2");

                inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, str);
            }
        }
    }

    /**
     * remove SUD SUR, SUR SUR, NORTE NORTE, ESTE ESTE, OESTE OESTE in inNytString.
     *
     * @param inAddr
     *            input NYT name
     * 
     */
    private void replaceDoubleSpeledOutDirs(final InputAddress inAddr) {

        String str = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (!StringUtils.isEmpty(str)) {
            // Each pass upper-cases the whole street, so the value stored back is always upper
            // case. The leading space in each pattern means a direction at the very start of the
            // string is not folded.
            str = str.toUpperCase().replaceAll("\\b SUD\\b\\s+SUR\\b", " SUD");
            str = str.toUpperCase().replaceAll("\\b SUR\\b\\s+SUR\\b", " SUR");
            str = str.toUpperCase().replaceAll("\\b NORTE\\b\\s+NORTE\\b", " NORTE");
            str = str.toUpperCase().replaceAll("\\b ESTE\\b\\s+ESTE\\b", " ESTE");
            str = str.toUpperCase().replaceAll("\\b OESTE\\b\\s+OESTE\\b", " OESTE");            
            inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, str);
        }
    }
    /**
     * Separates the street field into main street, secondary street, address
     * number and the remaining non street elements.
     *
     * @param inAddr
     *            - Input address.
     */
    void separateStreetElements(final InputAddress inAddr) {

        // The next three strategies run in order and each is used only if the one before returned
        // -1: full street pattern, then type plus number or name, then trailing-number patterns.
        if (inAddr == null || inAddr.isEmpty(FieldType.STREET_NAME_FIELD_TYPE)) {
            return;
        }

        final String street = inAddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
        int streetEnd = separateStreetElements(inAddr, street);

        if (streetEnd < 0) {
            streetEnd = doAlternateSeprateStreetElements(inAddr, street);
        }

        if (streetEnd < 0) {
            streetEnd = doNoKnownTypeSeparateStreetElements(inAddr, street);
        }

        // Only a found end position splits off the rest of the string as non-street elements.
        if (streetEnd > -1) {
            splitNonStreetElements(street, streetEnd, inAddr);
        }
    }

    /**
     * Alternate way to separate street elements & secondary elements. Looks
     * for a thoroughfare type followed by either a street number or a name,
     * taking whichever match comes first.
     *
     * @param inAddr
     *            - Input address.
     * @param street
     *            - Street field.
     * @return end position of matched street + HNR if present in given string.
     */
    private int doAlternateSeprateStreetElements(final InputAddress inAddr, final String street) {

        Matcher m = nonNumericStreetPat.matcher(street);

        boolean patternFound = m.find();

        final Matcher m1 = streetNumWithTypePat.matcher(street);
        final boolean patternFound1 = m1.find();

        int lastMatchedChar = -1;

        if (patternFound && patternFound1) {
            // If both patterns match, the earlier one is taken. A tie goes to the type-plus-number
            // pattern because it is the more specific.
            if (m1.start() <= m.start()) {
                m = m1;
            }
        } else if (patternFound1) {
            m = m1;
            patternFound = patternFound1;
        }

        if (patternFound) {
            // The main street becomes the matched text alone, e.g. "CALLE 45" taken from "CALLE 45
            // 12 BOGOTA".
            inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, m.group().trim());
            lastMatchedChar = m.end();
            final int fullStreetEnd = findSecondaryStreetAndHNR(inAddr, street, lastMatchedChar);

            if (fullStreetEnd > lastMatchedChar) {
                lastMatchedChar = fullStreetEnd;
            }
        }

        return lastMatchedChar;
    }

    /**
     * Attempts to get whatever data is in the input following the first full street name.
     * The first attempt is to get a secondary street. This has to include a valid
     * thoroughfare type.
     * If this fails, then it looks for a possible address number.
     *
     * @param inAddr input address.
     * @param street street string.
     * @param startFrom position to start from.
     * @return final character matched including any address number, -1 if no secondary street found.
     */
    private int findSecondaryStreetAndHNR(final InputAddress inAddr, final String street, final int startFrom) {
        // A second type-plus-number is tried first. Only if there is none is a bare number taken
        // as the secondary street.
        Matcher m = streetNumWithTypePat.matcher(street.substring(startFrom));
        boolean patternFound = m.find();
        int lastMatchedChar = -1;

        if (!patternFound) {
            m = addrNumPat.matcher(street.substring(startFrom));
            patternFound = m.find();
        }

        if (patternFound) {
            inAddr.setField(secondaryStreetField, m.group().trim());
            lastMatchedChar = startFrom + m.end();

            if (inAddr.isEmpty(FieldType.ADDRESS_NUMBER_FIELD_TYPE)) {

                m = addrNumPat.matcher(street.substring(lastMatchedChar));

                // The address number is taken only when it follows the secondary street directly
                // or with nothing but delimiters between them, so a number further along is left
                // for the post address.
                if (m.find() && (m.start() == 0 || areSeparators(street, lastMatchedChar, lastMatchedChar + m.start()))) {
                    inAddr.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, m.group(0));
                    // m.end() is relative to the substring that starts at lastMatchedChar, so it
                    // is added rather than assigned.
                    lastMatchedChar += m.end();
                }
            }
        }

        return lastMatchedChar;
    }

    /**
     * Are all of the characters within the specified range of the string separators (as defined in the parser terms).
     *
     * @param str string to check.
     * @param start start position.
     * @param end end position.
     * @return true if all of the characters are separators.
     */
    private boolean areSeparators(final String str, final int start, final int end) {

        final ICGGEParserTerms pt = getParserTerms();

        // An empty range (start equal to end) returns true.
        for (int charNdx = start; charNdx < end; charNdx++) {

            if (!pt.isDelimiter(str.charAt(charNdx))) {
                return false;
            }
        }

        return true;
    }

    /**
     * It is possible that the first thoroughfare type is not necessarily the first pat match.
     *
     * @param street string to search.
     * @return index of first thoroughfare name starts or -1 if none found.
     */
    private int findFirstThoroughfareTypeStartPosition(final String street) {

        int charsChecked = 0;

        final ICGGEThoroughfareTypeHandler tth = getThoroughfareTypeHandler();

        // charsChecked counts word lengths only, so the index it returns matches m.start() only
        // when the split keeps the delimiters as words.
        final String[] words = MMUtils.splitString(street, getParserTerms().getDelimiters(), true);
        if (words != null) {
            for (final String word : words) {
                if (tth.isThoroughfareType(word)) {
                    return charsChecked;
                }
                charsChecked += word.length();
            }
        }

        return -1;
    }

    int separateStreetElements(final InputAddress inAddr, final String str) {
        if (!MMUtils.isEmpty(str)) {
            final Matcher m = fullStreetPat.matcher(str);
            // A match is only accepted when it begins at the first word that is a known
            // thoroughfare type, so a leading word without a type cannot be taken as the main
            // street.
            if (m.find() && findFirstThoroughfareTypeStartPosition(str) == m.start()) {
                inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, m.group(mainStreetGroup));
                inAddr.setField(secondaryStreetField, m.group(secondaryStreetGroup));
                // An address number already present in the input is never overwritten by the
                // pattern.
                if (inAddr.isEmpty(FieldType.ADDRESS_NUMBER_FIELD_TYPE)) {
                    inAddr.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, m.group(addrNumberGroup));
                }
                return m.end();
            }
        }
        return -1;
    }

    /**
     * Separates street elements when no known thoroughfare type is found, using
     * trailing number patterns.
     *
     * @param inAddr
     *            - Input address.
     * @param str
     *            - Street field.
     * @return end position of the street elements, -1 if none found.
     */
    protected int doNoKnownTypeSeparateStreetElements(final InputAddress inAddr, final String str) {
        if (!MMUtils.isEmpty(str)) {
            Matcher m = noTypeStreetPat1.matcher(str);
            final int secondaryStGroupNum = 3;
            final int houseGroupNum = 4;
            // In pattern 1, group 5 is the optional trailing word of three or more letters.
            // Pattern 2 has one group fewer, so it is group 4 there, which is also its
            // house-number group.
            int LLPat = 5;
            boolean matched = m.find();
            boolean usingPat1 = true;
            if (!matched) {
                m = noTypeStreetPat2.matcher(str);
                matched = m.find();
                if (matched) {
                    usingPat1 = false;
                    LLPat = 4;
                }
            }
            if (matched) {
                // Fields are set only when the match reaches the end of the string; the end
                // position below is returned either way.
                if (m.end() == str.length()) {
                    final String street = str.substring(0, m.start());
                    inAddr.setField(FieldType.STREET_NAME_FIELD_TYPE, street);
                    inAddr.setField(secondaryStreetField, m.group(secondaryStGroupNum));
                    // Pattern 2 has no house-number group; its group 4 is the trailing word.
                    if (inAddr.isEmpty(FieldType.ADDRESS_NUMBER_FIELD_TYPE) && usingPat1) {
                        inAddr.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, m.group(houseGroupNum));
                    }
                }
                if (usingPat1 && m.group(LLPat) == null) {
                    if (m.group(houseGroupNum) != null) {
                        return m.end(houseGroupNum);
                    }
                    return m.end(secondaryStGroupNum);
                }
                if (!usingPat1 && m.group(LLPat) == null) {
                    return m.end(secondaryStGroupNum);
                }
                // If a trailing word was matched, the street ends before it so the word goes into
                // the non-street elements.
                return m.start(LLPat);
            }
        }
        return -1;
    }

    private static final FieldType secondaryStreetField = FieldType.GENERIC_FIELD_3_FIELD_TYPE;

    private static final int mainStreetGroup;
    private static final int secondaryStreetGroup;
    private static final int addrNumberGroup;
    private static final Pattern streetNumPat;
    private static final Pattern addrNumPat;
    private static final Pattern fullStreetPat;

    private Pattern streetNumWithTypePat;
    private Pattern nonNumericStreetPat;

    private static Pattern noTypeStreetPat1;
    private static Pattern noTypeStreetPat2;

    private static final String streetNumPatStr = "(\\d{1,4}\\s?([A-Z]{1,2}\\d*)?"
        + "(BIS[A-Z]{0,2}|NOROESTE|SUROESTE|SUDOESTE|NORESTE|SURESTE|SUDESTE|SUD|SUR|OESTE|NORTE|ESTE|NE|NO|SE|SO|N|E|S|O|\\s)*\\b)";
    private static final String addressNumPatStr = "(\\d+[A-Z]?\\b)";
    /**
     * Ends in $ and is case-insensitive, e.g. "CALLE 10 # 5 - 20" gives group 3 "5" and group 4 "
     * - 20".
     */
    private static String noTypeStreetPat1String = "((#?\\s*)(\\d+[A-Z]*)(\\s+\\d+|\\s*-\\s*\\d+)(\\s+[A-Z]{3,})?)$";
    private static String noTypeStreetPat2String = "((#?\\s*)(\\d+[A-Z]*)(\\s+[A-Z]{3,})?)$";
    /**
     * Group 2 is the number that follows "NO", with or without a dot.
     */
    private static final String noForPoundPatStr = "(NO\\.?\\s*)(\\d+)";

    private static final Pattern noForPoundPat = Pattern.compile(noForPoundPatStr);

    // pattern to find full streets with > 1 words.
    static {

        noTypeStreetPat1 = Pattern.compile(noTypeStreetPat1String, Pattern.CASE_INSENSITIVE);
        noTypeStreetPat2 = Pattern.compile(noTypeStreetPat2String, Pattern.CASE_INSENSITIVE);

        streetNumPat = Pattern.compile(streetNumPatStr);

        addrNumPat = Pattern.compile(addressNumPatStr);

        fullStreetPat = Pattern
            .compile(
                "((\\p{L}+\\s)(\\d{1,4}\\s?([A-Z]{1,2}\\d*)?(BIS[A-Z]{0,2}|NOROESTE|SUROESTE|SUDOESTE|NORESTE|SURESTE|SUDESTE|SUD|SUR|OESTE|NORTE|ESTE|NE|NO|SE|SO|N|E|S|O|\\s)*\\b))"
                    + "(NO|N\u00BA|N|#|$|\\s|\\-)*(\\d{1,4}\\s?([A-Z]{1,2}\\d*)?(BIS[A-Z]{0,2}|NOROESTE|SUROESTE|SUDOESTE|NORESTE|SURESTE|SUDESTE|SUD|SUR|OESTE|NORTE|ESTE|NE|NO|SE|SO|N|E|S|O|\\s)*\\b)"
                    + "(\\s|\\-)*(\\d+[A-Z]?\\b)?", Pattern.CASE_INSENSITIVE);
    }
    static {

        int ndx = 0;
        // Group 1 is the outer group holding the leading word plus the first street number, e.g.
        // "CALLE 45 BIS" in "CALLE 45 BIS # 12 - 30".
        mainStreetGroup = ++ndx;
        // Group 7 of fullStreetPat is the second street-number block, the one after the
        // NO/Nº/#/hyphen separators; it does not come from ndx.
        secondaryStreetGroup = 1 + 6; // The second street number group.
        // With ndx at 1 this is 11, the optional trailing "\d+[A-Z]?" group; adding a group before
        // it shifts every index here.
        addrNumberGroup = ndx + 10; // The trailing address number group.
    }

    /**
     * Splits off the part of the street string after the given index as non
     * street elements. For single line input these go to the post address,
     * otherwise to a generic field.
     *
     * @param streetStr
     *            Address
     * @param indexOfLineElements
     *            Index at which we are splitting street element so as to find the non street element.
     * @param inputAddr
     *            Input address with street value from whose index, address value has been taken from.
     */
    void splitNonStreetElements(final String streetStr, final int indexOfLineElements, final InputAddress inputAddr) {

        // When the street ends at or after the end of the string, no non-street field is set.
        if (indexOfLineElements < streetStr.length()) {
            
            String nonStreetLine = streetStr.substring(indexOfLineElements).trim();
            
            if (isSingleLineInput(inputAddr) ) {
                // Only single-line input is searched for a "letters - number" part in the post
                // address; it is cut out along with everything before it.
                nonStreetLine= checkWhetherPostAddressContainsHouseNumAndSecondaryStreet(inputAddr, nonStreetLine);         
                inputAddr.setField(FieldType.POST_ADDRESS_FIELD_TYPE, nonStreetLine);
            } else {
                inputAddr.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, nonStreetLine);
            }
        }
    }
    
    /**
     * Seek and separate house number and secondary street from post address 
     * if already not found by street pattern matcher.
     * Looks for letters followed by a hyphen and a number.
     * 
     */
    String checkWhetherPostAddressContainsHouseNumAndSecondaryStreet(final InputAddress inputAddress, String nonStreetLine) {
        
        if (null != inputAddress) {          
            // Group 1 is the letter run before the hyphen and becomes the secondary street. Group
            // 3 is the number, which replaces any address number already present.
            final Pattern postAddressPattern = Pattern.compile("(([A-Z])\\s*[A-Z]*\\s*)-\\s*(\\d+)", Pattern.CASE_INSENSITIVE);
             
            final Matcher postAddressMatcher = postAddressPattern.matcher(nonStreetLine);
            
            if (postAddressMatcher.find()) {
                // post address continues after the matched number
                nonStreetLine = nonStreetLine.substring(postAddressMatcher.end()).trim();
                inputAddress.setField(secondaryStreetField, postAddressMatcher.group(1));
                inputAddress.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, postAddressMatcher.group(3));
            }
        }
        
        return nonStreetLine;
    }
   
    private static final List<FieldType> locFields = Arrays.asList(
            FieldType.POST_CODE_FIELD_TYPE,
            FieldType.AREA_NAME_3_FIELD_TYPE,
            FieldType.AREA_NAME_1_FIELD_TYPE, 
            FieldType.AREA_NAME_4_FIELD_TYPE,
            FieldType.AREA_NAME_2_FIELD_TYPE, 
            FieldType.POST_ADDRESS_FIELD_TYPE);
    
    /**
     * Input counts as single-line only when every location field is empty. A null input counts as
     * not single-line.
     */
    boolean isSingleLineInput(final InputAddress inputAddress) {
        boolean singleLineInput = false;
        
        if(inputAddress != null) {

            for (final FieldType locField : locFields) {
                if (!inputAddress.isEmpty(locField)) {
                    return false;
                }
            }
            singleLineInput = true;
        }
        return singleLineInput;
    }
}
