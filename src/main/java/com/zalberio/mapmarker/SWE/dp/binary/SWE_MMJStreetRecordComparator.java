/*
 * Orders street records by sac, then key, then concatenated street text, then postcode, then area
 * name 3, and last by lowest house number. Before comparing, compare sorts each record's segment
 * ranges with a range comparator and marks them sorted, so it changes its arguments. Each
 * tie-break step treats a segment as populated only when its left and right values are both
 * non-null and equal. A populated segment sorts after an unpopulated one, and two unpopulated
 * segments fall through to the next step.
 */
package com.zalberio.mapmarker.SWE.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

public class SWE_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
	/**
	 * One comparator instance is shared by every compare call that sorts segment ranges.
	 */
	protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

	@Override
	public int compare(Object o1, Object o2)
	{
		MMJStreetRecord streetRecord1 = (MMJStreetRecord)o1;
		MMJStreetRecord streetRecord2 = (MMJStreetRecord)o2; 
        //first Sort the ranges in the segment by low house in both records
        if (streetRecord1.getSegment().getRanges() != null && !streetRecord1.getSegment().rangesSorted())
        {
        	// The sort happens at most once per segment, because the segment is flagged
        	// afterwards. When the segment is an SWE_MMJSegmentRecord holding an artificial range,
        	// rangesSorted already returns true and the sort is skipped.
        	Collections.sort( streetRecord1.getSegment().getRanges(), rangeComparator );
        	streetRecord1.getSegment().setRangesSorted();
        }
        if (streetRecord2.getSegment().getRanges() != null && !streetRecord2.getSegment().rangesSorted())
        {
        	Collections.sort( streetRecord2.getSegment().getRanges(), rangeComparator );
        	streetRecord2.getSegment().setRangesSorted();
        }
        // The sac decides the order first. The key is compared only for equal sacs, and the street
        // details only for equal keys.
        if(streetRecord1.getSac() == streetRecord2.getSac())
		{
            if(streetRecord1.getKey().equals(streetRecord2.getKey()))
                return compareStreetInfo(streetRecord1, streetRecord2);
            else
                return streetRecord1.getKey().compareTo(streetRecord2.getKey());            
		}
		else if(streetRecord1.getSac() < streetRecord2.getSac())
			return -1;
		else
			return 1;
	}
    
    protected int compareStreetInfo (MMJStreetRecord streetRecord1, MMJStreetRecord streetRecord2)
    {
        String addressString1 = buildStreetString(streetRecord1.getAddress());
        String addressString2 = buildStreetString(streetRecord2.getAddress());
        // A null address becomes an empty string, so a record without an address sorts before any
        // record that has street text.
        addressString1 = (addressString1 == null) ? "" : addressString1;
        addressString2 = (addressString2 == null) ? "" : addressString2;
        
        if(addressString1.equals(addressString2)) // Matching streets segments are sorted by post code next
            return comparePostalInfo(streetRecord1, streetRecord2);
        else
            return addressString1.compareTo(addressString2);
    }
    
	/**
	 * The four parts are joined with no separators and with nulls treated as empty, so only the
	 * combined text affects the order.
	 */
	protected String buildStreetString(Address address)
   {        	
		// Returns null for a null address, which compareStreetInfo compares as an empty string.
		if (address == null)
			return null;
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append(address.getPreThoroughfareType() == null ? "" : address.getPreThoroughfareType());
		buffer.append(address.getPreAddress() == null ? "" : address.getPreAddress());
		buffer.append(address.getMainAddress() == null ? "" : address.getMainAddress());
		buffer.append(address.getPostThoroughfareType() == null ? "" : address.getPostThoroughfareType());
      
        return buffer.toString();
    }

    protected int comparePostalInfo (MMJStreetRecord streetRecord1, MMJStreetRecord streetRecord2)
    {
		// For example, if record 1 has left and right postcodes both set to 11120 and record 2 has
		// left 11120 and right 11130, only record 1 is populated, so the method returns 1 and
		// record 1 sorts after record 2.
		if (streetRecord1.getSegment().getLeftPostalCode1() != null && streetRecord1.getSegment().getRightPostalCode1() != null
			&& streetRecord1.getSegment().getLeftPostalCode1().equals(streetRecord1.getSegment().getRightPostalCode1()))
		{
			if(streetRecord2.getSegment().getLeftPostalCode1() != null && streetRecord2.getSegment().getRightPostalCode1() != null
				&& streetRecord2.getSegment().getLeftPostalCode1().equals(streetRecord2.getSegment().getRightPostalCode1()))
			{
				// Both postcodes populated and matching
				if (streetRecord1.getSegment().getLeftPostalCode1().equals(streetRecord2.getSegment().getLeftPostalCode1()))
					return compareGeoInfo(streetRecord1, streetRecord2);
				else
					return streetRecord1.getSegment().getLeftPostalCode1().compareTo(streetRecord2.getSegment().getLeftPostalCode1());
			}
			else // only 1st segment populated
				return 1;
		}
		else // first segment empty
		{
			// When neither segment has one matching postcode on both sides, the order falls
			// through to the area name comparison.
			if(streetRecord2.getSegment().getLeftPostalCode1() != null && streetRecord2.getSegment().getRightPostalCode1() != null
				&& streetRecord2.getSegment().getLeftPostalCode1().equals(streetRecord2.getSegment().getRightPostalCode1()))
			{
				// 2nd segment is populated
				return -1;
			}
			else // both empty
				return compareGeoInfo(streetRecord1, streetRecord2);
		}
    }
    
    protected int compareGeoInfo (MMJStreetRecord streetRecord1, MMJStreetRecord streetRecord2)
    {
		// This follows the same populated rule as the postcode step, applied to left and right
		// area name 3.
		if (streetRecord1.getSegment().getLeftAreaName3() != null && streetRecord1.getSegment().getRightAreaName3() != null
			&& streetRecord1.getSegment().getLeftAreaName3().equals(streetRecord1.getSegment().getRightAreaName3()))
		{
			if(streetRecord2.getSegment().getLeftAreaName3() != null && streetRecord2.getSegment().getRightAreaName3() != null
				&& streetRecord2.getSegment().getLeftAreaName3().equals(streetRecord2.getSegment().getRightAreaName3()))
			{
				// Both areas populated and matching
				if (streetRecord1.getSegment().getLeftAreaName3().equals(streetRecord2.getSegment().getLeftAreaName3()))
					return compareRangeInfo(streetRecord1, streetRecord2);
				else
					return streetRecord1.getSegment().getLeftAreaName3().compareTo(streetRecord2.getSegment().getLeftAreaName3());
			}
			else // only 1st segment populated
				return 1;
		}
		else // first segment all empty
		{
			if(streetRecord2.getSegment().getLeftAreaName3() != null && streetRecord2.getSegment().getRightAreaName3() != null
				&& streetRecord2.getSegment().getLeftAreaName3().equals(streetRecord2.getSegment().getRightAreaName3()))
			{
				// 2nd segment populated
				return -1;
			}
			else // both all empty
				return compareRangeInfo(streetRecord1, streetRecord2);
		}
    }

    protected int compareRangeInfo (MMJStreetRecord streetRecord1, MMJStreetRecord streetRecord2)
    {
		// Only a null range list counts as having no ranges; an empty list still counts as having
		// ranges.
		if (streetRecord1.getSegment().getRanges() != null)
		{
			if(streetRecord2.getSegment().getRanges() != null)
			{
				// Both contain ranges
				ParsedNumber lowestHouse1 = streetRecord1.getSegment().getLowestHouse();
				ParsedNumber lowestHouse2 = streetRecord2.getSegment().getLowestHouse();
				// When both segments have ranges, their order is decided by ParsedNumber.compareTo
				// on each segment's lowest house.
				return  lowestHouse1.compareTo(lowestHouse2);
			}
			else // only 1st segment contains ranges
				return 1;
		}
		else // first segment has no ranges
		{
			if(streetRecord2.getSegment().getRanges() != null)
			{
				// 2nd segment contains ranges
				return -1;
			}
			else // neither contain ranges
				return 0;
		}
    }
}
