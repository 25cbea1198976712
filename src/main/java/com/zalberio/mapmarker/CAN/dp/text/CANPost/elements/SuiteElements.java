/*
 * Reads suite range bounds from one shared record: 'to' at 81 and 'from' at 107, each six wide and
 * each right after the matching street number suffix code.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class SuiteElements implements ISuiteElements
{
	private AbstractDataSourceRecordObjects m_record;

	public SuiteElements( AbstractDataSourceRecordObjects record )
	{
		m_record = record;
	}

	public String getSuiteToNumber()
	{
		return m_record.getField( 81, 6 );
	}

	public String getSuiteFromNumber()
	{
		return m_record.getField( 107, 6 );
	}

}
