package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the header fields common to every record type, positions 9 through 88. Every other
 * element layout begins after 88.
 */
public class StandardElements implements IStandardElements
{
	/**
	 * Single-character codes sit at 9 and 10, ahead of the two-character province code at 11.
	 */
	private static final int RECORD_TYPE_POS = 9;
	private static final int ADDRESS_TYPE_POS = 10;
	private static final int PROVINCE_START = 11;
	private static final int PROVINCE_LEN = 2;
	private static final int DIR_AREA_NAME_START = 13;
	private static final int DIR_AREA_NAME_LEN = 30;
	private static final int MUNICIPALITY_NAME_START = 43;
	private static final int MUNICIPALITY_NAME_LEN = 30;
	/**
	 * The three accent flags follow the two 30-character names: 43 + 30 = 73, giving positions 73,
	 * 74 and 75.
	 */
	private static final int PROVINCE_ACCENT_POS = 73;
	private static final int DIR_AREA_NAME_ACCENT_POS = 74;
	private static final int MUNICIPALITY_NAME_ACCENT_POS = 75;
	/**
	 * The two postal codes are adjacent six-character fields, 76 + 6 = 82, and the action code
	 * follows at 88.
	 */
	private static final int POSTAL_CODE_START = 76;
	private static final int POSTAL_CODE_LEN = 6;
	private static final int DELIVERY_INST_POSTAL_CODE_START = 82;
	private static final int DELIVERY_INST_POSTAL_CODE_LEN = 6;
	private static final int ACTION_CODE_POSITION = 88;

	private CAN_AbstractTextRecord m_record;

	public StandardElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	/**
	 * Copies every header field into this record. The boolean accent indicators are stored as '1'
	 * or '0', so a flag reads back true only if the source returned true.
	 */
	public StandardElements( CAN_AbstractTextRecord record,
			IStandardElements elements )
	{
		this( record );
		m_record.setChar( elements.getRecordTypeCode( ), RECORD_TYPE_POS );
		m_record.setChar( elements.getAddressTypeCode( ), ADDRESS_TYPE_POS );
		m_record.setFieldWithLeadingSpace( elements.getProvinceCode( ), PROVINCE_START, PROVINCE_LEN );
		m_record.setFieldWithLeadingSpace( elements.getDirectoryAreaName( ), DIR_AREA_NAME_START, DIR_AREA_NAME_LEN );
		m_record.setFieldWithLeadingSpace( elements.getMunicipalityName( ), MUNICIPALITY_NAME_START, MUNICIPALITY_NAME_LEN );
		m_record.setChar( elements.getProvinceAccentIndicator( ) ? '1' : '0', PROVINCE_ACCENT_POS );
		m_record.setChar( elements.getDirectoryAreaNameAccentIndicator( ) ? '1' : '0', DIR_AREA_NAME_ACCENT_POS );
		m_record.setChar( elements.getMunicipalityNameAccentIndicator( ) ? '1' : '0', MUNICIPALITY_NAME_ACCENT_POS );
		m_record.setFieldWithLeadingSpace( elements.getPostalCode( ), POSTAL_CODE_START, POSTAL_CODE_LEN );
		m_record.setFieldWithLeadingSpace( elements.getDeliveryInstallationPostalCode( ), DELIVERY_INST_POSTAL_CODE_START, DELIVERY_INST_POSTAL_CODE_LEN );
		m_record.setChar( elements.getActionCode( ), ACTION_CODE_POSITION );
	}

	/**
	 * Record type code - terminator, old address, and current address Values: T = Current
	 * Terminator O = Old address record P = Old Terminator C = Current (new) address record.
	 */
	@Override
	public char getRecordTypeCode( )
	{
		return m_record.getChar( RECORD_TYPE_POS );
	}

	/**
	 * Address type code, indicating the type of address (e.g. street, non-street, rural, route
	 * service).
	 */
	@Override
	public char getAddressTypeCode( )
	{
		return m_record.getChar( ADDRESS_TYPE_POS );
	}

	/**
	 * Two-letter province abbreviation, e.g. AB = Alberta, BC = British Columbia, ON =
	 * Ontario, QC = Quebec.
	 */
	@Override
	public String getProvinceCode( )
	{
		return m_record.getField( PROVINCE_START, PROVINCE_LEN );
	}

	/**
	 * Directory area name region. One or more words (may be hyphenated) representing the
	 * directory area name. The data element length is variable with the minimum length being
	 * one character. This data element will never exceed a length of 30.
	 */
	@Override
	public String getDirectoryAreaName( )
	{
		return m_record.getField( DIR_AREA_NAME_START, DIR_AREA_NAME_LEN );
	}

	/**
	 * Municipality name, including prefix. This data element contains one or more words
	 * (including prefix) representing the municipality name. The length of this field is
	 * variable up to 30. At least 1 word is required.
	 */
	@Override
	public String getMunicipalityName( )
	{
		return m_record.getField( MUNICIPALITY_NAME_START, MUNICIPALITY_NAME_LEN );
	}

	/**
	 * Accent indicator - Province Name: true if the stored indicator is '1', i.e. the province
	 * name contains accent characters.
	 */
	@Override
	public boolean getProvinceAccentIndicator( )
	{
		return m_record.getChar( PROVINCE_ACCENT_POS ) == '1';
	}

	/**
	 * Accent indicator - Directory Area: true if the stored indicator is '1', i.e. the
	 * directory area name contains accent characters.
	 */
	@Override
	public boolean getDirectoryAreaNameAccentIndicator( )
	{
		return m_record.getChar( DIR_AREA_NAME_ACCENT_POS ) == '1';
	}

	/**
	 * Accent indicator - Municipality Name: true if the stored indicator is '1', i.e. the
	 * municipality name contains accent characters.
	 */
	@Override
	public boolean getMunicipalityNameAccentIndicator( )
	{
		return m_record.getChar( MUNICIPALITY_NAME_ACCENT_POS ) == '1';
	}

	/**
	 * Postal code Municipality postal code. Six-character alphanumeric postal code for street
	 * addresses.
	 */
	@Override
	public String getPostalCode( )
	{
		return m_record.getField( POSTAL_CODE_START, POSTAL_CODE_LEN );

	}

	/**
	 * Delivery installation postal code. Six character alphanumeric postal code for the
	 * delivery installation associated with this address. For delivery installation addresses,
	 * the postal code is blank.
	 */
	@Override
	public String getDeliveryInstallationPostalCode( )
	{
		return m_record.getField( DELIVERY_INST_POSTAL_CODE_START, DELIVERY_INST_POSTAL_CODE_LEN );
	}

	/**
	 * Action code of the record, e.g. D = Delete, N = New.
	 */
	@Override
	public char getActionCode( )
	{
		return m_record.getChar( ACTION_CODE_POSITION );
	}

}
