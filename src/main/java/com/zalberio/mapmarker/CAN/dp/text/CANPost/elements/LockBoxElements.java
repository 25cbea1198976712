package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ILockBoxElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

/**
 * Exposes the lock box bag range; both bounds are 5-character text, not parsed numbers.
 */
public class LockBoxElements implements ILockBoxElements
{
	AbstractDataSourceRecordObjects m_record;
	
	public LockBoxElements(AbstractDataSourceRecordObjects record) 
	{
		m_record = record;
	}	
	
	public String getLockBoxBagToNumber() 
	{
		// The "to" bound sits just before the "from" bound in the record, at 145 versus 150.
		return m_record.getField( 145, 5 );
	}
	
	public String getLockBoxBagFromNumber() 
	{
		return m_record.getField( 150, 5 );
	}
}
