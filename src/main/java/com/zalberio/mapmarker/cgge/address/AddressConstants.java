package com.zalberio.mapmarker.cgge.address;

/**
 * Range side and odd-even type codes are separate sets, so the same number means different things
 * in each; odd-even codes skip 1.
 */
public interface AddressConstants
{
  /**
   * An enumerated value for the range side.
   */
  public static final int RANGE_SIDE_UNKNOWN  = 0;
  /**
   * An enumerated value for the range side.
   */
  public static final int RANGE_SIDE_LEFT = 1;
  /**
   * An enumerated value for the range side.
   */
  public static final int RANGE_SIDE_RIGHT= 2;

  /**
   * An enumerated value for the odd-even type.
   */
  public static final int ODDEVEN_TYPE_UNKNOWN = 0;
  /**
   * An enumerated value for the odd-even type.
   */
  public static final int ODDEVEN_TYPE_EVEN = 2;
  /**
   * An enumerated value for the odd-even type.
   */
  public static final int ODDEVEN_TYPE_ODD = 3;
  /**
   * An enumerated value for the odd-even type.
   */
  public static final int ODDEVEN_TYPE_MIXED = 4;
  /**
   * An enumerated value for the odd-even type.
   */
  public static final int ODDEVEN_TYPE_IRREGULAR = 5;

  
}
