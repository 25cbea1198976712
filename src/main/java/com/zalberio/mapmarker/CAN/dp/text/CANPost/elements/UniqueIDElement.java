/*
 * Wraps a record's unique ID and bases equality and hash code on it alone, so any IUniqueIDElement
 * with the same ID string is equal and hashes alike; equals expects an IUniqueIDElement argument.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IUniqueIDElement;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class UniqueIDElement implements IUniqueIDElement
{
	private AbstractDataSourceRecordObjects m_record;
	
	public UniqueIDElement(AbstractDataSourceRecordObjects record) 
	{
		m_record = record;
	}

	public String getUniqueID() 
	{
		return m_record.getUniqueID();
	}
	
	public boolean equals( Object that )
	{
		return this.getUniqueID().equals(((IUniqueIDElement)that).getUniqueID());
	}
	
	public int hashCode()
	{
		return getUniqueID().hashCode();
	}

}
