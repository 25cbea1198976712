/*
 * Builds a candidate with the base converter, then clears generic field 1, the slot this Brazilian
 * input uses for the short state.
 */
package com.zalberio.mapmarker.BRA.converter;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

public class BRACandidateConvertor extends CGGECandidateConvertor {

	public CandidateAddress covertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager, GeocodeOptions options) throws Exception {
		CandidateAddress candidateAddress = super.covertCandidate(scoringAddress, dataManager, options);
		candidateAddress.setGenericField1(null);		
		return candidateAddress;
	}

}
