/*
 * Holds a bit set of available databases, where STREET_DB, CENTROID_DB and USER_DB are 1, 2 and 4
 * and ALL_DB is 7, their union. toCandidateAddress turns it into a candidate whose country is
 * "EMEA" and whose first generic field carries the flags as decimal text.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;

public abstract class EMEA_InternalDBAvailabilityCandidate implements
      ICandidate {

   private int m_dbFlags;


   /** Constant for street db */
   public static final short STREET_DB = 1<<0;
   /** Constant for centroid db */
   public static final short CENTROID_DB = 1<<1;
   /** Constant for user db */
   public static final short USER_DB = 1<<2;
   /** Constant for all dbs */
   public static final short ALL_DB = 7;


   public EMEA_InternalDBAvailabilityCandidate(){
      m_dbFlags = 0;
   }

   public void setDBFlags(int flag){
      m_dbFlags = flag;
   }

   public int getDBFlags(){
      return m_dbFlags;
   }

   @Override
   public CandidateAddress toCandidateAddress(Address addr, IConstraints constraints) {
      CandidateAddress cand = new CandidateAddress();
      cand.setCountry("EMEA");
      // Example: street and user databases give 1|4 = 5, stored as "5".
      cand.setGenericField1(String.valueOf(m_dbFlags));
      return cand;
   }


   public boolean isCloseMatch() {
      return false;
   }

}
