/*
 * Reads the LVR name from the field at 168 with width 60, the start that the building and
 * department names also use, and takes a '1' at 98 as its accent flag.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILVRElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class LVRElements implements ILVRElements
{
	private AbstractDataSourceRecordObjects m_record;
	
	public LVRElements(AbstractDataSourceRecordObjects record) 
	{
		m_record = record;
	}
	
	public String getLVRName()
	{
		return m_record.getField( 168, 60);
	}
	
	public boolean getLVRNameAccentIndicator()
	{
		return m_record.getChar( 98 ) == '1';
	}
}
