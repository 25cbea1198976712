package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.parser.DEU_ParseMainAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * This class provides a street record comparer with DEU specific logic 
 *
 */
public class DEU_MMJStreetRecordComparator extends MMJStreetRecordComparator
{
    /**
     * range record comparer used to sort the ranges of a segment
     */
    protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();
    
    /**
     * Orders street records by sac first, then key, street text, postal codes, area names and
     * lowest house number, each step reached only when all earlier ones tie.
     */
    public int compare(Object o1, Object o2)
    {
        // Any object that is not an MMJStreetRecord makes this cast throw ClassCastException.
        MMJStreetRecord record1 = (MMJStreetRecord)o1;
        MMJStreetRecord record2 = (MMJStreetRecord)o2;
        
        // ensure each record's ranges are sorted
        if (record1.getSegment().getRanges() != null && !record1.getSegment().rangesSorted())
        {
            // sort the range objects of the segment
            Collections.sort(record1.getSegment().getRanges(), rangeComparator);
            // set the sorted flag on the segment
            record1.getSegment().setRangesSorted();
        }
        
        if (record2.getSegment().getRanges() != null && !record2.getSegment().rangesSorted())
        {
            // sort the range objects of the segment
            Collections.sort(record2.getSegment().getRanges(), rangeComparator);
            // set the sorted flag on the segment
            record2.getSegment().setRangesSorted();
        }

        // Sorting each segment's ranges here, before any comparison, means the later lowest-house
        // step works on ordered ranges; the sorted flag keeps each segment from being sorted more
        // than once.
        if (record1.getSac() == record2.getSac())
        {
            if (record1.getKey().equals(record2.getKey()))
            {
                return compareStreetInfo(record1, record2);
            }
            else
            {
                // Equal sac values fall back to the key's natural order, and street text is
                // compared only when the keys are equal.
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
     * This method compares record information beginning with the street
     * name information. Records with lower alpha numeric street name information
     * come before records with higher street name information
     * 
     * @param record1 first record to compare
     * @param record2 second record to compare
     * 
     * @return -1 if record 1 should come first,<br> 1 if record 2 should come first,<br> 0 otherwise
     */
    protected int compareStreetInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        String streetInfo1 = buildStreetString(record1.getAddress());
        String streetInfo2 = buildStreetString(record2.getAddress());
        
        // Both strings come from buildStreetString, which returns null for a null address, so a
        // record with no address fails here with NullPointerException.
        if (streetInfo1.equals(streetInfo2))
        {
            return comparePostalInfo(record1, record2);
        }
        else
        {
            return streetInfo1.compareTo(streetInfo2);
        }        
    }
    
    /**
     * This method builds a string that represents the street information
     * 
     * @param address address structure to build from
     * 
     * @return concatenated street information. returns null if the address
     * given was null
     */
    protected String buildStreetString(Address address)
    {
        if (address == null)
        {
            return null;
        }
        
        // Fields are joined with no delimiter, so "Haupt" + "strasse" and "Hauptstrasse" give the
        // same string and compare equal.
        StringBuffer buildStreet = new StringBuffer();
        
        buildStreet.append(address.getPreThoroughfareType() == null ? "" : address.getPreThoroughfareType());
        // Separator characters are read from the additional fields map under the parser's pre and
        // post separator keys; when a key is absent nothing is added.
        buildStreet.append(address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR) == null ? "" : (String) address.getAdditionalFields().get(DEU_ParseMainAddressRule.PRE_SEPARATOR_CHAR));
        buildStreet.append(address.getPreAddress() == null ? "" : address.getPreAddress());
        buildStreet.append(address.getMainAddress() == null ? "" : address.getMainAddress());
        buildStreet.append(address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR) == null ? "" : address.getAdditionalFields().get(DEU_ParseMainAddressRule.POST_SEPARATOR_CHAR));
        buildStreet.append(address.getPostAddress() == null ? "" : address.getPostAddress());
        buildStreet.append(address.getPostThoroughfareType() == null ? "" : address.getPostThoroughfareType());
            
        return buildStreet.toString();
    }
    
