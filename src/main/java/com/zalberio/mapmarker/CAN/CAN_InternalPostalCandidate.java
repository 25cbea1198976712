/*
 * Represents a Canadian postal-code candidate that can carry census data and a list of street
 * ranges inside the postal area. toCandidateAddress builds on the superclass record, adds census
 * fields and a city, province and postal-code location line, then adds one output range per stored
 * range. The range text depends on whether the input is in Quebec. compareTo keeps the superclass
 * order and breaks ties by user dictionary priority.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.CAN.dp.CAN_PostalRangeInfo;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalPostalCandidate;

import java.util.List;

public class CAN_InternalPostalCandidate extends InternalPostalCandidate
{
    /**
     * Elements are cast to CAN_PostalRangeInfo when output; null means no ranges.
     */
    private List m_ranges;
    /**
     * Null means no census fields are written.
     */
    private CAN_CensusInfo m_census;

    public CAN_InternalPostalCandidate()
    {
        setCountry("CAN");
    }

    /**
     * Method getRanges.
     * @return List
     */
    public List getRanges()
    {
        return m_ranges;
    }

    /**
     * @param ranges
     */
    public void setRanges(List ranges)
    {
        m_ranges = ranges;
    }

    /**
     * Method setCensus.
     * @param info
     */
    public void setCensus(CAN_CensusInfo info)
    {
        m_census = info;
    }

    /**
     * Method getCensus.
     * @return CAN_CensusInfo
     */
    public CAN_CensusInfo getCensus()
    {
        return m_census;
    }

    /**
     * Method toCandidateAddress.
     * @param parsedAddress
     * @param constraints
     * @return CandidateAddress
     * @throws MapMarkerInternalException
     */
    public CandidateAddress toCandidateAddress(Address parsedAddress, IConstraints constraints) throws MapMarkerInternalException
    {
        CandidateAddress cand = super.toCandidateAddress(parsedAddress, constraints);

        if (null != m_census)
        {
            m_census.output(cand);
        }

        cand.setFormattedLocationAddress(getFormattedLocationAddress());

        // The count starts at the configured maximum and is replaced by the real count only when
        // ranges are written. With a maximum of 0 or no list, it stays at the maximum.
        cand.setNumberOfReturnableRanges(constraints.getMaxRanges());
        // A maximum of 0 suppresses ranges entirely. Otherwise every stored range is added, with
        // no cap: a maximum of 2 and 5 stored ranges adds 5.
        if ((constraints.getMaxRanges() != 0) && (null != m_ranges))
        {
            for (int i = 0; i < m_ranges.size(); i++)
            {
                CandidateRange role = new CandidateRange();
                CAN_PostalRangeInfo info = (CAN_PostalRangeInfo) m_ranges.get(i);
                role.setLowAddress(String.valueOf(info.getFromHouse()));
                role.setHighAddress(String.valueOf(info.getToHouse()));
                boolean bQC = false;
                // Quebec is detected by CAN_ParsedAddress.isQC when available, otherwise by
                // areaName1 being exactly "QC"; a null area gives false.
                if(parsedAddress instanceof CAN_ParsedAddress)
                	bQC = ((CAN_ParsedAddress)parsedAddress).isQC();
                else if(parsedAddress.getAreaName1() != null)
                	bQC = "QC".equals(parsedAddress.getAreaName1());
                // The formatted range text depends on the Quebec flag.
                role.setAdditionalField("FORMATTED_STREET_RANGE", info.getFormattedRange(bQC));
                cand.addCandidateRange(role);
            }
            // For example, 3 stored ranges set the count to 3.
            cand.setNumberOfReturnableRanges(m_ranges.size());
        }
        
        return cand;
    }

    /**
     * Joins city, province, first and second postal code with single spaces, skipping nulls. For
     * example, "OTTAWA", "ON", "K1A" and "0B1" give "OTTAWA ON K1A 0B1"; all nulls give "".
     */
    public String getFormattedLocationAddress() {
        StringBuffer addr = new StringBuffer();
        String tmp = getAreaName3();
        if( tmp != null) {
            addr.append( tmp);
            addr.append( ' ');
        }
        tmp = getAreaName1();
        if( tmp != null) {
            addr.append( tmp);
            addr.append( ' ');
        }
        tmp = getPostCode1();
        if( tmp != null) {
            addr.append( tmp);
            addr.append( ' ');
        }
        tmp = getPostCode2();
        if( tmp != null) {
            addr.append( tmp);
            addr.append( ' ');
        }
        int len = addr.length();
        if( len != 0) // get rid of that trailing blank
            addr.deleteCharAt( len - 1);
        return addr.toString();
    }
    
    /**
     * Maps location precision 0 to "Z0", 3 to "Z1", 4 to "Z2" and 5 to "Z3"; any other value, such
     * as 1 or 2, gives an empty string.
     */
    public String buildPrecisionCode(CandidateAddress cand)
	{
		// The precision code is based on the location precision
		int p = cand.getLocationPrecision();
		if (p == 0)
			return "Z0";
		else if(p == 3)
			return "Z1";
		else if(p == 4)
			return "Z2";
		else if(p == 5)
			return "Z3";
		else
			return "";
	}

    /**
     * Method toString.
     * @return String
     */
    public String toString()
    {
        String lineSeparator = System.getProperty( "line.separator");

        StringBuffer temp = new StringBuffer( super.toString());
        if( m_census != null) {
            temp.append( "census info: ");
            temp.append( lineSeparator);
            temp.append( m_census.toString());
        } else
            temp.append( "no census info");

        temp.append( lineSeparator);
        return temp.toString();
    }

    /**
     * Method compareTo.
     * @param that
     * @return int
     * @throws ClassCastException (to comply with Comparable
     * contract, this method should not be used to compare
     * anything other than subclasses of InternalPostalCandidate.)
     */
    public int compareTo(Object that)
    {
    	// Only a superclass tie reaches the priority step.
    	int result = super.compareTo(that);
    	if(result != 0)
    		return result;
    	
        // Ties are broken by user dictionary priority, where a lower value ranks higher: this 1
        // and that 3 gives 2, so this compares greater. A non-InternalPostalCandidate argument
        // throws ClassCastException.
        return ((InternalPostalCandidate)that).getUserDictionaryPriority() - this.getUserDictionaryPriority();
    }
}
