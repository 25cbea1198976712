/*
 * Holds one merge input, an int SAC, an FSA string and collections of street names and segments,
 * set once in the constructor and stored as the references passed, then exposed through the
 * IMergeInputRecord getters.
 */
package com.zalberio.mapmarker.CAN.dp.merge;

import java.util.Collection;

public class SingleSACMergeInputRecord implements IMergeInputRecord {

	private int m_SAC;

	private String m_FSA;

	private Collection m_streetNames;

	private Collection m_segments;

	public SingleSACMergeInputRecord(final int SAC, final String FSA,final Collection streetNames, final Collection segments) {
		m_SAC = SAC;
		m_FSA = FSA;
		m_streetNames = streetNames;
		m_segments = segments;
	}

	public int getSAC() {
		return m_SAC;
	}

	public String getFSA() {
		return m_FSA;
	}

	public Collection getStreetNames() {
		return m_streetNames;
	}

	public Collection getSegments() {
		return m_segments;
	}

}