    /**
     * This method compares the postal information of two records.
     * 
     * @param record1 first record to compare
     * @param record2 second record to compare
     * 
     * @return -1 if record 1 should come first,<br> 1 if record 2 should come first,<br> 0 otherwise
     */
    protected int comparePostalInfo(MMJStreetRecord record1, MMJStreetRecord record2){
        
        String leftPost1 = record1.getSegment().getLeftPostalCode1();
        String rightPost1 = record1.getSegment().getRightPostalCode1();
        String leftPost2 = record2.getSegment().getLeftPostalCode1();
        String rightPost2 = record2.getSegment().getRightPostalCode1();
        
        // When all four postal codes are present, each record counts as single-postal if its left
        // and right codes match, and the codes are compared case-sensitively.
        if (leftPost1 != null &&
            rightPost1 != null &&
            leftPost2 != null &&
            rightPost2 != null)
        {
            // if both left and right post information are the same for the records
            // move on to geo info comparisions
            if (leftPost1.equals(rightPost1) && leftPost2.equals(rightPost2)){
                if (leftPost1.equals(leftPost2)){
                    return compareGeoInfo(record1, record2);
                }else{
                    return leftPost1.compareTo(leftPost2);
                }
            }
            else if (leftPost1.equals(leftPost2)){
                if (rightPost1.equals(rightPost2))
                {
                    return compareGeoInfo(record1, record2);
                }
                else
                {
                    return rightPost1.compareTo(rightPost2);
                }
            }
            else{
                return leftPost1.compareTo(leftPost2);
            }            
        }
        else
        {
            // When any code is null, the present pairs are compared ignoring case, the left pair
            // first.
            if(leftPost1 != null && 
               leftPost2 != null &&
               !leftPost1.equalsIgnoreCase(leftPost2))
            {
                return leftPost1.compareToIgnoreCase(leftPost2);
            }
            else if (rightPost1 != null &&
                     rightPost2 != null &&
                     !rightPost1.equalsIgnoreCase(rightPost2))
            {
                /**
                 * this case occurs only when ONE of the address has one of the post info
                 * null and the left post info does not decide the order,
                 * so the right post info is compared ignoring case.
                 */
                return rightPost1.compareToIgnoreCase(rightPost2);
			}
			else if( leftPost1 != null && leftPost2 == null ) {
				return 1;
			}
			else if( leftPost1 == null && leftPost2 != null ) {
				return -1;
			}
			else if( rightPost1 != null && rightPost2 == null ) {
				return 1;
			}
			else if( rightPost1 == null && rightPost2 != null ) {
				return -1;
			}
            else
            {
                // either leftpost or right post information is missing
                return compareGeoInfo(record1, record2);
            }
        }

    } 
    
    /**
     * This method compares the geo information of two records.
     * 
     * @param record1 first record to compare
     * @param record2 second record to compare
     * 
     * @return -1 if record 1 should come first,<br> 1 if record 2 should come first,<br> 0 otherwise
     */
    protected int compareGeoInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        // Only the left area names are used, and they are joined with no delimiter in the order 1
        // to 4, so the same text split at a different place compares equal.
        String area1_1 = record1.getSegment().getLeftAreaName1();
        String area1_2 = record2.getSegment().getLeftAreaName1();
        
        String area2_1 = record1.getSegment().getLeftAreaName2();
        String area2_2 = record2.getSegment().getLeftAreaName2();
        
        String area3_1 = record1.getSegment().getLeftAreaName3();
        String area3_2 = record2.getSegment().getLeftAreaName3();
        
        String area4_1 = record1.getSegment().getLeftAreaName4();
        String area4_2 = record2.getSegment().getLeftAreaName4();
        
        StringBuffer areaInfo_1 = new StringBuffer();
        areaInfo_1.append(area1_1 == null ? "" : area1_1);
        areaInfo_1.append(area2_1 == null ? "" : area2_1);
        areaInfo_1.append(area3_1 == null ? "" : area3_1);
        areaInfo_1.append(area4_1 == null ? "" : area4_1);
                
        StringBuffer areaInfo_2 = new StringBuffer();
        areaInfo_2.append(area1_2 == null ? "" : area1_2);
        areaInfo_2.append(area2_2 == null ? "" : area2_2);
        areaInfo_2.append(area3_2 == null ? "" : area3_2);
        areaInfo_2.append(area4_2 == null ? "" : area4_2);        
        
        if (areaInfo_1.toString().equals(areaInfo_2.toString()))
        {
            return compareRangeInfo(record1, record2);
        }
        else
        {
            return areaInfo_1.toString().compareTo(areaInfo_2.toString());
        }
        
        
    }    

    /**
     * This method compares the range information of two records.
     * 
     * @param record1 first record to compare
     * @param record2 second record to compare
     * 
     * @return -1 if record 1 should come first,<br> 1 if record 2 should come first,<br> 0 otherwise
     */
    protected int compareRangeInfo(MMJStreetRecord record1, MMJStreetRecord record2)
    {
        // A segment with no ranges sorts before one that has ranges, and two with no ranges
        // compare equal.
        if (record1.getSegment().getRanges() == null)
        {
            if (record2.getSegment().getRanges() == null)
            {
                return 0;
            }
            else
            {
                return -1;
            }            
        }
        else if (record2.getSegment().getRanges() == null)
        {
            return 1;
        }
        else
        {
            // This step assumes getLowestHouse returns a non-null value whenever the ranges list
            // is non-null.
            ParsedNumber lowestHouse1 = record1.getSegment().getLowestHouse();
            ParsedNumber lowestHouse2 = record2.getSegment().getLowestHouse();
            
            return lowestHouse1.compareTo(lowestHouse2);
        }
       
    }
   
}
