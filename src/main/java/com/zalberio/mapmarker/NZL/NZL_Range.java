package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.NZL.parser.NZL_Abbreviations;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRangeScore;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.utils.LongPoint;

import org.apache.commons.lang3.StringUtils;

/**
 * This class NZL_Range provides representation of Range Table data for New Zealand
 *
 * In addition it has unique ID which created by merging range data
 * with MeshBlock values.
 *
 */
public class NZL_Range extends Range
{
    /**
     * Each side of the range carries its own mesh block id; both are copied onto the candidate in
     * toCandidateRange.
     */
    private String m_meshBlockIdLeft, m_meshBlockIdRight;
    private int m_uniqueId;
    private LongPoint m_originalPoint;


    public NZL_Range()
    {
        super();
    }

    /**
     * Copies the base range and takes the unique id from its first range unit, so r must have at
     * least one unit and that unit must be an NZL_RangeUnit, or this throws.
     */
    public NZL_Range(Range r)
    {
        super(r);
        NZL_RangeUnit des =  (NZL_RangeUnit)r.getRangeUnits().get(0) ;
        // Assumption:
        // There is only one rangeUnit that is being used and so this data will be used to find the corresponding
        // mesh block.
        this.m_uniqueId =  des.getUniqueId();
    }

    public NZL_Range(String from, String to)
    {
        super(from,to);
    }

    public int getUniqueId()
    {
        return m_uniqueId;
    }


    public void setUniqueId(
        int              uniqueId
    )
    {
        m_uniqueId = uniqueId;
    }

    /**
     * Identifies the index into the list of NZL_RangeUnit for NZL where the RangeUnit's
     * numbers match the number parsed from the search string.
     * @param unitNumber the fully combined number extracted from the search Address
     * @param unitType the type of unit extracted from the search Address
     */
    @Override
    public void findMatchingRangeUnit(ParsedNumber unitNumber, String unitType)
    {

        // With no range units there is nothing to match, and the matching index is left as it was.
        int numRangeUnits = getRangeUnitCount();
        if (numRangeUnits <= 0)
        {
            return;
        }

        RangeUnit bestUnit = null;
        getRangeUnitAt(0);
        RangeUnit unit = null;
        boolean bNoUnitsCase;
        // Every unit is visited and the best one so far is kept, so a later unit only replaces it
        // when a preference rule below favours it.
        for (int i = 0; i < numRangeUnits; i++)
        {
            unit = getRangeUnitAt(i);
            bNoUnitsCase = false;
            boolean bUnitInRange = false;

            // A non-empty input unit number is tested against the unit's range; with no input
            // number, only a unit whose high unit is empty or "0" counts as a match.
            if ((unitNumber != null && !unitNumber.isEmpty()))
            {
                bUnitInRange = unit.isUnitInRange(unitNumber, getParsedRangeScore());
            }
            else if (StringUtils.isEmpty(unit.getHighUnit()) || unit.getHighUnit().equals("0"))
            {
                //  We made it this far, Number is "" or null but RangeUnit units also "" or null
                bNoUnitsCase = true;
            }

            // not inside?
            if (!bNoUnitsCase && !bUnitInRange)
            {
                //  Check to see if the input unit type matches unit.getUnitType()
                if (unitType != null && hasUnitTypeMatched(unit.getUnitType(), unitType))
                {
                    unit.setTypeMatched();
                }
            }
            else
            {
                //  Check to see if the input unit type matches unit.getUnitType()
                if (unitType != null && hasUnitTypeMatched(unit.getUnitType(), unitType))
                {
                    unit.setTypeMatched();
                }


                // The first unit in range is taken straight away; the checks below only decide
                // whether a later one replaces it.
                if (bestUnit == null)
                {
                    setMatchingRangeUnit(i);
                    bestUnit = unit;
                }

                else if (bestUnit.getParsedRangeScore().isAddsSuffix() && !unit.getParsedRangeScore().isAddsSuffix())
                {
                    bestUnit = unit;
                    setMatchingRangeUnit(i);
                }

                // prefer a unit without an absent string
                else if (bestUnit.getParsedRangeScore().getAbsentStringForInputNumber() != null
                                    && unit.getParsedRangeScore().getAbsentStringForInputNumber() == null)
                {
                    bestUnit = unit;
                    setMatchingRangeUnit(i);
                }

                // both have the same adds-suffix flag
                else if (bestUnit.getParsedRangeScore().isAddsSuffix() == unit.getParsedRangeScore().isAddsSuffix())
                {
                    // prefer the one covering fewer units
                    if (bestUnit.getNumberOfUnits() > unit.getNumberOfUnits())
                    {
                        bestUnit = unit;
                        setMatchingRangeUnit(i);
                    }
                    // or the one has a unit type matched with the input address
                    else if (!bestUnit.getTypeMatched() && unit.getTypeMatched())
                    {
                        bestUnit = unit;
                        setMatchingRangeUnit(i);
                    }
                }
            }
        }
    }

