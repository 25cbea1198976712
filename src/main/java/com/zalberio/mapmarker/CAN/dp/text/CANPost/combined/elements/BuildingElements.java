package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IBuildingElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the building section of a fixed-width text record. Its span starting at 213 is shared
 * with the government and LVR views, so only one of these applies to a given record.
 */
public class BuildingElements implements IBuildingElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int BUILDING_NAME_START = 213;
	private static final int BUILDING_NAME_LEN = 60;
	private static final int BUILDING_TYPE_POS = 273;

	public BuildingElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	/**
	 * Copies the values from another source into this record. The name is written with a leading
	 * space, at most 60 characters from position 213.
	 */
	public BuildingElements( CAN_AbstractTextRecord record,
			IBuildingElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getBuildingName( ), BUILDING_NAME_START, BUILDING_NAME_LEN );
		// The type code sits just past the name: 213 + 60 = 273.
		m_record.setChar( elements.getBuildingTypeCode( ), BUILDING_TYPE_POS );
	}

	/**
	 * The required data element - one or more words representing the Building, Space or Mail
	 * Station name. The length of this field may be anywhere between 1 and 60.
	 */
	@Override
	public String getBuildingName( )
	{
		return m_record.getField( BUILDING_NAME_START, BUILDING_NAME_LEN );
	}

	/**
	 * Space or Building type code. Values: 1. H HEDCO Report/AMEX Initial Update 2. P
	 * Permanent Building, Permanent Mail Station, or Permanent Space 3. T Temporary Building,
	 * Temporary Mail Station, or Temporary Space 4. Blank = Type not identified. Note: This
	 * information should be included for administrative reasons only and not used to
	 * determine the presence of valid address information.
	 */
	@Override
	public char getBuildingTypeCode( )
	{
		return m_record.getChar( BUILDING_TYPE_POS );
	}
}
