package com.zalberio.mapmarker.common.dp.binary;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An implementation of <code>IDataItem</code> holding a reference to an
 * alternate data record.
 * 
 *
 */
public class AlternateDataRecord implements IDataItem
{
	/*
	 * When requesting all possible subobjects from a search where such a thing is applicable (ie: streets),
	 * use this value for segment number, range number and unit number
	 */
	public static final short ALL_POSSIBLE_STREET_SUBOBJECTS = (short)0xFFFF; 

	/**
	 * A field left at -1 means it was never set. Only the offset and the three numbers are
	 * serialized, so the ID and the source do not survive write and read.
	 */
	private String m_alternateDataID = null;
	private long   m_streetOffset = -1L;
	private short  m_segmentNumber = -1;
	private short  m_rangeNumber = -1;
	private short  m_unitNumber = -1;
	private long   m_dataRecordSource = -1L;
	
	/**
	 * Set the alternate data ID
	 * @param alternateDataID
	 */
	public void setAlternateDataID(String alternateDataID)
	{
		m_alternateDataID = alternateDataID;
	}
	
	/**
	 * Get the alternate data ID of this object
	 * @return the alternate data ID given when set
	 */
	public String alternateDataID()
	{
		return m_alternateDataID;
	}
	
	/**
	 * Set the mmj streets blob offset
	 * @param streetOffset the offset
	 */
	public void setStreetOffset(long streetOffset)
	{
		m_streetOffset = streetOffset;
	}
	
	/**
	 * Get the mmj streets blob offset
	 * @return the offset
	 */
	public long getStreetOffset()
	{
		return m_streetOffset;
	}
	
	/**
	 * Set the segment number
	 * @param segmentNumber
	 */
	public void setSegmentNumber(short segmentNumber)
	{
		m_segmentNumber = segmentNumber;
	}
	
	/**
	 * Get the segment number
	 * @return the segment number
	 */
	public short getSegmentNumber()
	{
		return m_segmentNumber;
	}

	/**
	 * Set the range number
	 * @param rangeNumber
	 */
	public void setRangeNumber(short rangeNumber)
	{
		m_rangeNumber = rangeNumber;
	}
	
	/**
	 * Get the range number
	 * @return the range number
	 */
	public short getRangeNumber()
	{
		return m_rangeNumber;
	}

	/**
	 * Set the unit number
	 * @param unitNumber
	 */
	public void setUnitNumber(short unitNumber)
	{
		m_unitNumber = unitNumber;
	}
	
	/**
	 * Get the unit number
	 * @return the unit number
	 */
	public short getUnitNumber()
	{
		return m_unitNumber;
	}

	/**
	 * Set the data record source
	 * @param source
	 */
	public void setDataRecordSource(long source)
	{
		m_dataRecordSource = source;
	}

	/**
	 * Get the data record source
	 * @return the data record source
	 */
	public long getDataRecordSource()
	{
		return m_dataRecordSource;
	}

	/**
	 * The fixed layout is 14 bytes: an 8-byte offset followed by three 2-byte shorts, and read
	 * must use the same order.
	 */
	public void write(DataOutput out) throws IOException
	{
		out.writeLong(m_streetOffset);
		out.writeShort(m_segmentNumber);
		out.writeShort(m_rangeNumber);
		out.writeShort(m_unitNumber);
	}

	public void read(DataInput in) throws IOException
	{
		m_streetOffset  = in.readLong();
		// ALL_POSSIBLE_STREET_SUBOBJECTS reads back as -1, the same as the unset default, so the
		// two cannot be told apart after a round trip.
		m_segmentNumber = in.readShort();
		m_rangeNumber   = in.readShort();
		m_unitNumber    = in.readShort();
	}
}
