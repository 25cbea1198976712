package com.zalberio.mapmarker.common;

/**
 * Provides any equivalance checking of this 
 * dynamic segment browse match to another.
 * <P> 
 * Fields that should match
 * <ul>
 *   <li>LeftAreaName1</li>
 *   <li>LeftAreaName2</li>
 *   <li>LeftAreaName3</li>
 *   <li>LeftAreaName4</li>
 *   <li>LeftPostCode1</li>
 *   <li>LeftPostCode2</li>
 *   <li>RightAreaName1</li>
 *   <li>RightAreaName2</li>
 *   <li>RightAreaName3</li>
 *   <li>RightAreaName4</li>
 *   <li>RightPostCode1</li>
 *   <li>RightPostCode2</li>
 * </ul>
 */
public class BrowseSegmentEquivalenceTestor {
  /**
   * Method to determine if this object is equivalent to the object 
   * support in the argument. 
   * @param segment1 - The first Segment object to compare 
   * @param segment2 - The second Segment object to compare
   * @return <i>true</i> is segments are equivalent, else return 
   * <i>false</i>.
   */
  public boolean equivalent (Segment segment1, Segment segment2) {
    // Compare the string guys.
    if (!equalStrings (segment1.getLeftAreaName1(), segment2.getLeftAreaName1()))
      return false;
    // Checks stop at the first mismatch. A null segment argument throws NullPointerException on
    // the first getter call.
    if (!equalStrings (segment1.getLeftAreaName2(), segment2.getLeftAreaName2()))
      return false;
    if (!equalStrings (segment1.getLeftAreaName3(), segment2.getLeftAreaName3()))
      return false;
    if (!equalStrings (segment1.getLeftAreaName4(), segment2.getLeftAreaName4()))
      return false;
    if (!equalStrings (segment1.getLeftPostCode1(), segment2.getLeftPostCode1()))
      return false;
    if (!equalStrings (segment1.getLeftPostCode2(), segment2.getLeftPostCode2()))
      return false;
    // The right side is compared only against the right side. Two segments whose left and right
    // values are swapped are therefore not equivalent.
    if (!equalStrings (segment1.getRightAreaName1(), segment2.getRightAreaName1()))
      return false;
    if (!equalStrings (segment1.getRightAreaName2(), segment2.getRightAreaName2()))
      return false;
    if (!equalStrings (segment1.getRightAreaName3(), segment2.getRightAreaName3()))
      return false;
    if (!equalStrings (segment1.getRightAreaName4(), segment2.getRightAreaName4()))
      return false;
    if (!equalStrings (segment1.getRightPostCode1(), segment2.getRightPostCode1()))
      return false;
    if (!equalStrings (segment1.getRightPostCode2(), segment2.getRightPostCode2()))
      return false;
   
    // we're equivalent
    return true;
  }

  // --------------------------------------------------------------------------
  // PROTECTED METHODS

  /**
   * Simple protected method to help determine any equivalence
   * @param str1 - String one to compare
   * @param str2 - String two to compare
   * @return <i>true</i> if equal, else <i>false</i>
   */
  protected boolean equalStrings (String str1, String str2) {
    // Two nulls count as equal, and null against non-null is unequal. Otherwise the match is exact
    // and case-sensitive, so "MA" and "ma" differ, as do an empty string and null.
    if (str1 == null && str2 == null)
      return true;

    if (str1 != null && str2 != null)
      return (str1.equals (str2));

    return false;
  }
}
