package com.zalberio.mapmarker.XWG.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IGeoBase;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * This class is used to index GeoInfo records.
 * 
 */
public class XWG_GeoBase extends XWG_SoundexKey implements IGeoBase
{
	/**
	 * -1 means unknown; a key built with -1 compares by country only through compareTo.
	 */
	private int countryCodeNumber;		//the country code, -1 when unknown
	private boolean m_useCountryForCompare = false;  //compare countries in equals/hashCode only when a country code was given

	/**
	 * This copies the soundex fields from key, so later changes to key do not affect this base.
	 */
	public XWG_GeoBase( XWG_SoundexKey key, int country )
	{
		super();
		this.setFirstChar( key.getFirstChar() );
		this.setNumericValue( key.getNumericValue() );
		this.setKeyType( key.getKeyType() );
		this.countryCodeNumber = country;
		this.m_useCountryForCompare = country != -1 ? true : false;
	}

	/**
	 * This is needed so that the IDataFileReader can call newInstance. The actual values of the key are read from the
	 * datafiles.
	 */
	public XWG_GeoBase()
	{
		super();
		countryCodeNumber = -1;
		m_useCountryForCompare = false;
	}

	public IGeoBase newInstance()
	{
		return new XWG_GeoBase();
	}

	public void read( DataInput in ) throws IOException
	{
		// Instances are only written, never read back as this type, so reading one is a
		// programming error.
		throw new IllegalStateException( "Should never read as a XWG_geoBase" );
	}

	public void write( DataOutput out ) throws IOException
	{
		// The country code is written before the parent's key fields, so readers must consume
		// those 4 bytes first.
		out.writeInt(countryCodeNumber);
		super.write( out );
	}

	
	/**
	 * Orders by country code first (unknown countries last), then by the parent's key order.
	 */
	public int compareTo( Object o )
	{
		// The key order applies only within the same country; for example, country 5 sorts before
		// 9, and -1 sorts after both.
		int superCompareResult = super.compareTo( o );
		
		XWG_GeoBase other = ( XWG_GeoBase ) o;
		
		if ( this.countryCodeNumber ==other.countryCodeNumber )
			return superCompareResult;
		
		if (this.countryCodeNumber < 0)
			return 1;
		
		if (other.countryCodeNumber < 0)
			return -1;
		
		if ( this.countryCodeNumber < other.countryCodeNumber )
		{
			return -1;
		}

		return 1;
	}
	
	public boolean equals( Object o )
	{
		if ( this == o )
		{
			return true;
		}
		if ( !( o instanceof XWG_GeoBase ) )
		{
			return false;
		}
		if ( !super.equals( o ) )
		{
			return false;
		}
		
		XWG_GeoBase other = ( XWG_GeoBase ) o;
		
		// A base with an unknown country equals any base with the same key, but a base with a
		// known country does not equal an unknown one, so equals is not symmetric in that case.
		if (this.m_useCountryForCompare)
			return this.countryCodeNumber ==other.countryCodeNumber;
		
		return true;
	}
	
	public int hashCode()
	{
		int result = super.hashCode();
		result = 31 * result;
		// The country is mixed in only under the same condition equals uses, so hashCode keeps the
		// rule that equal objects have equal hashes.
		if (this.m_useCountryForCompare)
			result += this.countryCodeNumber;
		return result;
	}
}
