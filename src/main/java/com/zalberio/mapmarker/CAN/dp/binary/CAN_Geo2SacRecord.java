/*
 * Canadian Geo2SAC record built on a CAN_GeoBase; the no-argument constructor and newInstance give
 * an empty record with SAC -1 and a fresh, empty base.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;

/**
 * CAN Geo2SAC Record
 *
 */
public class CAN_Geo2SacRecord extends MMJGeo2SacRecord
{
    public CAN_Geo2SacRecord(  )
    {
        super( -1, new CAN_GeoBase());
    }

    public CAN_Geo2SacRecord( int sac, CAN_GeoBase base )
    {
        super( sac, base);
    }

    public MMJGeo2SacRecord newInstance()
    {
        return new CAN_Geo2SacRecord();
    }
}
