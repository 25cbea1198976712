package com.zalberio.mapmarker.CAN.dp.merge;

/**
 * Holds a single replacement/addition record for a street.<br>
 * An addition record adds its name to the original name, a replacement
 * record replaces it. A record may be limited to one FSA.
 */
public class StreetReplacementRecord {

     private String m_streetName;

     /**
      * true means an addition record, which keeps the original name; false means a replacement
      * record.
      */
     private boolean m_bAdd;

     private String m_FSA;

     /**
      * A record built from the name alone is an addition that applies to every FSA.
      */
     public StreetReplacementRecord(final String streetName) {
        this(streetName,true,null);
    }

    public StreetReplacementRecord(final String streetName,final boolean bAdd) {
        this(streetName,bAdd,null);
    }

    public StreetReplacementRecord(final String streetName,final boolean bAdd,final String FSA) {
        m_streetName = streetName;
        m_bAdd = bAdd;
        m_FSA = FSA;
    }

    public String getStreetName()  { return m_streetName; }

    public boolean isAdditional() { return m_bAdd; }

    public boolean applysToFSA(final String FSA) {
        // A null FSA on the record matches any FSA, including a null argument.
        return m_FSA == null || m_FSA.equals(FSA);
    }

}
