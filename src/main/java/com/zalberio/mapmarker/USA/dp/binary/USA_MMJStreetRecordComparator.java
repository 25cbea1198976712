/*
 * Orders street records by SAC, then key, then a street string built from the address parts, then
 * first postal codes. The geographic stage always returns 0. Before comparing, compare sorts each
 * segment's range list in place with rangeComparator and flags it sorted, so calling compare
 * changes its arguments.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;

import java.util.Collections;

/**
 * Comparator implementation for the MMJStreetRecord class.
 *
 */
public class USA_MMJStreetRecordComparator extends MMJStreetRecordComparator {

  /**
   * Sorts segment range lists in place inside compare. It is shared by every compare call on this
   * instance.
   */
  protected MMJRangeRecordComparator rangeComparator = new MMJRangeRecordComparator();

  /**
   * Compares two objects.
   *
   * @param object1 - The first object.
   * @param object2 - The second object.
   *
   * @return A positive value if <i>object1</i> > <i>object2</i>, a negative value if <i>object1</i> < <i>object2</i>
   *         and 0 if the objects are equal.
   */
  public int compare(Object object1, Object object2) {
    // Both arguments must be MMJStreetRecord instances with non-null segments, or the casts and
    // getSegment calls throw.
    MMJStreetRecord streetRecord1 = (MMJStreetRecord) object1;
    MMJStreetRecord streetRecord2 = (MMJStreetRecord) object2;

    MMJSegmentRecord segment1 = streetRecord1.getSegment();
    MMJSegmentRecord segment2 = streetRecord2.getSegment();

// sort ranges for comparison
    if ((segment1.getRanges() != null) && !segment1.rangesSorted()) {
      // The rangesSorted flag limits this to one sort per segment, however often the segment is
      // compared.
      Collections.sort(segment1.getRanges(), rangeComparator);
      segment1.setRangesSorted();
    }

    if ((segment2.getRanges() != null) && !segment2.rangesSorted()) {
      Collections.sort(segment2.getRanges(), rangeComparator);
      segment2.setRangesSorted();
    }

// compare by SAC, then by key
    if (streetRecord1.getSac() == streetRecord2.getSac()) {
      // equals is called on the first record's key, so that key must be non-null.
      if (streetRecord1.getKey().equals(streetRecord2.getKey())) {
// check street info
        return compareStreetInfo(streetRecord1, streetRecord2);
      } else {
        return streetRecord1.getKey().compareTo(streetRecord2.getKey());
      }
    } else {
      // SACs are ordered numerically and the result is always -1 or 1, never the raw difference.
      if (streetRecord1.getSac() < streetRecord2.getSac()) {
        return -1;
      } else {
        return 1;
      }
    }
  }

  private int compareStreetInfo(MMJStreetRecord streetRecord1, MMJStreetRecord streetRecord2) {
    // buildStreetString returns null for a null address; a null street string sorts first.
    String streetString1 = buildStreetString(streetRecord1.getAddress());
    String streetString2 = buildStreetString(streetRecord2.getAddress());

    // Two null strings are treated as equal, so comparison moves on to the postal stage.
    if (streetString1 == null ? streetString2 == null : streetString1.equals(streetString2)) {
      return comparePostalInfo(streetRecord1.getSegment(), streetRecord2.getSegment());
    } else if (streetString1 == null || streetString2 == null) {
      return (streetString1 == null) ? -1 : 1;
    } else {
      // The parts are joined with no separator, so the prefix "N" before main name "MAIN" yields
      // "NMAIN", the same as main name "NMAIN" with no prefix, and the two compare as equal here.
      return streetString1.compareTo(streetString2);
    }
  }

  private String buildStreetString(Address address) {
    if (address == null) {
      return null;
    }

    StringBuffer streetString = new StringBuffer();

    // A null part adds nothing, so a missing part and an empty part produce the same string.
    streetString.append(
      (address.getPreDirectional() == null) ? "" : address.getPreDirectional());
    streetString.append(
      (address.getPreThoroughfareType() == null) ? "" : address.getPreThoroughfareType());
    streetString.append(
      (address.getMainAddress() == null) ? "" : address.getMainAddress());
    streetString.append(
      (address.getPostThoroughfareType() == null) ? "" : address.getPostThoroughfareType());
    streetString.append(
      (address.getPostDirectional() == null) ? "" : address.getPostDirectional());

    return streetString.toString();
  }

  private int comparePostalInfo(MMJSegmentRecord segment1, MMJSegmentRecord segment2) {
    // A segment counts as single-postal when its left and right first postal codes are non-null
    // and equal. Single-postal segments sort after other segments: this branch returns 1 or -1.
    // When both are single-postal, they are ordered by that code.
    if ((segment1.getLeftPostalCode1() != null) && (segment1.getRightPostalCode1() != null)
        && segment1.getLeftPostalCode1().equals(
          segment1.getRightPostalCode1())) {
      if ((segment2.getLeftPostalCode1() != null) && (segment2.getRightPostalCode1() != null)
          && segment2.getLeftPostalCode1().equals(
            segment2.getRightPostalCode1())) {
        if (segment1.getLeftPostalCode1().equals(segment2.getLeftPostalCode1())) {
// check geo info
          return compareGeoInfo(segment1, segment2);
        } else {
          return segment1.getLeftPostalCode1().compareTo(segment2.getLeftPostalCode1());
        }
      } else {
        return 1;
      }
    } else if ((segment2.getLeftPostalCode1() != null) && (segment2.getRightPostalCode1() != null)
        && segment2.getLeftPostalCode1().equals(
          segment2.getRightPostalCode1())) {
      return -1;
    } else {
// check geo info
      return compareGeoInfo(segment1, segment2);
    }
  }

  /**
   * Always 0, so records that tie through the postal stage compare as equal overall.
   */
  private int compareGeoInfo(MMJSegmentRecord segment1, MMJSegmentRecord segment2) {
// geographic information is not compared; segments are treated as equal
    return 0;
  }
}