    /**
     * Identifies the index into the list of NZL_RangeUnit for this range where the RangeUnit's
     * numbers are closest to the number parsed from the search string.
     * @param parsedInput the Address parsed from the search string
     */
    @Override
    public void findClosestRangeUnit(ScoringAddress parsedInput)
    {
        // Closest matching needs an input unit number; without one the closest index is left
        // unset.
        ParsedNumber unitNumber = parsedInput.getParsedUnitValue();
        if (unitNumber == null || unitNumber.isEmpty())
        {
            return;
        }

        int numRangeUnits = getRangeUnitCount();
        if (numRangeUnits == 0)
        {
            return;
        }

        // Starting at Long.MAX_VALUE means any real offset replaces it, so the first unit always
        // becomes the closest so far.
        long offset = Long.MAX_VALUE;

        for (int i = 0; i < numRangeUnits; i++)
        {
            RangeUnit unit = getRangeUnitAt(i);
            long unitOffset = unit.computeOffsetFromRangeUnit(unitNumber, parsedInput, getParsedRangeScore());

            // Strictly smaller offsets win, so on ties the earlier unit stays the closest.
            if (unitOffset < offset)
            {
                String unitType = parsedInput.getUnitType();
                if (unitType != null)
                {
                    if (hasUnitTypeMatched(unit.getUnitType(), unitType))
                    {
                        unit.setTypeMatched();
                    }
                }
                setClosestRangeUnit(i);
                offset = unitOffset;
            }
            else if (numRangeUnits == 1)
            {
                setClosestRangeUnit(i);
            }
        }
    }

    /**
     * Check if the unit type (like Flat or Apartment, Room ) in the search matches to the unit type in the range.
     * @param   candUnitType     the unit type from the candidate
     * @param   parsedUnitType  the unit type in the input search
     * @return true if the unit types match. false otherwise
     */
    private boolean hasUnitTypeMatched(String candUnitType, String parsedUnitType)
    {
        boolean hasMatched = false;
        // first check if they match as is
        if (candUnitType.equalsIgnoreCase(parsedUnitType))
        {
            hasMatched = true;
        }
        // otherwise compare both with their abbreviations expanded
        else
        {
            String tempCandUnitType = (NZL_Abbreviations.expandAbbreviations(candUnitType) != null) ?
                                            NZL_Abbreviations.expandAbbreviations(candUnitType) : candUnitType;
            String tempParsedUnitType = (NZL_Abbreviations.expandAbbreviations(parsedUnitType) != null) ?
                                            NZL_Abbreviations.expandAbbreviations(parsedUnitType) : parsedUnitType;
            if (tempCandUnitType.equalsIgnoreCase(tempParsedUnitType))
            {
                hasMatched = true;
            }
            // finally compare both in their abbreviated form
            else
            {
                tempCandUnitType = (NZL_Abbreviations.abbreviateWords(candUnitType) != null) ?
                                            NZL_Abbreviations.abbreviateWords(candUnitType) : candUnitType;
                tempParsedUnitType = (NZL_Abbreviations.abbreviateWords(parsedUnitType) != null) ?
                                            NZL_Abbreviations.abbreviateWords(parsedUnitType) : parsedUnitType;
                if (tempCandUnitType.equalsIgnoreCase(tempParsedUnitType))
                {
                    hasMatched = true;
                }
            }
        }
        return hasMatched;
    }

