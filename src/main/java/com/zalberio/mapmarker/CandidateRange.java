package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A <code>CandidateRange</code> represents a single range 
 * within a candidate street for geocoding.
 * Every range has:
 * <UL>
 *   <LI> The low end of the range.
 *   <LI> The high end of the range.
 *   <LI> Zero or more range units with low and high unit values.
 * </UL>
 * A range may also have
 * <UL>
 *   <LI> <P> Well known attribute fields:
 *	<UL>
 *        <LI> Left/Right indicator (int indicator).
 *        <LI> Odd/Even indicator (int indicator).
 *      </UL>
 *  </LI>
 *   <LI> Zero or more unrecognized attributes (i.e.,
 *        additional stuff you want to get out of geocoding).
 * </UL>
 * The well known attributes are represented by small integers with well
 * known values.
 */
public class CandidateRange implements Comparable
{

    /**
     * Kept as strings and never parsed here, so nothing checks that the low address sorts or
     * counts below the high one.
     */
    private String lowAddress;
    private String highAddress;
   
    /** The well known leftRight field. See {@link #getLeftRightIndicator}
        and {@link #setLeftRightIndicator}. */
    private int leftRightIndicator; 
    /** The well known oddEvenIndicator. See {@link #getOddEvenIndicator}
        and {@link #setOddEvenIndicator}. */
    private int oddEvenIndicator;
    /** The PlaceName, PostalCode1, PostalCode2, AreaName1, AreaName2,
        AreaName3, and AreaName4 fields. */
    private String m_placeName, postalCode1, postalCode2, areaName1, areaName2, 
                   areaName3, areaName4;
    /** Unrecognized or custom tab fields, stored as <KEY,value> */
    private Map additionalFields;


   /** The offset for this list in the list file.  The datatype is a 'long'
        (8-bytes) to allow for very large listfile sizes */
    private long offset;
   /** The number of addresses in this list.  The datatype is a 'long' 
       (8-bytes) to allow for a very large number of addresses. */
    private long numberOfAddresses;

    /**
     * Final and created in every constructor, so it is never null; the null test in getRangeUnitAt
     * can never fail.
     */
    private final List m_rangeUnits;
    /**
     * False after any addRangeUnit until the next indexed or iterated access re-sorts the list.
     */
    private boolean m_rangeUnitsSorted;
    /**
     * Starts at 0, so getNumberOfRangeUnitsReturned reports 0 until a count is set, even when
     * units have been added.
     */
    private int numberOfReturnableRangeUnits;

    /**
     * Set by any address setter, even one given null, and checked by getRangeAddress to choose
     * between null and a filled address.
     */
    private boolean m_haveAddressFields;

    /**
     * Constructs a candidate range.
     */
    public CandidateRange()
    {
	lowAddress = null;
	highAddress = null;
	leftRightIndicator = STREET_SIDE_UNKNOWN;
	oddEvenIndicator = ODD_EVEN_UNKNOWN;
	m_rangeUnits = new ArrayList();
	// An empty list counts as sorted, so the first access does no sorting work.
	m_rangeUnitsSorted = true;
    }

    /** A copy constructor. */
    public CandidateRange(CandidateRange copy)
    {
	lowAddress = copy.lowAddress;
	highAddress = copy.highAddress;
	offset = copy.offset;
	numberOfAddresses = copy.numberOfAddresses;
	leftRightIndicator = copy.leftRightIndicator;
	oddEvenIndicator = copy.oddEvenIndicator;
	m_placeName = copy.m_placeName;
	postalCode1 = copy.postalCode1;
	postalCode2 = copy.postalCode2;
	areaName1 = copy.areaName1;
	areaName2 = copy.areaName2;
	areaName3 = copy.areaName3;
	areaName4 = copy.areaName4;
	// An empty map in the source leaves additionalFields null here rather than an empty copy;
	// hasAdditionalFields treats both the same way.
	if (copy.hasAdditionalFields())
	{
	    // The map is copied but its values are shared with the source.
	    additionalFields = new HashMap(copy.additionalFields);
	}
	// A new list, so adding units to one range does not change the other, but both lists hold the
	// same unit objects.
	m_rangeUnits = new ArrayList(copy.m_rangeUnits);
	m_rangeUnitsSorted = copy.m_rangeUnitsSorted;
	numberOfReturnableRangeUnits = copy.numberOfReturnableRangeUnits;
	m_haveAddressFields = copy.m_haveAddressFields;
    }

