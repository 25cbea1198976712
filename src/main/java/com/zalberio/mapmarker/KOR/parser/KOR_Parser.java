/*
 * Korean address parsing on top of the base parser: parse first pulls a probable postcode out of
 * the input fields, writing hyphenated codes back without the hyphen, then runs the base parse and
 * prunes the first result's probable postcodes and probable address numbers with that code.
 * Address-number pruning drops the postcode, then numbers belonging to a numbered street such as
 * "16.5ro", then keeps only hyphenated numbers or a single plain one. The first survivor is stored
 * as a landlot word in GENERIC_FIELD_4, which KOR_Matcher compares with a range's LANDLOT_CODE
 * value. Landlot code fields stay one weighted word, and addTypeSeparators marks thoroughfare
 * types glued to a word with '%'.
 */
package com.zalberio.mapmarker.KOR.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class KOR_Parser extends CGGEParser1 {

    /**
     * Used with find on single tokens: four to six digits, or three digits, a hyphen and three
     * digits, between word boundaries, so "123-456" and "06236" match while "1234567" does not.
     */
    static Pattern postcodePattern = null;
    private static final String HYPHEN = "-";
    
    static {
    	
		    postcodePattern = Pattern.compile("\\b(\\d{4,6}|\\d{3}-\\d{3})\\b");
    }

    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {

        // Runs before the base parse, which gets the same input address, because it may rewrite
        // that address's postcode, post-address or street field; it returns null whenever a
        // dedicated postcode field is present.
        String probablePostCode = findProbablePostcode(inputAddress);

        ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);

        // Only the first parse result is cleansed, so the base parse is expected to return at
        // least one address; a null postcode here clears that result's probable postcodes.
        cleanseProbablePostCodeNumbers(parsedAddresses[0], probablePostCode);

        cleanseProbableAddressNumbers(parsedAddresses[0], probablePostCode);

        // Processing landlot number
        List<AddressNumber> probableAddressNumbers = parsedAddresses[0].getProbableAddressNumbers();

        // The first probable address number left after cleansing becomes the landlot; it is built
        // without a field type, so no weight of 100 is set on it.
        if (null != probableAddressNumbers && probableAddressNumbers.size() > 0) {
            parsedAddresses[0].setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE,
                    getAddressWordForLandLot(probableAddressNumbers.get(0).toString()));
        }

        return parsedAddresses;

    }

    // A LandLot code is kept as a single weighted word instead of being split
    @Override
    public AddressWord[] splitIntoWeightedWords(String s, FieldType type) {

        // The field name is compared case-insensitively; a null or empty value falls through to
        // the base splitter.
        if (type != null && "LANDLOT_CODE".equalsIgnoreCase(type.getName())) {
            if (!StringUtils.isEmpty(s))
                return getAddressWordForLandLot(s, type);
        }

        return super.splitIntoWeightedWords(s, type);
    }

    private AddressWord[] getAddressWordForLandLot(String landLot, FieldType type) {

        List<AddressWord> retWords = new ArrayList<AddressWord>(1);

        // The whole landlot string goes into one coded word, so the returned array always holds
        // exactly one AddressWord.
        CodedWord landLotCodedWord = convertToCodedWord(landLot, getSoundex());
        AddressWord landLotAddressWord = new AddressWord(landLotCodedWord);

        // Only the typed call from splitIntoWeightedWords sets the word type and a weight of 100;
        // the untyped overload used by parse leaves both as the AddressWord constructor sets them.
        if (type != null) {
            landLotAddressWord.m_wordType = type;
            landLotAddressWord.m_weight = 100;
        }

        retWords.add(landLotAddressWord);

        return retWords.toArray(new AddressWord[retWords.size()]);
    }

    private AddressWord[] getAddressWordForLandLot(String landLot) {

        return getAddressWordForLandLot(landLot, null);
    }

    /**
     * Find probable postal code 1. in POST_CODE_FIELD_TYPE field's 2. in POST_ADDRESS_FIELD_TYPE (= Last line) 3. in
     * STREET_NAME_FIELD_TYPE (= single line)
     *
     * @param inputAddress
     *            the input address
     * @return String Postcode in String representation
     */
    private String findProbablePostcode(InputAddress inputAddress) {

        boolean isSingleline = false;
        String probablePostCode = null;
        String postcodeStr = null;

        // A dedicated postcode field takes priority: its hyphens are stripped in place and null is
        // returned, so later no address number is removed as a postcode and the probable postcode
        // list is cleared.
        if (null != inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE)) {
            inputAddress.setField(FieldType.POST_CODE_FIELD_TYPE,
                    inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE).replace("-", ""));
            return null;
        } else {
            // Otherwise the post-address line is searched, and only when it is absent the street
            // field, which marks a single-line address so the rewrite goes back to the street
            // field.
            if (null != inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE)) {
                postcodeStr = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
            } else if (null != inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)) {
                postcodeStr = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
                isSingleline = true;
            }
        }

        if (postcodeStr != null && postcodeStr.trim().length() > 0) {

            String[] postcodeStrTokens = postcodeStr.split("[\\s;]+");
            int arrayLength = postcodeStrTokens.length;
            // Only the later half of the tokens is searched, from the last backwards: five tokens
            // give midPos 3 and j runs 4, 3, 2; four tokens give midPos 2 and j runs 3, 2, 1.
            int midPos = (arrayLength % 2 == 0 ? (arrayLength / 2) : (arrayLength / 2) + 1);
            // Search for postcode from the last element to middle element
            for (int j = arrayLength - 1; j >= midPos - 1; j--) {
                Matcher postcodeStrMatcher = postcodePattern.matcher(postcodeStrTokens[j]);
                if (postcodeStrMatcher.find()) {
                    // The first match from the end wins; in "Seoul Jung-gu 100-011" the last token
                    // becomes "100011", and every occurrence of that token text in the line is
                    // replaced before the field is written back.
                    probablePostCode = postcodeStrTokens[j].replace("-", "");
                    postcodeStr = postcodeStr.replace(postcodeStrTokens[j], probablePostCode);

                    if (isSingleline) {
                        inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, postcodeStr);
                    } else {
                        inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, postcodeStr);
                    }

                    return probablePostCode;
                }
            }

        }

        // Reached with null when the chosen line is missing, blank, or has no matching token in
        // its later half.
        return probablePostCode;
    }

    private void cleanseProbablePostCodeNumbers(ParsedAddress parsedAddress, String probablePostCode) {

        List<PostCode> probablePostCodeNumbers = parsedAddress.getProbablePostcodes();

        if (probablePostCodeNumbers == null || probablePostCodeNumbers.size() == 0) {
            return;
        }

        List<PostCode> tempProbablePostCodeNumbers = new ArrayList<PostCode>();

        // Keeps only candidates whose text without spaces equals the postcode; if none do, the
        // list is left as the parser built it rather than emptied.
        if (!StringUtils.isEmpty(probablePostCode)) {
            for (PostCode probablePostCodeNumber : probablePostCodeNumbers) {

                if (probablePostCodeNumber.toString().replaceAll(" ", "").equals(probablePostCode)) {
                    tempProbablePostCodeNumbers.add(probablePostCodeNumber);
                }
            }
            if (tempProbablePostCodeNumbers.size() > 0) {
                parsedAddress.setProbablePostcodes(tempProbablePostCodeNumbers);
            }
        } else {
            // Without a probable postcode, which includes every input with a dedicated postcode
            // field, all probable postcodes are discarded.
            parsedAddress.setProbablePostcodes(null);
        }
    }

    private void cleanseProbableAddressNumbers(ParsedAddress parsedAddress, String probablePostCode) {

        List<AddressNumber> probableAddressNumbers = parsedAddress.getProbableAddressNumbers();

        if (probableAddressNumbers == null || probableAddressNumbers.size() == 0) {
            return;
        }

        // The steps run in this order and the list is re-read after each, because each step may
        // replace the list on the parsed address instead of editing the one passed in.
        removePostCodeFromProbableAddressNumber(parsedAddress, probablePostCode, probableAddressNumbers);

        // Get refreshed probableAddressNumbers
        probableAddressNumbers = parsedAddress.getProbableAddressNumbers();

        removeNumericStreetFromProbableAddressNumber(parsedAddress, probableAddressNumbers);

        // Get refreshed probableAddressNumbers
        probableAddressNumbers = parsedAddress.getProbableAddressNumbers();

        if (probableAddressNumbers.size() == 0) {
            return;
        }

        keepHyphenatedAndNonBlankNumbersOnly(parsedAddress, probableAddressNumbers);
    }

    /**
     * Keeps the hyphenated probableAddressNumbers, ignoring those starting with a hyphen (e.g., -05, -5, -15). If there
     * are none, keeps the non-blank address numbers when there is at most one of them, otherwise clears the list.
     */
    private void keepHyphenatedAndNonBlankNumbersOnly(ParsedAddress parsedAddress,
            List<AddressNumber> probableAddressNumbers) {

        // Traces: ["12-3", "-5", "7"] keeps only "12-3"; ["7"] stays ["7"]; ["7", "9"] becomes
        // null; a number starting with a hyphen is dropped in every branch, so ["-5"] becomes an
        // empty list.
        List<AddressNumber> hyphenatedProbableAddressNumbers = new ArrayList<AddressNumber>();
        List<AddressNumber> nonBlankProbableAddressNumbers = new ArrayList<AddressNumber>();
        boolean hyphenatedNumberFound = false;

        for (AddressNumber addressNumber : probableAddressNumbers) {

            if (addressNumber.toString().contains("-")) {
                if (!addressNumber.toString().startsWith("-")) {
                    hyphenatedNumberFound = true;
                    hyphenatedProbableAddressNumbers.add(addressNumber);
                }
            }
            else if (!StringUtils.isEmpty(addressNumber.toString())) {
                nonBlankProbableAddressNumbers.add(addressNumber);
            }
        }

        if (hyphenatedNumberFound) {
            parsedAddress.setProbableAddressNumbers(hyphenatedProbableAddressNumbers);
        } // if at most one non-blank probableAddressNumbers
        else if (nonBlankProbableAddressNumbers.size() < 2) {
            parsedAddress.setProbableAddressNumbers(nonBlankProbableAddressNumbers);
        } // too many embedded address numbers, no place to put them
        else {
            parsedAddress.setProbableAddressNumbers(null);
        }
    }

    static Pattern subStreetPattern = null;

    // 16. 12-ro
    // 16-5 ro
    // 16. 2 ro
    // 16.5ro
    static {
        // Group 1 is one to four digits, optionally followed by any one character and one or two
        // digits; then comes an optional space or hyphen and "ro" or "gil" in any case.
        subStreetPattern = Pattern.compile("(\\d{1,4}(.\\d{1,2})?)( |-)?(ro|gil)", Pattern.CASE_INSENSITIVE);
    }

    private void removeNumericStreetFromProbableAddressNumber(ParsedAddress parsedAddress,
            List<AddressNumber> probableAddressNumbers) {

        List<AddressNumber> streetNumProbableAddressNumbers = new ArrayList<AddressNumber>();
        // A missing street field is treated as empty.
        String street = parsedAddress.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE);
        Matcher subStreetMatcher = subStreetPattern.matcher(StringUtils.defaultString(street));
        // Only the first match in the raw street field is used; with no match the list and the
        // parsed address are left untouched.
        if (subStreetMatcher.find()) {
            // Removes probableAddressNumbers which matches the pattern "n. x ro"
            // If the number contains ".", the numbers before and after "." are
            // each removed from the probable address numbers.
            String found = subStreetMatcher.group(1);
            String[] founds = null;
            boolean floatingNoInStreet = false;
            // Traces: "16.5ro" gives "16.5", split into "16" and "5", and both are removed; "16.
            // 12-ro" first matches at "12-ro", so only "12" is removed; "16-5 ro" gives "16-5",
            // compared whole because it holds no dot.
            if (found.contains(".")) {
                founds = found.split("\\.");
                floatingNoInStreet = true;
            }

            for (AddressNumber addressNumber : probableAddressNumbers) {
                if (!floatingNoInStreet) {
                    if (!addressNumber.toString().equals(found)) {
                        streetNumProbableAddressNumbers.add(addressNumber);
                    }
                } else {
                    // e.g. "5.1ro" contains street and probable address number must be remove,
                    // otherwise, add to probableAddressNumber list.
                    boolean toAdd = true;
                    if (addressNumber.toString().equals(founds[0]) || addressNumber.toString().equals(founds[1])) {
                        toAdd = false;
                    }
                    if (toAdd) {
                        streetNumProbableAddressNumbers.add(addressNumber);
                    }
                }

            }
            parsedAddress.setProbableAddressNumbers(streetNumProbableAddressNumbers);
        }
    }

    private void removePostCodeFromProbableAddressNumber(ParsedAddress parsedAddress, String probablePostCode,
            List<AddressNumber> probableAddressNumbers) {

        List<AddressNumber> nonProbablePostCodeNumber = new ArrayList<AddressNumber>();
        // A null postcode leaves the list untouched; otherwise a new list without the numbers
        // equal to the postcode, spaces removed, replaces it.
        if (null != probablePostCode) {
            for (AddressNumber addressNumber : probableAddressNumbers) {

                if (!addressNumber.toString().replaceAll(" ", "").equals(probablePostCode)) {
                    nonProbablePostCodeNumber.add(addressNumber);
                }
            }
            parsedAddress.setProbableAddressNumbers(nonProbablePostCodeNumber);
        }
    }

    /**
     * The overriden method "Add type separator ". % "(space percent) to a building_number ro" pattern: e.g., 42 ro to
     * 42 % ro
     */
    @Override
    protected void addTypeSeparators(StringBuilder buffer) {

        // A window of the buffer, first the whole text, is searched for a thoroughfare type by the
        // handler, which reports the type's start and end within that window.
        int len = buffer.length();
        int startNdx = 0;
        boolean typeFound = false;

        while (len > 0) {
            int[] pos = getThoroughfareTypeHandler().findThoroughfareType(buffer.substring(startNdx, startNdx + len));
            if (pos != null) {
                // A type found after the window start is glued to a word when the character before
                // it is a letter or digit; if the handler reports the span [2,4] in "42ro", the
                // text becomes "42%ro".
                if (pos[0] > 0) {
                    char ch = buffer.charAt(startNdx + (pos[0] - 1));
                    if (Character.isLetterOrDigit(ch)) {
                        // The first type found is a candidate; a later one only if the first
                        // delimiter from the type onward is not '%', or the type ends at the
                        // buffer's end.
                        boolean canInsert = !typeFound;
                        if (!canInsert) {
                            canInsert = (pos[1] == buffer.length());
                            for (int i = (pos[0]); i < buffer.length(); i++) {
                                String chStr = "" + buffer.charAt(i);
                                if (m_parserTerms.isDelimiter(chStr)) {
                                    if (!"%".equals(chStr)) {
                                        canInsert = true;
                                    }
                                    break;
                                }
                            }
                        }

                        if (canInsert) {
                            String word = findWordAtPosition(buffer, startNdx + pos[0]);
                            // Abbreviatable or common words get no separator unless they are a
                            // single non-digit character.
                            if (m_parserTerms.isAbbreviatableWord(word) || m_parserTerms.isCommonWord(word)) {
                                canInsert = false;
                                if (word.length() == 1 && !Character.isDigit(word.charAt(0))) {
                                    canInsert = true;
                                }
                            }
                        }
                        if (canInsert) {
                            // Add '%'
                            buffer.insert(startNdx + pos[0], "%");
                            typeFound = true;
                        }
                    }
                    // The next pass searches only the text up to the type's start, plus one
                    // character when the type is longer than one, so the window shrinks and types
                    // further left are handled next.
                    len = (pos[1] - pos[0]) > 1 ? (pos[0] + 1) : pos[0];
                } else if (pos[0] == 0 && pos[1] < (len - 1)) {
                    char ch = buffer.charAt(startNdx + pos[1]);
                    // Here the '%' goes after the type, before a letter or digit joined to it; for
                    // a later type any '%' or delimiter ahead cancels the insertion.
                    if (Character.isLetterOrDigit(ch)) {
                        boolean canInsert = !typeFound;
                        // Look ahead for an existing separator or delimiter
                        if (!canInsert) {
                            canInsert = (pos[1] == buffer.length());
                            for (int i = (pos[0]); i < buffer.length(); i++) {
                                String chStr = "" + buffer.charAt(i);
                                if ("%".equals(chStr) || m_parserTerms.isDelimiter(chStr)) {
                                    canInsert = false;
                                    break;
                                }
                            }
                        }

                        if (canInsert) {
                            buffer.insert(startNdx + pos[1], "%");
                            typeFound = true;
                        }
                        // The window start moves one character past the type's end, which skips a
                        // '%' inserted there.
                        startNdx += pos[1] + 1;
                        len -= pos[1] + 1;
                    } else {
                        // After a non-alphanumeric character the window simply starts at the
                        // type's end.
                        startNdx += pos[1];
                        len -= pos[1];
                    }
                } else {
                    break;
                }
            } else {
                // The scan ends once the handler finds no type in the window.
                break;
            }
        }
    }
}
