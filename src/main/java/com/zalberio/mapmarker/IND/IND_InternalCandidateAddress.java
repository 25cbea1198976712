package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.InternalCandidateAddress;

/**
 * Represents a single candidate for an address, a candidate is populated by the geocoder.
 */
public class IND_InternalCandidateAddress extends InternalCandidateAddress
{

    /**
     * Auxiliary country-specific extended qualifying information
     */
    public static String KEY_EXTENDED_PRECISION_CODE  =   "EXTENDED_RESULT_CODE";


    /**
     * Default Constructor
     */
    public IND_InternalCandidateAddress()
    {
        // The extended precision code is not stored here; it is built on demand by
        // buildExtendedPrecisionCodeFromCandidate.
        super();
    }


    /**
     * Constructs a candidate from an INAddress
     * @param addr Address
     */
    public IND_InternalCandidateAddress(Address addr)
    {
        super(addr);
    }


    /**
     * For a given candidate, construct an  External Address Precision result
     * code.
     * @param cand CandidateAddress
     * @return String Simple result code string for a candidate
     */
    public static String buildExtendedPrecisionCodeFromCandidate(CandidateAddress cand)
    {

        // The result is always four characters, in the order place name, area 4, area 2, area 1,
        // with "-" for each field that does not match. For example, place name and area 1 matching
        // gives "P--S".
        StringBuffer tempGeoResult = new StringBuffer();

        if (cand.doesPlaceNameMatch())
        {
            tempGeoResult.append("P");
        }
        else
            tempGeoResult.append("-");


        if (cand.doesAreaName4Match())
        {
            tempGeoResult.append("L");
        }
        else
            tempGeoResult.append("-");


        if (cand.doesAreaName2Match())
        {
            tempGeoResult.append("C");
        }
        else
            tempGeoResult.append("-");



        if (cand.doesAreaName1Match())
        {
            tempGeoResult.append("S");
        }
        else
            tempGeoResult.append("-");



        return (tempGeoResult.toString());
    }

}
