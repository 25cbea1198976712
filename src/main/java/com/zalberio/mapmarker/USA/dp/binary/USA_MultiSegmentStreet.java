package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MultiSegmentStreet;

/**
 * Contains information for a street with any number of segments. This class is a subclass of
 * MultiSegmentStreet.
 *
 */
public class USA_MultiSegmentStreet extends MultiSegmentStreet {

  /**
   * The primary name of the street.
   */
  private String m_primaryName;

  /**
   * The original unparsed name of the street.
   */
  private String m_originalName;

  /**
   * Constructs the street Object using the specified MMJStreetRecord object and comparator that is
   * used to order the segments contained in the street.
   *
   * @param streetRecord The street that will be used to populate this street.
   * @param comparator The comparator that is used to order the segments.
   */
  public USA_MultiSegmentStreet(MMJStreetRecord streetRecord, MMJSegmentComparer comparator) {
    // The superclass receives the record first; the name fields are read afterwards from the same
    // record.
    super(streetRecord, comparator);

    // The record must be a USA_MMJStreetRecord, or the cast throws ClassCastException.
    m_originalName = ((USA_MMJStreetRecord) streetRecord).getOriginalName();
    m_primaryName = ((USA_MMJStreetRecord) streetRecord).getPrimaryName();
  }

  /**
   * Gets the original unparsed name of the street.
   *
   * @return The original unparsed name of the street.
   */
  public String getOriginalName() {
    return m_originalName;
  }

  /**
   * Gets the primary name of the street.
   *
   * @return The primary name of the street.
   */
  public String getPrimaryName() {
    return m_primaryName;
  }

  /**
   * Adds the specified segment to this street. Segments without ranges and points are logged and skipped.
   *
   * @param segmentRecord The segment that will be added.
   */
  @Override
  public void addSegment(MMJSegmentRecord segmentRecord) {
    // A segment is rejected only when it has neither ranges nor points; either one alone is enough
    // to keep it.
    if ((segmentRecord.getRanges() == null) && (segmentRecord.getPoints() == null)) {
      DataCreationLogger.getLogger().logInternalError(
        "Segment does not contain points or ranges and will not be added to the data.");
      return;
    } else {
      super.addSegment(segmentRecord);
    }
  }

  /**
   * The copy uses the USA copy constructor so subclass fields travel with it; the argument must be
   * a USA_MMJSegmentRecord.
   */
  protected MMJSegmentRecord getCopyOfSegment(MMJSegmentRecord segmentRecord) {
    return new USA_MMJSegmentRecord((USA_MMJSegmentRecord) segmentRecord);
  }
}
