/*
 * Street candidate that scores itself against an input ScoringAddress: each of its own street
 * fields goes to the matching score method of the input, and the result is stored in the matching
 * score field.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.common.StreetCandidateAddress;

public class SWE_StreetCandidateAddress extends StreetCandidateAddress {

    public SWE_StreetCandidateAddress() {}

    public SWE_StreetCandidateAddress(Address address) {
        super(address);
    }

    /**
     * Only country, generic, directional, thoroughfare type and pre, main and post address fields
     * are scored here, not area names, postcodes or house number; the scored flag is set after all
     * scores are stored.
     */
    public void score(ScoringAddress input) {
        setCountryScore(input.scoreCountry(getCountry()));

        setGenericField1Score(input.scoreGenericField1(getGenericField1()));
        setGenericField2Score(input.scoreGenericField2(getGenericField2()));
        setGenericField3Score(input.scoreGenericField3(getGenericField3()));
        setGenericField4Score(input.scoreGenericField4(getGenericField4()));
        setPreAddressScore(input.scorePreAddress(getPreAddress()));
        setPreDirectionalScore(input.scorePreDirectional(getPreDirectional()));
        setPreThoroughfareTypeScore(input.scorePreThoroughfareType(getPreThoroughfareType()));
        setMainAddressScore(input.scoreMainAddress(getMainAddress()));
        setPostThoroughfareTypeScore(input.scorePostThoroughfareType(getPostThoroughfareType()));
        setPostDirectionalScore(input.scorePostDirectional(getPostDirectional()));
        setPostAddressScore(input.scorePostAddress(getPostAddress()));

        setIsScored(true);
    }

}
