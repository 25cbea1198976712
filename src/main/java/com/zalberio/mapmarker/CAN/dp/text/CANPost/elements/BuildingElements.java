/*
 * Exposes building fields of one shared fixed-position text record: the name through getField(168,
 * 30) and the type code as the single character at 229.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class BuildingElements implements IBuildingElements
{
	AbstractDataSourceRecordObjects m_record;

	public BuildingElements( AbstractDataSourceRecordObjects record )
	{
		m_record = record;
	}

	public String getBuildingName()
	{
		return m_record.getField( 168, 30 );
	}

	public char getBuildingTypeCode()
	{
		return m_record.getChar( 229 );
	}
}
