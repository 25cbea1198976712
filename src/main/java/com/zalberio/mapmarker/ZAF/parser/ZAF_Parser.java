/*
 * Rewrites a street line whose words are glued together, then runs the base parse again on the new
 * text. It rewrites when an address number or a street type ending is stuck to a word, or when an
 * ordinal has a wrong ST suffix. Each decision comes from the first parsed address's street words
 * and probable address numbers. Every path calls the base parse at most once more and returns that
 * result. The type-ending lookups are public statics, so other classes can test single words for
 * attached types.
 */
package com.zalberio.mapmarker.ZAF.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ZAF_Parser extends CGGEParser1
{
	
	/**
	 * Matched exactly, case included, against street words. A number that follows one of these is
	 * an extension, not an address number.
	 */
	static final  Set<String> EXTENTION_KEYWORDS;
	static {
		HashSet<String> tmpSet = new HashSet<String>();
		tmpSet.add("EXT");
		tmpSet.add("EXTENTION");
		EXTENTION_KEYWORDS = Collections.unmodifiableSet(tmpSet);
	}
	
	/**
	 * Suffixes that keep a token whole after its leading number, such as 12TH or 1STE. The lookup
	 * is case sensitive, so callers upper-case first.
	 */
	static final Set<String> ORDINAL_INDICATORS;
	static {
		HashSet<String> tmpSet = new HashSet<String>();
		tmpSet.add("ST");
		tmpSet.add("ND");
		tmpSet.add("RD");
		tmpSet.add("TH");
		tmpSet.add("DE");
		tmpSet.add("STE");
		ORDINAL_INDICATORS = Collections.unmodifiableSet(tmpSet);
	}
	// street type endings which may be attached to the street name
	static final List<String> ATTACHED_TYPE_ENDINGS;
	static {
		ArrayList<String> list = new ArrayList<String>();
		// Endings are tried in list order and the first match wins, so longer endings come before
		// the shorter ones they contain. For example, BOKRINGWEG yields KRINGWEG rather than WEG,
		// and RYLAAN is found before LAAN.
		list.add("DOODLOOPSTRAAT"); 	
		list.add("KRINGWEG");
		list.add("SINGEL");
		list.add("SINGLE");
		list.add("RYLAAN");
		list.add("STRAAT");
		list.add("STEEG");
		list.add("LAAN");
		list.add("PLAK");
		list.add("RLN");
		list.add("SNG");
		list.add("SGL");
		list.add("WEG");
		list.add("STR");
		ATTACHED_TYPE_ENDINGS = Collections.unmodifiableList(list);
	}


	static final List<String> COMMMON_ENGLISH_TYPES;
	static {
		ArrayList<String> list = new ArrayList<String>();
		list.add("AVENUE");
		list.add("STREET");
		list.add("DRIVE");
		list.add("ROAD");	
		list.add("AVE");
		list.add("STR");	
		list.add("WAY");
		COMMMON_ENGLISH_TYPES = Collections.unmodifiableList(list);
	}
	
	@Override
	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer){
		ParsedAddress[] pAddrArray = super.parse(inputAddress, scorer);
		
		// An empty base result has nothing to refine. Only the first parsed address is examined
		// below.
		if (pAddrArray == null || pAddrArray.length <= 0) return pAddrArray;
		
		List <AddressNumber> probAddrs = pAddrArray[0].getProbableAddressNumbers();

		AddressWord[] words = 	pAddrArray[0].getField(FieldType.STREET_NAME_FIELD_TYPE);
		
		if (words == null) return pAddrArray;
		
		// single line input is sent in the street line field
		boolean isSingleLine = true;
		// The input counts as single line when every field except country and street is empty. In
		// that case extension numbers are left alone.
		Set<FieldType> keys = inputAddress.getFields().keySet(); 
		for (FieldType type : keys) {
			if (type==FieldType.COUNTRY_FIELD_TYPE) continue;
			if (type==FieldType.STREET_NAME_FIELD_TYPE) continue;
			if (!inputAddress.isEmpty(type)) {
				isSingleLine = false;
				break;
			}
		}
		
		// a number following an extension keyword is not an address number
		if (words.length > 2) {
			// This needs more than one probable number. For "12 EXT 5 MAIN", the entry whose text
			// is "5" is dropped and 12 remains. Only the first equal entry goes, and the break
			// stops iteration over the changed list.
			if (probAddrs != null && probAddrs.size() > 1 && !isSingleLine) {
				boolean testNext = false;
				for (int i=0; i<words.length; i++) {				
					String test = words[i].getWord();
					if (testNext) {
						testNext = false;
						if (StringUtils.isNumeric(test)) {
							for (AddressNumber num : probAddrs) {
								if (test.equals(num.toString())) {
									probAddrs.remove(num);
									break;
								}
							}
						}
					} else if (EXTENTION_KEYWORDS.contains(test)) {
						testNext = true;
					}				
				}
			}
		}
		
		boolean foundStandaloneType = false; 
		String typeStr = null;
		String ordinalFix = null;
		for (AddressWord word : words) {
			
			String value = word.getWord();
			
			// Only mixed letter and digit words reach this branch, such as 12A or MAIN12.
			if (!StringUtils.isNumeric(value) && StringUtilities.hasNumeric(value)
					&& probAddrs != null && probAddrs.size() >=1) {
				
				for (AddressNumber addNum : probAddrs) {
					String num = addNum.toString();
					
					// address number attached to a street word
					if (StringUtils.isNumeric(num)) {
						if (StringUtils.isNumeric(value)) continue;

						if ( value.startsWith(num) || value.endsWith(num) ) {
							String orig = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
							// Splitting works on the raw input street string, not on the parsed
							// words. If the string changes, a copy of the input is parsed again
							// and returned at once, and the remaining words are skipped.
							String subs = separateAlphanumAddressWords(orig, num);
							
							if (!StringUtils.equalsIgnoreCase(subs, orig)) {
								InputAddress modInput  = new InputAddress();
								modInput.copy(inputAddress);
								modInput.setField(FieldType.STREET_NAME_FIELD_TYPE, subs);
								
								ParsedAddress[] pAddr = super.parse(modInput, scorer);
								return pAddr;
							}
							else if (value.endsWith("ST")) {
								subs = fixBadOrdinal(orig);
								ordinalFix = subs;
							}
						}												
					}
				}
			}
			else if (getThoroughfareTypeHandler().isThoroughfareType(value)) {
				foundStandaloneType = true;
			}
			else if (!foundStandaloneType && typeStr==null) {
				// Only the first attached type is taken, and only while no standalone type has
				// appeared before it.
				typeStr = findAttachedType(value);
				if (typeStr != null) {
					typeStr = separateAttachedType(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE), word.getWord(), typeStr);
				}
			}
		} //for
		
		// A standalone type found after the attached one still cancels this parse.
		if (!foundStandaloneType && typeStr != null) {
			InputAddress modInput  = new InputAddress();
			modInput.copy(inputAddress);
			modInput.setField(FieldType.STREET_NAME_FIELD_TYPE, typeStr);
			
			ParsedAddress[] pAddr = super.parse(modInput, scorer);
			return pAddr;
		}
		if (foundStandaloneType && ordinalFix != null) {
			InputAddress modInput  = new InputAddress();
			modInput.copy(inputAddress);
			modInput.setField(FieldType.STREET_NAME_FIELD_TYPE, ordinalFix);
			
			ParsedAddress[] pAddr = super.parse(modInput, scorer);
			return pAddr;
		}
		
		return pAddrArray;
	}
	
	/*
	 *	The objective is to separate out address numbers as stand alone words, if possible.
	 */
	protected String separateAlphanumAddressWords(String street, String number) {
		// assumes the street is tokenized on single spaces
		String[] tokens = street.split(" ");
		StringBuilder sb = new StringBuilder(street.length()+3);
		
		boolean foundIt = false;
		for (String token : tokens) {
			if (!foundIt && token.startsWith(number)) {
				String remainder = token.substring(number.length());
				// check if remainder is an ordinal indicator of some sort
				if ( remainder.length() > 0 && !isOrdinalIndicator(remainder.toUpperCase()) && !StringUtilities.hasNumeric(remainder)) {
					sb.append(number + ' ');
					sb.append(remainder + ' ');
					
					foundIt = true;
				} else {
					sb.append(token + ' ');
				}
			} else if (!foundIt && token.endsWith(number)) {
				String remainder = token.substring(0, token.length()-number.length());
				
				if (!StringUtilities.hasNumeric(remainder)) {
					sb.append(remainder + ' ');
					sb.append(number + ' ');
					
					foundIt = true;
				} else {
					sb.append(token + ' ');
				}
			} else {
				sb.append(token + ' ');
			}
		}
		// also separate street type endings attached to tokens
		tokens = sb.toString().split(" ");
		sb = new StringBuilder();
		for (String token : tokens) {
			String type = findAttachedType(token);
			int len = token.length();
			boolean changed = false;
			if (type != null) {
				changed = true;
			}
			else if (len > 6 && token.endsWith("STREET")) {
				type = "STREET";
				changed = true;
			}
			else if (len > 6 && token.endsWith("AVENUE")) {
				type = "AVENUE";
				changed = true;
			}
			if (changed) {
				String remainder = token.substring(0, token.length()-type.length());
				sb.append(remainder + ' ');
				sb.append(type + ' ');
				// A type split on its own is enough to return the rewritten string.
				foundIt = true;
			}
			else {
				sb.append(token + ' ');
			}
		}
		
		if (foundIt) {
			return sb.toString().trim();
		} else {
			return street;
		}
	}
	
	/**
	 * The first token equal to toSplit, ignoring case, is cut at the ending's length, and the
	 * upper-cased ending is appended. For example, "Kerkstraat 7" with STRAAT gives "Kerk STRAAT
	 * 7". With no equal token the street is returned unchanged.
	 */
	protected String separateAttachedType(String street, String toSplit, String typeStr) {
		String[] tokens = street.split(" ");
		StringBuilder sb = new StringBuilder(street.length()+3);
		
		boolean foundIt = false;
		for (String token : tokens) {
			if (!foundIt && token.equalsIgnoreCase(toSplit)) {
				String name = token.substring(0, token.length()-typeStr.length());
				sb.append(name + ' ');
				sb.append(typeStr + ' ');
				foundIt = true;
			} else {
				sb.append(token + ' ');
			}
		}
		if (foundIt) {
			return sb.toString().trim();
		} else {
			return street;
		}
	}
	
	public static String findAttachedType(String token) {
		// throw out if there are less than 3 characters
		int len = token == null ? 0 : token.length();
		if (len < 3) return null;
		
		String up = token.toUpperCase();
		for (String ending : ATTACHED_TYPE_ENDINGS) {
			// The ending must be strictly shorter than the token. A bare "LAAN" is then a
			// standalone word, not an attached type, and the remainder is never empty.
			if (ending.length() < len && up.endsWith(ending)) {
				return ending;
			}
		}
		return null;
	}
	
	
	public static String findAttachedEnglishCommonType(String token) {
		// throw out if there are less than 3 characters
		int len = token == null ? 0 : token.length();
		if (len < 3) return null;
		
		String up = token.toUpperCase();
		for (String ending : COMMMON_ENGLISH_TYPES) {
			// Same rule as findAttachedType, applied to the English types. A lone "ROAD" gives
			// null, while "MAINROAD" gives ROAD.
			if (ending.length() < len && up.endsWith(ending)) {
				return ending;
			}
		}
		return null;
	}
	
	public static boolean isOrdinalIndicator(String test) {
		return ORDINAL_INDICATORS.contains(test);
	}
	
	
	/**
	 * Optional leading digits, then 11, 12, 13 or a final digit from 4 to 9 or 0, then ST and a
	 * required whitespace. "14ST AVE" becomes "14TH AVE". "21ST " stays as it is, since no
	 * alternative matches the 1, and an ST at the very end of the string is not matched.
	 */
	private static Pattern BAD_ORDINAL_ST_NOT_TH = Pattern.compile("(\\d*)(11|12|13|4|5|6|7|8|9|0)\\s*(ST)\\s");
	// replaces a wrong 'ST' ordinal suffix with 'TH'
	protected String fixBadOrdinal(String input) {
		Matcher matcher = BAD_ORDINAL_ST_NOT_TH.matcher(input);
		if (matcher.find()) {
			return matcher.replaceFirst("$1$2TH");
		}
		else {
			return input;
		}
	}

}
