/*
 * Preferences for interactive geocoding: the no-argument constructor applies the defaults below,
 * while the copying constructor keeps the values taken from its source.
 */
package com.zalberio.geocode.interactive;

import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.api.DistanceUnit;
import com.zalberio.geocode.api.Preferences;

public class InteractivePreferences extends GeocoderPreferences {
  public static final int DEFAULT_MAX_RETURN_CANDIDATES = 10;
  public static final int DEFAULT_DISTANCE = 5;
  public static final DistanceUnit DEFAULT_DISTANCE_UNITS = DistanceUnit.MILES;
  public static final int DEFAULT_MAX_RANGE = 3;
  public static final int DEFAULT_MAX_RANGE_UNITS = 3;

  public InteractivePreferences() {
    this.setMaxReturnedCandidates(DEFAULT_MAX_RETURN_CANDIDATES);
    // The int default is widened to 5.0 for the double setter.
    this.setDistance((double) DEFAULT_DISTANCE);
    this.setDistanceUnits(DEFAULT_DISTANCE_UNITS);
    this.setMaxReturnedRanges(DEFAULT_MAX_RANGE);
    this.setMaxReturnedRangeUnits(DEFAULT_MAX_RANGE_UNITS);
  }

  /**
   * Applies none of the interactive defaults; every value is whatever the superclass constructor
   * takes from preferences.
   */
  public InteractivePreferences(Preferences preferences) {
    super(preferences);
  }
}
