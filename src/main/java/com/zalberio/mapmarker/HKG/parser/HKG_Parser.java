/*
 * Prepares Hong Kong addresses for the base parser. Chinese-language input returns one empty
 * parsed address at once; other input first has the comma in "Level n,m" removed from its street
 * field.
 */
package com.zalberio.mapmarker.HKG.parser;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.utils.ChineseLanguageUtils;

import org.apache.commons.lang3.StringUtils;

public class HKG_Parser extends CGGEParser1
{

	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		if (ChineseLanguageUtils.isChineseLangAddress(inputAddress)) {
			// No parsing is done here; the single element is built with null arguments.
			ParsedAddress[] paArray = new ParsedAddress[] { new ParsedAddress(null,null) };
			return paArray;
		}
		
		// drop the comma in "Level #,#"
		String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
		if(StringUtils.isNotBlank(inputStreet)) {
			// Only "level" is case-insensitive, and the spacing after the comma is kept, so "Level
			// 3, 5" becomes "Level 3 5" but "level 3,5" becomes "level 35".
			inputStreet = inputStreet.replaceAll("\\b((?i)level(?-i))(\\s*)(\\d+)(,)(\\s*)(\\d+)\\b", "$1$2$3$5$6");
			inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputStreet);
		}
		
		return super.parse(inputAddress, scorer);
	}


}
