package com.zalberio.mapmarker.CAN.dp.CANPost;

/**
 * An interface representing an FSA entry with its LDU and record type counts.
 *
 */
public interface IFSAEntry
{
	public int getUniqueLDUCount();
	/**
	 * Returns the count for one record type code.
	 */
	public int getRecordTypeCount(char recordTypeCode);
}
