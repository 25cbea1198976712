/*
 * Geo-to-sac record keyed by AUSGeoBase. The no-argument form uses sac -1 and an empty key, and
 * newInstance returns that blank form, ready to be filled.
 */
package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

public
   class
      AUSGeo2SacRecord
   extends
      MMJGeo2SacRecord
{
   public
      AUSGeo2SacRecord()
   {
      super( -1,
             new AUSGeoBase() );
   }

   public
      AUSGeo2SacRecord( int        sac,
                        AUSGeoBase geoKey )
   {
      super( sac, geoKey );
   }

   public
      MMJGeo2SacRecord
           newInstance()
   {
      return new AUSGeo2SacRecord();
   }
}
