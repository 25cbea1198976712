package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.Range;
import com.zalberio.mapmarker.common.RangeUnit;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.Segment;

import org.apache.commons.lang3.StringUtils;

/**
 * Represents Canadian range for a house number.
 */
public class CAN_Range extends Range
{
	/**
	 * Range-level LDU; getLDU prefers a non-empty LDU on the matched range unit, while getRangeLDU
	 * always returns this field.
	 */
	protected String m_LDU = null;
	private String pbkey = null;
	private String m_routeServiceType;
	/**
	 * Values of zero or below mean no route service number; the constructors start it at -1 so
	 * getRouteServiceNumber returns null until one is set.
	 */
	private short m_routeServiceNumber;
	private MunicipalityRecord m_municipalityRecord;
	private String m_recordType;

	private String locationPrecisionCode;
	private String m_buildingTypeIndicator;

	/**
	 * While set, findMatchingRangeUnit skips alphanumeric units and may set hasOneUnitRange.
	 */
	private boolean serpInProgress;
	/**
	 * Only ever set to true by findMatchingRangeUnit and never cleared here, so it stays true
	 * across later calls.
	 */
	private boolean hasOneUnitRange;
	private boolean m_bSyntheticLDU;

	public boolean isHasOneUnitRange()
	{
		return hasOneUnitRange;
	}

	public void setSerpInProgress(boolean flag)
	{
		serpInProgress = flag;
	}

	public boolean isSerpInProgress()
	{
		return serpInProgress;
	}

	/**
	 * Default constructor.
	 */
	public CAN_Range()
	{
		m_routeServiceNumber = -1;
	}
	
	/**
	 * Fully qualified constructor.
	 *
	 * @param parsedFrom low address number within range
	 * @param parsedTo   high address number within range
	 */
	public CAN_Range(String parsedFrom, String parsedTo)
	{
		super(parsedFrom, parsedTo);
		m_routeServiceNumber = -1;
	}

	/**
	 * Construct this object from a {@link Range} object.
	 *
	 * @param range base object
	 */
    public CAN_Range(final Range range)
    {
        super(range);
        // Only a CAN_Range source carries the Canadian fields; municipality record, precision
        // code, building type and the flags are not copied.
        if(range instanceof CAN_Range)
        {
            final CAN_Range _range = (CAN_Range)range;
            setLDU(_range.getLDU());
            setPbkey(_range.getPbkey());
            m_routeServiceType = _range.m_routeServiceType;
            m_routeServiceNumber = _range.m_routeServiceNumber;
            m_recordType = _range.m_recordType;
        }
        else
        {
            m_routeServiceNumber = -1;
        }
    }

    /**
	 * Returns the LDU (postcode) for this range. Checks the LDU in a matched range unit if one is present.
	 *
	 * @return LDU string
	 */
	public String getLDU()
	{
		// Falls back to the range LDU when the matched unit has a null or empty LDU.
		if (hasMatchingRangeUnit())
		{
			final int matchedRangeUnitIndex = getMatchingRangeUnit();
			// Assumes every range unit held by a CAN_Range is a CAN_RangeUnit; any other type
			// throws ClassCastException here.
			final CAN_RangeUnit rangeUnit = (CAN_RangeUnit) getRangeUnitAt(matchedRangeUnitIndex);
			final String unitLDU = rangeUnit.getLDU();
			if (unitLDU != null && unitLDU.length() != 0)
			{
				return (unitLDU);
			}
		}
		return m_LDU;
	}

	/**
	 * Set the LDU (postcode) for this instance.
	 *
	 * @param LDU LDU string
	 */
	public void setLDU(String LDU)
	{
		m_LDU = LDU;
	}

	public String getPbkey()
	{
		return pbkey;
	}

	public void setPbkey(String pbkey)
	{
		this.pbkey = pbkey;
	}

