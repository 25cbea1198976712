package com.zalberio.mapmarker.FRA.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * This comparator is used when sorting MMJStreetRecord objects.  It sorts based
 * on SAC, then key, then street, then postal code, then geo fields (AreaNames 1 to 4), then
 * range.
 */
public class FRA_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
    /**
     * Shared across all compare calls; used both to pre-sort each segment's ranges and to compare
     * first ranges, so both steps use the same order.
     */
    protected MMJRangeRecordComparator m_rangeComparator = new MMJRangeRecordComparator();
    
	/**
	 * Overridden to compare MMJStreetRecord objects.
	 */
	@Override
	public int compare(Object rec1, Object rec2)
	{
		MMJStreetRecord mmj1 = (MMJStreetRecord)rec1;
		MMJStreetRecord mmj2 = (MMJStreetRecord)rec2;
        
        // Sort the ranges now so that we only have to do it once and don't incurr this 
        // cost many times during sorting.
        if (mmj1.getSegment().getRanges() != null)
        {
            // The rangesSorted flag on the segment means each range list is sorted at most once,
            // no matter how many times the record is compared.
            if (!mmj1.getSegment().rangesSorted())
            {
                Collections.sort(mmj1.getSegment().getRanges(), m_rangeComparator);
                mmj1.getSegment().setRangesSorted();
            }
        }
        
        if (mmj2.getSegment().getRanges() != null)
        {
            if (!mmj2.getSegment().rangesSorted())
            {
                Collections.sort(mmj2.getSegment().getRanges(), m_rangeComparator);
                mmj2.getSegment().setRangesSorted();
            }
            
        }
		
		// SAC is compared numerically first, so records sort by SAC before key, street, postal
		// code, area names and range.
		if (mmj1.getSac() == mmj2.getSac())
		{
			// Equal keys fall through to the street string; otherwise the key's own natural order
			// decides.
			if (mmj1.getKey().equals(mmj2.getKey()))
				return compareStreetInfo(mmj1, mmj2);
			else
				return mmj1.getKey().compareTo(mmj2.getKey());
		}
		else
		{
			if (mmj1.getSac() < mmj2.getSac())
			{
				return -1;
			}
			else
			{
				return 1;
			}
		}
	}
    
    protected int compareStreetInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
    {
       // Street strings are built by plain concatenation, so different splits of the same text
       // compare equal here and fall through to postal codes.
       String streetStr1 = buildStreetString(rec1.getAddress());
       String streetStr2 = buildStreetString(rec2.getAddress());
        
       if (streetStr1 == null ? streetStr2 == null : streetStr1.equals(streetStr2))
            return comparePostalInfo(rec1, rec2);
       else if (streetStr1 == null || streetStr2 == null)
            return (streetStr1 == null) ? -1 : 1;
       else
            return streetStr1.compareTo(streetStr2);
    }
    
    protected String buildStreetString(Address address)
    {
        // A null address gives null, which compareStreetInfo sorts first.
        if ( address == null ) return null;
        StringBuilder buffer = new StringBuilder();
        
        buffer.append(address.getPreDirectional()==null ? "" : address.getPreDirectional());
        buffer.append(address.getPreThoroughfareType()==null ? "" : address.getPreThoroughfareType());
        
        buffer.append(address.getMainAddress()==null ? "" : address.getMainAddress());
        
        buffer.append(address.getPostThoroughfareType()==null ? "" : address.getPostThoroughfareType());
        buffer.append(address.getPostDirectional()==null ? "" : address.getPostDirectional());
        
        return buffer.toString();
    }
    
    protected int comparePostalInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
    {
        // Compare the postal codes, left side first.
        int comp = compareSidedFields(rec1.getSegment().getLeftPostalCode1(),
                                      rec1.getSegment().getRightPostalCode1(),
                                      rec2.getSegment().getLeftPostalCode1(),
                                      rec2.getSegment().getRightPostalCode1());
        if (comp != 0)
            return comp;
        else
            return compareGeoInfo(rec1, rec2);
    }
    
    protected int compareGeoInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
    {
        // Check LeftAreaName1, 2, 3, 4.
        int comp = compareSidedFields(rec1.getSegment().getLeftAreaName1(),
                                      rec1.getSegment().getRightAreaName1(),
                                      rec2.getSegment().getLeftAreaName1(),
                                      rec2.getSegment().getRightAreaName1());
        if (comp != 0)
            return comp;
        
        comp = compareSidedFields(rec1.getSegment().getLeftAreaName2(),
                                      rec1.getSegment().getRightAreaName2(),
                                      rec2.getSegment().getLeftAreaName2(),
                                      rec2.getSegment().getRightAreaName2());
        if (comp != 0)
            return comp;
        
        comp = compareSidedFields(rec1.getSegment().getLeftAreaName3(),
                                      rec1.getSegment().getRightAreaName3(),
                                      rec2.getSegment().getLeftAreaName3(),
                                      rec2.getSegment().getRightAreaName3());
        if (comp != 0)
            return comp;
        
        comp = compareSidedFields(rec1.getSegment().getLeftAreaName4(),
                                      rec1.getSegment().getRightAreaName4(),
                                      rec2.getSegment().getLeftAreaName4(),
                                      rec2.getSegment().getRightAreaName4());
        if (comp != 0)
            return comp;
        else 
            return compareRangeInfo(rec1, rec2);
    }
    
    /**
     * Compares a left/right pair, left side first. Null and empty are treated alike, and an empty
     * value sorts before a non-empty one. For example, left "75001" vs empty left returns 1; equal
     * lefts with rights "B" vs "A" return a positive value.
     */
    private int compareSidedFields(String rec1LeftVal, String rec1RightVal,
                                   String rec2LeftVal, String rec2RightVal)
    {
        // Only when both lefts are present is the left comparison meaningful; otherwise the
        // presence of a left value alone decides before the rights are looked at.
        if (!StringUtils.isEmpty(rec1LeftVal) && !StringUtils.isEmpty(rec2LeftVal))
        {
            int comp = rec1LeftVal.compareTo(rec2LeftVal);
            if (comp != 0)
                return comp;
            else
            {
                // We need to check the right if they are both not null.  If they are 
                // both null, then we need equal for this field.  If one is null and the 
                // other is not, we want the null one to be less than the other
                 if (!StringUtils.isEmpty(rec1RightVal) && !StringUtils.isEmpty(rec2RightVal))
                 {
                     comp = rec1RightVal.compareTo(rec2RightVal);
                     if (comp != 0)
                         return comp;
                 }
                 else if (StringUtils.isEmpty(rec1RightVal) && !StringUtils.isEmpty(rec2RightVal))
                     return -1;
                 else if (StringUtils.isEmpty(rec2RightVal) && !StringUtils.isEmpty(rec1RightVal))
                     return 1;
            }
        }
        else
        {
            // We need to check to see if either is null and then return accordingly.
            if (!StringUtils.isEmpty(rec1LeftVal))
                return 1;
            else if( !StringUtils.isEmpty(rec2LeftVal))
                return -1;
            // Check the right side to see if they are null or not
            if (!StringUtils.isEmpty(rec1RightVal) && !StringUtils.isEmpty(rec2RightVal))
            {
                int comp = rec1RightVal.compareTo(rec2RightVal);
                if (comp != 0)
                    return comp;
            }
            else if (!StringUtils.isEmpty(rec1RightVal) && StringUtils.isEmpty(rec2RightVal))
                return 1;
            else if (!StringUtils.isEmpty(rec2RightVal) && StringUtils.isEmpty(rec1RightVal))
                return -1;
        }
        // Reached when both sides match or are empty on both records, letting the caller move on
        // to the next field.
        return 0;
    }
    
    /**
     * Relies on the ranges having been sorted in compare, so get(0) is the lowest range. A
     * non-null but empty range list would fail on get(0).
     */
    protected int compareRangeInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
    {
        // Sorts on the first range only.
        if (rec1.getSegment().getRanges() != null)
        {
            if (rec2.getSegment().getRanges() != null)     
                return m_rangeComparator.compare(rec1.getSegment().getRanges().get(0), rec2.getSegment().getRanges().get(0));
            else
                return 1;
        }
        else if (rec2.getSegment().getRanges() != null)
            return -1;      
        else
            return 0; 
    }
}
