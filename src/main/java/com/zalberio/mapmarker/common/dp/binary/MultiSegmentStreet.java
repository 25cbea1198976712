package com.zalberio.mapmarker.common.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class holds a list of segment for street record
 */
public class MultiSegmentStreet
{
    /**
     * Holds one street record and the segments merged into it, keeping segments with ranges apart
     * from those without.
     */
    private Address m_address;
    private ArrayList m_segments;
    private int m_lastCombinedSegment;
    private MapMarkerIndexKey m_key;
    private int m_sac;
    private List m_browseKeys;
    private List m_alternateDataItems;
    //These are used to combine segments
    private MMJSegmentComparer m_segmentComparer;
    /**
     * Tests whether two range records are equal; rangesCompare treats a result of 0 as a match.
     */
    private MMJRangeRecordComparator m_rangeComparator;

    public MultiSegmentStreet( MMJStreetRecord streetRecord, MMJSegmentComparer segmentComparer )
    {
        this( streetRecord, segmentComparer, new MMJRangeRecordComparator() );
    }

    /**
     * The first segment goes through addSegment before m_lastCombinedSegment is set, so with an
     * empty list it is simply appended.
     */
    public MultiSegmentStreet( MMJStreetRecord streetRecord, MMJSegmentComparer segmentComparer, MMJRangeRecordComparator rangeComparator )
    {
        m_address = streetRecord.getAddress();
        m_key = streetRecord.getKey();
        m_sac = streetRecord.getSac();
        m_segmentComparer = segmentComparer;
        m_rangeComparator = rangeComparator;
        m_segments = new ArrayList();
        addSegment( streetRecord.getSegment() );
        // Stays -1 until combineSegment records which index absorbed a segment; reCombineSegments
        // reads it.
        m_lastCombinedSegment = -1;
        m_browseKeys = streetRecord.getBrowseKeys();
        m_alternateDataItems = streetRecord.getAlternateDataItems();
    }

    public Address getAddress()
    {
        return m_address;
    }

    public MapMarkerIndexKey getKey()
    {
        return m_key;
    }

    public int getSac()
    {
        return m_sac;
    }

    public List getBrowseKeys()
    {
        return m_browseKeys;
    }

    /**
     * A segment without ranges is merged into a touching segment when possible, a rangeless
     * pointless one hands its ranges to a matching pointless segment, and anything left is
     * appended unless it duplicates a listed one.
     */
    public void addSegment( MMJSegmentRecord segmentRecord )
    {
        //First, don't combine segments with ranges
        if ( segmentRecord.getRanges() == null )
        {
            // Only after a merge can the grown segment reach a further one, so reCombineSegments
            // runs here and nowhere else.
            if ( combineSegment( segmentRecord ) == true )
            {
                StreetDataFileStatistics stats = StreetDataFileStatistics.getStreetFileStatisticsObject();
                stats.incrementCombinedSegments();
                /* call reCombineSegments to see if now this segment can be combined
                 with other segments */
                reCombineSegments();
                /* Don't add the segmentRecord to the list of segments it has been
                 combined to a segment in the list */
                return;
            }
        }
        else
        {
            /* when segmentRecord has ranges then go to combineNoPointSegment method
             to see if segmentRecord is a no-point segment for the same street */
            if ( segmentRecord.getPoints() == null )
            {
                // A segment with ranges but no points is never appended when its ranges can be
                // moved onto a matching pointless segment.
                if ( combineNoPointSegment( segmentRecord ) == true )
                {
                    return;
                }
            }
        }
        /* Before we add a new segment, check if one of the segments is a
         duplicate of the segment that is being added to the list of segments. */
        boolean isDuplicate = false;
        // Duplicates are checked in both directions, so the same segment given in reverse order is
        // not stored twice.
        for ( Object segment : m_segments )
        {
            if ( isDuplicateSegment( (MMJSegmentRecord) segment, segmentRecord ) )
            {
                isDuplicate = true;
                break;
            }
        }
        // If the segment that has to be added was no duplicate, add it to the list.
        if ( !isDuplicate )
        {
            m_segments.add( segmentRecord );
        }
    }

