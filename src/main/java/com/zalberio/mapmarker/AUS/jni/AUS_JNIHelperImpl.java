/*
 * Gives the shared JNI helper its Australia-specific answers: a fixed geocode type code, a fixed
 * list of state abbreviations, and the parent's availability strings with the first entry taken
 * from the candidate's first generic field.
 */
package com.zalberio.mapmarker.AUS.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.jni.StandardJNIHelperImpl;

public class AUS_JNIHelperImpl extends StandardJNIHelperImpl
{
    public AUS_JNIHelperImpl()
    {
        super("AUS");
    }

    public int checkDBAvailabilityGeocodeType()
    {
        return 205;
    }

    public String getStatesFoundString(ICountryGeographyInfo info)
    {
        return "QLD NSW VIC NT SA WA TAS ACT";
    }

    public String[] getDBAvailabilityStrings(CandidateAddress candidate)
    {
        String[] outputArray = super.getDBAvailabilityStrings(candidate);
        // A null candidate leaves the parent's array unchanged; otherwise that array must have at
        // least one slot.
        if(candidate != null)
        {outputArray[0] = candidate.getGenericField1();}
        return outputArray;
    }
}