	/**
	 * Set the CSDTF record type for this instance.
	 *
	 * @param recordType CSDTF record type
	 */
	public void setRecordType(String recordType)
	{
		m_recordType = recordType;
	}

	/**
	 * Get the CSDTF record type for this Range.
	 *
	 * @return CSDTF record type
	 */
	public String getRecordType()
	{
		return m_recordType;
	}

	public void setLocationPrecisionCode(final String locationCode)
	{
		this.locationPrecisionCode = locationCode;
	}

	public String getLocationPrecisionCode()
	{
		return(locationPrecisionCode);
	}

	public void setBuildingTypeIndicator(final byte buildingTypeIndicator)
	{
		// Stored as the decimal text of the byte, for example 5 becomes "5" and -1 becomes "-1".
		this.m_buildingTypeIndicator = String.valueOf(buildingTypeIndicator);
	}

	public String getBuildingTypeIndicator()
	{
		return(m_buildingTypeIndicator);
	}

	public void setSyntheticLDU(final boolean flag)
	{
		m_bSyntheticLDU = flag;
	}

	public boolean hasSyntheticLDU()
	{
		return m_bSyntheticLDU;
	}

	public String getRangeLDU()
	{
		return m_LDU;
	}

	public void setRouteServiceType(String str)
	{
		m_routeServiceType = str;
	}

	public String getRouteServiceType()
	{
		return m_routeServiceType;
	}

	public void setRouteServiceNumber(short l)
	{
		m_routeServiceNumber = l;
	}

