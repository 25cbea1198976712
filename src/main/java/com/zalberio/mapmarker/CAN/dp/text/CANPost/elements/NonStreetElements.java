/*
 * Reads delivery-installation fields of one shared record; the area name sits at 35 with width 30,
 * the same field that StreetElements reads as the street name.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class NonStreetElements implements INonStreetElements
{
	AbstractDataSourceRecordObjects m_record;

	public NonStreetElements(AbstractDataSourceRecordObjects record) 
	{
		m_record = record;
	}
	
	public String getDeliveryInstallationAreaName() 
	{		
		return m_record.getField( 35, 30 );
	}
	
	public String getDeliveryInstallationTypeDescription() 
	{
		return m_record.getField( 65, 5 );
	}
	
	public String getDeliveryInstallationQualifierName() 
	{
		return m_record.getField( 70, 15 );
	}
	
	public boolean getDeliveryInstallationAreaNameAccentIndicator()
	{	
		boolean hasAccent = false;
		
		// A digit record type moves the flag to 164, otherwise 96; for example type '5' reads 164
		// and type 'A' reads 96.
		if(Character.isDigit(m_record.getRecordTypeCode()))
		{
			// Large user record
			hasAccent = m_record.getChar(164) == '1';
		}
		else
		{
			// Any other record
			hasAccent = m_record.getChar(96) == '1';
		}
		
		return hasAccent;
	}
	
}
