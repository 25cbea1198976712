/*
 * Wraps a CandidateRange with US-style accessors: house numbers map to the low and high address,
 * ZIP and ZIP+4 to the two postal codes, city to area name 3 and firm to place name, while record
 * type, carrier route and LACS are read from the additional-fields map. Setting the low and high
 * house also parses them, and the parsed pair is combined on first use into a ParsedRange that
 * scores an input number, gives its offset from the range and counts the addresses covered. The
 * parity from setParity sets the step between those addresses. Units are buffered with
 * addTempUnit; processTempUnits then scores, sorts and adds them, and the overridden count reports
 * the adjusted total.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.ParsedRange;
import com.zalberio.mapmarker.common.ParsedRangeScore;

import java.util.ArrayList;
import java.util.Collections;

public class USA_UserCandidateRange  extends CandidateRange
{
	
	private ParsedNumber    m_parsedLowNumber=null;
	private ParsedNumber    m_parsedHighNumber=null;
	/**
	 * Built by getParsedRange on first use and kept afterwards, so both houses must be set before
	 * any offset or count call.
	 */
	private ParsedRange     m_parsedRange=null;
	/**
	 * Step between consecutive house numbers: 1 for both sides or unknown parity, 2 for odd-only
	 * or even-only; a numeric difference of 8 with step 2 counts as 8/2+1 = 5 addresses.
	 */
	private int             m_divisionFactor=1;
	/**
	 * Stays -1 until processTempUnits runs, and while it is negative
	 * getNumberOfCandidateRangeUnitsFound falls back to the base class count.
	 */
	private int             m_numberRangeUnitsFound = -1;
	/**
	 * Holds USA_UserCandidateRangeUnit objects until processTempUnits adds them and clears the
	 * list.
	 */
	private ArrayList       m_tempUnitList=new ArrayList();
	
	public USA_UserCandidateRange(CandidateRange inRange)
	{
		super(inRange);
	}
	
	public USA_UserCandidateRange()
	{
		super();
	}
	
	public String getLowHouse()
	{
		return getLowAddress();
	}
	
	public String getHighHouse()
	{
		return getHighAddress();
	}

	public String getOddEven()
	{
		
		// Yields "0" for both sides, "1" for odd and "2" for even, as set by setParity, or "-1"
		// for an unrecognized code.
		return String.valueOf(getOddEvenIndicator());
	}

	public String getLeftRight()
	{
		return String.valueOf(getLeftRightIndicator());
	}
	
	public String getZipcode()
	{
		return getPostalCode1();
	}
	
	public String getZip4()
	{
		return getPostalCode2();
	}

	public String getRecordType()
	{
		return (String) getAdditionalFields().get("REC_TYPE");
	}
	
	public String getCarrierRoute()
	{
		return (String) getAdditionalFields().get("CARRIER_ROUTE");
	}
	
	public String getLACSCode()
	{
		return (String) getAdditionalFields().get("LACS");
	}
	
	public String getFirm()
	{
		return getPlaceName();
	}
	
	public String getCity()
	{
		return getAreaName3();
	}
	
	void setCarrierRoute(String route)
	{
		// A null route is ignored, so an earlier value is kept.
		if(route != null)
			getAdditionalFields().put("CARRIER_ROUTE", route);
	}
	
	void setRecordType(String type)
	{
		if(type != null)
			getAdditionalFields().put("REC_TYPE", type);
	}
	
	void setLowHouse(String house)
	{
		setLowAddress(house);
		m_parsedLowNumber=new ParsedNumber(house);
	}
	
	void setHighHouse(String house)
	{
		
		setHighAddress(house);
		m_parsedHighNumber=new ParsedNumber(house);
	}

	void setParity(String geoStanParityIndicator)
	{
		// The step is reset first, so a null or unrecognized code leaves it at 1; a null code also
		// leaves the odd/even indicator unchanged.
		m_divisionFactor=1;
		if (geoStanParityIndicator==null)
			return;
		if (geoStanParityIndicator.equalsIgnoreCase("B"))
			setOddEvenIndicator(0);
		else if (geoStanParityIndicator.equalsIgnoreCase("O"))
		{
			setOddEvenIndicator(1);
			m_divisionFactor=2;
		} else if (geoStanParityIndicator.equalsIgnoreCase("E"))
		{
			setOddEvenIndicator(2);
			m_divisionFactor=2;
		}
		else
			setOddEvenIndicator(-1);
	}


	private ParsedRange getParsedRange()
	{
		// Stays null until both low and high house have been parsed.
		if (m_parsedRange==null)
		{
			if (m_parsedLowNumber!=null && m_parsedHighNumber!=null)
			{
				m_parsedRange= new ParsedRange(m_parsedLowNumber,m_parsedHighNumber);
			}
		}
		return m_parsedRange;
	}

	/**
	 * Stores and returns 0 for a null input and Long.MAX_VALUE when either end is unparsed. It
	 * returns 0 for an in-range input without calling setOffset. Otherwise it stores and returns
	 * the smaller of the two end differences, each scaled by the step.
	 */
	long computeOffsetFromRange(ParsedNumber inputNumber)
	{
		if (inputNumber==null)
		{
			setOffset(0);
			return getOffset();
		}
		ParsedNumber parsedFrom = m_parsedLowNumber;
		ParsedNumber parsedTo = m_parsedHighNumber;
		if (parsedFrom==null || parsedTo==null)
		{
			setOffset(Long.MAX_VALUE);
			return getOffset();
		}
		ParsedRangeScore score=getParsedRange().scoreQueryNumber(inputNumber);
		if(score.isInRange()) 
		{
			return 0L;
		} else {
			// A single-number range has no parity steps between its ends, so the step becomes 1,
			// and this stays in effect for later calls on this object.
			if(m_divisionFactor != 1 && parsedFrom.equals(parsedTo))
			{
				m_divisionFactor = 1;	
			}
			
		    long x = parsedFrom.computeDifference(inputNumber, m_divisionFactor);
		    long y = parsedTo.computeDifference(inputNumber, m_divisionFactor);
			if (x<y )
			{
				setOffset(x);
			} else {
				setOffset(y);
			}
			return getOffset();
		}
	}
	/**
	 * Gives 0 when either end is missing and 1 for a point range or an unknown varying-field code.
	 * Otherwise it is the span of the varying part divided by the step, plus one. String parts use
	 * String.compareTo, so "A" to "D" gives 3/1+1 = 4.
	 */
	long computeAddressesInRange()
	{
		if(m_parsedHighNumber==null || m_parsedLowNumber==null)
			return 0l;

		if (getParsedRange().isPointRange())
					return 1L;
		int varyingField=getParsedRange().getVaryingField();
		if (varyingField==1)
			return (getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow())/m_divisionFactor)+1;
		else if (varyingField==2)
			return ((getParsedRange().getVaryingNumHigh() - getParsedRange().getVaryingNumLow()))/m_divisionFactor + 1;
		else  if (varyingField==3)
			return getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow())/m_divisionFactor+1;
		else if (varyingField==4)
			return ((getParsedRange().getVaryingNumHigh() - getParsedRange().getVaryingNumLow()))/m_divisionFactor + 1;
		else  if (varyingField==5)
			return (getParsedRange().getVaryingStringHigh().compareTo(getParsedRange().getVaryingStringLow())/m_divisionFactor)+1;
		else
			return 1L;
	}

	void addTempUnit(USA_UserCandidateRangeUnit unit)
	{
		m_tempUnitList.add(unit);
	}
	
	void processTempUnits(ParsedNumber inputUnitNumber, int maxUnits)
	{
		// A zero limit returns at once and leaves the buffered units in place; only a positive
		// limit truncates.
		if(maxUnits == 0)
			return;

		int sz = m_tempUnitList.size();

		for(int i = 0; i < sz;i++)
		{
			USA_UserCandidateRangeUnit unit = (USA_UserCandidateRangeUnit)m_tempUnitList.get(i);
			unit.computeOffset(inputUnitNumber);
		}

		Collections.sort(m_tempUnitList);  // sort the units after computing offsets

		setNumberOfReturnableRangeUnits(-1);
		m_numberRangeUnitsFound = m_tempUnitList.size();  // get preliminary count

		USA_UserCandidateRangeUnit bestUnit = null;

		// The base count is read directly, because the override would return the value just
		// assigned above.
		if(super.getNumberOfCandidateRangeUnitsFound() > 0)
		{
			bestUnit = (USA_UserCandidateRangeUnit)getRangeUnitAt(0);
			bestUnit.setOffset(Long.MIN_VALUE); // most negative offset
			// The existing first unit is already in the base list, so it is counted once here.
			m_numberRangeUnitsFound++;  // Got best one to add back in
		}

		// remove the duplicates from the count
		for(int i = 0; bestUnit != null && i < sz;i++)
		{
			USA_UserCandidateRangeUnit unit = (USA_UserCandidateRangeUnit)m_tempUnitList.get(i);
			// Each buffered unit equal to the best one is subtracted because it will not be added;
			// 4 buffered units with one match give 4+1-1 = 4.
			if(unitsMatch(bestUnit,unit))
				m_numberRangeUnitsFound--;
		}

		// reset sz based on max number of units to return
		if(maxUnits > 0 && sz > maxUnits)
			sz = maxUnits;

		for(int i = 0; i < sz;i++)
		{
			USA_UserCandidateRangeUnit unit = (USA_UserCandidateRangeUnit)m_tempUnitList.get(i);
			if(bestUnit == null || !unitsMatch(bestUnit, unit))
				addRangeUnit(unit);
		}


		m_tempUnitList.clear();
	}
	
	/**
	 * Units match only when place name, low unit, high unit, ZIP+4 and unit type all compare equal
	 * under stringsMatch.
	 */
	private boolean unitsMatch(USA_UserCandidateRangeUnit unit1, USA_UserCandidateRangeUnit unit2)
	{
		if
		(
				stringsMatch(unit1.getPlaceName(),unit2.getPlaceName()) 
				&& stringsMatch(unit1.getLowUnit(),unit2.getLowUnit())
				&& stringsMatch(unit1.getHighUnit(),unit2.getHighUnit())
		        && stringsMatch(unit1.getZip4(),unit2.getZip4())
		        && stringsMatch(unit1.getUnitType(), unit2.getUnitType())
		)
			return true;

		return false;
	}
	private boolean stringsMatch(String s1, String s2)
	{
		// Null and empty strings count as equal to each other; non-empty strings compare
		// case-insensitively.
		if(s1 == null || s1.length() == 0)
		{
			if(s2 == null || s2.length() == 0)
				return true;
			else
				return false;
		}

		if(s2 == null || s2.length() == 0)
			return false;
		
		return s1.equalsIgnoreCase(s2);
	}
	
	public int getNumberOfCandidateRangeUnitsFound()
	{
		if (m_numberRangeUnitsFound< 0)
			return super.getNumberOfCandidateRangeUnitsFound();

		return m_numberRangeUnitsFound;
	}
}
