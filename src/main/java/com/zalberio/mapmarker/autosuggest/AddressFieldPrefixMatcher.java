/*
 * Finds which address field holds a value starting with a given prefix. It searches the address's
 * own fields first, then its ranges and each range's units, and returns a FieldMatchInfo carrying
 * the field ID, the prefix, the caller's start index and the matching value's index. Field IDs
 * must pass the allowed and ignored lists before any value is compared. Each value is normalised,
 * then tested directly, against whole-word alternatives, and finally in standardised form when a
 * TokenStandardiser was supplied. A separate public method tests one value list, exactly or by
 * prefix, and returns the first matching index.
 */
package com.zalberio.mapmarker.autosuggest;

import com.zalberio.mapmarker.autosuggest.dp.InternalSimpleAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to find a prefix in one of the address fields. It is possible to limit the range of address fields that are considered using either 'allowedFields' or
 * 'ignoredFields'
 */
public class AddressFieldPrefixMatcher {

    private static final Logger LOG = LoggerFactory.getLogger(AddressFieldPrefixMatcher.class.getName());

    /**
     * When non-empty, only field IDs in this list are searched.
     */
    private final List<Integer> m_allowedFields;
    private final List<Integer> m_ignoreFields;
    /**
     * Field characters are upper-cased before comparison but this string is not, so a lower-case
     * letter here never matches in the word-start search.
     */
    private final String m_matchSubString;
    /**
     * Optional alternative spellings, each of which must match as a whole word; null means there
     * are none.
     */
    private final String[] m_matchAltWords;
    /**
     * Optional; when null, the standardised second attempt in both matching paths is skipped.
     */
    private final TokenStandardiser m_tokenStandardiser;

    /**
     * Without alternatives or a standardiser, only the direct prefix test can succeed.
     */
    public AddressFieldPrefixMatcher(List<Integer> allowedFields, List<Integer> ignoredFields, String matchSubString) {
        this(allowedFields, ignoredFields, matchSubString, null, null);
    }

    public AddressFieldPrefixMatcher(List<Integer> allowedFields, List<Integer> ignoredFields, String matchSubString, String[] matchAltWords,
            TokenStandardiser tokenStandardiser) {
        m_allowedFields = allowedFields;
        m_ignoreFields = ignoredFields;
        m_matchSubString = matchSubString;
        m_tokenStandardiser = tokenStandardiser;
        m_matchAltWords = matchAltWords;
    }

    List<Integer> getAllowedFields() {
        return m_allowedFields;
    }

    List<Integer> getIgnoredFields() {
        return m_ignoreFields;
    }

    /**
     * Length of the main prefix alone; the alternatives do not affect it.
     */
    public int getPrefixLength() {
        return m_matchSubString.length();
    }

    public FieldMatchInfo getMatchedFieldInfo(SimpleAddress addr, int matchStartNdx) {
        // Entry and exit logging list the address's field IDs in numeric order and run only when
        // debug is enabled.
        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("getMatchedFieldInfo(");
            if (addr == null) {
                sb.append("null");
            } else if (addr.getFields() != null) {
                List<Integer> l = new ArrayList<Integer>(addr.getFields().keySet());
                Collections.sort(l);
                sb.append(Arrays.toString(l.toArray()));
            } else {
                sb.append("?");
            }
            sb.append(")");
            LOG.debug(sb.toString());
        }

        // Top-level fields win: ranges and units are searched only when none of those fields
        // match, so a prefix present at both levels reports the address field.
        FieldMatchInfo fieldMatchInfo = getMatchedFieldInfo(matchStartNdx, addr);
        if (fieldMatchInfo == null && addr != null) {
            fieldMatchInfo = getMatchedFieldInfoFromMatchingRangeOrUnit(addr.getRanges(), matchStartNdx);
        }

