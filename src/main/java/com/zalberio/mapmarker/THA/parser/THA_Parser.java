/*
 * Parses Thai addresses with the base parser, but only inputs that THAParserUtils does not judge
 * Thai-script; those get one empty ParsedAddress instead. For the rest, cleaning first strips
 * district words, then the base parse runs. The first result gets its plot and house number split
 * and a street-type marker, and every result is set to always determine the house number.
 */
package com.zalberio.mapmarker.THA.parser;

import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;

public class THA_Parser extends CGGEParser1
{		
	/**
	 * Holds the word true on a parsed address whose street contains a thoroughfare type word.
	 */
	public static FieldType IN_STREET_HAS_TYPE = new FieldType(34, FieldType.FieldLevel.LEVEL_UNKNOWN, "IN_STREET_HAS_TYPE");
	
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer)
	{
		DataSetInfo dsi =getDataSetInfo();
		boolean usableThaiS = THAParserUtils.isUsableThaiScriptAddress(inputAddress, dsi);
		if (usableThaiS)
		{
			// Still returns a one-element array, so callers never get an empty result.
			ParsedAddress [] paArray = {new ParsedAddress(null,null)};
			return paArray;
		}
		else
		{
			ParsedAddress[] parsedAddresses = super.parse(inputAddress, scorer);
			// Assumes the base parse returns at least one result; only the first is split.
			THAParserUtils.separatePlotAndHouse(parsedAddresses[0]);
			for(ParsedAddress pa : parsedAddresses)
				pa.setParseAlwaysDeterminesHnr(true);
			
			setStreetHasStreetType(parsedAddresses[0]);
			
			return parsedAddresses;
		}
	}
	
	
	@Override
	protected InputAddress getCleanedInputAddress(InputAddress inAddr)
	{
		// With false, only the district words are removed from the street.
		THAParserUtils.doPreClean(inAddr, false);
		
		return super.getCleanedInputAddress(inAddr);
	}
	
	protected void setStreetHasStreetType(ParsedAddress pa)
	{
		AddressWord [] stWords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		if(stWords!=null && stWords.length>0)
		{
			for (AddressWord word : stWords)
			{
				if (CodedWord.isThoroughfareTypeWord(word.getAttributes()))
				{
					pa.setField(IN_STREET_HAS_TYPE, new AddressWord[] {new AddressWord("true")});
				}
			}
		}
	}
}
