package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the unique ID stored at positions 1 to 8.
 */
public class UniqueIDElement implements IUniqueIDElement
{
	private static final int UNIQUE_ID_START = 1;

	private CAN_AbstractTextRecord m_record;

	public UniqueIDElement( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	/**
	 * Writes the ID with setField, unlike updateUniqueID, which uses the leading-space,
	 * length-bounded form.
	 */
	public UniqueIDElement( CAN_AbstractTextRecord record,
			String uniqueID )
	{
		this( record );
		m_record.setField( uniqueID, UNIQUE_ID_START );
	}

	/**
	 * Unique ID of the address. One to eight alphanumeric characters identifying the address,
	 * unique within the database.
	 */
	@Override
	public String getUniqueID( )
	{
		return m_record.getField( UNIQUE_ID_START, 8 );
	}

	public void updateUniqueID( String uniqueID )
	{
		m_record.setFieldWithLeadingSpace( uniqueID, UNIQUE_ID_START, 8 );
	}

	/**
	 * Equality depends only on the eight-character ID. The argument is cast without a check, so a
	 * non-IUniqueIDElement argument throws ClassCastException, and null throws as well. hashCode
	 * is overridden to match.
	 */
	@Override
	public boolean equals( Object that )
	{
		return getUniqueID( ).equals( ( (IUniqueIDElement) that ).getUniqueID( ) );
	}

	@Override
	public int hashCode( )
	{
		return getUniqueID( ).hashCode( );
	}
}
