package com.zalberio.mapmarker.common.dp;

/**
 * Comparable ordering is by sequence number, so records with the same sequence but different side
 * or HNR compare as equal while equals does not treat them as equal.
 */
public interface IIntermediateDataRecord extends Comparable
{
    /**
     * Determines if this Intermediate Data Record attaches to Left Side
     * of street.
     * @return true if attaches to Left Side, otherwise false
     */
    public boolean isLeft();


    /**
     * Sets if this Intermediate Data Record attaches to left side
     * of street
     * @param isLeft Flag indicating if it attaches to left side or no
     */
    public void setIsLeft(boolean isLeft);


    /**
     * Retrieves HNR
     * @return String containing the HNR
     */
    public String getHnr();


    /**
     * Sets HNR
     * @param hnr String of the HNR
     */
    public void setHnr(String hnr);


    /**
     * Gets Sequence Number
     * @return sequence number
     */
    public short getSeqNum() ;


    /**
     * Sets Seqience Number
     * @param seqNum Sequence Number
     */
    public void setSeqNum(short seqNum);

    /**
    	 * Gets the sequence number fo the given address range
    	 * (standardized address range).
    	 * @param addressNumber Address number
    	 *
    	 * @return Sequence number for the given address number
    	 */
    	public String getSequenceNumberOfAddress(String addressNumber);

       /**
    	 * Gets the address number corresponding to the given
    	 * sequence number.
    	 * @param sequenceNumber sequence number
    	 *
    	 * @return House number for the given sequence number
    	 */
    	public String getHouseNumberforSequence(short sequenceNumber);
}
