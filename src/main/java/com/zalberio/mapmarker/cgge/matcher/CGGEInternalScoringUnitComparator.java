/*
 * Ranks two scored units: a close match beats a non-close match, and otherwise the higher combined
 * score wins, with equal scores giving 0.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.address.InternalScoringUnit;

import java.util.Comparator;

public class CGGEInternalScoringUnitComparator implements Comparator<InternalScoringUnit>
{

    @Override
    public int compare(InternalScoringUnit unit1, InternalScoringUnit unit2)
    {
        if (unit1.isCloseMatch() == unit2.isCloseMatch())
        {
            // Only the sign of the difference is returned, so 0.75 against 0.5 gives 1.
            double comp = unit1.getCombinedScore() - unit2.getCombinedScore();
            if (comp == 0.0d)
            {
                return 0;
            }
            else if (comp > 0.0)
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
        else
        {
            if (unit1.isCloseMatch())
            {
                return 1;
            }
            else
            {
                return -1;
            }
        }
    }
}
