/*
 * Sorts street records into a fixed order: by SAC, then by key, then by a street string joined
 * from address fields, then by postal code, then by area name, then by lowest house number. Each
 * tier is reached only when every tier above it ties. compare() sorts each record's segment ranges
 * in place the first time the record is seen and marks them sorted, so comparing changes the
 * records it is given. The postal and area tiers share one rule: a segment whose left and right
 * values are both set and equal sorts after one whose values differ or are missing, and two of the
 * latter fall through to the next tier.
 */
package com.zalberio.mapmarker.NZL.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;
import java.util.HashMap;

public class NZL_MMJStreetRecordComparator extends MMJStreetRecordComparator {

    /**
     * One comparator instance is shared by every compare call and orders the range lists of both
     * records.
     */
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();
    
    /* (non-Javadoc)
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(Object o1, Object o2) {
        
        // do class casting
        MMJStreetRecord record1 = (MMJStreetRecord)o1;
        // The casts throw ClassCastException if anything other than an MMJStreetRecord is passed.
        MMJStreetRecord record2 = (MMJStreetRecord)o2;
        
        // perform sorting on segments
        if (record1.getSegment().getRanges() != null && !record1.getSegment().rangesSorted()) {
            // Sorting here changes the segment's own range list; the flag set on the next line
            // stops the many compare calls made during one sort from sorting the same list again.
            Collections.sort(record1.getSegment().getRanges(), rangeComparator);
            record1.getSegment().setRangesSorted();
        }
        if (record2.getSegment().getRanges() != null  && !record2.getSegment().rangesSorted()) {
            Collections.sort(record2.getSegment().getRanges(), rangeComparator);
            record2.getSegment().setRangesSorted();
        }

        // compare the SACs & keys
        if (record1.getSac() == record2.getSac()) {
            // Records with the same SAC are ordered by their keys, and the street tiers below only
            // break ties between equal keys.
            if (record1.getKey().equals(record2.getKey())) 
                return compareStreetInfo(record1, record2);
            else
                return record1.getKey().compareTo(record2.getKey());
        }
        else {
            if (record1.getSac() < record2.getSac())
                return -1;
            else
                return 1;
        }
     
    }
 
    
    /**
     * compare street info built from the address fields, then the postal info
     * @param record1
     * @param record2
     * @return the comparison result
     */
    protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2) {

        // buildStreetString returns null for a null address; a null street string sorts first.
        String record1Str = buildStreetString(record1.getAddress());
        String record2Str = buildStreetString(record2.getAddress());
        
        // A null-safe equality test, where two null strings count as equal, so records with no
        // address go on to the postal tier rather than stopping here.
        if (record1Str == null ? record2Str == null : record1Str.equals(record2Str)) {
            
            return comparePostalInfo(record1, record2);
        }
        else if (record1Str == null || record2Str == null) {
            
            // A record with no address sorts before any record that has one.
            return (record1Str == null) ? -1 : 1;
        }
        else {
            
            // The fields are joined with no separator, so only the joined text is compared and not
            // which field each piece came from.
            return record1Str.compareTo(record2Str);
        }
    }
    
    /**
     * Appends fourteen address parts in a fixed order, treating each null part as empty. It
     * returns null only when the address itself is null, so an address whose parts are all null
     * gives an empty string.
     */
    protected String buildStreetString(Address pAddress) {
        // Build a temporary string of address field for comparison.
        
        if (pAddress == null) {
            return (String)null;
        }
        
        // Extra parts are looked up in the address's additional-fields map by fixed string keys
        // and cast to String.
        HashMap addFields = pAddress.getAdditionalFields();
        String temp = null;
        StringBuffer buff = new StringBuffer();
        
        temp = pAddress.getGenericField2();
        buff.append((temp == null) ? "" : temp);
        
        temp = pAddress.getPreThoroughfareType();
        buff.append((temp == null) ? "" : temp);
        
        
        temp = pAddress.getPreDirectional();
        buff.append((temp == null) ? "" : temp);
        
        temp = (String)addFields.get("pre_addr_common");
        buff.append((temp == null) ? "" : temp);
        
        temp = pAddress.getPreAddress();
        buff.append((temp == null) ? "" : temp);
        
        temp = (String)addFields.get("address.common.pre.main");
        buff.append((temp == null) ? "" : temp);
        
        temp = pAddress.getMainAddress();
        buff.append((temp == null) ? "" : temp);
        
        temp = (String)addFields.get("POST_MAIN_SEPARATOR");
        buff.append((temp == null) ? "" : temp);
        
        temp = (String)addFields.get("post_addr_common");
        buff.append((temp == null) ? "" : temp);
    
        temp = pAddress.getPostAddress();
        buff.append((temp == null) ? "" : temp);
    
        temp = pAddress.getPostDirectional();
        buff.append((temp == null) ? "" : temp);
        
        temp = pAddress.getPostThoroughfareType();
        buff.append((temp == null) ? "" : temp);
    
        temp = (String)addFields.get("POST_TT_SEPARATOR");
        buff.append((temp == null) ? "" : temp);
        
        temp = pAddress.getGenericField3();
        buff.append((temp == null) ? "" : temp);
        
        // The order of the appends sets the sort precedence inside the street string, so moving
        // one changes the sort order.
        return buff.toString();
    }
    
    
    /**
     * Example: record1 has left and right postal codes "1010"/"1010" and record2 has
     * "1010"/"1011". Only record1 has equal sides, so the result is 1 and record1 sorts after. If
     * both have equal sides, "1010" against "1020" is decided by String.compareTo. If neither
     * does, the codes are ignored and the area tier decides.
     */
    protected int comparePostalInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        if ((record1.getSegment().getLeftPostalCode1() != null) && (record1.getSegment().getRightPostalCode1() != null)) {
            if (record1.getSegment().getLeftPostalCode1().equals(record1.getSegment().getRightPostalCode1())) {
                if ((record2.getSegment().getLeftPostalCode1() != null) && (record2.getSegment().getRightPostalCode1() != null)) {
                    if (record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())) {
                        if (record1.getSegment().getLeftPostalCode1().equals(record2.getSegment().getLeftPostalCode1())) {
                            return compareGeoInfo(record1, record2);
                        } else {
                            return (record1.getSegment().getLeftPostalCode1().compareTo(record2.getSegment().getLeftPostalCode1()));
                        }
                    } else {
                        // record1 has equal postal codes on both sides and record2 does not, so
                        // record1 sorts after.
                        return 1;
                    }
                } else {
                    // record2 lacks a code on one side, which counts the same as unequal sides.
                    return 1;
                }
            } else {
                if ((record2.getSegment().getLeftPostalCode1() != null) && (record2.getSegment().getRightPostalCode1() != null)) {
                    if (record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())) {
                        // This mirrors the 1 returned above: record2 alone has equal sides, so
                        // record1 sorts before it.
                        return -1;
                    } else {
                        return compareGeoInfo(record1, record2);
                    }
                } else {
                    // Neither record has equal codes on both sides, so postal codes play no part
                    // and the area tier decides.
                    return compareGeoInfo(record1, record2);
                }
            }
        } else {
            if ((record2.getSegment().getLeftPostalCode1() != null) && (record2.getSegment().getRightPostalCode1() != null)) {
                if (record2.getSegment().getLeftPostalCode1().equals(record2.getSegment().getRightPostalCode1())) {
                    // record1 lacks a code on one side and record2 has equal sides, so record1
                    // sorts first.
                    return -1;
                } else {
                    return compareGeoInfo(record1, record2);
                }
            } else {
                return compareGeoInfo(record1, record2);
            }
        }
    }
    
    /**
     * Applies the same equal-sides rule as comparePostalInfo, but to area name 3. A tie here, or
     * two segments without equal sides, falls through to the house-number tier.
     */
    protected int compareGeoInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        
        if ((record1.getSegment().getLeftAreaName3() != null) && (record1.getSegment().getRightAreaName3() != null)) {
            if (record1.getSegment().getLeftAreaName3().equals(record1.getSegment().getRightAreaName3())) {
                if ((record2.getSegment().getLeftAreaName3() != null) && (record2.getSegment().getRightAreaName3() != null)) {
                    if (record2.getSegment().getLeftAreaName3().equals(record2.getSegment().getRightAreaName3())) {
                        if (record1.getSegment().getLeftAreaName3().equals(record2.getSegment().getLeftAreaName3())) {
                            return compareRangeInfo(record1, record2);
                        } else {
                            // When both segments have equal area names on each side, the left
                            // names are compared with String.compareTo.
                            return (record1.getSegment().getLeftAreaName3().compareTo(record2.getSegment().getLeftAreaName3()));
                        }
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }
            } else {
                if ((record2.getSegment().getLeftAreaName3() != null) && (record2.getSegment().getRightAreaName3() != null)) {
                    if (record2.getSegment().getLeftAreaName3().equals(record2.getSegment().getRightAreaName3())) {
                        return -1;
                    } else {
                        return compareRangeInfo(record1, record2);
                    }
                } else {
                    return compareRangeInfo(record1, record2);
                }
            }
        } else {
            if ((record2.getSegment().getLeftAreaName3() != null) && (record2.getSegment().getRightAreaName3() != null)) {
                if (record2.getSegment().getLeftAreaName3().equals(record2.getSegment().getRightAreaName3())) {
                    return -1;
                } else {
                    return compareRangeInfo(record1, record2);
                }
            } else {
                return compareRangeInfo(record1, record2);
            }
        }

    }
    
    
    /**
     * A segment with no range list sorts before one that has ranges, and two segments without
     * ranges compare as 0.
     */
    protected int compareRangeInfo(MMJStreetRecord record1, MMJStreetRecord record2) {
        
        if (record1.getSegment().getRanges() != null) {
            
            if (record2.getSegment().getRanges() != null) {
                
                // compare the lowest house number of each segment
                ParsedNumber lowestHouse1 = record1.getSegment().getLowestHouse();
                ParsedNumber lowestHouse2 = record2.getSegment().getLowestHouse();
                // Both segments have ranges, so their lowest house numbers decide the order
                // through ParsedNumber.compareTo.
                return lowestHouse1.compareTo(lowestHouse2);
            
                
            } else {
                // record 1 has ranges, record 2 does not, so record 1 is greater
                return 1;
            }
            
        } else if (record2.getSegment().getRanges() != null) {
            
            // record 2 has ranges, record 1 does not, so record 1 is less
            return -1;
        }
        
        // they are equal
        return 0;
    }
    
}
