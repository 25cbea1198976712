/*
 * Exposes general fields of one shared text record: type, address type, province, postal and
 * action codes come from the record's own getters, while names and accent flags come from set
 * positions. Accent flags and the delivery installation postal code move to later positions when
 * the record type code is a digit.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;

public class StandardElements implements IStandardElements
{
	private AbstractDataSourceRecordObjects m_record;

	public StandardElements( AbstractDataSourceRecordObjects record )
	{
		m_record = record;
	}

	public char getRecordTypeCode()
	{
		return m_record.getRecordTypeCode();
	}

	public char getAddressTypeCode()
	{
		return m_record.getAddressTypeCode();
	}

	public String getProvinceCode()
	{
		return m_record.getProvinceCode();
	}

	public String getDirectoryAreaName()
	{
		return m_record.getField( 5, 30 );
	}

	public String getMunicipalityName()
	{
		return m_record.getField( 113, 30 );
	}

	public boolean getProvinceAccentIndicator()
	{
		boolean hasAccent = false;

		// Digit record types read the flag at 162, others at 94; the directory area and
		// municipality flags follow at 163/95 and 164–165/96–97.
		if( Character.isDigit( this.getRecordTypeCode() ) )
		{
			// Large user record
			hasAccent = m_record.getChar( 162 ) == '1';
		}
		else
		{
			// Any other record
			hasAccent = m_record.getChar( 94 ) == '1';
		}

		return hasAccent;
	}

	public boolean getDirectoryAreaNameAccentIndicator()
	{
		boolean hasAccent = false;

		if( Character.isDigit( this.getRecordTypeCode() ) )
		{
			// Large user record
			hasAccent = m_record.getChar( 163 ) == '1';
		}
		else
		{
			// Any other record
			hasAccent = m_record.getChar( 95 ) == '1';
		}

		return hasAccent;
	}

	public boolean getMunicipalityNameAccentIndicator()
	{
		boolean hasAccent = false;

		if( Character.isDigit( this.getRecordTypeCode() ) )
		{
			// Large user record
			hasAccent = m_record.getChar( getAddressTypeCode() == '1' ? 164 : 165 ) == '1';
		}
		else
		{
			// Any other record
			hasAccent = m_record.getChar( getAddressTypeCode() == '1' ? 96 : 97 ) == '1';
		}

		return hasAccent;
	}

	public String getPostalCode()
	{
		return m_record.getPostalCode();
	}

	public String getDeliveryInstallationPostalCode()
	{
		// Digit record types read the field (174, 6), all others (236, 6).
		if( Character.isDigit( this.getRecordTypeCode() ) )
		{
			return m_record.getField( 174, 6 );
		}
		else
		{
			return m_record.getField( 236, 6 );
		}
	}

	public char getActionCode()
	{
		return m_record.getActionCode();
	}
}
