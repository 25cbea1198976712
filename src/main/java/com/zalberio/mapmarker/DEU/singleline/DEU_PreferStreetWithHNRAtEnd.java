/*
 * Prefers a parsing whose parsed house number appears in the split main address text after its
 * parsed main address, that is, street then number. Each side computes its own flag from its first
 * Address, and the order is decided only when exactly one flag is set.
 */
package com.zalberio.mapmarker.DEU.singleline;

import com.zalberio.mapmarker.core.singleline.IAddressParsing;

import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class DEU_PreferStreetWithHNRAtEnd implements Comparator<IAddressParsing> {

	@Override
	public int compare(IAddressParsing o1, IAddressParsing o2) {

		String o1_MA 	  	 	 = o1.getParse()[0].getMainAddress();
		String o1_hnr 		 	 = o1.getParse()[0].getAddressNumber();
		String o1_splitMainAddr  = o1.getSplit().getAddress().getMainAddress(); 
		// Positions come from indexOf on the split main address. An empty number or main address
		// gives -1, and the split main address must be non-null whenever either is present.
		int o1_hnrIndex			 = (!StringUtils.isEmpty(o1_hnr)) ? o1_splitMainAddr.indexOf(o1_hnr) : -1;
		int o1_MainIndex		 = (!StringUtils.isEmpty(o1_MA))  ? o1_splitMainAddr.indexOf(o1_MA)  : -1;
		boolean preferO1Flag	 = false;
		boolean preferO2Flag	 = false;
		
		if (o1_hnrIndex > -1 && o1_MainIndex > -1){
			// E.g. for split "Hauptstr 12", main "Hauptstr" sits at 0 and number "12" at 9, so 9 >
			// 0 sets the flag. "12 Hauptstr" would not set it.
			if (o1_hnrIndex > o1_MainIndex){
				preferO1Flag = true;
			}
		}
		
		String o2_MA 	  	 	 = o2.getParse()[0].getMainAddress();
		String o2_hnr 		 	 = o2.getParse()[0].getAddressNumber();
		String o2_splitMainAddr	 = o2.getSplit().getAddress().getMainAddress();
		int o2_hnrIndex			 = (!StringUtils.isEmpty(o2_hnr)) ? o2_splitMainAddr.indexOf(o2_hnr) : -1;
		int o2_MainIndex		 = (!StringUtils.isEmpty(o2_MA))  ? o2_splitMainAddr.indexOf(o2_MA)  : -1;
		
		if (o2_hnrIndex > -1 && o2_MainIndex > -1){
			if (o2_hnrIndex > o2_MainIndex){
				preferO2Flag = true;
			}
		}

		// When both or neither flag is set, the pair ties at 0.
		if (preferO1Flag && !preferO2Flag)
			return -1;

		if (!preferO1Flag && preferO2Flag)
			return 1;

		return 0;
	}
}
