package com.zalberio.mapmarker.common.dp.binary;

import java.util.Comparator;

/** This class is responsible for comparing two lookup records.
 * Records are ordered by their SAC, and if the SACs are identical,
 * then the postal base is considered.
 */
public class MMJPost2SacRecordComparator implements Comparator
{

    /**
     * Same ordering as the geo2sac comparator: SAC first, then postal base as the tiebreak.
     */
    public int compare(Object o1, Object o2)
    {
        MMJPost2SacRecord Post2sac1 = (MMJPost2SacRecord) o1;
        MMJPost2SacRecord Post2sac2 = (MMJPost2SacRecord) o2;

        // Equal SACs defer to the postal base's compareTo, so a null base throws
        // NullPointerException.
        if(Post2sac1.getSac() == Post2sac2.getSac())
            return Post2sac1.getPostalBase().compareTo(Post2sac2.getPostalBase());
        else if(Post2sac1.getSac() < Post2sac2.getSac())
            return -1;

        return 1;
    }

}
