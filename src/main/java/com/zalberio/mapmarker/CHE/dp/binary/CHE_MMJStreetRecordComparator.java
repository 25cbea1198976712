/*
 * Sorts street records by their numeric getSac value, then by key, then by a street string built
 * from the address parts, then by postal codes, then by the joined left area names, and last by
 * lowest house number. Each stage passes to the next only when its values are equal. Before
 * comparing, compare sorts each record's segment ranges in place with rangeComparator and marks
 * them sorted, so a record is sorted at most once. Missing values sort first: a null street
 * string, a missing postcode, or a segment with no ranges.
 */
package com.zalberio.mapmarker.CHE.dp.binary;

import com.zalberio.mapmarker.CHE.parser.CHE_ParseMainAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/*
 * CHE special use, use postalcode_l and postalcode_r to reliable match
 */
public class
	CHE_MMJStreetRecordComparator
extends	MMJStreetRecordComparator
{

    /**
     * One comparator instance is shared by every range sort this object does.
     */
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

	public int
		compare(Object first, Object second)
	{
		MMJStreetRecord rec1 = (MMJStreetRecord)first;
		MMJStreetRecord rec2 = (MMJStreetRecord)second;

        // make sure the ranges are sorted
        if (rec1.getSegment().getRanges() != null && rec1.getSegment().rangesSorted() == false){
            // The sort changes the record's own range list; setRangesSorted makes later
            // comparisons of the same record skip the sort.
            Collections.sort(rec1.getSegment().getRanges(), rangeComparator);
            rec1.getSegment().setRangesSorted();
        }
        if (rec2.getSegment().getRanges() != null && rec2.getSegment().rangesSorted() == false){
            Collections.sort(rec2.getSegment().getRanges(), rangeComparator);
            rec2.getSegment().setRangesSorted();
        }

		// Records with the same sac are ordered by key, and only records whose keys are equal go
		// on to the street comparison.
		if(rec1.getSac() == rec2.getSac()){
			if(rec1.getKey().equals(rec2.getKey())){
				return compareStreetInfo(rec1, rec2);
			}
			return rec1.getKey().compareTo(rec2.getKey());
		}

		// Different sac values decide the order alone, e.g. sac 3 against sac 7 returns -1 and 7
		// against 3 returns 1.
		if(rec1.getSac() < rec2.getSac()){
			return -1;
		}

		return 1;
	}

	protected int
		compareStreetInfo(	MMJStreetRecord rec1,
							MMJStreetRecord rec2)
	{
		// buildStreetString returns null for a null address; a null street string sorts first.
		String rec1Address = buildStreetString(rec1.getAddress());
		String rec2Address = buildStreetString(rec2.getAddress());
		// Equality that allows null: two null street strings count as equal and go on to the
		// postal comparison.
		if(rec1Address == null ? rec2Address == null : rec1Address.equals(rec2Address))
		{
			return comparePostalInfo(rec1, rec2);
		}
		if(rec1Address == null || rec2Address == null)
		{
			return (rec1Address == null) ? -1 : 1;
		}

		return rec1Address.compareTo(rec2Address);
	}

	protected String
		buildStreetString(Address addr)
	{
		if(addr == null){
			return null;
		}

		// The parts are joined with no spaces in a fixed order: pre type, pre separator, pre
		// address, main, post separator, post address, post type. A null part adds nothing, so an
		// address with every part null gives an empty string, not null.
		StringBuffer sb = new StringBuffer();

		sb.append(addr.getPreThoroughfareType() == null ? "" : addr.getPreThoroughfareType());
		// The separators come from the address's additional-field map under the keys defined by
		// CHE_ParseMainAddressRule, and a missing entry adds nothing.
		sb.append(addr.getAdditionalFields().get(CHE_ParseMainAddressRule.PRE_SEPARATOR_CHAR) == null ? "" : (String)addr.getAdditionalFields().get(CHE_ParseMainAddressRule.PRE_SEPARATOR_CHAR));
		sb.append(addr.getPreAddress() == null ? "" : addr.getPreAddress());
		sb.append(addr.getMainAddress() == null ? "" : addr.getMainAddress());
		sb.append(addr.getAdditionalFields().get(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR) == null ? "" : addr.getAdditionalFields().get(CHE_ParseMainAddressRule.POST_SEPARATOR_CHAR));
		sb.append(addr.getPostAddress() == null ? "" : addr.getPostAddress());
		sb.append(addr.getPostThoroughfareType() == null ? "" : addr.getPostThoroughfareType());

		return sb.toString();
	}

	protected int
		comparePostalInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
	{
		// Only the first left and first right postcodes of each segment take part in the
		// comparison.
		String rec1LeftPostal = rec1.getSegment().getLeftPostalCode1();
		String rec1RightPostal = rec1.getSegment().getRightPostalCode1();
		String rec2LeftPostal = rec2.getSegment().getLeftPostalCode1();
		String rec2RightPostal = rec2.getSegment().getRightPostalCode1();

		if(rec1LeftPostal != null && rec1RightPostal != null &&
		   rec2LeftPostal != null && rec2RightPostal != null)
		{
			// When each segment has the same postcode on both sides, the left postcode stands for
			// the segment, and a tie goes on to the area names.
			if(rec1LeftPostal.equals(rec1RightPostal) && rec2LeftPostal.equals(rec2RightPostal))
			{
				if(rec1LeftPostal.equals(rec2LeftPostal))
				{
					return compareGeoInfo(rec1, rec2);
				}
				
				// postcodes differ, so they decide the order first
				return rec1LeftPostal.compareTo(rec2LeftPostal);
			}
			else
			{
				// If a segment has different left and right codes, left decides first, then right,
				// both case-sensitive, and full equality falls through to compareGeoInfo.
				if(!rec1LeftPostal.equals(rec2LeftPostal))
				{
					return rec1LeftPostal.compareTo(rec2LeftPostal);
				}
				else if(!rec1RightPostal.equals(rec2RightPostal))
				{
					return rec1RightPostal.compareTo(rec2RightPostal);
				}
			}
		}
		else
		{
			// Left postcodes are compared only when both records have one; a one-sided null is
			// settled below, before any right postcode decides, so a missing left code sorts first.
			if(rec1LeftPostal != null && rec2LeftPostal != null)
			{
				if(!rec1LeftPostal.equalsIgnoreCase(rec2LeftPostal))
				{
					return rec1LeftPostal.compareToIgnoreCase(rec2LeftPostal);
				}
			}

			// Right postcodes decide only when both records agree on whether a left code is
			// present. Otherwise the one-sided left null below settles the order.
			if(rec1RightPostal != null && rec2RightPostal != null && (rec1LeftPostal == null) == (rec2LeftPostal == null))
			{
				if(!rec1RightPostal.equalsIgnoreCase(rec2RightPostal))
				{
					return rec1RightPostal.compareToIgnoreCase(rec2RightPostal);
				}
			}

			// For example, rec1 with left code 8000 against rec2 with no left code returns 1.
			if(rec1LeftPostal != null && rec2LeftPostal == null)
			{
				return 1;
			}

			if(rec1LeftPostal == null && rec2LeftPostal != null)
			{
				return -1;
			}

			// Records that match on left postcodes differ here only in whether a right postcode is
			// present, and the record without one sorts first.
			if(rec1RightPostal != null && rec2RightPostal == null)
			{
				return 1;
			}

			if(rec1RightPostal == null && rec2RightPostal != null)
			{
				return -1;
			}
		}

		// Reached when the postcodes tie or are missing in the same way on both records.
		return compareGeoInfo(rec1, rec2);
	}
	
	protected int
		compareGeoInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
	{
		String rec1LeftArea1 = rec1.getSegment().getLeftAreaName1();
		String rec2LeftArea1 = rec2.getSegment().getLeftAreaName1();

		String rec1LeftArea2 = rec1.getSegment().getLeftAreaName2();
		String rec2LeftArea2 = rec2.getSegment().getLeftAreaName2();

		String rec1LeftArea3 = rec1.getSegment().getLeftAreaName3();
		String rec2LeftArea3 = rec2.getSegment().getLeftAreaName3();

		String rec1LeftArea4 = rec1.getSegment().getLeftAreaName4();
		String rec2LeftArea4 = rec2.getSegment().getLeftAreaName4();
		
		// Only the four left area names are used. Each null name adds nothing, and the names are
		// joined with no separator.
		String rec1GeoString = (rec1LeftArea1 == null ? "" : rec1LeftArea1) + 
							   (rec1LeftArea2 == null ? "" : rec1LeftArea2) +
							   (rec1LeftArea3 == null ? "" : rec1LeftArea3) +
							   (rec1LeftArea4 == null ? "" : rec1LeftArea4);

		String rec2GeoString = (rec2LeftArea1 == null ? "" : rec2LeftArea1) + 
							   (rec2LeftArea2 == null ? "" : rec2LeftArea2) +
							   (rec2LeftArea3 == null ? "" : rec2LeftArea3) +
							   (rec2LeftArea4 == null ? "" : rec2LeftArea4);

		if(rec1GeoString.equals(rec2GeoString))
		{
			return compareRangeInfo(rec1, rec2);
		}

		return rec1GeoString.compareTo(rec2GeoString);
	}

	protected int
		compareRangeInfo(MMJStreetRecord rec1, MMJStreetRecord rec2)
	{
		// A segment with no ranges sorts before one with ranges, and two segments without ranges
		// compare as equal.
		if(rec1.getSegment().getRanges() != null)
		{
			if(rec2.getSegment().getRanges() != null)
			{
                // same street: order by the lowest house number
                ParsedNumber filteredRec1Number = rec1.getSegment().getLowestHouse();
                ParsedNumber filteredRec2Number = rec2.getSegment().getLowestHouse();
                
                // The order comes from ParsedNumber.compareTo on each segment's lowest house
                // number.
                return filteredRec1Number.compareTo(filteredRec2Number);
			}
			else
			{
				return 1;
			}
		}
		else
		{
			if(rec2.getSegment().getRanges() != null)
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
	}
}
