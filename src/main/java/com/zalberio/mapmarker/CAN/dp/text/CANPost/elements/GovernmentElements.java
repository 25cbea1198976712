/*
 * Exposes government delivery fields of one shared fixed-position text record by reading set
 * positions; department and branch names come from two fields, and a '1' at 98 or 99 marks each
 * name's accent.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class GovernmentElements implements IGovernmentElements
{
	AbstractDataSourceRecordObjects m_record;
	
	public GovernmentElements(AbstractDataSourceRecordObjects record) 
	{
		m_record = record;
	}	
	
	public String getDepartmentName() 
	{
		// Same position and width as the building name.
		return m_record.getField( 168, 30 );
	}
	
	public String getBranchName() 
	{
		return m_record.getField( 198, 30 );
	}
	
	public char getLanguageCode() 
	{
		return m_record.getChar( 228 );
	}
	
	public boolean getDepartmentNameAccentIndicator() 
	{
		return m_record.getChar( 98 ) == '1';
	}
	
	public boolean getBranchNameAccentIndicator()
	{
		return m_record.getChar( 99 ) == '1';
	}
	
	
}
