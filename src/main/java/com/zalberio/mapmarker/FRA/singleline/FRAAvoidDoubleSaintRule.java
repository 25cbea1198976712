package com.zalberio.mapmarker.FRA.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

/**
 * Rule to avoid two saints in the same part of the address, either the
 * main-area or the post-area.
 */
public class FRAAvoidDoubleSaintRule implements Comparator<IAddressParsing> {

	/**
	 * Say whether one address is better than another, wrt double saints.
	 * @param p_parsing1 the first parsing to compare.
	 * @param p_parsing2 the second parsing to compare.
	 * @return -1 if p_parsing1 is better than p_parsing2,
	 * 1 if p_parsing2 is better than p_parsing1,
	 * and 0 if there is not enough information to say.
	 * @see java.util.Comparator
	 */
	public int compare(IAddressParsing p_parsing1, IAddressParsing p_parsing2) {
		// Both splits must be FRA_AddressSplit, otherwise the cast throws.
		FRA_SplitHelper sh1 = ((FRA_AddressSplit)p_parsing1.getSplit()).getHelper();
		FRA_SplitHelper sh2 = ((FRA_AddressSplit)p_parsing2.getSplit()).getHelper();
		
		int idx1 = sh1.mainIndexOfSaint(0);
		// A second saint needs index above 0 after the first one. In the main-area, an ampersand
		// exempts the case, so two names joined by "&" are not penalised.
		boolean multiSaint1 = (idx1 >= 0) && (sh1.mainIndexOfSaint(idx1 + 1) > 0) && !sh1.mainContainsTag("AMPERSAND");
		idx1 = sh2.mainIndexOfSaint(0);
		boolean multiSaint2 = (idx1 >= 0) && (sh2.mainIndexOfSaint(idx1 + 1) > 0) && !sh2.mainContainsTag("AMPERSAND");
		
		if (multiSaint1 && !multiSaint2){
			return 1;
		}
		if (!multiSaint1 && multiSaint2){
			return -1;
		}
		// The post-area is checked only on a main-area tie, and it has no ampersand exemption.
		idx1 = sh1.postIndexOfSaint(0);
		multiSaint1 = (idx1 >= 0) && (sh1.postIndexOfSaint(idx1 + 1) > 0);
		idx1 = sh2.postIndexOfSaint(0);
		multiSaint2 = (idx1 >= 0) && (sh2.postIndexOfSaint(idx1 + 1) > 0);
		
		if (multiSaint1 && !multiSaint2){
			return 1;
		}
		if (!multiSaint1 && multiSaint2){
			return -1;
		}
		
		return 0;
	}//end compare
	
}//end FRAAvoidDoubleSaintRule
