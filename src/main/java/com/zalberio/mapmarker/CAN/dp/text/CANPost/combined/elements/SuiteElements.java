package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.ISuiteElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the suite range at positions 144 to 155, the same bytes the lock box bag range uses.
 */
public class SuiteElements implements ISuiteElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int SUITE_TO_START = 144;
	private static final int SUITE_TO_LEN = 6;
	private static final int SUITE_FROM_START = 150;
	private static final int SUITE_FROM_LEN = 6;

	public SuiteElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	public SuiteElements( CAN_AbstractTextRecord record,
			ISuiteElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getSuiteToNumber( ), SUITE_TO_START, SUITE_TO_LEN );
		m_record.setFieldWithLeadingSpace( elements.getSuiteFromNumber( ), SUITE_FROM_START, SUITE_FROM_LEN );
	}

	/**
	 * SUITE TO number A number, within a range, designating a suite to number. Leading zeros
	 * remain intact. This field is blank filled if required. Its length is 1 to 6 alphanumeric
	 * characters.
	 */
	@Override
	public String getSuiteToNumber( )
	{
		return m_record.getField( SUITE_TO_START, SUITE_TO_LEN );
	}

	/**
	 * Overwrites the TO number in place with leading-space formatting, at most 6 characters.
	 */
	public void setSuiteToNumber( String suiteTo )
	{
		m_record.setFieldWithLeadingSpace( suiteTo, SUITE_TO_START, SUITE_TO_LEN );
	}

	/**
	 * SUITE FROM number A number, within a range, designating a suite from number. Leading
	 * zeros remain intact. This field is blank filled if required. Its length is 1 to 6
	 * alphanumeric characters.
	 */
	@Override
	public String getSuiteFromNumber( )
	{
		return m_record.getField( SUITE_FROM_START, SUITE_FROM_LEN );
	}

	/**
	 * Overwrites the FROM number in place, in the same 6-character field format as the TO number.
	 */
	public void setSuiteFromNumber( String suiteFrom )
	{
		m_record.setFieldWithLeadingSpace( suiteFrom, SUITE_FROM_START, SUITE_FROM_LEN );
	}
}
