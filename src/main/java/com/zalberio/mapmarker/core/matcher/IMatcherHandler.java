package com.zalberio.mapmarker.core.matcher;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.common.ScoringAddress;

import java.util.List;

/**
 * Methods required by an implementation of a Matching Handler
 *
 */
public interface IMatcherHandler {
	/*
	 *Counts for the maximum scores that can be achieved by building up similarity scoring totals.
	 */
	public abstract double getMaximumAddressScore(); 
	/**
	 * The maximums are stored state, so computeMaximumAddressScore and
	 * computeMaximumAdditionalFieldScore must run for an input address before any scoring or
	 * decisioning that depends on them.
	 */
	public abstract double getMaximumAdditionalFieldScore();
	public abstract void setMaximumAddressScore(double max);
	public abstract void setMaximumAdditionalFieldScore(double max);

	/*
	 * 	This method determines if a candidate is accepted as a close match
	 */
	public abstract void decideCloseMatch( IMatchPreferences _params , InternalCandidateAddress _caddr , InternalMatcherConstants _mc , ScoringAddress scoringAddress) throws MatcherException;
	
	/**
	 * Scoring comes before decideCloseMatch for the same candidate, since the decision reads the
	 * score built up here against the same constants.
	 */
	public abstract void scoreCandidate(InternalCandidateAddress _caddr, ScoringAddress scoringAddress,InternalMatcherConstants mc);

	
	/**
	 * This method determines the maximum score that an input address can get.
	 * This depends on what fields are populated in the input address.
	 * This determines aspects of the decisioning. 
	 */
	public abstract void computeMaximumAddressScore(Address address,InternalMatcherConstants mc);

	/**
	 * This method determines the maximum score that an input additonal field can get.
	 * This determines aspects of the decisioning.
	 */
	public abstract void computeMaximumAdditionalFieldScore(Address address,InternalMatcherConstants mc);

	/**
	 * This is supposed to remove segments of the same street that are close to each other.
	 * @param elements   Candidates to be filtered
	 * @param addressInfo  The current constraints
	 * @return A filtered list of candidates 
	 */
	public abstract List removeMultipleSegmentsForStreet(List elements, IConstraints addressInfo);
	
	/**
	 * Returns true when the second candidate of the pair should be dropped in favour of the first,
	 * so argument order matters to callers.
	 */
	public abstract boolean removeSecondCandidate(InternalCandidateAddress a1,	InternalCandidateAddress a2);
	
}
