/*
 * Reads route service type and number from one shared record, at positions chosen by the record
 * type code.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IRouteServiceElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class RouteServiceElements implements IRouteServiceElements
{
	AbstractDataSourceRecordObjects m_record;
	
	public RouteServiceElements( AbstractDataSourceRecordObjects record ) 
	{
		m_record = record;
	}	
	
	public String getRouteServiceTypeDescription() 
	{
		// Record type '2' reads the pair (144, 2) and (146, 4); any other type reads (85, 2) and
		// (87, 4), each number following its type description.
		if(m_record.getRecordTypeCode() == '2')
		{
			// LVR
			return m_record.getField( 144, 2 );
		}
		else
		{
			return m_record.getField( 85, 2 );
		}
	}
	
	public String getRouteServiceNumber() 
	{
		if(m_record.getRecordTypeCode() == '2')
		{
			return m_record.getField( 146, 4 );
		}
		else
		{
			return m_record.getField( 87, 4 );
		}
	}
}
