package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IGovernmentElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the government section of a fixed-width text record. Its positions from 213 overlap
 * the building and LVR layouts.
 */
public class GovernmentElements implements IGovernmentElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int DEPT_NAME_START = 213;
	private static final int DEPT_NAME_LEN = 60;
	/**
	 * Sits right after the department name: 213 + 60 = 273. The branch name follows at 274, and
	 * 274 + 30 = 304 for its accent flag.
	 */
	private static final int DEPT_NAME_ACCENT_POS = 273;
	private static final int BRANCH_NAME_START = 274;
	private static final int BRANCH_NAME_LEN = 30;
	private static final int BRANCH_NAME_ACCENT_POS = 304;
	/**
	 * The language code is the last government field, at 305.
	 */
	private static final int LANGUAGE_CODE_POS = 305;

	public GovernmentElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	/**
	 * Copies every government field into the record. Each accent flag is stored as the character
	 * '1' or '0', matching how the getters test for '1'.
	 */
	public GovernmentElements( CAN_AbstractTextRecord record,
			IGovernmentElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getDepartmentName( ), DEPT_NAME_START, DEPT_NAME_LEN );
		m_record.setChar( elements.getDepartmentNameAccentIndicator( ) ? '1' : '0', DEPT_NAME_ACCENT_POS );
		m_record.setFieldWithLeadingSpace( elements.getBranchName( ), BRANCH_NAME_START, BRANCH_NAME_LEN );
		m_record.setChar( elements.getBranchNameAccentIndicator( ) ? '1' : '0', BRANCH_NAME_ACCENT_POS );
		m_record.setChar( elements.getLanguageCode( ), LANGUAGE_CODE_POS );
	}

	/**
	 * Department name for a Government Mailing Address Contains one or more words representing
	 * the department name. The length of this field is variable up to 60 with the minimum
	 * number of words being 1.
	 */
	@Override
	public String getDepartmentName( )
	{
		return m_record.getField( DEPT_NAME_START, DEPT_NAME_LEN );
	}

	/**
	 * Accent indicator - Department Name: true if the stored indicator is '1', i.e. the
	 * department name contains accent characters.
	 */
	@Override
	public boolean getDepartmentNameAccentIndicator( )
	{
		return m_record.getChar( DEPT_NAME_ACCENT_POS ) == '1';
	}

	/**
	 * Branch name for a Government Mailing Address Contains one or more words representing the
	 * branch name. The length of this field is variable up to 30 with the minimum number of
	 * words being 1.
	 */
	@Override
	public String getBranchName( )
	{
		return m_record.getField( BRANCH_NAME_START, BRANCH_NAME_LEN );
	}

	/**
	 * Accent indicator - Branch Name: true if the stored indicator is '1', i.e. the branch
	 * name contains accent characters.
	 */
	@Override
	public boolean getBranchNameAccentIndicator( )
	{
		return m_record.getChar( BRANCH_NAME_ACCENT_POS ) == '1';
	}

	/**
	 * Language code indicator - Current language indicator: E = English F = English/French (can
	 * be in either English or French format) B = English and French (two lines, one each, if
	 * address contains separate English and French format. The language format used is for the
	 * current address only.)
	 */
	@Override
	public char getLanguageCode( )
	{
		return m_record.getChar( LANGUAGE_CODE_POS );
	}
}
