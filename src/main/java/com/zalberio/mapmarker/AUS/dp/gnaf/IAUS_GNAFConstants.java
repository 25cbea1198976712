/*
 * Shared sentinel constants: zero for meshblock, reliability and SA1, and negative values for
 * geocode level and confidence.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

/**
 * Constants to use.
 */
public interface IAUS_GNAFConstants
{

  public static final long INVALID_MESHBLOCK = 0;

  public static final byte INVALID_RELIABILITY = 0;

  public static final byte INVALID_GEOCODE_LEVEL = -1;

  public static final byte INVALID_CONFIDENCE = -2;

  public static final long INVALID_SA1 = 0;

}
