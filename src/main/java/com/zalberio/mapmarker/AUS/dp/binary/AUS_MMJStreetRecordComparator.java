package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * Orders street records by SAC, street key, street name, single postal code,
 * single area name 3 and finally the first address range.
 */
public class AUS_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
	/**
	 * Used both to pre-sort each segment's ranges and to order two records by their first range,
	 * so both steps share one ordering.
	 */
	protected MMJRangeRecordComparator m_rangeComparator;

	public AUS_MMJStreetRecordComparator(MMJRangeRecordComparator rangeComparator)
	{
		super();
		m_rangeComparator = rangeComparator;
	}

	/**
	 * Casts both arguments to MMJStreetRecord; any other type throws ClassCastException. Sorting a
	 * record's ranges here changes that record, so comparing has a side effect.
	 */
	public int compare(Object o1, Object o2)
	{
		MMJStreetRecord record1, record2;
		record1 = (MMJStreetRecord)o1;
		record2 = (MMJStreetRecord)o2;

		//If the ranges aren't sorted than sort them, and set sorted state.
		if (record1.getSegment().getRanges() != null && !(record1.getSegment().rangesSorted()))
		{
			Collections.sort(record1.getSegment().getRanges(), m_rangeComparator);
			record1.getSegment().setRangesSorted();
		}
		if (record2.getSegment().getRanges() != null && !(record2.getSegment().rangesSorted()))
		{
			Collections.sort(record2.getSegment().getRanges(), m_rangeComparator);
			record2.getSegment().setRangesSorted();
		}

		// SAC is compared as a number first, then the key, then street text, postal code, area
		// name 3 and range.
		if (record1.getSac() == record2.getSac())
		{
			if (record1.getKey().equals(record2.getKey()))
			{
				return compareStreetInfo(record1, record2);
			}
			else
			{
				return record1.getKey().compareTo(record2.getKey());
			}
		}
		else if (record1.getSac() < record2.getSac())
		{
			return -1;
		}
		else
		{
			return 1;
		}
	}

	/**
	 * Street text ties fall through to postal code comparison.
	 */
	protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2)
	{
		String addressString1, addressString2;
		// buildStreetString returns null for a null address; a null street string sorts first.
		addressString1 = buildStreetString(record1.getAddress());
		addressString2 = buildStreetString(record2.getAddress());

		if (addressString1 == null ? addressString2 == null : addressString1.equals(addressString2))
		{
			return comparePostalInfo(record1, record2);
		}
		else if (addressString1 == null || addressString2 == null)
		{
			return (addressString1 == null) ? -1 : 1;
		}
		else
		{
			return addressString1.compareTo(addressString2);
		}
	}

	/**
	 * Concatenates the parts with no separator, so "AB"+"C" and "A"+"BC" build the same string and
	 * compare equal.
	 */
	protected String buildStreetString(Address address)
	{
		if (address == null)
		{
			return null;
		}
		else
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append( (address.getPreThoroughfareType() == null)? "" : address.getPreThoroughfareType());
			buffer.append( (address.getPreAddress() == null)? "" : address.getPreAddress());
			buffer.append( (address.getMainAddress() == null)? "" : address.getMainAddress());
			buffer.append( (address.getPostThoroughfareType() == null)? "" : address.getPostThoroughfareType());

			return buffer.toString();
		}
	}

	/**
	 * A segment has a single postal code only when left and right codes are both non-null and
	 * equal. Single-code records sort after all others; two single-code records order by the code
	 * string, and a tie goes to area name 3.
	 */
	protected int comparePostalInfo(MMJStreetRecord record1, MMJStreetRecord record2)
	{
		//check postal code 1

		if ( (record1.getSegment().getLeftPostalCode1() != null && record1.getSegment().getRightPostalCode1() != null) &&
        	 (record1.getSegment().getLeftPostalCode1().equals(record1.getSegment().getRightPostalCode1())) )
		{
			//record1 has a single post code
			if ( (record2.getSegment().getLeftPostalCode1() == null || record2.getSegment().getRightPostalCode1() == null) ||
        		 (!(record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1()))) )
        	 {
            	//record2 does not have a single post code, so make sure single postal code one is higher
            	return 1;
        	 }
			else
			{
        		// Both sides are single here, so left code stands for the whole segment.
        		if (record1.getSegment().getLeftPostalCode1().equals(record2.getSegment().getLeftPostalCode1()))
        		{
        			return compareGeoInfo(record1, record2);
        		}
        		else
        		{
        		    return record1.getSegment().getLeftPostalCode1().compareTo(record2.getSegment().getLeftPostalCode1());
        		}
        	}
		}
		else
		{
    		//record1 has a not a single post code
    		//check to see if record2 has a single post code
    		if ( (record2.getSegment().getLeftPostalCode1() != null && record2.getSegment().getRightPostalCode1() != null) &&
        		 (record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())) )
    		{
    			//record2 has a single post code, so make sure single postal code one is higher
    			return -1;
    		}
    		else
    		{
    			// Neither record has a single code, so their codes are not compared at all.
    			return compareGeoInfo(record1, record2);
    		}
		}
	}

	/**
	 * Same rule as comparePostalInfo applied to area name 3: single-name records sort after the
	 * rest, and a tie goes to the first range.
	 */
	protected int compareGeoInfo(MMJStreetRecord record1, MMJStreetRecord record2)
	{
		//check area name 3

		if ( (record1.getSegment().getLeftAreaName3() != null && record1.getSegment().getRightAreaName3() != null) &&
        	 (record1.getSegment().getLeftAreaName3().equals(record1.getSegment().getRightAreaName3())) )
		{
			//record1 has a single area name
			if ( (record2.getSegment().getLeftAreaName3() == null || record2.getSegment().getRightAreaName3() == null) ||
        		 (!(record2.getSegment().getLeftAreaName3().equals(record2.getSegment().getRightAreaName3()))) )
        	 {
            	//record2 does not have a single area name, so make sure single area name one is higher
            	return 1;
        	 }
			else
			{
        		if (record1.getSegment().getLeftAreaName3().equals(record2.getSegment().getLeftAreaName3()))
        		{
        			return compareRangeInfo(record1, record2);
        		}
        		else
        		{
        		    return record1.getSegment().getLeftAreaName3().compareTo(record2.getSegment().getLeftAreaName3());
        		}
        	}
		}
		else
		{
    		//record1 has a not a single area name
    		//check to see if record2 has a single area name
    		if ( (record2.getSegment().getLeftAreaName3() != null && record2.getSegment().getRightAreaName3() != null) &&
        		 (record2.getSegment().getLeftAreaName3().equals(record2.getSegment().getRightAreaName3())) )
    		{
    			//record2 has a single area name, so make sure single area name one is higher
    			return -1;
    		}
    		else
    		{
    			return compareRangeInfo(record1, record2);
    		}
		}
	}

	/**
	 * Null range lists sort first. get(0) throws IndexOutOfBoundsException on an empty, non-null
	 * list.
	 */
	protected int compareRangeInfo(MMJStreetRecord record1, MMJStreetRecord record2)
	{
		if (record1.getSegment().getRanges() != null)
		{
			if (record2.getSegment().getRanges() != null)
			{
				return m_rangeComparator.compare(	record1.getSegment().getRanges().get(0),
													record2.getSegment().getRanges().get(0) );
			}
			else
			{
				return 1;
			}
		}
		else if (record2.getSegment().getRanges() != null)
		{
			return -1;
		}
		else
		{
			return 0;
		}
	}
}