        if (LOG.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("getMatchedFieldInfo(");
            if (addr == null) {
                sb.append("null");
            } else if (addr.getFields() != null) {
                List<Integer> l = new ArrayList<Integer>(addr.getFields().keySet());
                Collections.sort(l);
                sb.append(Arrays.toString(l.toArray()));
            } else {
                sb.append("?");
            }
            sb.append("): found ");
            if (fieldMatchInfo == null) {
                sb.append("null");
            } else {
                sb.append(fieldMatchInfo.getMatchedString());
            }
            LOG.debug(sb.toString());
        }
        return fieldMatchInfo;
    }

    /**
     * Walks the ranges in list order, trying each range's own fields before its units; the first
     * hit ends both loops.
     */
    private FieldMatchInfo getMatchedFieldInfoFromMatchingRangeOrUnit(List<SimpleRange> rangeList, int matchStartNdx) {
        FieldMatchInfo fieldMatchInfo = null;
        if (rangeList != null) {
            for (SimpleRange simpleRange : rangeList) {
                if (fieldMatchInfo == null) {

                    // -- check the range
                    fieldMatchInfo = getMatchedFieldInfo(matchStartNdx, simpleRange);

                    // -- if not found check the units using the same matchStartNdx
                    if (fieldMatchInfo == null) {
                        List<SimpleUnit> simpleUnits = simpleRange.getUnits();

                        if (simpleUnits != null) {
                            for (SimpleUnit simpleUnit : simpleUnits) {
                                fieldMatchInfo = getMatchedFieldInfo(matchStartNdx, simpleUnit);

                                // -- exit if found
                                if (fieldMatchInfo != null) {
                                    break;
                                }
                            }
                        }

                    }// -- if found not
                }// -- if found
                else {
                    // Reached on the range after a match, ending the scan.
                    break;
                }
            }
        }
        return fieldMatchInfo;
    }

    /**
     * Fields are visited in the map's iteration order and the first allowed field with a matching
     * value wins, so when several fields match, the result depends on that order. The start index
     * is passed through unchanged.
     */
    private FieldMatchInfo getMatchedFieldInfo(int matchStartNdx, InternalSimpleAddress internalSimpleAddress) {
        FieldMatchInfo fieldMatchInfo = null;
        if (internalSimpleAddress != null) {
            Map<Integer, List<String>> fieldMap = internalSimpleAddress.getFields();
            if (fieldMap != null) {
                for (Map.Entry<Integer, List<String>> fieldEn : fieldMap.entrySet()) {
                    Integer fieldID = fieldEn.getKey();
                    if (canMatchField(fieldID)) {
                        int matchedFieldValueNdx = getMatchingPrefixFieldNdx(fieldEn.getValue(), m_matchSubString, m_matchAltWords);
                        if (matchedFieldValueNdx > -1) {
                            fieldMatchInfo = new FieldMatchInfo(fieldID.intValue(), m_matchSubString, matchStartNdx, matchedFieldValueNdx);
                            break;
                        }
                    }
                }
            }
        }
        return fieldMatchInfo;
    }

    /**
     * For each value, tries the normalised form and then its upper-cased standardised word before
     * moving on; returns the first matching index, or -1 when nothing matches or the list is null.
     */
    private int getMatchingPrefixFieldNdx(List<String> fieldValues, String prefix, String[] altWords) {
        if (fieldValues != null) {
            int n = fieldValues.size();
            for (int i = 0; i < n; ++i) {
                String fv = getNormalizedFieldValue(fieldValues.get(i));
                if (fv != null) {
                    // -- match on word start
                    if (fieldMatchPrefix(fv, prefix, altWords)) {
                        return i;
                    }

                    // -- match on word mode (e.g. abbreviations)
                    if (m_tokenStandardiser != null) {
                        // -- work on upper case
                        fv = m_tokenStandardiser.standardiseWord(fv.toUpperCase(), null);
                        if (fieldMatchPrefix(fv, prefix, altWords)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * The main prefix may end mid-word, while an alternative must be followed by a space or by the
     * end of the value.
     */
    private boolean fieldMatchPrefix(String fieldValue, String prefix, String[] altWords) {
        if (startsWith(fieldValue, prefix, false)) {
            return true;
        }

        // does any of the alternatives match?
        // use word matches for the alternatives to minimise matches (e.g. CAL -> CA, CALIFORNIA)
        if (altWords != null) {
            for (String altWord : altWords) {
                if (startsWith(fieldValue, altWord, true)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike the word-start search, this compares case-sensitively with equals or
     * String.startsWith, ignores alternatives, and its fallback standardises the whole string
     * rather than one word. Example: prefix "MAIN" with matchFully false against ["OAK", "MAIN
     * ST"] gives 1, provided normalisation leaves those values unchanged.
     */
    public int getMatchingPrefixFieldNdx(List<String> fieldValues, String prefix, boolean matchFully) {
        if (LOG.isDebugEnabled()) {
            if (fieldValues != null) {
                LOG.debug(String.format("getMatchingPrefixFieldNdx(%s, '%s')", Arrays.toString(fieldValues.toArray()), prefix));
            }
        }
        // A null list gives n = 0, so the loop is skipped and -1 is returned.
        int n = fieldValues == null ? 0 : fieldValues.size();
        int index = -1;
        for (int i = 0; i < n; ++i) {

            String fv = getNormalizedFieldValue(fieldValues.get(i));
            if (fv != null) {
                boolean matched = matchFully ? prefix.equals(fv) : fv.startsWith(prefix);

                // -- try standardize word
                if (!matched && m_tokenStandardiser != null) {

                    // don't know the field so need to standardise the complete string
                    fv = m_tokenStandardiser.standardiseString(fv);

                    matched = matchFully ? prefix.equals(fv) : fv.startsWith(prefix);
                }

                // -- exit if a match found
                if (matched) {
                    index = i;
                    break;
                }
            }

        }
        
        if (LOG.isDebugEnabled()) {
            if (fieldValues != null) {
                LOG.debug(String.format("getMatchingPrefixFieldNdx(%s, '%s'): %d", Arrays.toString(fieldValues.toArray()), prefix, index));
            }
        }

        return index;
    }


    /**
     * Compares from the prefix's last character back to its first, upper-casing only the
     * characters of str. A str shorter than the prefix skips the loop and leaves unmatchedLen at
     * prefixLen, so it fails; an empty prefix passes whenever matchWholeWord is false.
     */
    private boolean startsWith(String str, String prefix, boolean matchWholeWord) {
        // 1. try to match 'str' to 'prefix' from the end. If all characters match then 'str' starts with 'prefix'.
        // 2. If str starts 'prefix' and 'matchWholeWord' is true, see if next character in 'str' is a whitespace.
        // This is necessary because if one compares 'CAN' with 'CAL' (alternative for California'), one obviously
        // needs to match 'CA' and not 'CAN'.

        int prefixLen = prefix.length();
        int strLen =str.length();
        
        int unmatchedLen = prefixLen;

        // -- try to match from the end
        if (str.length() >= unmatchedLen) {

            // Trace for str "Main" and prefix "MAI": indexes 2, 1 and 0 give 'I', 'A' and 'M'
            // after upper-casing, all equal, so unmatchedLen ends at 0.
            for (; unmatchedLen > 0; --unmatchedLen) {
                int checkNdx = unmatchedLen - 1;
                if (Character.toUpperCase(str.charAt(checkNdx)) != prefix.charAt(checkNdx)) {
                    break;
                }
            }
        }

        // Example: prefix "CA" matches "CA ROAD" because index 2 is a space; against "CANADA",
        // index 2 is 'N', so the whole-word test fails although the partial test passes.
        if (matchWholeWord && unmatchedLen == 0) {
            return strLen>prefixLen ? str.charAt(prefixLen) == ' ' : true;
        }

        return unmatchedLen == 0;

    }

    /**
     * An empty allowed list admits every field, and an ignored ID is rejected even when it is also
     * in the allowed list.
     */
    private boolean canMatchField(Integer fieldID) {
        if (!ListUtils.isEmpty(m_allowedFields)) {
            if (!m_allowedFields.contains(fieldID)) {
                return false;
            }

        }

        if (!ListUtils.isEmpty(m_ignoreFields)) {
            if (m_ignoreFields.contains(fieldID)) {
                return false;
            }

        }

        return true;
    }

    /**
     * Null stays null so that callers skip the value instead of normalising it.
     */
    private String getNormalizedFieldValue(String fv) {
        return fv == null ? null : StringNormalizer.normalise(fv);
    }

}// -- class AddressFieldPrefixMatcher
