/*
 * Extends the base candidate conversion by replacing the formatted street address with an original
 * street name, when one exists. After the superclass builds the candidate, the street-level
 * additional fields are searched for a field type whose name matches TWN_ORIGINAL_STREETNAME,
 * ignoring case. A non-empty value becomes the formatted street address, with the house number and
 * a space in front when a house number is present. In every other case the candidate is returned
 * as the superclass built it.
 */
package com.zalberio.mapmarker.TWN.convertor;

import static com.zalberio.mapmarker.cgge.address.FieldType.FieldLevel.LEVEL_STREET;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.address.AdditionalFields;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

import org.apache.commons.lang3.StringUtils;

public class TWN_CandidateConvertor extends CGGECandidateConvertor{
	
	static final String TWN_ORIGINAL_STREETNAME = "TWN_ORIGINAL_STREETNAME";
	
	@Override
	protected CandidateAddress convertCandidate(
			final InternalScoringAddress scoringAddress, 
			final IDataManager dataManager,
			final CGGEFormatter formatter, 
			final IConstraints constraints)
			throws Exception {
		final CandidateAddress candidateAddress = super.convertCandidate(scoringAddress, dataManager, formatter, constraints);
		
		 final AdditionalFields streetAdditionalFields = getAdditionalFields(scoringAddress, LEVEL_STREET, dataManager);
		if (streetAdditionalFields != null && !streetAdditionalFields.getAdditionalFields().isEmpty()){
			FieldType originalNameKey = null;
			// Keys are compared by name rather than by FieldType identity, and the first match
			// found ends the search.
			for (final FieldType type:streetAdditionalFields.getAdditionalFields().keySet()){
				if (TWN_ORIGINAL_STREETNAME.equalsIgnoreCase(type.getName())){
					originalNameKey = type;
					break;
				}
			}
			if (null != originalNameKey){
				String orig = streetAdditionalFields.getAdditionalFields().get(originalNameKey);
				if (! StringUtils.isEmpty(orig)){
					String house = candidateAddress.getAddressNumber();
					if(! StringUtils.isEmpty(house)){
						// For house "12" and original name "X", this yields "12 X".
						StringBuilder stringBuilder = new StringBuilder(house);
						stringBuilder.append(' ');
						stringBuilder.append(orig);
						candidateAddress.setFormattedStreetAddress(stringBuilder.toString());
					}else{
						candidateAddress.setFormattedStreetAddress(orig);
					}
				}
			}
			return candidateAddress;
		}else{
			return candidateAddress;
		}
	}
}
