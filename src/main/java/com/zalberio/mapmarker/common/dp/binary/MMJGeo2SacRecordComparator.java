package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/** This class is responsible for comparing two lookup records.
 * Records are ordered by their SAC, and if the SACs are identical,
 * then the geocode base is considered.
 */
public class MMJGeo2SacRecordComparator implements Comparator
{

    /**
     * Orders by SAC, then by geo base. Comparing with == only works if getSac returns a primitive.
     * Throws ClassCastException for other types.
     */
    public int compare(Object o1, Object o2)
    {
        MMJGeo2SacRecord geo2sac1 = (MMJGeo2SacRecord) o1;
        MMJGeo2SacRecord geo2sac2 = (MMJGeo2SacRecord) o2;

        // Equal SACs fall through to the base comparison, so two records compare as 0 only when
        // both parts match.
        if(geo2sac1.getSac() == geo2sac2.getSac())
            return geo2sac1.getGeoBase().compareTo(geo2sac2.getGeoBase());
        else if(geo2sac1.getSac() < geo2sac2.getSac())
            return -1;

        return 1;
    }

}
