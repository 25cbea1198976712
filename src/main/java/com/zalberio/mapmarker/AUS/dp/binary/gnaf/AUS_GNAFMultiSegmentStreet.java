/*
 * Gathers the segments of one GNAF street and merges a new segment into a matching earlier one
 * instead of keeping both. addSegment asks getCombinableSegment for a match, then either appends
 * the segment or passes it to combine, which moves its ranges across. Segments with zero
 * reliability are treated as parcel segments and merge only with each other. Segments with a
 * reliability code need the same code, equal points and a match from the shared segment comparer.
 * Two records count as the same street only if the parent agrees and their GNAF street info is
 * equal.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

import java.util.Iterator;

public class AUS_GNAFMultiSegmentStreet extends MultiSegmentStreet {

  private MMJSegmentComparer m_segmentComparer;

  private GNAFStreetInfo m_info;

  public AUS_GNAFMultiSegmentStreet(MMJStreetRecord street, MMJSegmentComparer segmentComparer) {
    super(street, segmentComparer);
    this.m_segmentComparer = segmentComparer;
    // The cast requires the street to be an AUS_GNAFMMJStreetRecord.
    this.m_info = ((AUS_GNAFMMJStreetRecord) street).getGNAFStreetInfo();
  }

  public GNAFStreetInfo getGNAFStreetInfo() {
    return this.m_info;
  }

  public boolean areSameStreet(MMJStreetRecord that) {
    // The argument must be an AUS_GNAFMMJStreetRecord, but the cast and info comparison run only
    // after the parent check passes.
    return super.areSameStreet(that) && this.m_info.equals(((AUS_GNAFMMJStreetRecord) that).getGNAFStreetInfo());
  }


  /**
  * Adds the segment, or merges its ranges into an existing combinable segment if there is one.
  */
  public void addSegment(MMJSegmentRecord segment) {
      AUS_GNAFMMJSegmentRecord previousSegment = this.getCombinableSegment((AUS_GNAFMMJSegmentRecord) segment);

      if (previousSegment == null) {
          getSegments().add(segment);
      } else {
          this.combine((AUS_GNAFMMJSegmentRecord) segment, previousSegment);
      }
  }

  private AUS_GNAFMMJSegmentRecord getCombinableSegment(AUS_GNAFMMJSegmentRecord segment) {
      // Parcel and reliability-coded segments are kept apart: each branch below matches only
      // segments of the same kind.
      boolean parcelSegment = ! segment.hasValidReliability();
      AUS_GNAFMMJSegmentRecord previousSegment;
      for (Iterator segmentIterator = getSegments().iterator(); segmentIterator.hasNext();) {
          previousSegment = (AUS_GNAFMMJSegmentRecord) segmentIterator.next();

          if ( parcelSegment && ! previousSegment.hasValidReliability() ) {

              if (this.m_segmentComparer.segmentsCompare(segment, previousSegment)) {
                  return previousSegment;
              }

          } else if ( ! parcelSegment && previousSegment.hasValidReliability()) {
              // The cheap reliability check runs first, then point equality, then the comparer.
              // The first match found is returned.
              if (segment.getReliability() == previousSegment.getReliability() && segment.getPoints().equals(previousSegment.getPoints()) && this.m_segmentComparer.segmentsCompare(segment, previousSegment)) {
                  return previousSegment;
              }
          }
      }
      return null;
  }

  private void combine(AUS_GNAFMMJSegmentRecord segment, AUS_GNAFMMJSegmentRecord previousSegment) {

      MMJRangeRecord rangeRecord;
      // The incoming segment is never stored; only its ranges carry over, added in iteration
      // order.
      for (Iterator rangeIterator = segment.getRanges().iterator(); rangeIterator.hasNext();) {
          rangeRecord = (MMJRangeRecord) rangeIterator.next();
          previousSegment.addRange(rangeRecord);
      }

  }
}
