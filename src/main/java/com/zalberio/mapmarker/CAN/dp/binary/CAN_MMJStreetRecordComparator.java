package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * Orders street records for Canadian data: searchable area code, then key, then street string,
 * postal code, admin area 3 name, and finally lowest house number.
 */
public class CAN_MMJStreetRecordComparator extends MMJStreetRecordComparator {

    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();
 
    /** Creates a new instance of CAN_MMJStreetRecordComparator */
    public CAN_MMJStreetRecordComparator() {
    }

    /**
     * Compares two objects cast as MMJStreetRecord's for sorting.   
     * Sorts by sac first, then key, then street info, then postal info, then geo info, then range info */
    public int compare(Object o1, Object o2)  {
        
        MMJStreetRecord record1 = (MMJStreetRecord)o1;
        MMJStreetRecord record2 = (MMJStreetRecord)o2;

        // sort ranges in the segments if they aren't already sorted.
        if (record1.getSegment().getRanges() != null &&
            !record1.getSegment().rangesSorted()){
            // Each segment's range list is sorted in place once and then flagged, so later
            // comparisons involving the same record skip the sort and getLowestHouse reads from
            // ordered ranges.
            Collections.sort(record1.getSegment().getRanges(), rangeComparator);
            record1.getSegment().setRangesSorted();
        }
        
        if (record2.getSegment().getRanges() != null && 
            !record2.getSegment().rangesSorted()){
            Collections.sort(record2.getSegment().getRanges(), rangeComparator);
            record2.getSegment().setRangesSorted();
        }
        

        // Sac values are compared as primitives with ==, so equal codes fall through to the key
        // comparison.
        if (record1.getSac() == record2.getSac()) {
            if (record1.getKey().equals(record2.getKey())) {
                return compareStreetInfo(record1, record2);
            } else {
                // Keys are compared only when the sacs match, so the key decides order within one
                // searchable area.
                return record1.getKey().compareTo(record2.getKey());
            }
        } else if (record1.getSac() < record2.getSac()) {
            return -1;
        } else {
            return 1;
        }
    }
    
    /**
     * Compares two records with the same searchableAreaCode.  
     * Sort by street string, then by postal info.
     */
    protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        
        // A null Address makes buildStreetString return null; a null street string sorts first.
        String addressString1 = buildStreetString(record1.getAddress());
        String addressString2 = buildStreetString(record2.getAddress());
        