    /**
     * Lower offsets rank a candidate higher. On an exact house number hit (offset 0) the number is
     * replaced by a bonus from -1 to -3, depending on how well the suffix, trailer and unit
     * matched.
     */
    @Override
    public CandidateRange toCandidateRange( ParsedNumber inputHouseNumber, int side, ParsedNumber inputUnitNumber, IConstraints constraints)
    {
        CandidateRange candidateRange = super.toCandidateRange( inputHouseNumber,  side,  inputUnitNumber, constraints);
        NZL_CandidateRange candRange = new NZL_CandidateRange(candidateRange);

        if(constraints != null)
        {
            Address address = constraints.getHandler().getParsedAddress();

            // A non-zero offset is replaced by the absolute distance between the house numbers,
            // e.g. range from 12 and input 15 gives 3.
            if (candRange.getOffset() == 0)
            {
                ParsedRangeScore rangeScore = getParsedRangeScore();

                // Check if input house number and range house number has address suffix and suffix matched.
                if (inputHouseNumber.hasAddressSuffix() && getParsedFrom().hasAddressSuffix() && rangeScore.isSuffixMatched())
                {
                    // Check if input house number and range house number has address Trailer and trailer matched
                    if (inputHouseNumber.hasAddressTrailer() && getParsedFrom().hasAddressTrailer() && rangeScore.isTrailerMatched())
                    {
                        // House number and trailer matches
                        candRange.setOffset(-2);

                        // Check if range unit is present for sorting
                        if (address.getUnitValue() != null)
                        {
                            sortOnRangeUnit(candRange, address);
                        }
                        else
                        {
                            // no matching or closest range. score the  house number and trailer
                            candRange.setOffset(-2);
                        }
                    }
                    else if (address.getUnitValue() != null)
                    {
                        sortOnRangeUnit(candRange, address);
                    }
                    else
                    {
                        // no matching or closest range. score the  house number only
                        candRange.setOffset(-1);
                    }
                }
                // hyphenated input number with more than one number field matched
                else if (inputHouseNumber.isHyphenatedNumber() && rangeScore.getNumberFieldsMatched() > 1)
                {
                    candRange.setOffset(-1);
                }
                // Check if offset still 0 and if input num has a suffix and range num adds it, then score it
                else if (inputHouseNumber.hasAddressSuffix() && rangeScore.getAddedString() != null)
                {
                    candRange.setOffset(0);
                }
                // Check if offset still 0 and input house number does not have a suffix but range does so it is added
                else if (!inputHouseNumber.hasAddressSuffix() && rangeScore.isAddsSuffix())
                {
                    // score the suffix
                    candRange.setOffset(0);
                }
                // Check if offset still 0 and rangeUnit is present
                else if (hasMatchingRangeUnit() || hasClosestRangeUnit())
                {
                    sortOnRangeUnit(candRange,  address);
                }
            }
            else
            {
                candRange.setOffset(computeOffsetDifference(inputHouseNumber));
            }
        }
        // Mesh block ids and the original point are copied even when constraints are null.
        candRange.setMeshBlockIdLeft(getMeshBlockIdLeft());
        candRange.setMeshBlockIdRight(getMeshBlockIdRight());
        candRange.setOriginalPoint(getOriginalPoint());
        return candRange;
    }

