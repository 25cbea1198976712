/*
 * Separates parsings whose post addresses both contain a known street type, ranking a parsing with
 * an uncommon type ahead of one whose type is in the common set. Types are found by scanning the
 * upper-cased post address against the country's full street-type set, which is loaded once.
 */
package com.zalberio.mapmarker.FIN.singleline;

import com.zalberio.mapmarker.FIN.parser.FIN_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FINLessCommonStreetTypeInPostAddress implements Comparator<IAddressParsing> {

	static Set<String> streetTypes = FIN_ThoroughfareTypes.getAllStreetTypes();

	/**
	 * Held in upper case to match the upper-cased post address.
	 */
	static Set<String> commonTypes = new HashSet<String>();

	static {
		commonTypes.add("GATAN");
		commonTypes.add("VAGEN");
		commonTypes.add("VÄGEN");
	}


	/**
	 * If either parsing has no detected type, including a null post address, the rule returns 0.
	 */
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String matchedType1 = getStreetTypeEndingFromPostAddress(o1);
		String matchedType2 = getStreetTypeEndingFromPostAddress(o2);

		boolean endsWithType1 = matchedType1 != null;
		boolean endsWithType2 = matchedType2 != null;

		if (endsWithType1 && endsWithType2) {

			return pickLessCommonType(matchedType1, matchedType2);
		}

		return 0;
	}


	private String getStreetTypeEndingFromPostAddress(IAddressParsing parsing) {

		final String postaddress = parsing.getSplit().getAddress().getPostAddress();

		if (null == postaddress) {
			return null;
		}

		return getStreetTypeEndingFromPostAddress(postaddress.toUpperCase());
	}


	/**
	 * A type matches when the whole string ends with it, or when any word except the last ends
	 * with it. The first type in the set's iteration order that matches is returned.
	 */
	private String getStreetTypeEndingFromPostAddress(String street) {

		final String[] splits = street.split(" ");

		for (final String streetType : streetTypes) {

			if (street.endsWith(streetType)) {
				return streetType;
			}

			
			for (int i = 0; i < splits.length - 1; i++) {

				if (splits[i].equals(streetType) || splits[i].endsWith(streetType)) {
					return streetType;
				}
			}			
		}
		return null;
	}


	/**
	 * Returns 1 when only type1 is common, placing o1 later, and -1 when only type2 is common.
	 * Equal types, or both or neither being common, give 0.
	 */
	private int pickLessCommonType(String type1, String type2) {

		if (StringUtils.equals(type1, type2)) {
			return 0;
		}

		if (commonTypes.contains(type1) && !commonTypes.contains(type2)) {
			return 1;
		}

		if (!commonTypes.contains(type1) && commonTypes.contains(type2)) {
			return -1;
		}

		return 0;

	}


}
