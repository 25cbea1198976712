/*
 * Reverse-geocoding constraints for FRA: both constructors defer to the base class, and
 * getLocalConstraints returns a new FRA_Constraints on every call.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

public class FRA_ReverseGeocodeConstraints extends
      AbstractReverseGeocodeConstraints {

   public FRA_ReverseGeocodeConstraints() {
      super();
   }

   public FRA_ReverseGeocodeConstraints(IReverseGeocodeConstraints constraints) {
      super(constraints);
   }

   protected IGeocodeConstraints getLocalConstraints() {
      return new FRA_Constraints();
   }

}