	public String getRouteServiceNumber()
	{
		// Zero and negative values, including the -1 default, read as absent.
		if (m_routeServiceNumber > 0)
		{
			// return the number as a string
			return String.valueOf(m_routeServiceNumber);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Set the MunicipalityRecord for this instance.
	 *
	 * @param municipalityRecord MunicipalityRecord to store
	 */
	public void setMunicipalityRecord(MunicipalityRecord municipalityRecord)
	{
		m_municipalityRecord = municipalityRecord;
	}

	/**
	 * Get the MunicipalityRecord representing the municipality
	 * containing this range.
	 * @return the MunicipalityRecord representing the municipality
	 * containing this range
	 */
	public MunicipalityRecord getMunicipalityRecord()
	{
		return m_municipalityRecord;
	}

	@Override
	public String getPlaceName()
    {
        // Use the matched range unit's place name if it has one, otherwise the range's own.
        if (hasMatchingRangeUnit())
        {
            final int ruIndex = getMatchingRangeUnit();
            final RangeUnit ru = getRangeUnitAt(ruIndex);
            final String subPlaceName = ru.getPlaceName();
            if ((subPlaceName != null) && (subPlaceName.length() != 0))
            {
                return subPlaceName;
            }
        }
        return super.getPlaceName();
    }

	@Override
	public void findClosestRangeUnit(ScoringAddress parsedInput)
	{
		// intentionally does nothing for Canada
	}

	/**
	 * Find a matching range unit for this range.
	 *
	 * @param unitNumber house number portion of unit
	 * @param unitType   unit type of input
	 * @param postCode2  postcode of input, used for PO Box/LVR address forms
	 */
	public void findMatchingRangeUnit(ParsedNumber unitNumber, String unitType, String postCode2)
	{
		// An input postcode that differs from the range LDU, ignoring case, with no unit given,
		// clears any earlier unit match so the range-level values are used.
		if (unitNumber.isEmpty()
			&& !StringUtils.isEmpty(postCode2)
			&& !StringUtils.equalsIgnoreCase(m_LDU, postCode2))
		{
			// No input unit, but a postcode differing from the range's LDU
			int nRangeUnits = getRangeUnitCount();
			// With no range units there is nothing to clear.
			if (nRangeUnits <= 0)
			{
				return;
			}
			// clear the matched range unit
			int matchedRangeUnitIndex = -1;
			setMatchingRangeUnit(matchedRangeUnitIndex);
		}
		else if(!unitNumber.isEmpty())
		{
			findMatchingRangeUnit(unitNumber, unitType);
		}
		// NOTE: with no input unit and no differing postcode, nothing is done here.
	}
	
    @Override
    public String getUnitValue (ParsedNumber unitNumber)
    {
        int ruIndex;
        final String unitStr;
        
        // Only if a range unit is matched and the input unit is not present,
        // force the output of the matched unit's low unit.
        if (hasMatchingRangeUnit()==true && unitNumber.isEmpty())
        {
            ruIndex = getMatchingRangeUnit ();
            unitStr = getRangeUnitAt (ruIndex).getLowUnit();
        }
        else
        {
            unitStr = super.getUnitValue(unitNumber);
        }
        return (unitStr);
    }  
    
	public CandidateRange toCandidateRange(final ParsedNumber inputHouseNumber, final int mapInfoSideOfStreet, final IConstraints constraints, final Segment segment)
	{
		// A null third argument is passed to the base conversion; the segment is used only below
		// to fill gaps.
		final CandidateRange candidateRange = super.toCandidateRange(inputHouseNumber, mapInfoSideOfStreet, null, constraints);

        // Set first so the LDU wins, and the segment postcode below is used only when getLDU
        // returns null.
        candidateRange.setPostalCode2(getLDU());
        // Side 1 takes the segment's left-side values; any other value takes the right side.
        if (mapInfoSideOfStreet == 1)
        {
            if (candidateRange.getAreaName1() == null)
            {
            	candidateRange.setAreaName1(segment.getLeftAreaName1());
            }
            if (candidateRange.getAreaName3() == null)
            {
            	candidateRange.setAreaName3(segment.getLeftAreaName3());
            }
            if (candidateRange.getAreaName4() == null)
            {
            	candidateRange.setAreaName4(segment.getLeftAreaName4());
            }
            if (candidateRange.getPostalCode1() == null)
            {
            	candidateRange.setPostalCode1(segment.getLeftPostCode1());
            }
            if (candidateRange.getPostalCode2() == null)
            {
            	candidateRange.setPostalCode2(segment.getLeftPostCode2());
            }
        }
        else // right side
        {
            if (candidateRange.getAreaName1() == null)
            {
            	candidateRange.setAreaName1(segment.getRightAreaName1());
            }
            if (candidateRange.getAreaName3() == null)
            {
            	candidateRange.setAreaName3(segment.getRightAreaName3());
            }
            if (candidateRange.getAreaName4() == null)
            {
            	candidateRange.setAreaName4(segment.getRightAreaName4());
            }
            if (candidateRange.getPostalCode1() == null)
            {
            	candidateRange.setPostalCode1(segment.getRightPostCode1());
            }
            if (candidateRange.getPostalCode2() == null)
            {
            	candidateRange.setPostalCode2(segment.getRightPostCode2());
            }
	    }
		return candidateRange;
	}
	
    public boolean isLVRRecord()
    {
        boolean isLVR = false;
        final String recType = getRecordType();
        // Record types B1, C1, D2, E2 and F2 count as LVR; a null type never does.
        if ((recType != null) && (recType.equals("B1") || recType.equals("C1") || recType.equals("D2") || recType.equals("E2") || recType.equals("F2")))
            isLVR = true;
        return (isLVR);
    }     
    
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * Among the range units containing the input unit, a unit whose match does not
	 * add a suffix is preferred over one that does. Between equal ones, the unit
	 * covering fewer units wins, and otherwise one whose unit type matches.
	 * </p>
	 * 
	 *  <p>
	 *  While SERP is in progress, units are skipped if the input or the unit's low
	 *  or high value contains letters, and hasOneUnitRange is set when the only
	 *  range unit has equal low and high values.
	 *  </p>
	 */
	@Override
	public void findMatchingRangeUnit(ParsedNumber unitNumber, String unitType)
	{			
		final int nRangeUnits = getRangeUnitCount();
		if (nRangeUnits <= 0)
		{
			return;
		}
		// A null unit is checked only after the unit count, so it returns quietly when units
		// exist.
		if(unitNumber == null)
		{
			return;
		}
		RangeUnit bestUnit = null;
		
		final boolean inputHasAlpha = AddressUtils.containsAlpha(unitNumber.getCombinedAddressNumber());
		
		for (int ruIndex = 0; ruIndex < nRangeUnits; ruIndex++)
		{
			final RangeUnit rangeUnit = getRangeUnitAt(ruIndex);	
			
			// single range unit with equal low and high values during SERP
			if(serpInProgress && nRangeUnits == 1 && rangeUnit.getLowUnit().equals(rangeUnit.getHighUnit()))
			{
				hasOneUnitRange = true;
			}
			
			// during SERP, only purely numeric input and range units are matched
			if(serpInProgress && (inputHasAlpha || AddressUtils.containsAlpha(rangeUnit.getHighUnit()) || AddressUtils.containsAlpha(rangeUnit.getLowUnit())))
				continue;
			
			if(rangeUnit.isUnitInRange(unitNumber, getParsedRangeScore()))
			{	
				//the type is important to match
				if(unitType != null && rangeUnit.getUnitType().equals(unitType))
					rangeUnit.setTypeMatched();
				
				if(bestUnit == null)
				{
					setMatchingRangeUnit(ruIndex);
					bestUnit = rangeUnit;
				}
				else if(bestUnit.getParsedRangeScore().isAddsSuffix() && !rangeUnit.getParsedRangeScore().isAddsSuffix())
				{
					//matched range unit with no suffix adding is better than one with suffix
					bestUnit = rangeUnit;
					setMatchingRangeUnit(ruIndex);		
				}
				else if(bestUnit.getParsedRangeScore().isAddsSuffix() == rangeUnit.getParsedRangeScore().isAddsSuffix())
				{
					//prefer the range unit covering fewer units
					if(bestUnit.getNumberOfUnits() > rangeUnit.getNumberOfUnits())
					{
						bestUnit = rangeUnit;
						setMatchingRangeUnit(ruIndex);		
					}
					else if(!bestUnit.getTypeMatched() && rangeUnit.getTypeMatched())
					{
						//unit type match is better than non
						bestUnit = rangeUnit;
						setMatchingRangeUnit(ruIndex);		
					}
				}
			}
		}
	}

	@Override
	public int isNumberInRange(final ParsedNumber parsedNumber)
	{
		final int rMatch = super.isNumberInRange(parsedNumber);

		//if at this point we do not have a match, then test further
		if(rMatch == 0 && parsedNumber != null && parsedNumber.hasAddressSuffix())
		{
			final long inputNumber = parsedNumber.getAddressNumber();
			final ParsedNumber parsedFrom = getParsedFrom();
			final ParsedNumber parsedTo = getParsedTo();
			final long fromNumber = parsedFrom.getAddressNumber();
			final long toNumber = parsedTo.getAddressNumber();
			final String fromSuffix = parsedFrom.getAddressSuffix();
			final String toSuffix = parsedTo.getAddressSuffix();
			final String inputSuffix = parsedNumber.getAddressSuffix();

			// the input number lies in a multi-number range whose ends carry different suffixes,
			// and the input suffix lies between them
			if(fromNumber != 0 && fromNumber != toNumber && inputNumber >= fromNumber && inputNumber <= toNumber
				&& parsedFrom.hasAddressSuffix() && parsedTo.hasAddressSuffix() && !fromSuffix.equals(toSuffix)
				&& inputSuffix.compareTo(fromSuffix) >= 0 && inputSuffix.compareTo(toSuffix) <= 0)
				return 2;
		}
		return rMatch;
	}
}
