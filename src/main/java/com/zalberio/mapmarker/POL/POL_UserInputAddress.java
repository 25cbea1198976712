package com.zalberio.mapmarker.POL;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.user.InputAddress;
import com.zalberio.mapmarker.utils.ISO3166;

import java.util.Map;

/**
 * Class for submitting a Poland Address to the Geocoding Engine.
 */

public final class POL_UserInputAddress
		implements InputAddress, POL_Address  
{

	/**
	 * Fields follow the generic address layout; those with no Poland setter stay null and come out
	 * of convert() as null.
	 */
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
	// Use a String to represent country
	private String m_CountryString = null;
	// Use an ISO3166 to access strongly-typed countries
	private ISO3166 m_Country = null;
	// Used to store additional values not used in other fields
	private Map m_additionalFields = null;

	/**
	 * Creates a Poland address from the given fields.
	 */
	public POL_UserInputAddress( String housenumber, String street, String postcode, String town,
		String district, String province, String postaddress, String preaddress, String placeName )
	{
		// Country is set first so it is fixed before any field; "POL" is a three-letter code and
		// resolves through the ISO3 lookup.
		setCountry( "POL" );
		setPostAddress( postaddress );
		setPreAddress( preaddress );
		setHouseNumber( housenumber );
		setTown( town );
		setPostcode( postcode );
		setStreet( street );
		setDistrict( district );
		setProvince( province );
		setPlaceName( placeName );
	}

	/**
	 * Default constructor.
	 */
	public POL_UserInputAddress()
	{
		// All fields null; the country is still set to Poland by the chained constructor.
		this( null, null, null, null, null, null, null, null, null );
	}

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param postaddress String
	 */
	@Override
	public void setPostAddress( String postaddress )
	{
		m_postAddress = postaddress;
	}

	/**
	 * Sets the preaddress.
	 * @param preaddress String
	 */
	public void setPreAddress( String preaddress )
	{
		m_preAddress = preaddress;
	}

	/**
	 * Accepts characters and an optional spaces<br>
	 * (e.g. O 'Connell)
	 * @param placeName String
	 */
	public void setPlaceName( String placeName )
	{
		m_placeName = placeName;
	}

	/**
	 * Returns the placeName.
	 * @return String
	 */
	public String getPlaceName()
	{
		return m_placeName;
	}

	/**
	 * Returns the locality.
	 * @return String
	 */
	@Override
	public String getLocality()
	{
		// Nothing in this class assigns area4, so this returns null unless the field is set
		// elsewhere.
		return m_areaName4;
	}

	/**
	 * Returns the postaddress.
	 * @return String
	 */
	@Override
	public String getPostAddress()
	{
		return m_postAddress;
	}

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param housenumber String
	 */
	@Override
	public void setHouseNumber( String housenumber )
	{
		m_addressNumber = housenumber;
	}

	/**
	 * Returns the housenumber.
	 * @return String
	 */
	@Override
	public String getHouseNumber()
	{
		return m_addressNumber;
	}

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param town String
	 */
	@Override
	public void setTown( String town )
	{
		m_areaName3 = town;
	}

	/**
	 * Returns the town.
	 * @return String
	 */
	@Override
	public String getTown()
	{
		return m_areaName3;
	}

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param postcode String
	 */
	@Override
	public void setPostcode( String postcode )
	{
		m_postCode1 = postcode;
	}

	/**
	 * Returns the postcode.
	 * @return String
	 */
	@Override
	public String getPostcode()
	{
		return m_postCode1;
	}

	/**
	 * Only alphanumeric characters and spaces can be accepted.
	 * @param street String
	 */
	@Override
	public void setStreet( String street )
	{
		m_mainAddress = street;
	}

	/**
	 * Returns the street.
	 * @return String
	 */
	@Override
	public String getStreet()
	{
		return m_mainAddress;
	}

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param district String
	 */
	@Override
	public void setDistrict( String district )
	{
		m_areaName2 = district;
	}

	/**
	 * Returns the district.
	 * @return String
	 */
	@Override
	public String getDistrict()
	{
		return m_areaName2;
	}

	/**
	 * Only alphanumeric characters can be accepted.
	 * @param province String
	 */
	@Override
	public void setProvince( String province )
	{
		m_areaName1 = province;
	}

	/**
	 * Returns the province.
	 * @return String
	 */
	@Override
	public String getProvince()
	{
		return m_areaName1;
	}

	/**
	 * For display only; locality, place name and pre-address are not included.
	 */
	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append( "\nHouseNumber: " + getHouseNumber() );
		buff.append( "\nStreet: " + getStreet() );
		buff.append( "\nPostcode: " + getPostcode() );
		buff.append( "\nTown: " + getTown() );
		buff.append( "\nDistrict: " + getDistrict() );
		buff.append( "\nProvince: " + getProvince() );
		buff.append( "\nPostAddress: " + getPostAddress() );
		buff.append( "\nCountry: " + getCountry() );
		return buff.toString();

	}

	public final String getCountry()
	{
		return m_CountryString;
	}

	/**
	 * A null code is ignored and keeps the previous country, which stops the constructor from
	 * clearing it.
	 */
	public final void setCountry( String countrycode )
	{
		if ( countrycode == null )
		{
			return;
		}
		// Clears the earlier lookup so a failed lookup cannot leave the previous country in place.
		m_Country = null;
		int len = countrycode.length();
		// Only 2- or 3-character codes try the alpha lookups; every length then falls back to
		// number and then name lookups.
		if ( len == 2 )
		{ // for now use only 2 and 3 alpha codes
			m_Country = ISO3166.findCountryByISO2( countrycode );
		}
		else if ( len == 3 )
		{
			m_Country = ISO3166.findCountryByISO3( countrycode );
		}

		if ( m_Country == null )
		{
			m_Country = ISO3166.findCountryByNumber( countrycode );
		}
		if ( m_Country == null )
		{
			m_Country = ISO3166.findCountryByName( countrycode );
		}
		// Fall back to the upper-cased string when no ISO3166 country matches.
		if ( m_Country == null )
		{
			// Unknown countries are kept as given but upper-cased, e.g. "xyz" becomes "XYZ".
			m_CountryString = countrycode.toUpperCase();
		}
		else
		{
			// Any matched form, whether code, number or name, is stored as the ISO3 code, so
			// getCountry() returns the same value for each of them.
			m_CountryString = m_Country.getISO3Country();
		}
	}

	/**
	 * Converts this input into an Address with trimmed fields; empty fields become null.
	 *
	 * @return the converted Address
	 */
	public final Address convert()
	{
		AddressImpl address = new AddressImpl();
		// Every field goes through trimString, so blank input reaches the engine as null and never
		// as an empty string.
		address.setCountry( trimString( getCountry() ) );
		address.setAddressNumber( trimString( m_addressNumber ) );
		address.setAreaName1( trimString( m_areaName1 ) );
		address.setAreaName2( trimString( m_areaName2 ) );
		address.setAreaName3( trimString( m_areaName3 ) );
		address.setAreaName4( trimString( m_areaName4 ) );
		address.setGenericField1( trimString( m_genericField1 ) );
		address.setGenericField2( trimString( m_genericField2 ) );
		address.setGenericField3( trimString( m_genericField3 ) );
		address.setGenericField4( trimString( m_genericField4 ) );
		address.setMainAddress( trimString( m_mainAddress ) );
		address.setPlaceName( trimString( m_placeName ) );
		address.setPostAddress( trimString( m_postAddress ) );
		address.setPostCode1( trimString( m_postCode1 ) );
		address.setPostCode2( trimString( m_postCode2 ) );
		address.setPostDirectional( trimString( m_postDirectional ) );
		address.setPostThoroughfareType( trimString( m_postThoroughfareType ) );
		address.setPreAddress( trimString( m_preAddress ) );
		address.setPreDirectional( trimString( m_preDirectional ) );
		address.setPreThoroughfareType( trimString( m_preThoroughfareType ) );
		address.setUnitType( trimString( m_unitType ) );
		address.setUnitValue( trimString( m_unitValue ) );
		// Set any additional fields;
		if ( ( m_additionalFields != null ) && !m_additionalFields.isEmpty() )
			address.getAdditionalFields().putAll( m_additionalFields );
		return address;
	}

	private String trimString( String input )
	{
		// Null is returned as is; strings that are only whitespace become null, e.g. "  " gives
		// null and " 12 " gives "12".
		if ( input == null )
		{
			return input;
		}

		input = input.trim();
		if ( input.length() == 0 )
		{
			return null;
		}

		return input;
	}
}
