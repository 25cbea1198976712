/*
 * ZAF candidates are turned into a CandidateAddress exactly as the base convertor does it, with no
 * ZAF-specific change to the result.
 */
package com.zalberio.mapmarker.ZAF.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

/**
 * ZAF convertor class.
 *
 */
public class ZAF_CandidateConvertor extends CGGECandidateConvertor {

	@Override
	public CandidateAddress covertCandidate(
			InternalScoringAddress scoringAddress, IDataManager dataManager,
			GeocodeOptions options) throws Exception {
		// Any exception thrown by the base conversion passes straight to the caller.
		CandidateAddress candidate = super.covertCandidate(scoringAddress, dataManager, options);

		return candidate;
	}
}
