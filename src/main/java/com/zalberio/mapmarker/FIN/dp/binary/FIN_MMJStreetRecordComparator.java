package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * Orders street records by SAC, then key, then street name, then postal code, then area name 3,
 * and finally by lowest house number.
 */
public class FIN_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

    /**
     * Side effect: as a comparator it sorts each segment's ranges once and marks them sorted, so
     * that getLowestHouse, used later in the comparison, works on ordered ranges.
     */
    public int compare(Object arg0, Object arg1)
    {
        MMJStreetRecord street0 = (MMJStreetRecord)arg0;
        MMJStreetRecord street1 = (MMJStreetRecord)arg1;
        // make sure the house ranges are sorted
        if(street0.getSegment().getRanges()!=null && !street0.getSegment().rangesSorted())
        {
            Collections.sort(street0.getSegment().getRanges(), rangeComparator);
            street0.getSegment().setRangesSorted();
        }
        if(street1.getSegment().getRanges()!=null && !street1.getSegment().rangesSorted())
        {
            Collections.sort(street1.getSegment().getRanges(), rangeComparator);
            street1.getSegment().setRangesSorted();
        }
        // compare the SAC
        if(street0.getSac() == street1.getSac())
        {
            if(street0.getKey().equals(street1.getKey()))
            {
                return compareStreetInfo(street0,street1);
            }
            else
            {
                return street0.getKey().compareTo(street1.getKey());
            }
        }
        else if(street0.getSac() < street1.getSac())
        {
            return -1;
        }
        else
        {
            return 1;
        }
    }

    /**
     * Add the rest of the street name to the street key; compare the postal code
     * @param street0
     * @param street1
     * @return comparison result
     */
    protected int compareStreetInfo(MMJStreetRecord street0, MMJStreetRecord street1)
    {
        // determine what information the street records will contain
        // first: standard name
        String streetName0 = buildStreetString(street0.getAddress());
        // buildStreetString returns null for a null address; a null street name sorts first.
        String streetName1 = buildStreetString(street1.getAddress());
        if(streetName0 == null ? streetName1 == null : streetName0.equals(streetName1))
        {
            return comparePostalInfo(street0,street1);
        }
        if(streetName0 == null || streetName1 == null)
        {
            return (streetName0 == null) ? -1 : 1;
        }
        return streetName0.compareTo(streetName1);
    }

    /**
     * @param address
     * @return the concatenated street name parts, or null for a null address
     */
    protected String buildStreetString(Address address)
    {
        if(address == null)
            return null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(address.getPreThoroughfareType()==null?"":address.getPreThoroughfareType());
        buffer.append(address.getPreAddress()==null?"":address.getPreAddress());
        buffer.append(address.getMainAddress()==null?"":address.getMainAddress());
        buffer.append(address.getPostThoroughfareType()==null?"":address.getPostThoroughfareType());
        return buffer.toString();
    }

    /**
     * Compare the postal codes; a segment with equal left and right postal codes
     * sorts after one without; if neither has, drop to the next level.
     * @param street0
     * @param street1
     * @return comparison result
     */
    protected int comparePostalInfo(MMJStreetRecord street0, MMJStreetRecord street1)
    {
        // check for left and right *and equal*.
        if(street0.getSegment().getLeftPostalCode1()!=null
                &&street0.getSegment().getRightPostalCode1()!=null
                &&street0.getSegment().getLeftPostalCode1().equals(street0.getSegment().getRightPostalCode1()))
        {
            if(street1.getSegment().getLeftPostalCode1()!=null
                    &&street1.getSegment().getRightPostalCode1()!=null
                    &&street1.getSegment().getLeftPostalCode1().equals(street1.getSegment().getRightPostalCode1()))
            {
                // both are equal; go to next level
                if(street0.getSegment().getLeftPostalCode1().equals(street1.getSegment().getLeftPostalCode1()))
                {
                    return compareGeoInfo(street0,street1);
                }
                // return the normal order
                return street0.getSegment().getLeftPostalCode1().compareTo(street1.getSegment().getLeftPostalCode1());
            }
            else
            {
                // street0 is left.right matched; street1 is not; street1 goes first
                return 1;
            }
        }
        else
        {
            if(street1.getSegment().getLeftPostalCode1()!=null
                    &&street1.getSegment().getRightPostalCode1()!=null
                    &&street1.getSegment().getLeftPostalCode1().equals(street1.getSegment().getRightPostalCode1()))
            {
                // street 1 is left.right matched; street 0 is not; street0 goes first
                return -1;
            }
            else
            {
                // none left.right matched; go to sub
                return compareGeoInfo(street0,street1);
            }
        }
    }

    /**
     * Compare area name 3 in the same way as the postal codes.
     * @param street0
     * @param street1
     * @return comparison result
     */
    protected int compareGeoInfo(MMJStreetRecord street0, MMJStreetRecord street1)
    {
        // check for left and right *and equal*.
        if(street0.getSegment().getLeftAreaName3()!=null
                &&street0.getSegment().getRightAreaName3()!=null
                &&street0.getSegment().getLeftAreaName3().equals(street0.getSegment().getRightAreaName3()))
        {
            if(street1.getSegment().getLeftAreaName3()!=null
                    &&street1.getSegment().getRightAreaName3()!=null
                    &&street1.getSegment().getLeftAreaName3().equals(street1.getSegment().getRightAreaName3()))
            {
                // both are equal; go to next level
                if(street0.getSegment().getLeftAreaName3().equals(street1.getSegment().getLeftAreaName3()))
                {
                    return compareRangeInfo(street0,street1);
                }
                // return the normal order
                return street0.getSegment().getLeftAreaName3().compareTo(street1.getSegment().getLeftAreaName3());
            }
            else
            {
                // street0 is left.right matched; street1 is not; street1 goes first
                return 1;
            }
        }
        else
        {
            if(street1.getSegment().getLeftAreaName3()!=null
                    &&street1.getSegment().getRightAreaName3()!=null
                    &&street1.getSegment().getLeftAreaName3().equals(street1.getSegment().getRightAreaName3()))
            {
                // street 1 is left.right matched; street 0 is not; street0 goes first
                return -1;
            }
            else
            {
                // none left.right matched; go to sub
                return compareRangeInfo(street0,street1);
            }
        }
    }

    /**
     * Compare by house ranges; a segment without ranges sorts first.
     * @param street0
     * @param street1
     * @return comparison result
     */
    protected int compareRangeInfo(MMJStreetRecord street0, MMJStreetRecord street1)
    {
        if(street0.getSegment().getRanges()==null)
        {
            if(street1.getSegment().getRanges()==null)
            {
                // can't compare if neither has ranges
                return 0;
            }
            else
            {
                // street 1 has ranges; 0 doesn't; 0 goes first
                return -1;
            }
        }
        else
        {
            if(street1.getSegment().getRanges()==null)
            {
                // street 0 has ranges; 1 doesn't; 1 goes first
                return 1;
            }
            else
            {
                // Hm: both have ranges; pick the one with the lower range
                ParsedNumber parsed0 = street0.getSegment().getLowestHouse();
                ParsedNumber parsed1 = street1.getSegment().getLowestHouse();
                return parsed0.compareTo(parsed1); 
            }
        }
    }

}