        if (addressString1 == null ? addressString2 == null : addressString1.equals(addressString2)) {
            return comparePostalInfo(record1, record2);
        } else if (addressString1 == null || addressString2 == null) {
            return (addressString1 == null) ? -1 : 1;
        } else {
            return addressString1.compareTo(addressString2);
        }
    }
    
    /**
     * Forms a string used to compare street info
     */
    protected String buildStreetString(Address address) 
    {
        // Null parts append as empty, so a missing directional and an empty one give the same
        // string, e.g. pre "N", main "MAIN", post type "ST" gives "NMAINST".
        String temp = null;
        if (address == null) {
            return null;
        }

        StringBuffer buff = new StringBuffer();
        buff.append((null == ( temp = address.getPreDirectional() ) ? "" : temp));
        buff.append((null == ( temp = address.getPreThoroughfareType() ) ? "" : temp));
        buff.append((null == ( temp = address.getMainAddress() ) ? "" : temp));
        buff.append((null == ( temp = address.getPostThoroughfareType() ) ? "" : temp));
        buff.append((null == ( temp = address.getPostDirectional() ) ? "" : temp));

        return buff.toString();
    }

    /**
     * Compares two records with the same street info.
     * Sort by leftPostal1 then geo info.
     */
    protected int comparePostalInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        
        // the simple records sort last (uniq postal code)
        if (record1.getSegment().getLeftPostalCode1()  != null && 
            record1.getSegment().getRightPostalCode1() != null &&
            record1.getSegment().getLeftPostalCode1().equals(
                record1.getSegment().getRightPostalCode1())) {
            // A record whose left and right postal code 1 match counts as simple and sorts after
            // one whose sides differ or are missing; two simple records are ordered by that code.
            if (record2.getSegment().getLeftPostalCode1() != null && 
                record2.getSegment().getRightPostalCode1() != null && 
                record2.getSegment().getLeftPostalCode1().equals(
                    record2.getSegment().getRightPostalCode1())) {
                if (record1.getSegment().getLeftPostalCode1().equals(
                    record2.getSegment().getLeftPostalCode1())) {
                    return compareGeoInfo(record1, record2);
                } else {
                    return record1.getSegment().getLeftPostalCode1().
                        compareTo(record2.getSegment().getLeftPostalCode1());
                }
            } else {
                // Only record1 is simple here, so it goes after record2.
                return 1;
            }
        } else if (record2.getSegment().getLeftPostalCode1() != null &&
                   record2.getSegment().getRightPostalCode1() != null &&
                   record2.getSegment().getLeftPostalCode1().equals(
                   record2.getSegment().getRightPostalCode1())) {
            // Only record2 is simple, so record1 goes first.
            return -1;
        } else {
            // Neither record is simple, so postal codes are not compared and order passes to geo
            // info.
            return compareGeoInfo(record1, record2);
        }
    }

    /**
     * Compares two records with the same street and postal info.
     * Sort by simple records last (same value left/right admin3), then by name
     * of left administrative area 3.
     */
    protected int compareGeoInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        
        // simple records last
        if (record1.getSegment().getLeftAreaName3() != null && 
            record1.getSegment().getRightAreaName3() != null && 
            record1.getSegment().getLeftAreaName3().equals(
                record1.getSegment().getRightAreaName3())) {
            // The same simple-last rule as the postal step, applied to left and right area name 3.
            if (record2.getSegment().getLeftAreaName3() != null && 
                record2.getSegment().getRightAreaName3() != null && 
                record2.getSegment().getLeftAreaName3().equals(
                    record2.getSegment().getRightAreaName3())) {
                if (record1.getSegment().getLeftAreaName3().equals(
                    record2.getSegment().getLeftAreaName3())) {
                    return compareRangeInfo(record1, record2);
                } else {
                    return record1.getSegment().getLeftAreaName3().compareTo(
                        record2.getSegment().getLeftAreaName3());
                }
            } else {
                return 1;
            }

        } else if (record2.getSegment().getLeftAreaName3() != null && 
                   record2.getSegment().getRightAreaName3() != null && 
                   record2.getSegment().getLeftAreaName3().equals(
                       record2.getSegment().getRightAreaName3())) {
            return -1;
        } else {
            return compareRangeInfo(record1, record2);
        }
    }

    /**
     * Compares two records with the same street, postal, and geo info.
     * Sort by records with ranges last, then by lowest house number if
     * both records have ranges.
     */
    protected int compareRangeInfo(MMJStreetRecord record1, MMJStreetRecord record2) {

        // Records without ranges sort before records with ranges; two range records are ordered by
        // their lowest house number.
        ParsedNumber lowestHouse1;
        ParsedNumber lowestHouse2;
        
        // if one of the records is a range record, it should come last
        if (record1.getSegment().getRanges() != null) {
            if (record2.getSegment().getRanges() != null) {
                lowestHouse1 = record1.getSegment().getLowestHouse();
                lowestHouse2 = record2.getSegment().getLowestHouse();
                // Relies on the ranges having been sorted in compare before this is reached.
                return lowestHouse1.compareTo(lowestHouse2);
            } else {
                return 1;
            }
        } else if (record2.getSegment().getRanges() != null) {
            return -1;
        } else {
            // Records that are equal on every key compare as 0, so a stable sort keeps their input
            // order.
            return 0;
        }

    }    

}
