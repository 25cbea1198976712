/*
 * Helpers for street addresses and house numbers: merging address records whose fields are equal,
 * taking the leading integer out of a house-number string, and comparing an input such as "12-14"
 * with a stored from/to range. Numbers are read as leading-digit prefixes, with -1 meaning there
 * is no number, and extended numbers are split on RANGE_DELIMS.
 */
package com.zalberio.mapmarker.autosuggest.dp;

import com.zalberio.mapmarker.autosuggest.utils.GeomUtil;
import com.zalberio.mapmarker.autosuggest.utils.NumberRange;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class AddressUtil {
	/**
	 * Space, hyphen, underscore, slash and backslash, each a one-character separator between the
	 * two parts of a house number.
	 */
	public static final String RANGE_DELIMS = " -_/\\";
	/**
	 * Largest distance, in house numbers, that the second part of an extended number may lie from
	 * a range and still count as a possible match.
	 */
	private static final int MAX_RANGE_OFFSET_ALLOWED = 50;
	
	public static List<SimpleStreetAddress> combineAddresses(List<SimpleStreetAddress> addrs) {
		int s = (addrs == null) ? 0 : addrs.size();
		if(s < 2) {
			return addrs; //Already good!
		}
		
		// Sorts the caller's list in place; only neighbours after sorting are compared, so records
		// with equal fields merge only when the ordering places them next to each other.
		Collections.sort(addrs);
		List<SimpleStreetAddress> newList = new ArrayList<SimpleStreetAddress>(addrs.size());
		
		SimpleStreetAddress lastAddr = addrs.get(0);
		newList.add(lastAddr);
		
		for(int i=1; i<s; i++) {
			SimpleStreetAddress curAddr = addrs.get(i);
			if(lastAddr.hasSameAddressFields(curAddr)) {
				//Combine
				lastAddr.addRange(curAddr.getRanges());
				combineBounds(lastAddr, curAddr);
			} else {
				newList.add(curAddr);
				lastAddr = curAddr;
			}
		}

		return newList;
	}
	
	private static void combineBounds(SimpleStreetAddress addr1, SimpleStreetAddress addr2) {
		addr1.setBounds(GeomUtil.getExpandedRectangle(addr1.getBounds(), addr2.getBounds()));
	}
	
	public static int getNumericAddressNumber(String num) {
		return getNumericPrefix(num);
	}

	/**
	 * Leading decimal digits as an int: "12A" gives 12, while "A12", null and empty give -1.
	 */
	public static int getNumericPrefix(String str) {
		int len = (str == null) ? 0 : str.length();
		int num=-1, digit=-1, i=0;
		if(len > 0) {
			digit = Character.digit(str.charAt(i++), 10);
			if(digit > -1) {
				num = digit;
			} else {
				return num;
			}
			while(i<len) {
				digit = Character.digit(str.charAt(i++), 10);
				if(digit > -1) {
					num *= 10;
					num += digit;
				} else {
					break;
				}
			}
		}
		return num;
	}
	
	/**
	 * Converts a SimpleRange to a NumberRange, if it has a numeric start.
	 * 
	 * @param range Address Range
	 * @return Converted range, or null
	 */
	public static NumberRange convertToNumericRange(SimpleRange range) {
		String fromStr = range.getFrom();
		String toStr = range.getTo();
		
		int from = MMUtils.isEmpty(fromStr) ? -1 : getNumericAddressNumber(fromStr);
		int to = MMUtils.isEmpty(toStr) ? -1 : getNumericAddressNumber(toStr);
		
		// Example: from "12B" and to "4" give 12 and 4, swapped to 4..12; a missing or non-numeric
		// from yields null even when to is numeric.
		if(from>-1 && to>-1) {
			return getNumberRange(from, to);
		} else if(from > -1) {
			return getNumberRange(from, from);
		} else {
			return null;
		}
	}
	
	private static NumberRange getNumberRange(int from, int to) {
		if(from > to) {
			int t = from;
			from = to;
			to = t;
		}
		return new NumberRange(from, to);
	}
	
	public static String buildExtendedHouseNumber(String input, String house) {
		if(house==null) {
			return null;
		}
		// Delimiters come back as tokens, so the token after the house number is the separator
		// itself: input "12-14 Main" with house "12" gives "12-14", while "12 - 14" gives no match
		// because the token after the space is "-".
		StringTokenizer st = new StringTokenizer(input, RANGE_DELIMS, true);
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			if(StringUtils.equals(token, house) && st.hasMoreTokens()) {
				String sep = st.nextToken();
				if(st.hasMoreTokens()) {
					String second = st.nextToken();
					if(StringUtils.isNumeric(house) && StringUtils.isNumeric(second)) {
						StringBuilder sb = new StringBuilder(house);
						sb.append(sep);
						sb.append(second);
						return sb.toString();
					}
				}
			}
		}
		return null;
	}
	
	public static int getHNROffset(SimpleRange range, int hnr) {
		int offset = -1;
		String fromStr = range.getFrom();
		String toStr = range.getTo();
		int from, to;
		if(fromStr != null && toStr != null) {
			from = getNumericAddressNumber(fromStr);
			to = getNumericAddressNumber(toStr);
			// Either order of from and to counts as inside; otherwise the result is the distance
			// to the nearer end, e.g. range 10..20 and 25 gives min(15, 5) = 5.
			if( (hnr >= from && hnr <= to) || 
					(hnr <= from && hnr >= to) ) {
				offset = 0;
			} else {
				offset = Math.min(Math.abs(from-hnr), Math.abs(to-hnr));
			}
		} else if(fromStr != null){
			// With only from present the distance is measured to that single number; with from
			// null the result stays -1.
			offset = Math.abs(getNumericAddressNumber(fromStr) - hnr);
		} 
		return offset;
	}

	public static int getSecondNumberFromExtendedHnr(String extendedHNR) {
		if(extendedHNR != null) {
			// Skips the first part and returns the numeric prefix of the second: "12-14" gives 14,
			// while "12" and "12-B" give -1.
			StringTokenizer st = new StringTokenizer(extendedHNR, RANGE_DELIMS, false);
			if(st.hasMoreTokens()) {
				st.nextToken();
			}
			
			if(st.hasMoreTokens()) {
				String second = st.nextToken();
				return getNumericAddressNumber(second);
			}
		}
		return -1;
	}

	public static boolean isExtendedHnr(String hnr) {
		return getSecondNumberFromExtendedHnr(hnr)>-1;
	}

	public static boolean possibleExtendedHNRMatch(SimpleRange range, String inputHnr) {
		int second = getSecondNumberFromExtendedHnr(inputHnr);
		if(second > -1) {
			int offset = getHNROffset(range, second);
			return offset > -1 && offset <= MAX_RANGE_OFFSET_ALLOWED;
		}
		return false;
	}

	public static boolean possibleExtendedHNRExactMatch(SimpleRange range, String extendedHNR) {
		boolean extendedMatch = false;
		String fromStr = range.getFrom();
		String toStr = range.getTo();
		String fromHNR=null, toHNR=null;
		if(extendedHNR != null) {
			StringTokenizer st = new StringTokenizer(extendedHNR, RANGE_DELIMS, false);
			if(st.hasMoreTokens()) {
				fromHNR = st.nextToken();
				if(st.hasMoreTokens()) {
					toHNR = st.nextToken();
				}
			}
		}
		if(!StringUtils.isEmpty(fromStr) && !StringUtils.isEmpty(toStr)) {
			// Case-insensitive string match in either order, so "14/12" matches a range from "12"
			// to "14"; both range ends must be non-empty.
			if((fromStr.equalsIgnoreCase(fromHNR) && toStr.equalsIgnoreCase(toHNR)) || 
				(fromStr.equalsIgnoreCase(toHNR) && toStr.equalsIgnoreCase(fromHNR))) {
				return true;
			}
		}
		return extendedMatch;
	}
}
