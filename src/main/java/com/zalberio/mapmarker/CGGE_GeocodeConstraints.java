package com.zalberio.mapmarker;

import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.Locale;

/**
 * The Class CGGE_GeocodeConstraints. This class overrides the GeocodeConstraints
 * class and has set the default GeocodeConstraints
 * values.
 *
 */
public class CGGE_GeocodeConstraints extends GeocodeConstraints {
  /**
   * Instantiates new geocode constraints with the default values.
   */
  public CGGE_GeocodeConstraints() {
    // The constructor applies the defaults, so a new instance never carries the base class's own
    // initial values.
    setDefaultValues();
  }
  public void setDefaultValues(){
       // Set default qualification values                         
       setGeocodeType(0);
       setMustMatchPostalCode(false);
       setMustMatchAddressNumber(false);
       setReturnCloseCandidatesOnly(false);
       setMaxCandidates(3);
       setMaxRanges(0);
       setMustMatchArea3(false);
       setMustMatchArea4(false);
       setMustMatchMainAddress(false);
       setCornerOffset(7);
       setStreetOffset(7);
       setCornerOffsetUnits("m");
       setStreetOffsetUnits("m");
       // Results are returned in EPSG:4326 coordinates unless the caller sets another system.
       setClientCoordinateSystem("epsg:4326");
     // Default to local Locale
       setClientLocale(Locale.getDefault());
  }
}