    /**
     * Helper method to check if two segments are duplicates of each other.
     *
     * @param existingSegment Existing segment in the street.
     * @param newSegment      Segment which has to be added.
     * @return true if segments are duplicates of each other.
     */
    private boolean isDuplicateSegment( MMJSegmentRecord existingSegment, MMJSegmentRecord newSegment )
    {
        // Compare segments data items, and ranges
        MMJSegmentRecord copyOfNewSegment = newSegment; // Don't reverse the original.
        // The copy is reversed only when the forward comparison fails, so newSegment itself keeps
        // its direction.
        if ( !m_segmentComparer.segmentsCompare( existingSegment, copyOfNewSegment ) )
        {
            copyOfNewSegment = getCopyOfSegment( newSegment );
            copyOfNewSegment.reverse();
            if ( !m_segmentComparer.segmentsCompare( existingSegment, copyOfNewSegment ) )
            {
                return false;
            }
        }

        // Check if points match.
        boolean existingSegmentHasPoints = ( existingSegment.getPoints() != null && existingSegment.getPoints().size() > 0 );
        boolean newSegmentHasPoints = ( copyOfNewSegment.getPoints() != null && copyOfNewSegment.getPoints().size() > 0 );
        if ( existingSegmentHasPoints != newSegmentHasPoints )
        {
            return false;
        }
        // Intersection case 5 is the only case this class treats as a duplicate; combineSegment
        // skips it.
        if ( existingSegmentHasPoints
                && ( existingSegment.getIntersectionCase( copyOfNewSegment ) != 5 ) )
        {
            return false;
        }

        // Check if ranges match.
        return rangesCompare( existingSegment.getRanges(), copyOfNewSegment.getRanges() );
    }

