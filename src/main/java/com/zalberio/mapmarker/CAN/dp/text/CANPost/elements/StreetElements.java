/*
 * Reads street address fields of one shared record. The 'to' group (number at 74, suffix code at
 * 80) comes before the 'from' group (number at 100, suffix code at 106), and SuiteElements reads
 * its suite numbers right after each suffix code.
 */
package com.zalberio.mapmarker.CAN.dp.text.CANPost.elements;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.AbstractDataSourceRecordObjects;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.Utilities;

public class StreetElements implements IStreetElements
{
	private AbstractDataSourceRecordObjects m_record;

	public StreetElements( AbstractDataSourceRecordObjects record )
	{
		m_record = record;
	}
	
	public String getStreetName() 
	{
		return m_record.getField( 35, 30 );
	}
	
	public String getStreetTypeCode()
	{
		return m_record.getField( 65, 6 );
	}
	
	public String getStreetDirectionCode() 
	{
		return m_record.getField( 71, 2 );
	}
	
	public char getStreetAddressSequenceCode() 
	{
		return m_record.getChar( 73 );
	}
	
	public String getStreetAddressToNumber()
	{
		return m_record.getField( 74, 6 );
	}
	
	public char getStreetAddressNumberSuffixToCode() 
	{
		return m_record.getChar( 80 );
	}
	
	public boolean getStreetNameAccentIndicator()
	{
		boolean hasAccent = false;
		
		// A digit record type reads the flag at 165, others at 97; StandardElements reads these
		// same positions for the municipality accent when the address type is not '1'.
		if(Character.isDigit(m_record.getRecordTypeCode()))
		{
			// Large user record
			hasAccent = m_record.getChar(165) == '1';
		}
		else
		{
			// Any other record
			hasAccent = m_record.getChar(97) == '1';
		}
		
		return hasAccent;
	}
	
	public String getStreetAddressFromNumber() 
	{
		return m_record.getField( 100, 6 );
	}
	
	public char getStreetAddressNumberSuffixFromCode() 
	{
		return m_record.getChar( 106 );
	}
	
	/**
	 * Ignores the record and maps only the given code, so it serves either suffix code above.
	 */
	public String getStreetAddressNumberSuffix ( char suffixCode )
	{
		return Utilities.getStreetAddressNumberSuffix( suffixCode );
	}

}
