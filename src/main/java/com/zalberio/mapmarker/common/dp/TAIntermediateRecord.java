package com.zalberio.mapmarker.common.dp;

public final class TAIntermediateRecord implements IIntermediateDataRecord
{
    /**
     * A new record starts on the left side until setIsLeft is called.
     */
    private boolean m_bIsLeft = true;
    private short   m_SeqNum;
    private String  m_Hnr;


    /**
     * Determines if this Intermediate Data Record attaches to Left Side 
     * of street.
     * @return true if attaches to Left Side, otherwise false
     */
    public boolean isLeft()
    {
        return m_bIsLeft;
    }


    /**
     * Sets if this Intermediate Data Record attaches to left side
     * of street
     * @param isLeft Flag indicating if it attaches to left side or no
     */
    public void setIsLeft(boolean isLeft)
    {
        m_bIsLeft = isLeft;  
    }


    /**
     * Retrieves HNR
     * @return String containing the HNR
     */
    public String getHnr()
    {
        return m_Hnr;
    }


    /**
     * Sets HNR
     * @param hnr String of the HNR
     */
    public void setHnr(String hnr)
    {
        m_Hnr = hnr;
    }


    /**
     * Gets Sequence Number
     * @return sequence number
     */
    public short getSeqNum() 
    {
        return m_SeqNum;     
    }


    /**
     * Sets Seqience Number
     * @param seqNum Sequence Number
     */
    public void setSeqNum(short seqNum)
    {
        m_SeqNum = seqNum;     
    }
    
    /**
	 * Gets the sequence number for the given address range
	 * (standardized address range).
	 * @param addressNumber Address Number
	 *
	 * @return Sequence number for the given address number
	 */
	public String getSequenceNumberOfAddress(String addressNumber)
   {
		// The match ignores case, and a null argument never matches even when m_Hnr is null.
		if (addressNumber != null && addressNumber.equalsIgnoreCase(m_Hnr))
			return String.valueOf(m_SeqNum);
        
			return null;
   }

    /**
	 * Gets the address number corresponding to the given
	 * sequence number.
	 * @param sequenceNumber Sequence number
	 *
	 * @return House number for the given sequence number
	 */
	public String getHouseNumberforSequence(short sequenceNumber)
	{
		// On a match with a null HNR, String.valueOf gives the text "null", not a null reference.
		if (sequenceNumber == m_SeqNum)
			return String.valueOf(m_Hnr);

		return null;

	}

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Left Side ? ");
        buffer.append(m_bIsLeft);
        buffer.append("\n ");
        buffer.append("Sequence Number == ");
        buffer.append(m_SeqNum);
        buffer.append("\n ");
        buffer.append("House Number == ");
        buffer.append(m_Hnr);
        return buffer.toString();
    } 

   public boolean equals(Object object) {
       boolean isRecordEqual = false;
        
       // Records of other IIntermediateDataRecord types are never equal to this one, although
       // compareTo may order them as equal.
       if (object instanceof TAIntermediateRecord){
           TAIntermediateRecord record = (TAIntermediateRecord)object;
           if((m_Hnr == null ? record.m_Hnr == null : m_Hnr.equals(record.m_Hnr)) 
           && (m_SeqNum == record.m_SeqNum)
           && (m_bIsLeft == record.m_bIsLeft)){
               isRecordEqual = true;
           }
       }
       return isRecordEqual;
   } 
   
   public int compareTo(Object object) {
       // A record of another type throws ClassCastException, and a null argument throws
       // NullPointerException.
       IIntermediateDataRecord dataRecord = (IIntermediateDataRecord)object;
       
       if(m_SeqNum < dataRecord.getSeqNum())
       {
    	   return -1;
       }
       else if(m_SeqNum > dataRecord.getSeqNum())
       {
    	   return 1;
       }
       else
       {
    	   return 0;
       }
   }

	@Override
	public int hashCode() {
		// m_bIsLeft is left out of the hash, which still agrees with equals because records that
		// are equal have the same side anyway.
		int hash = 7;
		hash = 31 * hash + m_SeqNum;
		hash = 31 * hash + (null == m_Hnr ? 0 : m_Hnr.hashCode());
        return hash;
	}

}