    /**
     * Helper method to compare two lists of ranges.
     *
     * @param ranges1   Ranges from one street.
     * @param ranges2   Ranges from other street.
     * @return true is ranges are equal, false otherwise.
     */
    private boolean rangesCompare( List ranges1, List ranges2 )
    {
        // Also covers both lists being null.
        if ( ranges1 == ranges2 )
        {
            return true;
        }
        // A null list equals an empty list, in either position.
        if ( ranges1 == null )
        {
            return ranges2.size() == 0;
        }
        if ( ranges2 == null )
        {
            return ranges1.size() == 0;
        }
        if ( ranges1.size() != ranges2.size() )
        {
            return false;
        }
        // Each range in ranges1 must find some equal range in ranges2; a range in ranges2 may be
        // matched more than once, so with equal sizes, [a, a] equals [a, b].
        for ( Object range1 : ranges1 )
        {
            boolean foundRange = false;
            for ( Object range2 : ranges2 )
            {
                if ( m_rangeComparator.compare( range1, range2 ) == 0 )
                {
                    foundRange = true;
                    break;
                }
            }
            if ( !foundRange )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the live list; the caller sees every later merge and duplicate removal, though
     * reCombineSegments may replace it with a new list.
     */
    public List getSegments()
    {
        return m_segments;
    }

    /**
     * This method will try to combine segmentRecord with segments in the list
     * of segments for the multi-segment street inlcuding segments without points.
     * It will go through the list of points for the segments to see if they
     * overlap. If it finds an overlap, it will check to see if data items
     * match. If so, it will combine the two segments.
     */
    protected boolean combineSegment( MMJSegmentRecord segmentRecord )
    {
        /* Loop through the segments list in the street record.
         Just make sure that we don't combine segments that have
         ranges. Combine a segment with segmentRecord if they overlap, and
         match of the data items matches. */
        for ( int i = 0; i < m_segments.size(); i++ )
        {
            MMJSegmentRecord oldSegment = (MMJSegmentRecord) m_segments.get( i );
            if ( oldSegment.getRanges() == null )
            {
                int intersectionCase = oldSegment.getIntersectionCase( segmentRecord );
                if ( intersectionCase != 0
                        && intersectionCase != 5 )
                {
                    if ( segmentsCanBeCombined( oldSegment, segmentRecord, intersectionCase ) )
                    {
                        combineTwoSegments( oldSegment, segmentRecord, intersectionCase );
                        // Records which entry grew so reCombineSegments knows which segment to try
                        // again.
                        m_lastCombinedSegment = i;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * This method makes a copy of MMJSegmentRecord that is passed to it.
     */
    protected MMJSegmentRecord getCopyOfSegment( MMJSegmentRecord segment )
    {
        return new MMJSegmentRecord( segment );
    }

    /**
     * This method checks whether two segments match once copies of them
     * are reversed according to how their ends touch.
     */
    protected boolean segmentsCanBeCombined( MMJSegmentRecord segment1, MMJSegmentRecord segment2, int intersectionCase )
    {
        // Work on copies so the originals keep their direction.
        MMJSegmentRecord copy1 = getCopyOfSegment( segment1 );
        MMJSegmentRecord copy2 = getCopyOfSegment( segment2 );
        if ( intersectionCase == 4 )
        {
            copy1.reverse();
        }
        else if ( intersectionCase == 3 )
        {
            copy2.reverse();
        }
        else if ( intersectionCase == 2 )
        {
            copy1.reverse();
            copy2.reverse();
        }
        return m_segmentComparer.segmentsCompare( copy1, copy2 );
    }

    /**
     * This method combines two segments if they match
     * and if points at their touching end match reversed.
     */
    protected void combineTwoSegments( MMJSegmentRecord fixedSegment, MMJSegmentRecord addedSegment, int intersectionCase )
    {
        // Reverse the segments accordingly before combining them.
        if ( intersectionCase == 4 )
        {
            fixedSegment.reverse();
        }
        else if ( intersectionCase == 3 )
        {
            addedSegment.reverse();
        }
        else if ( intersectionCase == 2 )
        {
            fixedSegment.reverse();
            addedSegment.reverse();
        }
        // Don't bother add point when segment does not have points, saves memory
        if ( intersectionCase != 5 )
        {
            // Points of addedSegment are appended to the end of fixedSegment, so the case handling
            // must first make fixedSegment end where addedSegment starts.
            fixedSegment.getPoints().addAll( addedSegment.getPoints() );
        }
    }

    /**
     * This method is called after combining two segments to see if
     * the newly combined segment can now be combined with other segments
     */
    protected void reCombineSegments()
    {
        int segmentCount = m_segments.size();

        // With one segment there is nothing left to merge it with.
        if ( segmentCount == 1 )
        {
            return;
        }

        MMJSegmentRecord lastSegment = (MMJSegmentRecord) m_segments.get( m_lastCombinedSegment );
        boolean combinedSegment = false;

        // Check this newly combined segment with the other segments
        for ( int i = 0; i < segmentCount; i++ )
        {
            if ( i == m_lastCombinedSegment )
            {
                continue;
            }
            MMJSegmentRecord otherSegment = (MMJSegmentRecord) m_segments.get( i );
            // Don't bother with segment with ranges
            if ( otherSegment.getRanges() == null )
            {
                // Unlike combineSegment, case 5 is not skipped here.
                int intersectionCase = otherSegment.getIntersectionCase( lastSegment );
                // If they are in case 0, they don't touch
                if ( intersectionCase != 0 )
                {
                    // If they can be combined, do it
                    if ( segmentsCanBeCombined( otherSegment, lastSegment, intersectionCase ) )
                    {
                        // The segment at m_lastCombinedSegment is absorbed into otherSegment and
                        // is then removed from the list below.
                        combineTwoSegments( otherSegment, lastSegment, intersectionCase );
                        combinedSegment = true;
                        break;
                    }
                }
            }
        }

        if ( combinedSegment )
        {
            StreetDataFileStatistics stats = StreetDataFileStatistics.getStreetFileStatisticsObject();
            stats.incrementCombinedSegments();
            // Remove the m_lastCombinedSegment from the list of segments
            ArrayList tempList = new ArrayList( segmentCount - 1 );
            for ( int i = 0; i < segmentCount; i++ )
            {
                if ( i == m_lastCombinedSegment )
                {
                    continue;
                }
                // All segments after the combined segment have to be moved up one point
                MMJSegmentRecord segment = (MMJSegmentRecord) m_segments.get( i );
                tempList.add( segment );
            }

            // Now update the segments array
            m_segments = tempList;
        }
    }

    /**
     * Get a list of AlternateDataItems. This list can be used
     * to create records for alternate data items for street records.
     * Each AlternateDataItem contains an AlternateDataRecord which has
     * the right segment, range and unit number set.
     */
    public List getAlternateDataItems()
    {
        ArrayList alternateDataItems;
        alternateDataItems = new ArrayList();

        // First add in the alternate data records for the street itself
        if ( m_alternateDataItems != null )
        {
            alternateDataItems.addAll( m_alternateDataItems );
        }

        int numberOfSegments = m_segments.size();

        // Index is a short; more than 32767 segments would overflow it.
        for ( short currentSegment = 0; currentSegment < numberOfSegments; currentSegment++ )
        {
            MMJSegmentRecord segment = (MMJSegmentRecord) m_segments.get( currentSegment );

            /* get the alternate data items for this segment. Segment number will be
            set to currentSegment */
            if ( segment.getAlternateDataItems() != null )
            {
                Iterator segmentItemIterator = segment.getAlternateDataItems().iterator();

                while ( segmentItemIterator.hasNext() )
                {
                    AlternateDataItem segmentItem = (AlternateDataItem) segmentItemIterator.next();
                    segmentItem.getAlternateDataRecord().setSegmentNumber( currentSegment );
                    alternateDataItems.add( segmentItem );
                }
            }

            if ( segment.getRanges() != null )
            {
                Iterator rangeIterator = segment.getRanges().iterator();
                // Counts every range, including those with no items, so numbers match range
                // positions in the segment.
                short currentRange = 0;

                while ( rangeIterator.hasNext() )
                {
                    MMJRangeRecord range = (MMJRangeRecord) rangeIterator.next();
                    if ( range.getAlternateDataItems() != null )
                    {
                        Iterator rangeItemIterator = range.getAlternateDataItems().iterator();

                        while ( rangeItemIterator.hasNext() )
                        {
                            AlternateDataItem rangeItem = (AlternateDataItem) rangeItemIterator.next();
                            rangeItem.getAlternateDataRecord().setSegmentNumber( currentSegment );
                            rangeItem.getAlternateDataRecord().setRangeNumber( currentRange );
                            alternateDataItems.add( rangeItem );
                        }
                    }

                    // Now check alternate data items for units
                    if ( range.getRangeUnits() != null )
                    {
                        Iterator unitIterator = range.getRangeUnits().iterator();
                        // Likewise numbers every unit, with or without items.
                        short currentUnit = 0;

                        while ( unitIterator.hasNext() )
                        {
                            MMJRangeUnitRecord unit = (MMJRangeUnitRecord) unitIterator.next();

                            if ( unit.getAlternateDataItems() != null )
                            {
                                Iterator unitItemIterator = unit.getAlternateDataItems().iterator();

                                while ( unitItemIterator.hasNext() )
                                {
                                    AlternateDataItem unitItem = (AlternateDataItem) unitItemIterator.next();
                                    unitItem.getAlternateDataRecord().setSegmentNumber( currentSegment );
                                    unitItem.getAlternateDataRecord().setRangeNumber( currentRange );
                                    unitItem.getAlternateDataRecord().setUnitNumber( currentUnit );
                                    alternateDataItems.add( unitItem );
                                }
                            }

                            currentUnit++;
                        }
                    }
                    currentRange++;
                }
            }
        }

        return alternateDataItems;
    }

    /**
     * Get a list of SpatialIndexValues. This list can be used
     * to write to the spatial index.
     * Note that the record offset will not be set.
     * Each SpatialIndexValue has the segment number of its segment set.
     */
    public List<SpatialIndexValue> getSpatialIndexValues()
    {
        List<SpatialIndexValue> spatialValues;

        int numberOfSegments = m_segments.size();
        spatialValues = new ArrayList<SpatialIndexValue>( numberOfSegments );

        for ( short currentSegment = 0; currentSegment < numberOfSegments; currentSegment++ )
        {
            MMJSegmentRecord segment = (MMJSegmentRecord) m_segments.get( currentSegment );

            /* get the spatial index values for this segment. Segment number will be
            set to currentSegment */
            List<SpatialIndexValue> segmentSpatial = segment.getSpatialIndexValues();
            // Assumes getSpatialIndexValues never returns null for a segment.
            for ( SpatialIndexValue value : segmentSpatial )
            {
                value.setSegmentNumber( currentSegment );
            }
            spatialValues.addAll( segmentSpatial );
        }

        return spatialValues;
    }

    /**
     * This method checks if File MMJStreetRecord, thatStreet is the same
     * as this MultiSegementStreet. This method will check if the keys
     * match, and if the address fields match.
     * Feature fields will not be checked.
     */
    public boolean areSameStreet( MMJStreetRecord thatStreet )
    {
        // Check if keys match
        if ( !m_key.equals( thatStreet.getKey() ) )
        {
            return false;
        }

        // Check if the address matches
        Address thatAddress = thatStreet.getAddress();

        if ( !equalStrings( m_address.getAddressNumber(), thatAddress.getAddressNumber() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getAreaName1(), thatAddress.getAreaName1() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getAreaName2(), thatAddress.getAreaName2() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getAreaName3(), thatAddress.getAreaName3() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getAreaName4(), thatAddress.getAreaName4() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getGenericField1(), thatAddress.getGenericField1() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getGenericField2(), thatAddress.getGenericField2() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getGenericField3(), thatAddress.getGenericField3() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getGenericField4(), thatAddress.getGenericField4() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getMainAddress(), thatAddress.getMainAddress() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPlaceName(), thatAddress.getPlaceName() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPostAddress(), thatAddress.getPostAddress() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPostCode1(), thatAddress.getPostCode1() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPostCode2(), thatAddress.getPostCode2() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPostDirectional(), thatAddress.getPostDirectional() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPostThoroughfareType(), thatAddress.getPostThoroughfareType() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPreAddress(), thatAddress.getPreAddress() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPreDirectional(), thatAddress.getPreDirectional() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getPreThoroughfareType(), thatAddress.getPreThoroughfareType() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getUnitType(), thatAddress.getUnitType() ) )
        {
            return false;
        }
        if ( !equalStrings( m_address.getUnitValue(), thatAddress.getUnitValue() ) )
        {
            return false;
        }
        if ( !compareAdditionalFields( m_address.getAdditionalFields(), thatAddress.getAdditionalFields() ) )
        {
            return false;
        }

        return true;
    }

    /**
     * Compare Additional fields. A Hashmap of String Key and String Value is used
     * by Address Class for Additional Fields Info. The Map will be null,
     * if there is no additional fields are set or there is no additional fields for
     * that country. All Non-US countries with free form address will have the
     * address2 in AdditionalFields Map. If the Address2 is empty or null,
     * that will not be put in the Map. The Map will be null if there is no
     * Address2 for that Address and the country is a Non-US one.
     *
     * @param fields1 First Address's Additional Fields info.
     * @param fields2 Second Address's Additional Fields info.
     * @return true if info in additional fields matches.
     */
    private boolean compareAdditionalFields( HashMap fields1, HashMap fields2 )
    {
        if ( fields1 == null && fields2 != null )
        {
            return false;
        }
        if ( fields1 != null && fields2 == null )
        {
            return false;
        }
        if ( fields1 == null )
        {
            return true;
        }
        if ( fields1.isEmpty() && !fields2.isEmpty() )
        {
            return false;
        }
        if ( !fields1.isEmpty() && fields2.isEmpty() )
        {
            return false;
        }
        if ( fields1.isEmpty() )
        {
            return true;
        }
        if ( fields1.size() != fields2.size() )
        {
            return false;
        }
        Set fields1Keys = fields1.keySet();
        Iterator fields1KeyIterator = fields1Keys.iterator();
        while ( fields1KeyIterator.hasNext() )
        {
            String key1 = (String) fields1KeyIterator.next();
            if ( !fields2.containsKey( key1 ) )
            {
                return false;
            }
            String value1 = (String) fields1.get( key1 );
            String value2 = (String) fields2.get( key1 );
            if ( !equalStrings( value1, value2 ) )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two strings where null equals only null.
     */
    private boolean equalStrings( String str1, String str2 )
    {
        if ( str1 == null && str2 == null )
        {
            return true;
        }
        if ( str1 == null || str2 == null )
        {
            return false;
        }
        return str1.equals( str2 );
    }

    /**
     * This method is for combinging segments without points in order to save space.
     * It checks if two segments have the same name, dial info, side, place name, alt
     * name, all of the address lines. If a segment does not have points. That means
     * we don't have to check if these two have the same points or overlap. If the two
     * match entirely, even ranges, then this method will combine them into one segment.
     * The side info of the segment is also checked.
     */
    protected boolean combineNoPointSegment( MMJSegmentRecord segmentRecord )
    {
        /* Loop through the segments list in the street record.
         Only segments that don't have points are combined.
         Combine a segment with segmentRecord if data items match. */
        for ( int i = 0; i < m_segments.size(); i++ )
        {
            MMJSegmentRecord oldSegment = (MMJSegmentRecord) m_segments.get( i );

            /* Now find out if two segments do not have points, because we are just dealing
             with segments without points. */
            if ( oldSegment.getPoints() == null )
            {
                // check if two segments match, i.e. check dial info, name, side, alternate name etc...
                if ( m_segmentComparer.segmentsCompare( segmentRecord, oldSegment ) == true )
                {
                    // just get all ranges in segmentRecord, and add these ranges to oldSegment and return true.
                    for ( int j = 0; j < segmentRecord.getRanges().size(); j++ )
                    {
                        oldSegment.addRange( (MMJRangeRecord) segmentRecord.getRanges().get( j ) );
                    }
                    return true;
                }
                else
                {
                    // sometimes we can reverse the segmenRecord to make the name and dial
                    // info match
                    MMJSegmentRecord reversedSegment = getCopyOfSegment( segmentRecord );
                    // reverse the segment the name dial info may match.
                    reversedSegment.reverse();
                    if ( m_segmentComparer.segmentsCompare( reversedSegment, oldSegment ) == true )
                    {
                        // we got it, get all of the ranges in the reversedSegment and add them to another Segment
                        for ( int j = 0; j < reversedSegment.getRanges().size(); j++ )
                        {
                            oldSegment.addRange( (MMJRangeRecord) reversedSegment.getRanges().get( j ) );
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
