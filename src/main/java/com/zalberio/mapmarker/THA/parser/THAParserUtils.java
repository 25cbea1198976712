/*
 * Static helpers for Thai address parsing: Thai Unicode-block tests on characters and strings, a
 * decision on whether an input is treated as Thai-script based on its street, area and post
 * fields, pre-cleaning of the street field, and a post-parse step that turns a leading house
 * number into a plot value plus an address number. The character tests feed the Thai-script
 * decision. The two sets built in the static block are wrapped as unmodifiable once they are
 * filled.
 */
package com.zalberio.mapmarker.THA.parser;

import com.zalberio.mapmarker.THA.matcher.THAMatcher_Utils;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.dp.DataSetInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class THAParserUtils {
	public final static String thaiScriptRoadAbbrev = "ถ.";
	public final static String thaiScriptRoad = "ถนน";
	public final static String thaiScriptSoi = "ซอย";
	/**
	 * These are passed to replaceAll, so they are regexes; the dollar sign is escaped because a
	 * bare $ would only match the end of input.
	 */
	public static String []  replaceCharsPreClean = {";","\\$"};
	public static Set<Character.UnicodeBlock>THAICharset;
	
	private static Set<String> wordsPrecededByNum;
	
	static
	{
		THAICharset = new HashSet<Character.UnicodeBlock>();
		THAICharset.add(Character.UnicodeBlock.THAI);
		
		THAICharset = Collections.unmodifiableSet(THAICharset);
		
		wordsPrecededByNum = new HashSet<String>();
		// If a street word from this set appears after position 0 and ahead of any thoroughfare
		// type, the plot/house split below is blocked.
		wordsPrecededByNum.add("BUILDING");
		wordsPrecededByNum.add("BLDG");
		wordsPrecededByNum.add("DEPARTMENT");
		wordsPrecededByNum.add("DEPT");
		
		
		wordsPrecededByNum = Collections.unmodifiableSet(wordsPrecededByNum);
	}
	
	/**
	 * <ul>
	 * example cases:
	 * <li>761 EXAMPLE RD</li>
	 * <li>109-110 EXAMPLE RD</li>
	 * <li>193/71 EXAMPLE RD</li>
	 * <li>193 71 EXAMPLE RD</li>
	 * </ul>
	 * @param pa
	 */
	public static void separatePlotAndHouse(ParsedAddress pa)
	{
		List<AddressNumber> probHnrs = pa.getProbableAddressNumbers();
		
		if ((probHnrs == null) || (probHnrs.size() <= 0))
		{
			return;					
		}
		
		boolean skip = false;
		AddressNumber hnr = probHnrs.get(0);
		
		// A lone number above 9999 with second part 0, such as 12345, is dropped: probable numbers
		// are cleared and no address number is set.
		if(hnr.getHnrNumber2()==0 && hnr.getHnrNumber1()>9999)
		{
			pa.setProbableAddressNumbers(null);
			return;
		}
		
		int []posOfWord = hnr.getPositionInInputStreet();
		
		//No action if hnr is not first word in street
		
		AddressWord []streetWords = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		// The split only runs when the number is the first street word and the street does not
		// read like number, comma, number, as in 12 , 34 SOI X.
		if (posOfWord[0] > 0 ||
				(streetWords.length > 3 &&
						(streetWords[1].getWord().charAt(0) == ',') &&
						CodedWord.isNumber(streetWords[2].getAttributes())))
		{
			skip = true;
		}
		
		if (!skip)
		{
			int firstTypePos = -1;
			int idx = 0;
			int cntr = 0;
			int otherPecededByNumWordPos = -1;
			boolean firstWordIsNum = false;
			
			// Scans words up to the first thoroughfare type word or MUBAN, counting numbers and
			// delimiters and noting the first building or department word.
			for (AddressWord wd : streetWords)
			{
				if (CodedWord.isThoroughfareTypeWord(wd.getAttributes()) || wd.getWord().trim().equals("MUBAN"))
				{
					firstTypePos = idx;
					break;
				}
				if(CodedWord.isNumber(wd.getAttributes()) || CodedWord.isDelimiter(wd.getAttributes()))
				{
					if(idx==0 && !firstWordIsNum && CodedWord.isNumber(wd.getAttributes()))
					{
						firstWordIsNum = true;
					}
					cntr++;
				}
				
				if ((otherPecededByNumWordPos == -1) && wordsPrecededByNum.contains(wd.getWord().trim()))
				{
					otherPecededByNumWordPos = idx;
				}
				
				++idx;
			}
			
			boolean rejectcase =false;
			
			// Example: 12 BLDG 5 SUKHUMVIT RD, with BLDG at index 1 and a type word at index 4, is
			// rejected.
			rejectcase = ( (otherPecededByNumWordPos > 0) && (firstTypePos > 0) && (otherPecededByNumWordPos < firstTypePos) ) ;
			
			rejectcase = (rejectcase) || ((firstTypePos == -1) && (otherPecededByNumWordPos > 0));
			
			boolean isOrdinal = false; 
			
			// A first word like 2ND or 15TH is an ordinal street name, not a house number, and
			// stops the split.
			String str = streetWords[0].getWord().trim().toUpperCase();
			if(Character.isDigit(str.charAt(0)))
			{
				if(str.endsWith("ND") || str.endsWith("TH") || str.endsWith("RD") || str.endsWith("ST"))
					isOrdinal = true;
			}
			
			boolean doaction=false;
			
			boolean basereq = (streetWords.length > 1) && !isOrdinal && posOfWord[0]==0 ;
			
			boolean noTypeFound = firstTypePos==-1;
						
			boolean secReq = (!isOrdinal && !noTypeFound);
			
			boolean thirdReq = (idx - cntr < 4);
			
			// Because basereq already requires a non-ordinal first word, the type clause holds
			// whenever basereq does.
			doaction = (!rejectcase && basereq && (noTypeFound || secReq));
			
			if(doaction)
			{
				
				boolean hnrSpaceSeparated =false;
				
				// A number as the second word means the space-separated form 193 71; the house
				// number then comes from the second probable number, which must exist.
				if(CodedWord.isNumber(streetWords[1].getAttributes()))
				{
					hnrSpaceSeparated =true;
				}
				
				if(!hnrSpaceSeparated && streetWords[1].getWord().equals("/"))
				{
					hnr.setSeperatorType(1);
				}
				
				// Example: 761 EXAMPLE RD has number1 761 and number2 0, so 761 becomes the
				// address number and no plot is set.
				if(!hnrSpaceSeparated && (hnr.getHnrNumber2() == 0) && (hnr.getHnrNumber1() > 0))
				{
					pa.setAddressNumber(hnr);
				}
				else if (hnr.getHnrNumber1() > 0 && (hnrSpaceSeparated || hnr.getHnrNumber2() != 0))
				{
					// Example: with number1 193 and number2 71, the address number becomes 71 and
					// the plot field holds 193.
					int hn;
					if(hnrSpaceSeparated)
					{
						hn = probHnrs.get(1).getHnrNumber1();
					}else
					{
						hn = hnr.getHnrNumber2();
					}
					
					AddressNumber num  = new AddressNumber(hn);
					pa.setAddressNumber(num);
					pa.setField(THAMatcher_Utils.plotType, new AddressWord[] {new AddressWord(String.valueOf(hnr.getHnrNumber1()))});								
				} 
			}
		}
		// Cleared on every path past the empty check, so later steps see only the address number
		// chosen here.
		pa.setProbableAddressNumbers(null);
	}
	
	public static boolean isThaiLetterOrDigit(char ch)
	{
		if (THAICharset.contains(Character.UnicodeBlock.of(ch)) || Character.isDigit(ch))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * The THAI block also holds Thai digits, vowel marks and symbols, so these count as letters
	 * here.
	 */
	public static boolean isThaiLetter(char ch)
	{
		if (THAICharset.contains(Character.UnicodeBlock.of(ch)))
		{
			return true;
		}
		return false;
	}
	/**
	 * Pre-cleaning method, if fromTHParser is true, line is coming from THA_TH_Parser and Thai text is understood 
	 * @param addr
	 * @param fromTHParser
	 */
	static void doPreClean(InputAddress addr, boolean fromTHParser)
	{
		String streetField = addr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		if(streetField!=null)
		{
			if(fromTHParser)
			{
				// Only the Thai-script parser's path strips ; and $ and expands the road
				// abbreviation.
				for(int i=0; i < replaceCharsPreClean.length; i++)
				{
					streetField = streetField.replaceAll(replaceCharsPreClean[i]," ");
				}
				
				if(streetField.contains(thaiScriptRoadAbbrev))
				{
					streetField = streetField.replace(thaiScriptRoadAbbrev,thaiScriptRoad);
				}
			}
			// subdistrict goes first because the district pattern alone would match inside it and
			// leave sub behind.
			streetField = streetField.replaceAll("(?i)subdistrict ", " ");
			streetField = streetField.replaceAll("(?i)district ", " ");
			
			addr.setField(FieldType.STREET_NAME_FIELD_TYPE, streetField);
		}
	}
	
	public static boolean containsThaiCharacters(String addstr)
	{
		if(StringUtils.isEmpty(addstr))
			return false;
		
		boolean containschars=false;
		
		for(int kj=0; kj<addstr.length(); kj++)
		{
			char ch = addstr.charAt(kj);
			if(isThaiLetter(ch))
			{
				containschars = true;
				break;
			}
		}
		
		return containschars;
	}
	
	static boolean isUsableThaiScriptAddress(InputAddress inaddr,DataSetInfo dsi)
	{
		//Decides from the Thai characters in the street, area and post address lines
		//whether the input is handled as a Thai-script address
		boolean geo_or_postal=false;
		
		// A dataset name starting with G or P makes Thai street text alone insufficient: an area
		// or post field must hold Thai, or the input must be single-line.
		if(dsi!=null)
		{
			String name = dsi.getName();
			
			if(name!=null && (name.startsWith("G") || name.startsWith("P")))
			{
				geo_or_postal = true;
			}
		}
		
		String mainAddr = inaddr.getField(FieldType.STREET_NAME_FIELD_TYPE);
		String postAddr = inaddr.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
		
		boolean mainHasThai=containsThaiCharacters(mainAddr);
		boolean singleLine = inputIsSingleLine(inaddr);
		boolean numeric = StringUtils.isNumeric(mainAddr);
		boolean geoThai = containsThaiCharacters(inaddr.getField(FieldType.AREA_NAME_3_FIELD_TYPE)) || containsThaiCharacters(inaddr.getField(FieldType.AREA_NAME_4_FIELD_TYPE)) || containsThaiCharacters(inaddr.getField(FieldType.AREA_NAME_1_FIELD_TYPE)) ||containsThaiCharacters(inaddr.getField(FieldType.AREA_NAME_2_FIELD_TYPE)) || (!singleLine && containsThaiCharacters(postAddr));
		
		// Example: with a dataset whose name starts with P, Thai street text and non-Thai area
		// names give false.
		if( ! geo_or_postal && (mainHasThai || (numeric && geoThai)))
			return true;
		
		if(!geoThai && !(singleLine && mainHasThai))
			return false;
				
		return true;
	}
	
	private static boolean inputIsSingleLine(InputAddress inp)
	{
		boolean hasPostAddress = StringUtils.isNotEmpty(inp.getField(FieldType.POST_ADDRESS_FIELD_TYPE));
		boolean hasANs = StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_1_FIELD_TYPE)) || StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_2_FIELD_TYPE)) || StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_3_FIELD_TYPE)) || StringUtils.isNotEmpty(inp.getField(FieldType.AREA_NAME_4_FIELD_TYPE));
		if(  StringUtils.isNotEmpty(inp.getField(FieldType.STREET_NAME_FIELD_TYPE)) && StringUtils.isEmpty(inp.getField(FieldType.POST_CODE_FIELD_TYPE)) && !hasPostAddress && !hasANs)
			return true;
		
		return false;
	}
}
