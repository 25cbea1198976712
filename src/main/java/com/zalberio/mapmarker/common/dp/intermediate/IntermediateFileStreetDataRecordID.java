/*
 * An IDataRecordID that carries a single long offset, fixed at construction and read back with
 * getOffset.
 */
package com.zalberio.mapmarker.common.dp.intermediate;

public class IntermediateFileStreetDataRecordID implements IDataRecordID
{

	public IntermediateFileStreetDataRecordID(long nOffset)
	{
		super();
		m_offset = nOffset;
	}
	
	private long m_offset;
	
	public long getOffset()
	{
		return m_offset;
	}

}
