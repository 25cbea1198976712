package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJRangeRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord;
import com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.AbstractStreetDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * The is the basic street data handler for GNAF specific processing.
 *
 * @see com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMultiSegmentStreet
 * @see com.zalberio.mapmarker.AUS.dp.binary.gnaf.AUS_GNAFMMJSegmentRecord
 */
public abstract class AbstractGNAFStreetDataHandler extends AbstractStreetDataHandler
{

  /**
   * Constructor.
   *
   * @param dataSourceAccess the data source access
   * @param dataConvertor the convertor for the data source
   * @param intermediateHandler the intermediate data handler
   * @param comparator the street record comparator
   * @param segmentComparer the segment comparator
   * @param tempHandler the temporary data record handler
   */
  public AbstractGNAFStreetDataHandler(final IDataSource dataSourceAccess,
                                       final IDataSourceRecordConvertor dataConvertor,
                                       final IIntermediateDataHandler intermediateHandler,
                                       final MMJStreetRecordComparator comparator,
                                       final MMJSegmentComparer segmentComparer,
                                       ITempDataRecordHandler tempHandler)
  {
    super(dataSourceAccess,
          dataConvertor,
          intermediateHandler,
          comparator,
          segmentComparer,
          tempHandler);
  }

  /**
   * Create a new multi segment street with GNAF-specific requirements.
   *
   * @return retval the MSS
   */
  protected MultiSegmentStreet makeMultiSegmentStreet(MMJStreetRecord streetRecord)
  {
    return new AUS_GNAFMultiSegmentStreet(streetRecord, getSegmentComparer());
  }


  /**
   * Get the next street and process the ranges on each of its segments.
   * Units of consecutive duplicate ranges at the same point are merged into the earlier range.
   *
   * @throws DataCreationException if there are errors
   * @return the street
   */
  @Override
  public Object getNextDataRecord() throws DataCreationException
  {
    // The cast holds because makeMultiSegmentStreet always builds an AUS_GNAFMultiSegmentStreet; a
    // subclass that overrides it with another type fails here with ClassCastException.
    final AUS_GNAFMultiSegmentStreet street = (AUS_GNAFMultiSegmentStreet)super.getNextDataRecord();
    if (street != null)
    {
      final Iterator segmentIterator = street.getSegments().iterator();
      while (segmentIterator.hasNext())
      {
        final AUS_GNAFMMJSegmentRecord segment = (AUS_GNAFMMJSegmentRecord)segmentIterator.next();
        // Runs after the base class has assembled the street, so the merge sees the segment's
        // ranges in their final order.
        fixRangesOnSegment(segment);
      }
    }

    return street;
  }

  /**
   * Fix the GNAF ranges on a segment.
   *
   * @param segment the segment to process
   */
  private void fixRangesOnSegment(final AUS_GNAFMMJSegmentRecord segment)
  {
    // Segments without any units are left untouched; this check also keeps the unguarded first
    // next() below from being reached with nothing to merge.
    if (containsUnits(segment))
    {
      final Iterator rangeIterator = segment.getRanges().iterator();
      AUS_GNAFMMJRangeRecord secondRange = null;
      // Only neighbouring ranges are compared, so duplicates split apart by a different range are
      // not merged.
      AUS_GNAFMMJRangeRecord firstRange = (AUS_GNAFMMJRangeRecord)rangeIterator.next();
      while (rangeIterator.hasNext())
      {
        secondRange = (AUS_GNAFMMJRangeRecord)rangeIterator.next();
        // With three equal ranges at one point, the second and third both fold into the first,
        // because firstRange does not advance after a removal.
        if (representSameRange(firstRange, secondRange))
        {
          if (equalPoints(firstRange.getPoint(), secondRange.getPoint()))
          {
            // A duplicate with no units is kept, since there is nothing to move into the earlier
            // range.
            if (secondRange.getRangeUnits() != null &&
                !secondRange.getRangeUnits().isEmpty())
            {
              final Iterator unitIterator = secondRange.getRangeUnits().iterator();
              while (unitIterator.hasNext())
              {
                final MMJRangeUnitRecord unit = (MMJRangeUnitRecord)unitIterator.next();
                firstRange.addRangeUnit(unit);
              }

              // the duplicate range is dropped once its units are moved to the first range
              rangeIterator.remove();
            }
          }
          else
          {
            // TODO: Here is where we need to set the geometry for the second range and add it to the segment as well
            // as remove the unit information from the second and add it to the first.
            firstRange = secondRange;
          }
        }
        else
        {
          // A range that differs becomes the new base for comparing the ranges that follow it.
          firstRange = secondRange;
        }
      }
    }
  }

