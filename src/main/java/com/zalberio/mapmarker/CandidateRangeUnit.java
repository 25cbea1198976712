package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A unit range within a CandidateRange. Units are ordered by offset, then by unit count, which
 * sets the order CandidateRange uses when it sorts its units.
 */
public class CandidateRangeUnit implements Comparable
{

    private String m_lowUnitNumber;
    private String m_highUnitNumber;
    private String m_unitType;
    
    private String m_placeName;    
    private String m_postalCode1;
    private String m_postalCode2;    
    private String m_areaName1;
    private String m_areaName2;
    private String m_areaName3;
    private String m_areaName4;
    
    /**
     * Primary sort key in compareTo and may be negative, as setOffset describes.
     */
    private long m_offset;
    /**
     * Secondary sort key, used only when offsets are equal.
     */
    private long m_unitCount;
    
    /**
     * Stays null until a field is set, unlike CandidateRange.getAdditionalFields, which creates
     * the map on demand.
     */
    private HashMap m_additionalFields;
    private boolean m_haveAddressFields;
    
    /**
     * Copies all fields of another range unit into this one.
     */
    public void copy( CandidateRangeUnit cru )
    {
        m_lowUnitNumber = cru.m_lowUnitNumber;
        m_highUnitNumber = cru.m_highUnitNumber;
        m_unitType = cru.m_unitType;
        m_placeName = cru.m_placeName;
        m_postalCode1 = cru.m_postalCode1;
        m_postalCode2 = cru.m_postalCode2;
        m_areaName1 = cru.m_areaName1;
        m_areaName2 = cru.m_areaName2;
        m_areaName3 = cru.m_areaName3;
        m_areaName4 = cru.m_areaName4;
        m_offset = cru.m_offset;
        m_unitCount = cru.m_unitCount;
        if( cru.hasAdditionalFields() )
        {
            // The map is copied, but its values are shared with the source.
            m_additionalFields = new HashMap( cru.m_additionalFields );
        }
        m_haveAddressFields = cru.m_haveAddressFields;
    }
    
    
    /**
     * Set the low unit number
     * @param lu the low unit number
     */
    public void setLowUnitNumber( String lu )
    {
       m_lowUnitNumber = lu;    
    }

    /**
     * Get the low unit number.
     * @return the low unit number
     */
    public String getLowUnitNumber()
    {
        return m_lowUnitNumber;
    }

    /**
     * Set the high unit number
     * @param hu the high unit number for this range unit
     */
    public void setHighUnitNumber( String hu )
    {
        m_highUnitNumber = hu;
    }

    /**
     * Get the high unit number.
     * @return the high unit number for this range unit
     */
    public String getHighUnitNumber()
    {
        return m_highUnitNumber;
    }

    /**
     * set the unit type, eg 'Unit', 'Bldg', 'Apt', 'Suite' 
     * @param unitType the unit type to set
     */
    public void setUnitType( String unitType )
    {
        m_unitType = unitType;
    }

    /**
     * Get the unit type for this range unit, eg 'Unit', 'Bldg', 'Apt', 'Suite'
     * @return the unit type, was set using {@link #setUnitType(String)}
     */
    public String getUnitType()
    {
        return m_unitType;
    }
    
    
    /**
     * Set the additional fields found in the tab table.
     */
    public void setAdditionalFields( HashMap fields )
    {
        // Stores the caller's map itself, so later changes on either side are shared; null is
        // accepted.
        m_additionalFields = fields;
    }
    
    /**
     * Get the additional fields found in the tab table.
     * @return the additional fields in the tab table
     */
    public HashMap getAdditionalFields()
    {
        // May return null when no field has been set; the map returned is the live one.
        return m_additionalFields;
    }

    /**
     * Set an additional field found in the tab table.
     * @param key the field to set eg 'Floor Number'
     * @param value the value of the Field eg '4'
     */
    public void setAdditionalField( String key, Object value )
    {
	// Null keys and values are dropped silently, so a field cannot be cleared this way.
	if( (key == null) || (value == null))
		return;
	if (m_additionalFields == null)
	{
	    m_additionalFields = new HashMap();
	}
	m_additionalFields.put(key, value);
    }
    
    /**
     * Get the value of an additional field set in the tab table.
     * @param key the field to get the value of eg 'FloorNumber'
     * @return the value of the additional field eg '4'
     */
    public Object getAdditionalField( String key )
    {
	if (m_additionalFields == null)
	    return null;
	else
	return m_additionalFields.get(key);
    }
    
