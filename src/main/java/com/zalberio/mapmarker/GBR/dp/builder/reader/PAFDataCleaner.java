/*
 * Replaces the base building-field rules for PAF records. It moves house-number-like text between
 * building name, house number and sub-building name, using a parser set up for "GBR"/"en" to split
 * the building name into words. The steps run in order: whole field, trailing unit number, last
 * word, first word. Each step works on the building name left by the one before it, and all three
 * fields are written back at the end.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.List;
import java.util.Map;

public class PAFDataCleaner extends AddressBaseDataCleaner {
	private final Parser m_parser; 
	
	public PAFDataCleaner(Map<String, FieldType> map)
	{
		super(map);
		m_parser = new Parser();
		m_parser.init("GBR", "en");
	}
	
	@Override
	protected void adjustBuildingFields(RawAddress address)
	{
		String buildingName = getFieldValue(address, BUILDING_NAME_FIELD);
		if(MMUtils.isEmpty(buildingName)) return;
		
		String hnr = getFieldValue(address, HOUSE_NUM_FIELD);
		String subBuildingName = getFieldValue(address, SUB_BUILDING_NAME_FIELD);
		
		// Unlike the base class, text accepted by MMUtils.isNumber stays in the building name.
		if(MMUtils.isEmpty(hnr) && isHNRPattern(buildingName) && (! MMUtils.isNumber(buildingName)))
		{
			hnr = buildingName;
			buildingName = null;
		}
		
		if(! MMUtils.isEmpty(buildingName) && MMUtils.isEmpty(subBuildingName))
		{ // the building name field is not empty, if sub-buildingname is null
			int pos = hnrSuffixStarts(buildingName);
			// A unit word before a trailing number, as in "FLAT 3", moves the whole building name.
			// It becomes the house number when that is empty, otherwise the sub-building name.
			if(pos != -1 && isUnitTypeWord(getWordBeforePos(buildingName, pos)))
			{ 
				if(MMUtils.isEmpty(hnr))
				{
					hnr = buildingName;
					buildingName = null;
				}
				else
				{
					subBuildingName = buildingName;
					buildingName = null;
				}
			}
		}
		
		if(! MMUtils.isEmpty(buildingName))
		{
			AddressWord[] words = m_parser.getAddressWords(buildingName);
			String numValue = m_parser.reconstructFieldValue(new AddressWord[]{words[words.length - 1]});
			
			int suffixStart = hnrSuffixStarts(numValue);
			
			// A start of 0 means the last word matches the pattern in full. For example, "Rose
			// Court 4a" sets the house number to "4a" and leaves "Rose Court", replacing any house
			// number already set.
			if(suffixStart == 0 && !MMUtils.isNumber(numValue))
			{ // the last word of the building name is a house number pattern
				hnr = numValue;
				int count = words.length;
				if(count == 1)
				{
					buildingName = null;
				}
				else
				{
					AddressWord[] temp = new AddressWord[words.length - 1];
					System.arraycopy(words, 0, temp, 0, words.length - 1);
					buildingName = m_parser.reconstructFieldValue(temp);
				}
			}
			
			if(!MMUtils.isEmpty(buildingName))
			{
				words = m_parser.getAddressWords(buildingName);
				AddressWord[] subBuildingWords = m_parser.getAddressWords(subBuildingName);
				List<AddressNumber> numbers = m_parser.findProbableAddressNumbers(subBuildingWords, null);
				// A null result means the parser found no address number in the sub-building name.
				// A leading house-number word of the building name is then moved there. For
				// example, "2 Rose Court" with no sub-building gives sub-building "2" and building
				// "Rose Court".
				if(numbers == null)
				{ // no address number found in the sub-building name
					numValue = m_parser.reconstructFieldValue(new AddressWord[] {words[0]});
					
					suffixStart = hnrSuffixStarts(numValue);
					if(suffixStart == 0)
					{
						if(MMUtils.isEmpty(subBuildingName))
							subBuildingName = numValue;
						else
							subBuildingName += ' ' + numValue;
						
						AddressWord[] temp = new AddressWord[words.length - 1];
						System.arraycopy(words, 1, temp, 0, (words.length - 1));
						buildingName = m_parser.reconstructFieldValue(temp);
					}
				}
			}
		}
		setFieldValue(address, HOUSE_NUM_FIELD, hnr);
		setFieldValue(address, BUILDING_NAME_FIELD, removeCommaAndTrim(buildingName));
		setFieldValue(address, SUB_BUILDING_NAME_FIELD, removeCommaAndTrim(subBuildingName));
	}
	
	/**
	 * The method is redeclared here so that the enclosing class, being in the same package, can
	 * call it.
	 */
	private static class Parser extends CGGEParser1
	{
		@Override
		protected List<AddressNumber> findProbableAddressNumbers(AddressWord[] words, IntArray ignoreWordNdxs)
		{
			return super.findProbableAddressNumbers(words, ignoreWordNdxs);
		}
	}
}
