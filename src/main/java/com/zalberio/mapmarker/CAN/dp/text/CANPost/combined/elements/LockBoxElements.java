package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the lock box bag range. Positions 144 to 155 are the same bytes the suite range uses,
 * so a record holds one or the other.
 */
public class LockBoxElements implements ILockBoxElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int BAG_TO_START = 144;
	private static final int BAG_TO_LEN = 6;
	/**
	 * The FROM number starts where the TO number ends: 144 + 6 = 150.
	 */
	private static final int BAG_FROM_START = 150;
	private static final int BAG_FROM_LEN = 6;

	public LockBoxElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	public LockBoxElements( CAN_AbstractTextRecord record,
			ILockBoxElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getLockBoxBagToNumber( ), BAG_TO_START, BAG_TO_LEN );
		m_record.setFieldWithLeadingSpace( elements.getLockBoxBagFromNumber( ), BAG_FROM_START, BAG_FROM_LEN );
	}

	/**
	 * A number within a range designating a CMB to. Leading zeroes apply. This field will be
	 * blank filled if required. The length of this field is 1 to 6 characters.
	 */
	@Override
	public String getLockBoxBagToNumber( )
	{
		return m_record.getField( BAG_TO_START, BAG_TO_LEN );
	}

	/**
	 * A number within a range designating a CMB from. Leading zeroes apply. This field will be
	 * blank filled if required. The length of this field is 1 to 6 characters.
	 */
	@Override
	public String getLockBoxBagFromNumber( )
	{
		return m_record.getField( BAG_FROM_START, BAG_FROM_LEN );
	}
}