    /** 
     * Gets the low address.
     */
    public String getLowAddress()
    {
	return lowAddress;
    }

    /** 
     * Sets the low address.
     */
    public void setLowAddress(String lowAddress)
    {
	this.lowAddress = lowAddress;
    }

    /** 
     * Gets the high address.
     *
     * @return the high address
     */
    public String getHighAddress()
    {
	return highAddress;
    }

    /** 
     * Sets the high address.
     */
    public void setHighAddress(String highAddress)
    {
	this.highAddress = highAddress;
    }

    /** Indicator value for unknown street side. Currently, this is the
        default value of the leftRight indicator. */
    public static final int STREET_SIDE_UNKNOWN = 0;
    /** Indicator value for left side of street. */
    public static final int STREET_SIDE_LEFT = 1;
    /** Indicator value for right side of street. */
    public static final int STREET_SIDE_RIGHT = 2;
    /** Indicator value for unknown odd/even. Currently, this is the
        default value of the odd/even indicator. */
    public static final int ODD_EVEN_UNKNOWN = -1;
    /** Indicator value for both odd and even. */
    public static final int ODD_EVEN_BOTH = 0;
    /** Indicator value for odd address numbers. */
    public static final int ODD_EVEN_ODD = 1;
    /** Indicator value for even address numbers. */
    public static final int ODD_EVEN_EVEN = 2;
    /** Indicator value for irregular address numbers. */
    public static final int ODD_EVEN_IRREGULAR = 5;

    /**
     * Gets the left/right indicator value.
     *
     * @return the value of the left/right indicator. The return value is
     * either a STREET_SIDE int value, or STREET_SIDE_UNKNOWN.
     */
    public int getLeftRightIndicator()
    {
	return leftRightIndicator;
    }
    
    /**
     * Sets the left/right indicator value.
     *
     * @param leftRightIndicator One of the STREET_SIDE int values,
	or STREET_SIDE_UNKNOWN. If leftRightIndicator is not an acceptable
	value, STREET_SIDE_UNKNOWN is used.
     */
    public void setLeftRightIndicator(int leftRightIndicator)
    {
	// Only 0 through 2 are kept; any other value, negative or large, is stored as
	// STREET_SIDE_UNKNOWN.
	if(leftRightIndicator < STREET_SIDE_UNKNOWN ||
	   leftRightIndicator > STREET_SIDE_RIGHT)
	    leftRightIndicator = STREET_SIDE_UNKNOWN;
	this.leftRightIndicator = leftRightIndicator;
    }

    /** 
     * Gets the odd/even indicator value.
     *
     * @return the odd/even indicator value. The return value is
     * either an ODD_EVEN int value, or ODD_EVEN_UNKNOWN.
     */
    public int getOddEvenIndicator()
    {
	return oddEvenIndicator;
    }
    
    /** 
     * Sets the odd/even indicator value.
     *
     * @param oddEvenIndicator one of the ODD_EVEN int values,
	or ODD_EVEN_UNKNOWN. If oddEvenIndicator is not an acceptable
	value, ODD_EVEN_UNKNOWN is used.
     */
    public void setOddEvenIndicator(int oddEvenIndicator)
    {
	// Only -1 through 2 and ODD_EVEN_IRREGULAR are kept; any other value is stored as ODD_EVEN_UNKNOWN.
	if(oddEvenIndicator < ODD_EVEN_UNKNOWN ||
	   (oddEvenIndicator > ODD_EVEN_EVEN && oddEvenIndicator != ODD_EVEN_IRREGULAR))
	    oddEvenIndicator = ODD_EVEN_UNKNOWN;
	this.oddEvenIndicator = oddEvenIndicator;
    }

    /**
     * Sets the place name.
     *
     * @param placeName A name of a place, such as "Boston" or "Sugar Land",
	normally tied to a postal code.
     */
    public void setPlaceName(String placeName)
    {
	this.m_placeName = placeName;
	// The flag is set even when placeName is null, so getRangeAddress then returns an address
	// instead of null.
	m_haveAddressFields = true;
    }