  /**
   * Check each range within the segment to see if there is at least one with units.
   *
   * @param segment the segment to check
   * @return retval true if there are any ranges with units, false otherwise
   */
  private boolean containsUnits(final MMJSegmentRecord segment)
  {
    final Iterator rangeIterator = segment.getRanges().iterator();
    while (rangeIterator.hasNext())
    {
      final MMJRangeRecord range = (MMJRangeRecord)rangeIterator.next();
      if (range.getRangeUnits() != null &&
          range.getRangeUnits().size() > 0)
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Look at the incoming ranges through the GNAF-specific filter to see if they represent same ranges.
   * They are the same range if all compared fields are equal.
   *
   * @param range1 the first range
   * @param range2 the second range
   * @return true if they represent the same range, false otherwise.
   */
  protected boolean representSameRange(final AUS_GNAFMMJRangeRecord range1, final AUS_GNAFMMJRangeRecord range2)
  {
    // Every field compared here must match for two ranges to merge; adding a GNAF range attribute
    // without a check here would merge ranges that differ in it.
    if (range1.getOddEven() != range2.getOddEven())
    {
      return false;
    }
    if (range1.getReliability() != range2.getReliability())
    {
      return false;
    }
    // From and to house values are dereferenced directly, so neither may be null.
    if (!range1.getFromHouse().equals(range2.getFromHouse()))
    {
      return false;
    }
    if (!range1.getToHouse().equals(range2.getToHouse()))
    {
      return false;
    }

    // these can be null
    if (range1.getOriginalPoint() != null && range2.getOriginalPoint() != null)
    {
      // Coordinates are compared with exact double equality; no tolerance is applied.
      if (range1.getOriginalPoint().getX() != range2.getOriginalPoint().getX())
      {
        return false;
      }
      if (range1.getOriginalPoint().getY() != range2.getOriginalPoint().getY())
      {
        return false;
      }
    }
    else
    {
      // Reached when at least one point is null, so this reference comparison is true only when
      // both are null.
      if (range1.getOriginalPoint() != range2.getOriginalPoint())
      {
        return false;
      }
    }

    // handle different combinations of null and not null for the lot fields
    if (range1.hasLotNumber() && range2.hasLotNumber())
    {
      // Lot values are compared ignoring case, for example "12a" matches "12A".
      if (!range1.getLotNumber().equalsIgnoreCase(range2.getLotNumber()))
      {
        return false;
      }
    }
    else if (range1.hasLotNumber() != range2.hasLotNumber())
    {
      return false;
    }

    if (range1.hasLotPrefix() && range2.hasLotPrefix())
    {
      if (!range1.getLotPrefix().equalsIgnoreCase(range2.getLotPrefix()))
      {
        return false;
      }
    }
    else if (range1.hasLotPrefix() != range2.hasLotPrefix())
    {
      return false;
    }

    if (range1.hasLotSuffix() && range2.hasLotSuffix())
    {
      if (!range1.getLotSuffix().equalsIgnoreCase(range2.getLotSuffix()))
      {
        return false;
      }
    }
    else if (range1.hasLotSuffix() != range2.hasLotSuffix())
    {
      return false;
    }

    if (!equivalentAdditionalFields(range1.getAdditionalFields(), range2.getAdditionalFields()))
    {
      return false;
    }

    // StringUtils.equals treats two nulls as equal and one null as different.
    if (!StringUtils.equals(range1.getPrimaryPID(), range2.getPrimaryPID()))
    {
      return false;
    }

    if (range1.getGeoContainment() != range2.getGeoContainment())
    {
      return false;
    }

    if (!StringUtils.equals(range1.getGeoFeature(), range2.getGeoFeature()))
    {
      return false;
    }

    return true;
  }

  /**
   * Return true if the two maps contain the same attributes, compared attribute-by-attribute.
   *
   * @param map1 the first map to test
   * @param map2 the second map to test
   * @return true if they are equivalent, false otherwise
   */
  private boolean equivalentAdditionalFields(final Map<String, String> map1, final Map<String, String> map2)
  {
    // Both maps must be non-null; an empty map only matches another empty map.
    if (map1.isEmpty() && map2.isEmpty())
    {
      return true;
    }

    if (map1.isEmpty() || map2.isEmpty())
    {
      return false;
    }

    if (map1.size() != map2.size())
    {
      return false;
    }

    // this holds the test results - we need to eventually test all of them to be sure there are no missing keys
    final boolean[] bMatches = new boolean[map1.size()];
    int i = 0;
    // Sizes are equal here, so each key in map1 having an equal value in map2 is enough for
    // equality. A key found with a different value returns at once.
    for (Map.Entry<String, String> targetEntry : map1.entrySet())
    {
      for (Map.Entry<String, String> testEntry : map2.entrySet())
      {
        if (targetEntry.getKey().equals(testEntry.getKey()))
        {
          if (targetEntry.getValue().equals(testEntry.getValue()))
          {
            bMatches[i] = true;
            break; // done with this entry - go to the next one
          }
          else
          {
            return false;
          }
        }
      }

      i++;
    }

    // Any slot still false marks a map1 key that map2 does not have.
    for (final boolean bMatche : bMatches)
    {
      if (!bMatche)
      {
        return false;
      }
    }

    return true;
  }

  /**
   * Determine if two locations are the same.
   *
   * @param point1 the first point
   * @param point2 the second point
   * @return true if they are equal, false otherwise
   */
  private boolean equalPoints(final DirectPosition point1, final DirectPosition point2)
  {
    // Two null points count as equal, matching how original points are treated in
    // representSameRange.
    if (point1 == null)
    {
      return (point2 == null);
    }

    if (point2 == null)
    {
      return false;
    }

    // Equality here relies on DirectPosition.equals, unlike the exact X and Y comparison used for
    // original points.
    return point1.equals(point2);
  }

}
