/*
 * Ranks two scored address ranges, with a positive result meaning the first is better. A
 * close-match flag decides outright. Otherwise the combined range score decides, and an exact tie
 * runs a chain: place-name score, address-number score, first-unit comparison, and finally the
 * from/to numbers. The place-name step is skipped when the tied score is 0.001 or less. Each
 * protected helper returns zero on a tie so the next one can decide.
 */
package com.zalberio.mapmarker.cgge.matcher;

import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalScoringUnit;

import java.util.Comparator;

public class CGGEInternalScoringRangeComparator implements Comparator<InternalScoringRange>
{

    /**
     * A range with a place-name score beats one without; when both have one, the score's own
     * compare decides.
     */
    protected int comparePlaceNameScores(InternalScoringRange r1, InternalScoringRange r2)
    {
        FieldScore place1Score = r1.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
        FieldScore place2Score = r2.getFieldScore(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
        if (place1Score != null && place2Score != null)
        {
            return place1Score.compare(place1Score, place2Score);
        }
        else if (place1Score != null)
        {
            return 1;
        }
        else if (place2Score != null)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Same presence rule as the place-name step: the range with an address-number score wins, and
     * when both have one the score's compare decides.
     */
    protected int compareAddressNumberScores(InternalScoringRange r1, InternalScoringRange r2)
    {
        AddressNumberScore n1Score = (AddressNumberScore) r1.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        AddressNumberScore n2Score = (AddressNumberScore) r2.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
        if (n1Score != null && n2Score != null)
        {
            return n1Score.compare(n1Score, n2Score);
        }
        else if (n1Score != null)
        {
            return 1;
        }
        else if (n2Score != null)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Only the first unit of each range is compared, using that unit's own compare; when only one
     * range has units, it wins only if its first unit's combined score is positive.
     */
    protected int compareUnitScore(InternalScoringRange r1, InternalScoringRange r2)
    {
        int u1Count = r1.getUnitCount();
        int u2Count = r2.getUnitCount();
        if (u1Count > 0 && u2Count > 0)
        {
            InternalScoringUnit unit1 = r1.getUnitAt(0);
            return unit1.compare(unit1, r2.getUnitAt(0));
        }
        else if (u1Count > 0 && r1.getUnitAt(0).getCombinedScore() > 0)
        {
            return 1;
        }
        else if (u2Count > 0 && r2.getUnitAt(0).getCombinedScore() > 0)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Compares from numbers, then to numbers, negating AddressNumber's own result. When only one
     * range has a number, that range gets the lower rank, e.g. a present from1 against a null
     * from2 gives -1.
     */
    protected int compareAddressNumbers(InternalScoringRange r1, InternalScoringRange r2)
    {
        AddressNumber from1 = r1.getFrom();
        AddressNumber from2 = r2.getFrom();
        if (from1 != null && from2 != null)
        {
            int comp = from1.compare(from1, from2);
            if (comp != 0)
            {
                return -comp;
            }
        }
        else if (from1 != null)
        {
            return -1;
        }
        else if (from2 != null)
        {
            return 1;
        }

        AddressNumber to1 = r1.getTo();
        AddressNumber to2 = r2.getTo();
        if (to1 != null && to2 != null)
        {
            int comp = to1.compare(to1, to2);
            if (comp != 0)
            {
                return -comp;
            }
        }
        else if (to1 != null)
        {
            return -1;
        }
        else if (to2 != null)
        {
            return 1;
        }

        return 0;
    }

    @Override
    public int compare(InternalScoringRange r1, InternalScoringRange r2)
    {
        if (r1.isCloseMatch() == r2.isCloseMatch())
        {
            double comp = r1.getCombinedScore() - r2.getCombinedScore();
            if (comp == 0.0d)
            {
                int comp1 = 0;
                // A tied score above 0.001 compares place-name scores first; a tie at or below it
                // starts with the address-number scores.
                if (r1.getCombinedScore() > 0.001)
                {
                    comp1 = comparePlaceNameScores(r1, r2);
                    if (comp1 == 0)
                    {
                        comp1 = compareAddressNumberScores(r1, r2);

                        if (comp1 == 0)
                        {
                            comp1 = compareUnitScore(r1, r2);

                            if (comp1 == 0)
                            {
                                comp1 = compareAddressNumbers(r1, r2);
                            }
                        }
                    }
                }
                else
                {
                    comp1 = compareAddressNumberScores(r1, r2);

                    if (comp1 == 0)
                    {
                        comp1 = compareUnitScore(r1, r2);

                        if (comp1 == 0)
                        {
                            comp1 = compareAddressNumbers(r1, r2);
                        }
                    }
                }

                return comp1;
            }
            else if (comp > 0)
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
            if (r1.isCloseMatch())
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
