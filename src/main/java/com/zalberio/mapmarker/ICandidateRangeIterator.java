package com.zalberio.mapmarker;

/**
 * Iterator over CandidateRange objects, without remove().
 */
public interface ICandidateRangeIterator
{
    /**
	 * determine if more CandidateRanges remain to be returned by next()
	 * @return boolean
	 */
	boolean hasNext();

	/**
	 * return next CandidateRange object
	 * @return the next CandidateRange
	 */
	CandidateRange next();

}
