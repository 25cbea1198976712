/*
 * Walks a sequence of CandidateRangeUnit values, in the same hasNext and next style as
 * ICandidateRangeIterator.
 */
package com.zalberio.mapmarker;

public interface ICandidateRangeUnitIterator {

	public abstract boolean hasNext();

	public abstract CandidateRangeUnit next();

}
