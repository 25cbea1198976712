/*
 * Decides whether two segment records match on their id and on the four area names and two postal
 * codes of each side. The checks stop at the first differing field. Each field goes through
 * equalStrings, where two nulls count as equal and a single null counts as different.
 */
package com.zalberio.mapmarker.common.dp.binary;

/*
 * Utility class for comparing segments
 */

public class MMJSegmentComparer {


  /**
   * Returns true only when all thirteen fields match; for example, two segments with the same id
   * but left postal code "A" versus null give false.
   */
  public boolean segmentsCompare(MMJSegmentRecord segment1, MMJSegmentRecord segment2) {

    if (!equalStrings(segment1.getId(), segment2.getId())) {
      return false;
    }

    if (!equalStrings(segment1.getLeftAreaName1(), segment2.getLeftAreaName1())) {
      return false;
    }
    if (!equalStrings(segment1.getLeftAreaName2(), segment2.getLeftAreaName2())) {
      return false;
    }
    if (!equalStrings(segment1.getLeftAreaName3(), segment2.getLeftAreaName3())) {
      return false;
    }
    if (!equalStrings(segment1.getLeftAreaName4(), segment2.getLeftAreaName4())) {
      return false;
    }
    if (!equalStrings(segment1.getLeftPostalCode1(), segment2.getLeftPostalCode1())) {
      return false;
    }
    if (!equalStrings(segment1.getLeftPostalCode2(), segment2.getLeftPostalCode2())) {
      return false;
    }

    if (!equalStrings(segment1.getRightAreaName1(), segment2.getRightAreaName1())) {
      return false;
    }
    if (!equalStrings(segment1.getRightAreaName2(), segment2.getRightAreaName2())) {
      return false;
    }
    if (!equalStrings(segment1.getRightAreaName3(), segment2.getRightAreaName3())) {
      return false;
    }
    if (!equalStrings(segment1.getRightAreaName4(), segment2.getRightAreaName4())) {
      return false;
    }
    if (!equalStrings(segment1.getRightPostalCode1(), segment2.getRightPostalCode1())) {
      return false;
    }
    if (!equalStrings(segment1.getRightPostalCode2(), segment2.getRightPostalCode2())) {
      return false;
    }
    return true;
  }

  /**
   * Both null is a match and exactly one null is a mismatch; otherwise String.equals decides, so
   * the comparison is case-sensitive.
   */
  private boolean equalStrings(String str1, String str2) {
    if (str1 == null && str2 == null) {
      return true;
    }
    if (str1 == null || str2 == null) {
      return false;
    }
    return str1.equals(str2);
  }
}