    public void setPlaceName( String placeName )
    {
        m_placeName = placeName;
        // Set even for a null name, so getRangeUnitAddress returns an address from then on.
        m_haveAddressFields = true;
    }
    
    public String getPlaceName()
    {
        return m_placeName;    
    }

    /**
     * Gets the postal code (or ZIP) field.
     *
     * @return The postal code, or <CODE>null</CODE> if none has been set.
     */
    public String getPostalCode1()
    {
	return m_postalCode1;
    }

    /**
     * Sets the postal code (or ZIP) field.
     *
     * @param pc1 An alphanumeric code representative of a geographic
	area and used for delivery of postal mail. In U.S. parlance, this is
	a <I>ZIP code</I>.
     */    
    public void setPostalCode1( String pc1 )
    {
        m_postalCode1 = pc1;        
        m_haveAddressFields = true;
    }

    /**
     * Gets the ZIP + 4 code (postalCode2) for U.S. addresses, or other 
     * secondary postal code for international addresses.
     *
     * @return The ZIP + 4 (<code>postalCode2</code>) code of an address.
     */
    public String getPostalCode2()
    {
	return m_postalCode2;
    }


    /**
     * Sets the ZIP + 4 code (postalCode2) for U.S. addresses, or other
     * secondary postal code for international addresses.
     *
     * @param pc2 The ZIP + 4 code of an address.
     */
    public void setPostalCode2( String pc2 )
    {
        m_postalCode2 = pc2;                
        m_haveAddressFields = true;
    }

    /**
     * Gets the areaName1 (majorDivision) field.
     *
     * @return The areaName1 (majorDivision) field, or <CODE>null</CODE> if
	   none has been set.
     */	    
    public String getAreaName1()
    {
	return m_areaName1;
    }


    /**
     * Sets the areaName1 (majorDivision) field.
     *
     * @param an1 such as state, province, prefecture, etc.
     */	    
    public void setAreaName1( String an1 )
    {
        m_areaName1 = an1;                
        m_haveAddressFields = true;
    }

    /**
     * Gets the areaName2 field.
     *
     * @return The areaName2 field, or <CODE>null</CODE> if
	   none has been set.
     */
    public String getAreaName2()
    {
	return m_areaName2;
    }
    
    /**
     * Sets the areaName2 field.
     *
     * @param an2 such as county.
     */
    public void setAreaName2( String an2 )
    {
        m_areaName2 = an2;                
        m_haveAddressFields = true;
    }

    /**
     * Gets the areaName3 (minorDivision) field.
     *
     * @return The areaName3 (minorDivision) field, or <CODE>null</CODE> if
	   none has been set.
     */
    public String getAreaName3()
    {
	return m_areaName3;
    }

    /**
     * Sets the areaName3 (minorDivision) field.
     *
     * @param an3 such as district.
     */
    public void setAreaName3(String an3)
    {
        m_areaName3 = an3;                        
        m_haveAddressFields = true;
    }

    /**
     * Gets the areaName4 field.
     *
     * @return The areaName4 field, or <CODE>null</CODE> if
	   none has been set.
     */
    public String getAreaName4()
    {
	return m_areaName4;
    }
    
    /**
     * Sets the areaName4 field.
     *
     * @param an4 such as colonia, locale, etc.
     */
    public void setAreaName4(String an4)
    {
        m_areaName4 = an4;                                
        m_haveAddressFields = true;
    }
    
    /*===================================================================*/
    
    /**
     * Sets the offset of this rangeUnit's address in the address list. 
     * This is typically
     * an address list byte offset, but any offset that can be used directly
     * to get the range unit can be used, including a record number.
     * Offsets can be any signed 64-bit value, and can be less than 0.
     *
     * @param offset The listfile offset of this rangeUnit.
     */
    public void setOffset( long offset )
    {
        this.m_offset = offset;
    }
    
    /**
     * Sets the number of units included in this range.
     *
     * @param unitCount The number of units in this range
     */
    public void setUnitCount( long unitCount )
    {
    	this.m_unitCount = unitCount;        
    }
    
    /**
     * Offset decides the order first; unit count only breaks ties. Offsets 5 and 9 give -1
     * whatever the counts; equal offsets with counts 3 and 2 give 1.
     */
    public int compareTo( Object o )
    {
		CandidateRangeUnit r = (CandidateRangeUnit)o;
		if( m_offset == r.m_offset ){
	    if( m_unitCount == r.m_unitCount ){
				return 0;
		}else if( m_unitCount < r.m_unitCount ){
			return -1;
		}else {
			return 1;
		}
		}else if( m_offset < r.m_offset ){
			return -1;
		}else{
			return 1;
		}
    }

