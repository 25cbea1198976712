/*
 * A placeholder candidate that reports which French databases are available. The flags are a
 * bitmask (street 1, centroid 2, user 4, all three 7), returned as a decimal string in generic
 * field 1 of a "FRA" candidate. The address and constraints passed in are ignored, and it never
 * counts as a close match.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public final class FRA_InternalDBAvailabilityCandidate implements ICandidate {
  private int m_dbFlags = 0;
    
  public static final short STREET_DB = 1;
  public static final short CENTROID_DB = 2;
  public static final short USER_DB = 4;

  public static final short ALL_DB = 7;
    
  public void setDBFlags( int flag){
    m_dbFlags = flag;
  }
    
  public int getDBFlags(){
    return m_dbFlags;
  }

  public CandidateAddress toCandidateAddress(Address ai, IConstraints ic) {
    CandidateAddress cand = new CandidateAddress();
    cand.setCountry("FRA");
    cand.setGenericField1( String.valueOf(m_dbFlags) );
    return cand;
  }
  public boolean isCloseMatch(){
    return false;
  }
    
}
