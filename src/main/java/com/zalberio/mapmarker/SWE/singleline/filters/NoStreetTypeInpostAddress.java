package com.zalberio.mapmarker.SWE.singleline.filters;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.core.singleline.IAddressSplit;
import com.zalberio.mapmarker.core.singleline.parser.IAddressSplitFilter;

/**
 * This filter rejects address splits that have a street type in the postal address but none in the main address.
 */
public class NoStreetTypeInpostAddress implements IAddressSplitFilter {
	public boolean accept(IAddressSplit split, IConstraints constraints) {
		String postAddress = split.getAddress().getPostAddress();

		// check if there is a street type element in post address.
		if (containsStreetType(postAddress)) {
			// if main address does not contain street type word, remove the split
			return containsStreetType(split.getAddress().getMainAddress());
		}

		return true;
	}

	/**
	 * Check if the postal address contains well known street type.
	 * 
	 * @return true if postAddress contains street type word. false otherwise.
	 */
	protected boolean containsStreetType(String postAddress) {

		if (postAddress != null && postAddress.length() > 0) {
			// Hyphens become spaces so that each part of a hyphenated word is tested on its own.
			postAddress = postAddress.replaceAll("-", " ");
			String[] token = postAddress.split(" ");

			for (String word : token) {
				if (SWE_ThoroughfareTypes.isStreetType(word)) {
					return true;
				} else if (SWE_ThoroughfareTypes.findAttachedType(word) != null) {
					return true;
				}
			}
		}
		return false;
	}

}