    /**
     * Sets a bonus offset from the unit match: -3 for an exact unit with the same type, -2 for an
     * exact unit otherwise, -1 when a suffix was involved or for the closest unit. When no rule
     * applies the incoming offset is kept.
     */
    private void sortOnRangeUnit(NZL_CandidateRange candRange, Address address)
    {
        NZL_RangeUnit rangeUnit = null;
        // in this range for sure if unit number matched
        if (hasMatchingRangeUnit())
        {
            rangeUnit = (NZL_RangeUnit)getRangeUnitAt(getMatchingRangeUnit());
            if (rangeUnit != null)
            {
                // if nothing was appended, then it's a given unit
                ParsedRangeScore parsedRangeScore = rangeUnit.getParsedRangeScore();
                // A unit counts as a given unit only when nothing was added to it, no suffix was
                // added and no string was absent.
                if (parsedRangeScore != null && !parsedRangeScore.isAddsSuffix() && parsedRangeScore.getAddedString() == null
                                                    && parsedRangeScore.getAbsentStringForInputNumber() == null)
                {
                    // if input does not have a unit type, then we can ignore the score here
                    if (address.getUnitType() != null)
                    {
                        if (rangeUnit.getTypeMatched())
                        {
                            candRange.setOffset(-3); // matching unit and unit type
                        }
                        else
                        {
                            candRange.setOffset(-2); // matching unit but unit type differs
                        }
                    }
                    else
                    {
                        candRange.setOffset(-2); // matching unit, no input unit type
                    }
                }
                else
                {
                    // suffix added or absent, give it a smaller boost
                    candRange.setOffset(-1);
                }
            }
        }
        else if (hasClosestRangeUnit())
        {
            rangeUnit = (NZL_RangeUnit)getRangeUnitAt(getClosestRangeUnit());
            if (rangeUnit != null)
            {
                // if nothing was appended, then it's a given unit
                ParsedRangeScore parsedRangeScore = rangeUnit.getParsedRangeScore();
                // Unlike the matching branch, this assumes the closest unit has a non-null score.
                if (!parsedRangeScore.isAddsSuffix()
                        && parsedRangeScore.getAddedString() == null
                        && parsedRangeScore.getAbsentStringForInputNumber() == null)
                {
                    // if input does not have a unit type, then we can ignore the score here
                    if (address.getUnitType() != null)
                    {
                        if (rangeUnit.getTypeMatched())
                        {
                            // this range does have the closest unit to the input
                            candRange.setOffset(-1);
                        }
                    }
                    else
                    {
                        candRange.setOffset(-1); // closest unit
                    }
                }
            }
        }
    }

    /**
     * Computes offset between the input house number and the house number in this range.
     * @param inputHouseNumber  the house number portion of the Address parsed from the search string
     * @return  the offset as a long
     */
    private  long computeOffsetDifference(ParsedNumber inputHouseNumber)
    {
        long offset = 0;

        if (this.getParsedFrom() != null &&  inputHouseNumber != null)
        {
            long parsedFromNumber = this.getParsedFrom().getAddressNumber();
            long inputNumber = inputHouseNumber.getAddressNumber();
            offset = parsedFromNumber - inputNumber;
            if (offset < 0)
            {
                offset = offset * -1;
            }
        }
        return offset;
    }

    public String getMeshBlockIdLeft()
    {

        return m_meshBlockIdLeft;

    }
    public void setMeshBlockIdLeft( String meshBlockId )
    {

        m_meshBlockIdLeft = meshBlockId;
    }
    public String getMeshBlockIdRight()
    {
        return m_meshBlockIdRight;

    }
    public void setMeshBlockIdRight( String meshBlockId )
    {

        m_meshBlockIdRight = meshBlockId;
    }

    public void setOriginalPoint( LongPoint originalPoint)
    {

        m_originalPoint = originalPoint;
    }

    public LongPoint getOriginalPoint()
    {
        return m_originalPoint;
    }
}
