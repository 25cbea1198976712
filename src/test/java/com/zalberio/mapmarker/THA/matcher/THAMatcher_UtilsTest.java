package com.zalberio.mapmarker.THA.matcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.THA.parser.THAParserUtils;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalRangeAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class THAMatcher_UtilsTest {

    private static AddressWord word(String text, short attributes) {
        AddressWord w = new AddressWord(text);
        w.setAttribute(attributes);
        return w;
    }

    private static AddressWord[] words(String... texts) {
        AddressWord[] result = new AddressWord[texts.length];
        for (int i = 0; i < texts.length; i++) {
            result[i] = new AddressWord(texts[i]);
        }
        return result;
    }

    private static String[] texts(AddressWord[] words) {
        return Arrays.stream(words).map(AddressWord::getWord).toArray(String[]::new);
    }

    private static InternalScoringAddress candidate(String... streetWords) {
        InternalScoringAddress cand = new InternalScoringAddress(new InternalStreetAddress());
        cand.setField(FieldType.STREET_NAME_FIELD_TYPE, new InternalFieldValue(words(streetWords)));
        return cand;
    }

    /**
     * "193 / 71 EXAMPLE 71 RD" split by the parser into plot 193 and house 71: the leading plot,
     * slash and house words go, the later 71 belongs to the street and stays.
     */
    @Test
    void removesOnlyTheLeadingPlotAndHouseWordsTheParserSplitOff() {
        ParsedAddress pa = new ParsedAddress("THA", "EN");
        pa.setField(FieldType.STREET_NAME_FIELD_TYPE, new AddressWord[] {
                word("193", CodedWord.ATTRIBUTE_NUMBER), word("/", CodedWord.ATTRIBUTE_DELIMITER),
                word("71", CodedWord.ATTRIBUTE_NUMBER), word("EXAMPLE", (short) 0),
                word("71", CodedWord.ATTRIBUTE_NUMBER), word("RD", CodedWord.ATTRIBUTE_THOROUGHFARE_TYPE_WORD)});
        AddressNumber hnr = new AddressNumber(193);
        hnr.setHnrNumber2(71);
        hnr.setSeperatorType(AddressNumber.SEPERATOR_SLASH);
        hnr.setPositionInInputStreet(new int[] {0, 3});
        List<AddressNumber> probable = new ArrayList<AddressNumber>();
        probable.add(hnr);
        pa.setProbableAddressNumbers(probable);

        THAParserUtils.separatePlotAndHouse(pa);

        assertEquals("193", pa.getField(THAMatcher_Utils.plotType)[0].getWord());
        assertArrayEquals(new String[] {"EXAMPLE", "71", "RD"}, texts(THAMatcher_Utils.removeHouseAndPlotWords(pa)));
    }

    /**
     * A number with slashes in the input street is OKAY only when the candidate has the same one,
     * however it is split into words; an input without one is NA.
     */
    @Test
    void comparesNumbersWithSlashesWithTheCandidateStreet() {
        AddressWord[] in = words("SOI", "1", "/", "2", "-", "80");
        assertEquals(THAMatcher_Utils.NUMSLASH_OKAY,
                THAMatcher_Utils.checkNumberWithSlashInStreet(in, new InternalFieldValue(words("SOI", "1/2-80"))));
        assertEquals(THAMatcher_Utils.NUMSLASH_DIFFER,
                THAMatcher_Utils.checkNumberWithSlashInStreet(in, new InternalFieldValue(words("SOI", "1/2-81"))));
        assertEquals(THAMatcher_Utils.NUMSLASH_NA,
                THAMatcher_Utils.checkNumberWithSlashInStreet(words("SOI", "80"), new InternalFieldValue(words("SOI", "1/2-80"))));
    }

    /**
     * The house number "109-110" at the start is not a dashed street number; a dashed number that
     * only the candidate has drops the score under the matchers' 0.55 floor, and an en dash in the
     * candidate counts as a hyphen.
     */
    @Test
    void dashedNumbersMustAppearOnBothSides() {
        ParsedAddress pa = new ParsedAddress("THA", "EN");
        pa.setField(FieldType.STREET_NAME_FIELD_TYPE, words("109", "-", "110", "SOI", "5", "-", "7"));
        pa.setField(THAMatcher_Utils.plotType, words("109"));
        pa.setAddressNumber(new AddressNumber(110));

        FieldScore score = new FieldScore();
        score.m_value = 0.9;
        THAMatcher_Utils.checkDashedWords(candidate("SOI", "5\u20137"), pa, score);
        assertEquals(0.9, score.m_value, 1e-9);

        THAMatcher_Utils.checkDashedWords(candidate("SOI", "5-8"), pa, score);
        assertTrue(score.m_value < 0.55);
    }

    /**
     * A close match is only refused when the best range carries a plot and it is not the input's.
     */
    @Test
    void plotOfTheBestRangeMustBeTheInputPlot() {
        ParsedAddress pa = new ParsedAddress("THA", "EN");
        pa.setField(THAMatcher_Utils.plotType, words("193"));
        InternalScoringAddress cand = candidate("EXAMPLE", "RD");
        assertTrue(THAMatcher_Utils.isMatchingPlot(pa, cand));

        InternalScoringRange range = new InternalScoringRange(new InternalRangeAddress());
        cand.setRanges(new InternalScoringRange[] {range});
        range.setField(THAMatcher_Utils.plotType, new InternalFieldValue(words("200")));
        assertFalse(THAMatcher_Utils.isMatchingPlot(pa, cand));
        range.setField(THAMatcher_Utils.plotType, new InternalFieldValue(words("193")));
        assertTrue(THAMatcher_Utils.isMatchingPlot(pa, cand));
    }
}
