package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;

/**
This class holds the constraints for a reverse geocode operation. The local
constraints used in the latitude and longitude calculations are provided
by DEU_Constraints.

@see com.zalberio.mapmarker.IGeocodeConstraints
*/

public class DEU_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints
{
    /* (non-Javadoc)
    * @see com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints#getLocalConstraints()
    */
   protected IGeocodeConstraints getLocalConstraints()
   {
      // A new local constraints object is returned on every call.
      return new DEU_Constraints();
   }

}
