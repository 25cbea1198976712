package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.Utilities;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the street fields, positions 89 through 143. Lock box and suite fields begin at 144.
 */
public class StreetElements implements IStreetElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int STREET_NAME_START = 89;
	private static final int STREET_NAME_LEN = 30;
	private static final int STREET_TYPE_START = 119;
	private static final int STREET_TYPE_LEN = 6;
	private static final int STREET_DIR_START = 125;
	private static final int STREET_DIR_LEN = 2;
	/**
	 * The sequence code comes after the direction: 125 + 2 = 127.
	 */
	private static final int STREET_ADDR_SEQ_POS = 127;
	private static final int STREET_ADDR_TO_START = 128;
	private static final int STREET_ADDR_TO_LEN = 6;
	/**
	 * Position 134 lies between the TO number (128 to 133) and its suffix at 135, and no field
	 * here reads or writes it.
	 */
	private static final int STREET_ADDR_TO_SUF_POS = 135;
	private static final int STREET_ADDR_FROM_START = 136;
	private static final int STREET_ADDR_FROM_LEN = 6;
	/**
	 * The FROM suffix follows the FROM number (136 + 6 = 142), and the street name accent flag
	 * follows at 143.
	 */
	private static final int STREET_ADDR_FROM_SUF_POS = 142;
	private static final int STREET_NAME_ACCENT_POS = 143;

	public StreetElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	/**
	 * This constructor leaves m_record null, so every getter on an instance built here throws
	 * NullPointerException.
	 */
	public StreetElements( IStreetElements elements,
			String low,
			String high,
			int oddEven )
	{

	}

	/**
	 * Copies every street field into the record, with numbers, suffix codes and the accent flag at
	 * their fixed positions.
	 */
	public StreetElements( CAN_AbstractTextRecord record,
			IStreetElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getStreetName( ), STREET_NAME_START, STREET_NAME_LEN );
		m_record.setFieldWithLeadingSpace( elements.getStreetTypeCode( ), STREET_TYPE_START, STREET_TYPE_LEN );
		m_record.setFieldWithLeadingSpace( elements.getStreetDirectionCode( ), STREET_DIR_START, STREET_DIR_LEN );
		m_record.setChar( elements.getStreetAddressSequenceCode( ), STREET_ADDR_SEQ_POS );
		m_record.setFieldWithLeadingSpace( elements.getStreetAddressToNumber( ), STREET_ADDR_TO_START, STREET_ADDR_TO_LEN );
		m_record.setChar( elements.getStreetAddressNumberSuffixToCode( ), STREET_ADDR_TO_SUF_POS );
		m_record.setFieldWithLeadingSpace( elements.getStreetAddressFromNumber( ), STREET_ADDR_FROM_START, STREET_ADDR_FROM_LEN );
		m_record.setChar( elements.getStreetAddressNumberSuffixFromCode( ), STREET_ADDR_FROM_SUF_POS );
		m_record.setChar( elements.getStreetNameAccentIndicator( ) ? '1' : '0', STREET_NAME_ACCENT_POS );
	}

	/**
	 * Street name. This data element consists of one or more words representing the street
	 * name. The length of this field is variable up to 30 and the minimum number of words is 1.
	 */
	@Override
	public String getStreetName( )
	{
		return m_record.getField( STREET_NAME_START, STREET_NAME_LEN );
	}

	/**
	 * Street type, e.g. AV, BOUL, CH, CR, DR, PL, RD, RUE; blank if not provided. The length
	 * of this field is variable up to 6.
	 */
	@Override
	public String getStreetTypeCode( )
	{
		return m_record.getField( STREET_TYPE_START, STREET_TYPE_LEN );
	}

	/**
	 * Street direction. Values: 1. E 2. N 3. W 4. S Blank = not specified
	 */
	@Override
	public String getStreetDirectionCode( )
	{
		return m_record.getField( STREET_DIR_START, STREET_DIR_LEN );
	}

	/**
	 * Street address sequence code. Values: 1. O Odd 2. E Even 3. B Both. Divides the block
	 * into odd, even, or both odd and even numbers.
	 */
	@Override
	public char getStreetAddressSequenceCode( )
	{
		return m_record.getChar( STREET_ADDR_SEQ_POS );
	}

	/**
	 * TO number of the address range. This data element contains 0 to 6 alphanumeric
	 * characters.
	 */
	@Override
	public String getStreetAddressToNumber( )
	{
		return m_record.getField( STREET_ADDR_TO_START, STREET_ADDR_TO_LEN );
	}

	/**
	 * TO Number Suffix - one character code suffixing the TO number, e.g. blank or H
	 * (one-half).
	 */
	@Override
	public char getStreetAddressNumberSuffixToCode( )
	{
		return m_record.getChar( STREET_ADDR_TO_SUF_POS );
	}

	/**
	 * FROM number of the address range. The data element contains 0 to 6 alphanumeric
	 * characters.
	 */
	@Override
	public String getStreetAddressFromNumber( )
	{
		return m_record.getField( STREET_ADDR_FROM_START, STREET_ADDR_FROM_LEN );
	}

	/**
	 * FROM Number Suffix. This data element contains one alpha character or blank to suffix the
	 * FROM address number, e.g. blank or H (one-half).
	 */
	@Override
	public char getStreetAddressNumberSuffixFromCode( )
	{
		return m_record.getChar( STREET_ADDR_FROM_SUF_POS );
	}

	/**
	 * Accent indicator - Street Name: true if the stored indicator is '1', i.e. the street name
	 * contains accent characters.
	 */
	@Override
	public boolean getStreetNameAccentIndicator( )
	{
		return m_record.getChar( STREET_NAME_ACCENT_POS ) == '1';
	}

	/**
	 * Maps a suffix code character to its text form through Utilities. It does not read this
	 * record.
	 */
	@Override
	public String getStreetAddressNumberSuffix( char c )
	{
		return Utilities.getStreetAddressNumberSuffix( c );
	}
}
