package com.zalberio.mapmarker.CZE.convertor;

import com.zalberio.mapmarker.CZE.address.CZE_AddressNumber;
import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.AddressNumberScore;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.convertor.CGGEFormatter;
import com.zalberio.mapmarker.cgge.dp.IDataManager;

/**
 * <code>CZE_CandidateConverter</code> class extends from <code>CGGECandidateConvertor</code>. It converts a
 * matched address (represented internally as a <code>InternalScoringAddress</code>) to a candidate address
 */
public class CZE_CandidateConverter extends CGGECandidateConvertor {

    /**
     * Converts a <code>InternalScoringAddress</code> to <code>CandidateAddress</code>
     *
     * @param ia the internal matched address representation
     * @param dm the data manager used in the geocoding operation
     * @param f the formatter used to build CGGE output format
     * @param constraints the constraints of the geocoding operation
     *
     * @return the candidate address with all fields filled
     *
     * @throws Exception if any error occurs during the conversion
     */
    @Override
    protected CandidateAddress convertCandidate(InternalScoringAddress ia, IDataManager dm, CGGEFormatter f,
        IConstraints constraints) throws Exception {

        CandidateAddress candAddr = super.convertCandidate(ia, dm, f, constraints);
        // For user dictionary candidates in CZE, generic field 1 is removed from the output.
        if (candAddr.fromUserDictionary() && candAddr.getCountry().equalsIgnoreCase("CZE")) {
            candAddr.setGenericField1(null);
        }

        // Only the first range is examined for the input address number.
        if ((ia.getRangeCount() > 0) && (ia.getRangeAt(0) != null)) {
            if ((AddressNumberScore) ia.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE) != null) {
                AddressNumber addrNum =
                    ((AddressNumberScore) ia.getRangeAt(0).getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE))
                        .getInputAddressNumber();
                // Any CZE address number clears the place name, whether or not the CISDOM matched
                // exactly.
                if ((addrNum != null) && (addrNum instanceof CZE_AddressNumber)) {
                    // an exactly matched CISDOM is exposed as an additional field; the place name is cleared
                    if (((CZE_AddressNumber) addrNum).isCISDOMExactlyMatched()) {
                        // The CISDOM value is taken from the second house number of the input
                        // address number.
                        candAddr.addKeyValueToAdditionalFields("CIS_DOM", String.valueOf(addrNum.getHnrNumber2()));
                    }
                    candAddr.setPlaceName(null);
                }
            }
        }

        return candAddr;
    }
}
