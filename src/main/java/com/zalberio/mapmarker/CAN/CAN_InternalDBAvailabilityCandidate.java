package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

/**
 * Candidate that only reports which databases are available, as a bit mask in m_dbFlags.
 */
public class CAN_InternalDBAvailabilityCandidate implements ICandidate {
	private int m_dbFlags = 0;
	
	/**
	 * Method setDBFlags.
	 * @param flag
	 */
	public void setDBFlags (int flag) {
		m_dbFlags = flag;
	}

	/**
	 * Method getDBFlags.
	 * @return int
	 */
	public int getDBFlags () {
		return m_dbFlags;
	}
	
	/*
	 *  Since we could have any combination of them set, but
	 *  will never have none of them set, will use bitmask
	 *  here. 
	 */
	static public final short STREET_DB = 0x0001;
	static public final short CENTROID_DB = 0x0002;
	static public final short USER_DB = 0x0004;
	/**
	 * ALL_DB is 0x0007, the three single-database bits combined.
	 */
	static public final short ALL_DB = STREET_DB | CENTROID_DB | USER_DB;
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#isCloseMatch()
	 */
	public boolean isCloseMatch() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.ICandidate#toCandidateAddress(com.zalberio.mapmarker.common.Address, com.zalberio.mapmarker.IConstraints)
	 */
	public CandidateAddress toCandidateAddress(Address address, IConstraints constraints) {
		CandidateAddress cand = new CandidateAddress();

		cand.setCountry ("CAN");
		// The flag mask is passed out as a decimal string, for example STREET_DB | USER_DB gives
		// "5".
		cand.setGenericField1 (String.valueOf(m_dbFlags));
		
		return cand;
	}

}
