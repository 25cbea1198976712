package com.zalberio.mapmarker.AUS.dp.binary;

import com.zalberio.mapmarker.AUS.AUS_CandidateConstants;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * class used to access the GeoInfo record
 */
public class AUS_GeoInfoRecord extends GeoInfoRecord {

    /**
     * the state number
     */
    private byte m_stateNumber;

    // AUS only: areaName1 is created based on state abbreviation

    /**
     * an array of alternate area name 3 strings, such as localities
     */
    private String[] m_areaName3Alternates;

    /**
     * ctor
     */
    public AUS_GeoInfoRecord() {
    }

    /**
     * @see GeoInfoRecord#getAreaName1() - override because AUS areaName1 is created based on state abbreviation
     */
    public String getAreaName1() {
        // A stored area name 1 wins; the state abbreviation is only a fallback.
        String areaName1 = super.getAreaName1();
        if (areaName1 != null) {
            return areaName1;
        }

        // set the AreaName1 based on the state abbr && return it
        setAreaName1(AUS_CandidateConstants.getStateAbbreviation(m_stateNumber));
        return super.getAreaName1();
    }

    /**
     * Set the state number
     * @param stateNumber the state number
     */
    public void setStateNumber(byte stateNumber) {
        this.m_stateNumber = stateNumber;
    }

    /**
     * Return the state number
     * @return the state number
     */
    public byte getStateNumber() {
        return m_stateNumber;
    }

    /**
     * Set the alternate AreaName3s
     * @param areaName3Alternates the alternates
     */
    public void setAreaName3Alternates(String[] areaName3Alternates) {
        this.m_areaName3Alternates = areaName3Alternates;
    }

    /**
     * Return the alternate AreaName3s
     * @return the alternate AreaName3s
     */
    public String[] getAreaName3Alternates() {
        return m_areaName3Alternates;
    }
}
