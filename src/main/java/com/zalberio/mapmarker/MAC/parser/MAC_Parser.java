/*
 * Prepares a street line for the generic parse. Chinese-language addresses skip parsing and get
 * one parse built with null arguments. Otherwise, the comma between two numbers after "level" is
 * removed from the street field before the base parser runs.
 */
package com.zalberio.mapmarker.MAC.parser;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;

import org.apache.commons.lang3.StringUtils;

public class MAC_Parser extends CGGEParser1 {

    @Override
    public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
        // Return empty parse if Chinese-language address
        if (ChineseLanguageUtils.isChineseLangAddress(inputAddress)) {
            ParsedAddress[] paArray = { new ParsedAddress(null, null) };
            return paArray;
        }

        // drop the comma between the numbers following "level", e.g. "level 12,2"

        String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        if (StringUtils.isNotBlank(inputStreet)) {
            // Only the word "level" matches case-insensitively. The comma group is left out of the
            // replacement, so "Level 12, 2" becomes "Level 12 2", while "level 12,2" becomes
            // "level 122".
            inputStreet = inputStreet.replaceAll("\\b((?i)level(?-i))(\\s*)(\\d+)(,)(\\s*)(\\d+)\\b", "$1$2$3$5$6");
            // The edit is stored back on the input address because super.parse reads the street
            // from there, not from the local string.
            inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputStreet);
        }

        return super.parse(inputAddress, scorer);
    }
}
