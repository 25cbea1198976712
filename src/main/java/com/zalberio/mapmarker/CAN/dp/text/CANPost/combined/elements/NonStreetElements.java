package com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.INonStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CAN_AbstractTextRecord;

/**
 * View over the delivery installation fields, positions 162 through 212. The type and qualifier
 * fields are packed back to back: 162 + 30 = 192 and 192 + 5 = 197.
 */
public class NonStreetElements implements INonStreetElements
{
	private CAN_AbstractTextRecord m_record;

	private static final int DEL_INST_AREA_NAME_START = 162;
	private static final int DEL_INST_AREA_NAME_LEN = 30;
	private static final int DEL_INST_TYPE_START = 192;
	private static final int DEL_INST_TYPE_LEN = 5;
	private static final int DEL_INST_QUAL_START = 197;
	private static final int DEL_INST_QUAL_LEN = 15;
	/**
	 * The accent flag follows the qualifier: 197 + 15 = 212.
	 */
	private static final int DEL_INST_AREA_NAME_ACCENT_POS = 212;

	public NonStreetElements( CAN_AbstractTextRecord record )
	{
		m_record = record;
	}

	/**
	 * Copies all delivery installation fields into the record. The accent flag is stored as '1' or
	 * '0'.
	 */
	public NonStreetElements( CAN_AbstractTextRecord record,
			INonStreetElements elements )
	{
		this( record );
		m_record.setFieldWithLeadingSpace( elements.getDeliveryInstallationAreaName( ), DEL_INST_AREA_NAME_START, DEL_INST_AREA_NAME_LEN );
		m_record.setFieldWithLeadingSpace( elements.getDeliveryInstallationTypeDescription( ), DEL_INST_TYPE_START, DEL_INST_TYPE_LEN );
		m_record.setFieldWithLeadingSpace( elements.getDeliveryInstallationQualifierName( ), DEL_INST_QUAL_START, DEL_INST_QUAL_LEN );
		m_record.setChar( elements.getDeliveryInstallationAreaNameAccentIndicator( ) ? '1' : '0', DEL_INST_AREA_NAME_ACCENT_POS );
	}

	/**
	 * Delivery installation area name Contains one or more words representing the delivery
	 * installation area name. The length of this field is variable up to 30 with the minimum
	 * length of one.
	 */
	@Override
	public String getDeliveryInstallationAreaName( )
	{
		return m_record.getField( DEL_INST_AREA_NAME_START, DEL_INST_AREA_NAME_LEN );
	}

	/**
	 * Delivery installation type Contains the type of installation abbreviation, e.g. PO, CPO,
	 * SUCC.
	 */
	@Override
	public String getDeliveryInstallationTypeDescription( )
	{
		return m_record.getField( DEL_INST_TYPE_START, DEL_INST_TYPE_LEN );
	}

	/**
	 * Delivery installation qualifier name. Contains the installation area qualifier Examples:
	 * Postal Station, Post Office, Commercial Post Office
	 */
	@Override
	public String getDeliveryInstallationQualifierName( )
	{
		return m_record.getField( DEL_INST_QUAL_START, DEL_INST_QUAL_LEN );
	}

	/**
	 * Accent indicator - delivery installation area name: true if the stored indicator is '1',
	 * i.e. the area name contains accent characters.
	 */
	@Override
	public boolean getDeliveryInstallationAreaNameAccentIndicator( )
	{
		return m_record.getChar( DEL_INST_AREA_NAME_ACCENT_POS ) == '1';
	}

	/**
	 * Clears only the five-character type field and leaves the neighbouring area name and
	 * qualifier unchanged.
	 */
	public void blankDelieveryInstallationTypeDescription( )
	{
		m_record.setFieldWithLeadingSpace( "", DEL_INST_TYPE_START, DEL_INST_TYPE_LEN );
	}
}
