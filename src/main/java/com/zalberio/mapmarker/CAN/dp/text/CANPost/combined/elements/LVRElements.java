package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the LVR section of a fixed-width text record. It shares position 213 onward with the
 * building and government layouts.
 */
public class LVRElements implements ILVRElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int LVR_NAME_START = 213;
	private static final int LVR_NAME_LEN = 60;
	/**
	 * The accent flag follows the name: 213 + 60 = 273.
	 */
	private static final int LVR_NAME_ACCENT_POS = 273;

	public LVRElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	public LVRElements( CAN_AbstractTextRecord record,
			ILVRElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getLVRName( ), LVR_NAME_START, LVR_NAME_LEN );
		m_record.setChar( elements.getLVRNameAccentIndicator( ) ? '1' : '0', LVR_NAME_ACCENT_POS );
	}

	/**
	 * Rural route/Site route. Contains one or more words representing the Rural route/Site
	 * route. The length of this field is variable up to 60.
	 */
	@Override
	public String getLVRName( )
	{
		return m_record.getField( LVR_NAME_START, LVR_NAME_LEN );
	}

	/**
	 * Accent indicator - Rural route/Site route: true if the stored indicator is '1', i.e. the
	 * name contains accent characters.
	 */
	@Override
	public boolean getLVRNameAccentIndicator( )
	{
		return m_record.getChar( LVR_NAME_ACCENT_POS ) == '1';
	}
}