    /**
     * Constructs an address holding this range unit's non-numeric
     * address field information.
     *
     * @return an address containing all available non-numeric field
     * information for this range unit, or <CODE>null</CODE> if no address
     * fields have been set.
     */
    public Address getRangeUnitAddress()
    {
        // Null means no address setter was ever called, not that every field is null.
        if( m_haveAddressFields == false ){
            return null;
        }
		AddressImpl address = new AddressImpl();
		address.setPlaceName( getPlaceName());
		address.setPostCode1( getPostalCode1());
		address.setPostCode2( getPostalCode2() );
		address.setAreaName1( getAreaName1());
		address.setAreaName2( getAreaName2());
		address.setAreaName3( getAreaName3());
		address.setAreaName4( getAreaName4());
		// The unit type is carried into the address, which the range-level address in
		// CandidateRange does not do.
		address.setUnitType( getUnitType() );

		return address;
    }
    
    
    /**
     * Marks the unit as having address fields even if every field of the address is null. The unit
     * type is replaced too, so a previously set type is overwritten, with null if the address has
     * none.
     */
    public void setRangeUnitAddress( Address address )
    {
        m_haveAddressFields = true;
    	setPlaceName( address.getPlaceName() );
    	setPostalCode1( address.getPostCode1() );
    	setPostalCode2( address.getPostCode2() );
    	setAreaName1( address.getAreaName1() );
    	setAreaName2( address.getAreaName2() );
        setAreaName3( address.getAreaName3() );
        setAreaName4( address.getAreaName4() );
        setUnitType( address.getUnitType() );
    }
    
    public String toString( )
    {
        String lineSeparator = System.getProperty( "line.separator" );
        StringBuffer returnString = new StringBuffer();
        
        // StringBuffer prints a null unit type or unit number as the text "null", so these three
        // values always appear on the first line.
        returnString.append( "Unit Type: " );
        returnString.append( getUnitType() );
        returnString.append( " Low Unit: " );
        returnString.append( getLowUnitNumber() );        
        returnString.append( " High Unit: " );        
        returnString.append( getHighUnitNumber() );
        returnString.append( lineSeparator );
        
        if( getPlaceName() != null )
        {
            returnString.append( "Place name:\t\t\t" );
            returnString.append( getPlaceName() );
            returnString.append( lineSeparator );
        }

        if( getPostalCode1() != null )
        {
            returnString.append( "Postcode1:\t\t\t" );
            returnString.append( getPostalCode1() );
            returnString.append( lineSeparator );
        }
        if( getPostalCode2() != null )
        {
            returnString.append( "Postcode2:\t\t\t" );
            returnString.append( getPostalCode2() );
            returnString.append( lineSeparator );
        }
        if( getAreaName1() != null )
        {
            returnString.append( "Area Name 1:\t\t\t" );
            returnString.append( getAreaName1() );
            returnString.append( lineSeparator );
        }
        if( getAreaName2() != null )
        {
            returnString.append( "Area Name 2:\t\t\t" );
            returnString.append( getAreaName2() );
            returnString.append( lineSeparator );
        }
        if( getAreaName3() != null )
        {
            returnString.append( "Area Name 3:\t\t\t" );
            returnString.append( getAreaName3() );
            returnString.append( lineSeparator );
        }
        if( getAreaName4() != null )
        {
            returnString.append( "Area Name 4:\t\t\t" );
            returnString.append( getAreaName4() );
            returnString.append( lineSeparator );
        }
        if( hasAdditionalFields() )
        {
            Set keys = m_additionalFields.keySet();
            if( keys != null )
            {
                Iterator i = keys.iterator();
                while( i.hasNext() )
                {
                    String k = (String)i.next();
                    Object v = m_additionalFields.get( k );
                    returnString.append( k );
                    returnString.append( ":\t\t\t" );
                    returnString.append( v );
                    returnString.append( lineSeparator );
                }
            }
        }

	return( returnString.toString() );
    }

    /**
     * A null map and an empty map both count as having no additional fields.
     */
    public boolean hasAdditionalFields()
    {
	if(m_additionalFields == null)
	    return false;
	return m_additionalFields.size() != 0;
    }
}