    /**
     * Gets the place name.
     *
     * @return The place name, or <CODE>null</CODE> if none has been set.
     */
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
	return postalCode1;
    }

    /**
     * Sets the postal code (or ZIP) field.
     *
     * @param postalCode An alphanumeric code representative of a geographic
	area and used for delivery of postal mail. In U.S. parlance, this is
	a <I>ZIP code</I>.
     */    
    public void setPostalCode1(String postalCode)
    {
	postalCode1 = postalCode;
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
	return postalCode2;
    }


    /**
     * Sets the ZIP + 4 code (postalCode2) for U.S. addresses, or other
     * secondary postal code for international addresses.
     *
     * @param postalCode2 The ZIP + 4 code of an address.
     */
    public void setPostalCode2(String postalCode2)
    {
	this.postalCode2 = postalCode2;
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
	return areaName1;
    }


    /**
     * Sets the areaName1 (majorDivision) field.
     *
     * @param areaName1 such as state, province, prefecture, etc.
     */	    
    public void setAreaName1(String areaName1)
    {
	this.areaName1 = areaName1;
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
	return areaName2;
    }
    
    /**
     * Sets the areaName2 field.
     *
     * @param areaName2 such as county.
     */
    public void setAreaName2(String areaName2)
    {
	this.areaName2 = areaName2;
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
	return areaName3;
    }

    /**
     * Sets the areaName3 (minorDivision) field.
     *
     * @param areaName3 such as district.
     */
    public void setAreaName3(String areaName3)
    {
	this.areaName3 = areaName3;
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
	return areaName4;
    }
    
    /**
     * Sets the areaName4 field.
     *
     * @param areaName4 such as colonia, locale, etc.
     */
    public void setAreaName4(String areaName4)
    {
	this.areaName4 = areaName4;
	m_haveAddressFields = true;
    }

    /**
     * Gets a field other than those recognized by the API.
     * @param attributeName the attribute or field name
     * @return the value or <code>null</code> if there is no field with
     * this name in the attribute map.
     */
    public Object getAdditionalField(String attributeName)
    {
	if (additionalFields == null)
	    return null;
	else
	return additionalFields.get(attributeName);
    }

    
    /**
     * Sets a field other than those recognized by the API.
     * Null names or values are ignored.
     * @param attributeName the attribute or field name
     * @param value the value to assign to this field.
     */
    public void setAdditionalField(String attributeName, Object value)
    {
	// Null names and values are dropped silently, so this method cannot clear a field.
	if( (attributeName == null) || (value == null))
		return;
	// The map is created only when the first field is stored, which keeps ranges without extra
	// fields at a null map.
	if (additionalFields == null)
	{
		additionalFields = new HashMap();
	}
	additionalFields.put(attributeName, value);
    }
    
    /**
     * Stores the caller's map itself, not a copy, so later changes on either side are shared; null
     * is accepted and means no fields.
     */
    public void setAdditionalFields(HashMap adFields ) {
        this.additionalFields = adFields;
        
    }
    /**
     * Gets all the additional Fields set on the CandidateRange
     * 
     * @return a <code>Map</code> of the additional Fields of the Candidate
     */
    public Map getAdditionalFields()
    {
        // Creates the map when needed, so the result is never null. It is the live map, so edits
        // through it change this range.
        if (additionalFields == null)
        {
            additionalFields = new HashMap();
        }
        return additionalFields;
    }

    /*===================================================================*/

    /**
     * Gets the offset of this range's address list in the listfile.
     *
     * @return The listfile offset of this range.
     */
    public long getOffset()
    {
	return offset;
    }
    
    /**
     * Store the offset into the list file.
     * 
     * @param offset the offset of this range in the listfile.
     */
    public void setOffset( long offset )
    {
        this.offset = offset;
    }
    
    
    /**
     * Sets the number of addresses included in the associated listfile.
     *
     * @param numberOfAddresses The number of addresses in the list
     * @see #getNumberOfAddresses
     */
    public void setNumberOfAddresses( long numberOfAddresses )
    {
    	this.numberOfAddresses = numberOfAddresses;        
    }
    
    
    /**
     * Gets the number of addresses in this range.
     *
     * @return number of addresses in this range.
     * @see #setNumberOfAddresses
     */
    public long getNumberOfAddresses()
    {
    	return numberOfAddresses;
    }

    /** Sets the number of range units that may be returned, which can be
        less than the number of CandidateRangeUnits constructed. */
    public void setNumberOfReturnableRangeUnits(int nRet)
    {
	numberOfReturnableRangeUnits = nRet;
    }

    /** Adds a CandidateRangeUnit; range units are sorted lazily when
        they are next accessed. */
    public void addRangeUnit(CandidateRangeUnit rangeUnit)
    {
	m_rangeUnits.add(rangeUnit);
	// Sorting is deferred so that adding many units costs one sort at the next read, not one per
	// add.
	m_rangeUnitsSorted = false;
    }

    private void sortCandidateRangeUnits()
    {
	if(m_rangeUnits.isEmpty())
	{ /* none found? */
	    m_rangeUnitsSorted = true;
	    return;
	}
	// Orders units by offset, then by unit count, through CandidateRangeUnit.compareTo.
	Collections.sort(m_rangeUnits);
	m_rangeUnitsSorted = true;
    }

    /**
     * Gets the number of range units found for this range.
     * @return number of range units
     */
    public int getNumberOfCandidateRangeUnitsFound()
    {
	return m_rangeUnits.size();
    }
    
    /**
     * Gets the number of range units returnable for this range. This
     * may be less than the number of range units found. If the number
     * returnable is negative or greater than the number found, the number
     * found is returned.
     * @return number of range units returnable
     */
    public int getNumberOfRangeUnitsReturned()
    {
	// The configured count caps the result but never raises it. With 5 units found: a count of 3
	// gives 3, a count of 8 gives 5, and -1 gives 5.
	return 
	    numberOfReturnableRangeUnits < 0 ||
	    numberOfReturnableRangeUnits > m_rangeUnits.size() ?
	    m_rangeUnits.size() : numberOfReturnableRangeUnits;
    }

    /**
     * Gets a range unit by relative position.
     * @param idx The index of the range unit.
     * @return The <CODE>CandidateRangeUnit</CODE>, otherwise 
     * <CODE>null</CODE> if not found.
     */
    public CandidateRangeUnit getRangeUnitAt(int idx)
    {
	// Sorting first makes idx refer to the position in offset order, not in insertion order.
	if(!m_rangeUnitsSorted)
	    sortCandidateRangeUnits();
	CandidateRangeUnit rangeUnit = null;
	// An index outside 0 to size-1 yields null instead of an exception.
	if(m_rangeUnits != null && idx >= 0 && idx < m_rangeUnits.size())
	    rangeUnit = (CandidateRangeUnit)m_rangeUnits.get(idx);
	return rangeUnit;
    }

    public ICandidateRangeUnitIterator rangeUnitIterator()
    {
	if(!m_rangeUnitsSorted)
	    sortCandidateRangeUnits();
	// Wraps the live list's iterator. Adding a unit while it is in use makes the ArrayList
	// iterator fail on its next step.
	return new CandidateRangeUnitIterator(m_rangeUnits.iterator());
    }
    
    /**
     * Orders ranges by offset, then by numberOfAddresses. No other field is compared, so two
     * ranges with different addresses can compare as 0. For example, offsets 10 and 20 give -1,
     * and equal offsets with counts 4 and 7 also give -1.
     */
    public int compareTo( Object o )
    {
		CandidateRange r = (CandidateRange)o;
		if( offset == r.offset ){
	    if( numberOfAddresses == r.numberOfAddresses ){
				return 0;
		}else if( numberOfAddresses < r.numberOfAddresses ){
			return -1;
		}else {
			return 1;
		}
		}else if( offset < r.offset ){
			return -1;
		}else{
			return 1;
		}
    }

    
    public String toString( )
    {
        String lineSeparator = System.getProperty( "line.separator" );
        StringBuffer returnString = new StringBuffer();
        String lowAddress = getLowAddress();
        String highAddress = getHighAddress();
        // Pads the low address with spaces on the left so it lines up under the high one. High
        // "1200" and low "100" give one space; when the low address is longer, the difference is
        // negative and no padding is added.
        int lengthDiff = (highAddress == null || lowAddress == null) ? 0 :
            highAddress.length() - lowAddress.length();
        
        returnString.append( "Low Address:\t\t\t" );
        for( int i = 0; i < lengthDiff; i++ )
        {
    	    returnString.append( ' ' );
        }
        returnString.append( lowAddress );
        returnString.append( lineSeparator );
        returnString.append( "High Address:\t\t\t" );
        returnString.append( highAddress );
        returnString.append( lineSeparator );
	// The unknown indicator and any other value print no odd/even line.
	switch( getOddEvenIndicator() )
	{
	case CandidateRange.ODD_EVEN_BOTH:
    	    returnString.append( "Odd/Even/Both:\t\t\tBoth" );
    	    returnString.append( lineSeparator );
	    break;
	case CandidateRange.ODD_EVEN_ODD:
    	    returnString.append( "Odd/Even/Both:\t\t\tOdd" );
    	    returnString.append( lineSeparator );
	    break;
	case CandidateRange.ODD_EVEN_EVEN:
    	    returnString.append( "Odd/Even/Both:\t\t\tEven" );
    	    returnString.append( lineSeparator );
	    break;
	default:
	    break;
	}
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
            Set keys = additionalFields.keySet();
            if( keys != null )
            {
                Iterator i = keys.iterator();
                while( i.hasNext() )
                {
                    String k = (String)i.next();
                    Object v = additionalFields.get( k );
                    returnString.append( k );
                    returnString.append( ":\t\t\t" );
                    returnString.append( v );
                    returnString.append( lineSeparator );
                }
            }
        }
	// The header shows how many units were found, not getNumberOfRangeUnitsReturned, and every
	// unit is printed.
	if (m_rangeUnits.size() != 0)
	{
	    returnString.append( lineSeparator );
	    returnString.append("RangeUnits(" + m_rangeUnits.size() + "):");
	    returnString.append( lineSeparator );

	    // The iterator sorts the range units first if needed.
	    ICandidateRangeUnitIterator i = rangeUnitIterator();
	    int cnt = 0;

	    while(i.hasNext() )
	    {
		returnString.append("=============================================");
		returnString.append(lineSeparator);
		returnString.append("RangeUnit # " + cnt);
		returnString.append( lineSeparator );
		CandidateRangeUnit rangeUnit = i.next();
		returnString.append(rangeUnit.toString());
		returnString.append("=============================================");
		returnString.append(lineSeparator);		
		cnt++;		
	    }
	}
        return returnString.toString();
    }

    /**
     * Constructs an address holding this range's non-numeric
     * address field information.
     *
     * @return an address containing all available non-numeric field
     * information for this range, or <CODE>null</CODE> if no address
     * fields have been set.
     */
    public Address getRangeAddress()
    {
        // Null means no address setter was ever called; it does not mean the fields are all null.
        if( ! m_haveAddressFields )
        {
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
	return address;
    }
    
    /**
     * Sets range address fields.
     * @param address a representative address with fields including 
     * place name, postal code, area names.
     */
    public void setRangeAddress( Address address )
    {
        // The flag is set before the setters, which set it again, so an address whose fields are
        // all null still counts as present.
        m_haveAddressFields = true;
    	setPlaceName( address.getPlaceName() );
    	setPostalCode1( address.getPostCode1() );
    	setPostalCode2( address.getPostCode2() );
    	setAreaName1( address.getAreaName1() );
    	setAreaName2( address.getAreaName2() );
        setAreaName3( address.getAreaName3() );
        setAreaName4( address.getAreaName4() );
    }
    
    /** A convenience method for determining if there are any 
        additional fields for this candidate range. */
    public boolean hasAdditionalFields()
    {
	// A null map and an empty map both count as having no additional fields.
	if(additionalFields == null)
	    return false;
	return additionalFields.size() != 0;
    }

    /**
     * Exposes only hasNext and next, so callers cannot remove units through the iterator.
     */
    private static class CandidateRangeUnitIterator 
	implements ICandidateRangeUnitIterator
    {
	private final Iterator m_i;

	private CandidateRangeUnitIterator(Iterator i)
	{
	    m_i = i;
	}

	public boolean hasNext()
	{
	    return m_i.hasNext();
	}

	public CandidateRangeUnit next()
	{
	    return (CandidateRangeUnit)m_i.next();
	}
    }

}
