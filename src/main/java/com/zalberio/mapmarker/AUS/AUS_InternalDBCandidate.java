/*
 * Holds an integer of bit flags, set through setDbFlags, and turns it into a bare candidate whose
 * first generic field carries the flags as decimal text and whose country is AUS; it never counts
 * as a close match.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

/**
 * AUS_InternalDBCandidate is a data bag only; it carries the database flags
 * in the generic field of the returned candidate.
 */

class AUS_InternalDBCandidate implements ICandidate 
{
	/**
	 * Each constant takes its own bit, so they can be combined with bitwise OR.
	 */
	public static final short STREET_DB = 0x01;
	public static final short CENTROID_DB = 0x02;
	public static final short USER_DB = 0x04;
	public static final short GNAF_DB = 0x08;
	/**
	 * All four bits set: 0x0F, or 15.
	 */
	public static final short ALL_DB = STREET_DB|CENTROID_DB|USER_DB|GNAF_DB;

	int _dbFlags = 0;

	@Override
	public boolean isCloseMatch() 
	{
		return false;
	}

	@Override
	public CandidateAddress toCandidateAddress(
			Address parsed, IConstraints constraints) throws MapMarkerInternalException 
	{
		CandidateAddress cand = new CandidateAddress();
		// Flags are written as decimal text; for example, STREET_DB|GNAF_DB gives 9, stored as
		// "9".
		cand.setGenericField1("" + _dbFlags );
		cand.setCountry("AUS");
		return cand;
	}
	
	public int getDbFlags()
	{
		return _dbFlags;
	}

	public void setDbFlags( int flags )
	{
		_dbFlags = flags;
	}
}
