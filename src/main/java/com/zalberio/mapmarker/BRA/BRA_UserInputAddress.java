/*
 * Holds a Brazilian address entered by a user and turns it into an AddressImpl for geocoding.
 * Domain-named setters store each part in a generic slot: state goes to area name 1, town to area
 * name 3, locality to area name 4, short state to generic field 1, postcode to post code 1 and
 * street to main address. The constructor sets the country from "BRA" through setCountry before
 * filling the other parts. convert() then copies every slot through trimString, so blank values
 * reach the AddressImpl as null.
 */
package com.zalberio.mapmarker.BRA;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

public final class BRA_UserInputAddress implements InputAddress, BRA_Address
{
	private String m_postAddress = null;

	private String m_preAddress = null;

	private String m_addressNumber = null;

	private String m_postCode1 = null;

	private String m_postCode2 = null;

	private String m_mainAddress = null;

	private String m_areaName1 = null;

	private String m_areaName2 = null;

	private String m_areaName3 = null;

	private String m_areaName4 = null;

	/**
	 * Holds the short state written by setShortProvince and read by getShortState.
	 */
	private String m_genericField1 = null;

	private String m_genericField2 = null;

	private String m_genericField3 = null;

	private String m_genericField4 = null;

	private String m_placeName = null;

	private String m_postDirectional = null;

	private String m_postThoroughfareType = null;

	private String m_preDirectional = null;

	private String m_preThoroughfareType = null;

	private String m_unitType = null;

	private String m_unitValue = null;

	private String m_CountryString = null;
	
	private ISO3166 m_Country = null;
	
	/**
	 * Copied into the converted address only when it is non-null and non-empty.
	 */
	private Map m_additionalFields = null;

	/**
	 * Any argument may be null; the setters store null as given, while setCountry ignores null.
	 */
	public BRA_UserInputAddress(String housenumber, String street, String postcode, String town, String state, String shortState,
			String postaddress)
	{
		setCountry("BRA");
		setPostAddress(postaddress);
		setHouseNumber(housenumber);
		setTown(town);
		setPostcode(postcode);
		setStreet(street);
		setState(state);
		setShortProvince(shortState);		
	}

	public BRA_UserInputAddress()
	{
		// Leaves every address part null, but the country is still set from "BRA" by the delegated
		// constructor.
		this(null, null, null, null, null, null, null);
	}

	public void setShortProvince(String shortprovince)
	{
		m_genericField1 = shortprovince;
	}

	public String getShortState()
	{
		return m_genericField1;
	}
        
	public void setPostAddress(String postaddress)
	{
		m_postAddress = postaddress;
	}

	public void setPreAddress(String preaddress)
	{
		m_preAddress = preaddress;
	}

	public void setPlaceName(String placeName)
	{
		m_placeName = placeName;
	}

	public String getPlaceName()
	{
		return m_placeName;
	}

	public void setLocality(String areaName4)
	{
		m_areaName4 = areaName4;
	}

	public String getLocality()
	{
		return m_areaName4;
	}

	public String getPostAddress()
	{
		return m_postAddress;
	}

	public void setHouseNumber(String housenumber)
	{
		m_addressNumber = housenumber;
	}

	public String getHouseNumber()
	{
		return m_addressNumber;
	}

	public void setTown(String town)
	{
		m_areaName3 = town;
	}

	public String getTown()
	{
		return m_areaName3;
	}

	public void setPostcode(String postcode)
	{
		m_postCode1 = postcode;
	}

	public String getPostcode()
	{
		return m_postCode1;
	}

	public void setStreet(String street)
	{
		m_mainAddress = street;
	}

	public String getStreet()
	{
		return m_mainAddress;
	}

	public void setState(String state)
	{
		m_areaName1 = state;
	}

	public void setRegion(String region)	{}

	public String getState()
	{
		return m_areaName1;
	}

	public void setProvince(String province)	{}
	
