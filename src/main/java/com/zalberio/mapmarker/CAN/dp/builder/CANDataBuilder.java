/*
 * Extends the base word indexing so that, once the normal entry is added, a value of field type 15
 * is also indexed under its normalised, standardised form with all whitespace removed. For
 * example, a standardised value "K1A 0B1" adds a second key "K1A0B1".
 */
package com.zalberio.mapmarker.CAN.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressPtr;
import com.zalberio.mapmarker.autosuggest.dp.AddressPtrMap;
import com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.Map;

public class CANDataBuilder extends DataBuilder 
{

	@Override
	protected void addWord(Map<String, AddressPtrMap> wordMap, String str, int fieldType, AddressPtr addrPtr) 
	{
		
		super.addWord(wordMap, str, fieldType, addrPtr);
		str = StringNormalizer.normalise(str);
		
		if (!MMUtils.isEmpty(str)) 
		{
			String stdStr = getAltKeyGenerator().standardise(str, fieldType);
			// -- postcodes are also indexed without whitespace
			if (!MMUtils.isEmpty(stdStr))
				if(fieldType == 15){
					// A copy of the pointer keeps the extra key's entry separate from the pointer
					// object given to super.addWord.
					AddressPtr addressPtrCpy = addrPtr.copy();
					String postCodeWithoutSpace = stdStr.replaceAll("\\s+", "");
					addWord0(wordMap, postCodeWithoutSpace, fieldType, addressPtrCpy);
				}
		}
		
	}
}
