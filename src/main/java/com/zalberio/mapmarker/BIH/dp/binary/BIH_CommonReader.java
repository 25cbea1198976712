/*
 * Holds the helpers that the BIH tab and PostgreSQL readers delegate to. getAlternates strips
 * digits from alternate values when the field being read matches either given alternate post code
 * name. bothValuesSame decides whether two address field values count as equal, falling back to
 * comparing only their getFieldValue results.
 */
package com.zalberio.mapmarker.BIH.dp.binary;

import com.zalberio.mapmarker.cgge.address.AddressFieldValue;

import java.util.ArrayList;
import java.util.List;

public class BIH_CommonReader {

	
	public static String[] getAlternates(String fieldName, String[] value, 
			String altLeftPost, String altRightPost) {
		
		if (null != value) {	
				// Names match case-insensitively. Every run of digits is removed and spaces are
				// kept, so "Centar 71000" becomes "Centar ".
				if((altLeftPost != null && altLeftPost.equalsIgnoreCase(fieldName)) ||
						(altRightPost != null && altRightPost.equalsIgnoreCase(fieldName))) {
						List<String> trimmedPostCodes = new ArrayList<String>();
					
						for (String item : value) {
							trimmedPostCodes.add(item.replaceAll("\\d+", ""));
						}
						value = trimmedPostCodes.toArray(new String[trimmedPostCodes.size()]);
			    }
		}
		return value;
	}
	
	public static boolean bothValuesSame(AddressFieldValue left, AddressFieldValue right) {
		boolean isValueSame = true;
		// Two nulls count as the same, and null on one side only counts as different. When equals
		// fails, only the getFieldValue results are compared, so objects that differ elsewhere can
		// still match.
		if (null != left) {
			isValueSame = left.equals(right);
			if (!isValueSame && null != right) {
				isValueSame = checkAlternateEquality(left, right);
			}
		} else {
			isValueSame = right == null; // both values are null so they're the same
		}
		
		return isValueSame;
	}
	
	public static boolean checkAlternateEquality(AddressFieldValue left, AddressFieldValue right) {
		boolean flag = false;
		// Both field values being null also leaves the result false.
		if (left.getFieldValue() == null && right.getFieldValue() != null) {
			flag = false;
		}
		else if (left.getFieldValue() != null && right.getFieldValue() == null) {
			flag = false;
		}
		else if (left.getFieldValue() != null && right.getFieldValue() != null) {
			flag = left.getFieldValue().equals(right.getFieldValue());
		}
		return flag;
	}
	
	
}
