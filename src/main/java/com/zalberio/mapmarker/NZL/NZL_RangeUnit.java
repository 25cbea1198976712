/*
 * Represents a New Zealand range unit that carries an integer unique id next to the base RangeUnit
 * data, and turns itself into an NZL_CandidateRangeUnit when candidates are built. The copy
 * constructor carries the id over. toCandidateRangeUnit copies the unit numbers, type, place name,
 * id and type-matched flag, then sets an offset and a suffix flag from the input unit number.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.RangeUnit;

public class NZL_RangeUnit extends RangeUnit
{
    private int m_uniqueId;

    public NZL_RangeUnit(NZL_RangeUnit nr)
    {
        super(nr);
        m_uniqueId = nr.m_uniqueId;
    }

    public NZL_RangeUnit()
    {
    }

    public int getUniqueId()
    {
        return m_uniqueId;
    }

    public void setUniqueId(
            int                   uniqueId
    )
    {
        m_uniqueId = uniqueId;
    }

    /**
     * Creates and returns an NZL_CandidateRangeUnit containing a computed offset and the
     * matched NZL_RangeUnit parts for this RangeUnit.
     * @param inputUnitNumber the unit number parsed from the search string
     * @return the NZL_CandidateRangeUnit describing this NZL_RangeUnit
     */
    @Override
    public CandidateRangeUnit toCandidateRangeUnit(ParsedNumber inputUnitNumber)
    {
        CandidateRangeUnit candRangeUnit = new NZL_CandidateRangeUnit();

        candRangeUnit.setLowUnitNumber(getParsedLowUnit() == null ? null : getParsedLowUnit().getCombinedAddressNumber());
        candRangeUnit.setHighUnitNumber(getParsedHighUnit() == null ? null : getParsedHighUnit().getCombinedAddressNumber());
        candRangeUnit.setUnitType(getUnitType());
        candRangeUnit.setPlaceName(getPlaceName());
        ((NZL_CandidateRangeUnit)candRangeUnit).setUniqueId(getUniqueId());
        ((NZL_CandidateRangeUnit)candRangeUnit).setUnitTypeMatched(getTypeMatched());

        // There are three offset cases. The offset is 0 when the input unit number lies in this
        // unit's range, and otherwise the distance from computeOffsetFromRangeUnit. With no input
        // number it is Long.MIN_VALUE, plus the parsed low unit's address number when present, so
        // a low unit of 5 gives Long.MIN_VALUE + 5.
        if (inputUnitNumber != null && !inputUnitNumber.isEmpty() && isUnitInRange(inputUnitNumber, null))
        {
            candRangeUnit.setOffset(0);
            // The suffix flag is false when the range added a suffix, true when the suffix
            // matched, and left unset otherwise.
            if (getParsedRangeScore().isAddsSuffix())
            {
                ((NZL_CandidateRangeUnit)candRangeUnit).setInputSuffixMatched(false);
            }
            else if (getParsedRangeScore().isSuffixMatched())
            {
                ((NZL_CandidateRangeUnit)candRangeUnit).setInputSuffixMatched(true);
            }
        }
        else if (inputUnitNumber != null && !inputUnitNumber.isEmpty())
        {
            candRangeUnit.setOffset(computeOffsetFromRangeUnit(inputUnitNumber, null, null));
            if (getParsedRangeScore().isAddsSuffix())
            {
                ((NZL_CandidateRangeUnit)candRangeUnit).setInputSuffixMatched(false);
            }
            else if (getParsedRangeScore().isSuffixMatched())
            {
                ((NZL_CandidateRangeUnit)candRangeUnit).setInputSuffixMatched(true);
            }
        }
        else
        {
            // This uses the parsed low unit when one is present.
            candRangeUnit.setOffset(getParsedLowUnit() == null ? Long.MIN_VALUE : Long.MIN_VALUE + getParsedLowUnit().getAddressNumber());
        }

        // The unit count is set after every offset branch.
        candRangeUnit.setUnitCount(getNumberOfUnits());
        return candRangeUnit;
    }
}
