/*
 * Holds one ZIP+4 add-on record with its ZIP, low and high ZIP+4, carrier route, record type and
 * default flag; isMatch tests an address's ZIP+4 against the parsed low-high bounds inclusively.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

public class ValidAddOnRecord
{
	/**
	 * Stays -1 until setZipcode is called.
	 */
	private int m_zipcode = -1;
	private String m_lowZip4;
	private String m_highZip4;
	private String m_carrierRoute;
	private char m_recordType = 0;
	private boolean m_bIsDefault;
	private ParsedNumber m_parsedLowZip4;
	private ParsedNumber m_parsedHighZip4;

	public ValidAddOnRecord()
	{
	}

	public void setZipcode(int zipcode)
	{
		m_zipcode = zipcode;
	}

	public int getZipcode()
	{
		return m_zipcode;
	}

	public void setLowZip4(String lowZip4)
	{
		// The parsed copy is what isMatch uses, so both setLowZip4 and setHighZip4 must run before
		// isMatch.
		m_lowZip4 = lowZip4;
		m_parsedLowZip4 = new ParsedNumber(lowZip4);
	}
	
	public String getLowZip4()
	{
		return m_lowZip4;
	}
	
	public void setHighZip4(String highZip4)
	{
		m_highZip4 = highZip4;
		m_parsedHighZip4 = new ParsedNumber(highZip4);
	}

	public String getHighZip4()
	{
		return m_highZip4;
	}

	public void setCarrierRoute(String carrierRoute)
	{
		m_carrierRoute = carrierRoute;
	}

	public String getCarrierRoute()
	{
		return m_carrierRoute;
	}

	public void setRecordType(char recordType)
	{
		m_recordType = recordType;
	}

	public char getRecordType()
	{
		return m_recordType;
	}

	public void setIsDefault()
	{
		// Once set, the default flag cannot be cleared.
		m_bIsDefault = true;
	}

	public boolean isDefault()
	{
		return m_bIsDefault;
	}

	public boolean isMatch(Address addr)
	{
		String zip4 = addr.getPostCode2();

		ParsedNumber parsedZip4 = new ParsedNumber(zip4);

		int lowCompare = m_parsedLowZip4.compareTo(parsedZip4);
		int highCompare = m_parsedHighZip4.compareTo(parsedZip4);

		// The ZIP+4 matches when it equals either end, or when it sorts after low and before high
		// under ParsedNumber ordering.
		return lowCompare == 0 || highCompare == 0 || (lowCompare < 0 && highCompare > 0);
	}
}
