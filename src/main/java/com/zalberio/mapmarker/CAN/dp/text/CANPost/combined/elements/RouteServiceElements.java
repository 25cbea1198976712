/*
 * Reads and writes a route-service type and number as fixed-width fields of a shared text record.
 * The one-argument constructor wraps a record for reading. The two-argument one also copies
 * another element set's values into that record.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

public class RouteServiceElements implements IRouteServiceElements
{
	private CAN_AbstractTextRecord m_record;

	/**
	 * Type spans positions 156–157 and number 158–161, so the two fields are adjacent and neither
	 * overwrites the other.
	 */
	private static final int TYPE_START = 156;
	private static final int TYPE_LEN = 2;
	private static final int NUMBER_START = 158;
	private static final int NUMBER_LEN = 4;

	public RouteServiceElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	public RouteServiceElements( CAN_AbstractTextRecord record,
			IRouteServiceElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getRouteServiceTypeDescription( ), TYPE_START, TYPE_LEN );
		m_record.setFieldWithLeadingSpace( elements.getRouteServiceNumber( ), NUMBER_START, NUMBER_LEN );
	}

	/**
	 * Route service type, a two-character code such as RR = Rural Route.
	 */
	@Override
	public String getRouteServiceTypeDescription( )
	{
		return m_record.getField( TYPE_START, TYPE_LEN );
	}

	/**
	 * Route service number, up to four characters.
	 */
	@Override
	public String getRouteServiceNumber( )
	{
		return m_record.getField( NUMBER_START, NUMBER_LEN );
	}
}