	public String toString()
	{
		// Unset parts print as the text "null", because string concatenation renders null
		// references that way.
		StringBuffer buff = new StringBuffer();
		buff.append("\nHouseNumber: " + getHouseNumber());
		buff.append("\nStreet: " + getStreet());
		buff.append("\nPostcode: " + getPostcode());
		buff.append("\nTown: " + getTown());
        buff.append("\nShort State: " + getShortState());
		buff.append("\nState: " + getState());
		buff.append("\nPostAddress: " + getPostAddress());
		buff.append("\nCountry: " + getCountry());			
		return buff.toString();
	}

	
	public final String getCountry()
	{
		return m_CountryString;
	}

	/**
	 * Set the country.
	 * <p>
	 * If imput, <code>countrycode</code>, doesn't match to a country then
	 * the value of <code>countrycode</code> is used instead.
	 * </p>
	 * @param countrycode The country to set.
	 * @see ISO3166
	 */
	public final void setCountry(String countrycode)
	{
		// A null code leaves the current country as it was instead of clearing it.
		if (countrycode == null)
		{
			return;
		}
		// Cleared so that a result from an earlier call cannot stop the fallback lookups below
		// from running.
		m_Country = null;
		int len = countrycode.length(); 
		// The length picks the first lookup: two characters try ISO2 and three try ISO3. Other
		// lengths, such as "Brazil", go straight to the number lookup and then the name lookup.
		if (len == 2)
		{
			m_Country = ISO3166.findCountryByISO2(countrycode);
		}
		else if (len == 3)
		{
			m_Country = ISO3166.findCountryByISO3(countrycode);
		}
		
		if (m_Country == null)
		{
			m_Country = ISO3166.findCountryByNumber(countrycode);
		}
		
		if ( m_Country == null)
		{
			m_Country = ISO3166.findCountryByName(countrycode);
		}
		
		if (m_Country == null)
		{
			// With no match the input is kept in upper case, so "xyz" is stored as "XYZ" and
			// m_Country stays null.
			m_CountryString = countrycode.toUpperCase();
		}
		else
		{
			// A match is stored as its ISO3 code, so getCountry returns the same form whether the
			// input was a two-letter code, a three-letter code, a number or a name.
			m_CountryString = m_Country.getISO3Country();
		}
	}
	
	/**
	 * Convets this address to an Address by mapping the
	 * fields appropriatly. 
	 * 
	 * @return both the Geocoders understand
	 */
	public final Address convert()
	{
		AddressImpl address = new AddressImpl();
		address.setCountry(trimString(getCountry()));
		address.setAddressNumber(trimString(m_addressNumber));
		address.setAreaName1(trimString(m_areaName1));
		address.setAreaName2(trimString(m_areaName2));
		address.setAreaName3(trimString(m_areaName3));
		address.setAreaName4(trimString(m_areaName4));
		address.setGenericField1(trimString(m_genericField1));
		address.setGenericField2(trimString(m_genericField2));
		address.setGenericField3(trimString(m_genericField3));
		address.setGenericField4(trimString(m_genericField4));
		address.setMainAddress(trimString(m_mainAddress));
		address.setPlaceName(trimString(m_placeName));
		address.setPostAddress(trimString(m_postAddress));
		address.setPostCode1(trimString(m_postCode1));
		address.setPostCode2(trimString(m_postCode2));
		address.setPostDirectional(trimString(m_postDirectional));
		address.setPostThoroughfareType(trimString(m_postThoroughfareType));
		address.setPreAddress(trimString(m_preAddress));
		address.setPreDirectional(trimString(m_preDirectional));
		address.setPreThoroughfareType(trimString(m_preThoroughfareType));
		address.setUnitType(trimString(m_unitType));
		address.setUnitValue(trimString(m_unitValue));
		// Entries are added with putAll into the address's existing map, so a key already present
		// there takes the value from this map.
		if (m_additionalFields != null && !m_additionalFields.isEmpty())
		{
			address.getAdditionalFields().putAll(m_additionalFields);
		}
		return address;
	}
	
	
	/**
	 * Convenience function to trim a string.
	 * @param input The input
	 * @return The trimmed string or null if the string is null or of length 0.
	 */
	private String trimString(String input)
	{
		if (input == null)
		{
			return input;
		}
		// For example, "  Rua A " becomes "Rua A", and "   " trims to length 0 and is returned as
		// null below.
		input = input.trim();
		if (input.length() == 0)
		{
			return null;
		}
		return input;
	}

}
