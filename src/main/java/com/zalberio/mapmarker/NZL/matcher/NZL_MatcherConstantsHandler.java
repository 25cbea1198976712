/*
 * Builds New Zealand matcher settings from a country metadata properties set. Browse thresholds
 * and address constants start from the common handler's results and are wrapped in NZL types. The
 * address path then sets three common-score fields on both the matched and the blank score sets,
 * and five exemption cut-offs on the wrapper. Each value is read by a fixed metadata key. Postal
 * and geographic constants are returned from the common handler unchanged.
 */
package com.zalberio.mapmarker.NZL.matcher;

import com.zalberio.mapmarker.NZL.NZL_FieldScores;
import com.zalberio.mapmarker.NZL.NZL_InternalMatcherConstants;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

/** Class to retrieve and return all of the matcher constants for a given country as defined in
 *  the country metadata file.
 */
public class NZL_MatcherConstantsHandler {

    /**
     * Reads the shared browse thresholds and copies them into the NZL score type.
     */
    public static NZL_FieldScores getFieldBrowseThresholds(java.util.Properties countryMetadata) {
        FieldScores common = MatcherConstantsHandler.getFieldBrowseThresholds(countryMetadata);
        return new NZL_FieldScores(common);
    }

    public static NZL_InternalMatcherConstants getAddressInternalMatcherConstants(java.util.Properties countryMetadata) {
        InternalMatcherConstants common = MatcherConstantsHandler.getAddressInternalMatcherConstants(countryMetadata);
        // This local variable has the same name as its class, so later calls through it are
        // instance calls on this object, not static calls.
        NZL_InternalMatcherConstants NZL_InternalMatcherConstants = new NZL_InternalMatcherConstants(common);

        // The matched and blank score sets come from the new wrapper, so it must be built before
        // the setters below run.
        NZL_FieldScores matchConstants = NZL_InternalMatcherConstants.getNZLMatched();
        NZL_FieldScores blankMatchConstants = NZL_InternalMatcherConstants.getNZLBlank();

        // Each pair of lines sets one field on both score sets, using keys that differ only by the
        // MATCH_ or BLANK_MATCH_ prefix.
        matchConstants.setPreMainCommon(MatcherConstantsHandler.getMatcherConstant("MATCH_PRE_MAIN_ADDRESS_COMMON",countryMetadata));
        blankMatchConstants.setPreMainCommon(MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PRE_MAIN_ADDRESS_COMMON",countryMetadata));

        matchConstants.setPreAddressCommon(MatcherConstantsHandler.getMatcherConstant("MATCH_PRE_ADDRESS_COMMON",countryMetadata));
        blankMatchConstants.setPreAddressCommon(MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_PRE_ADDRESS_COMMON",countryMetadata));

        // Unlike the two pairs above, these keys end in _SCORE.
        matchConstants.setPostAddressCommon(MatcherConstantsHandler.getMatcherConstant("MATCH_POST_ADDRESS_COMMON_SCORE",countryMetadata));
        blankMatchConstants.setPostAddressCommon(MatcherConstantsHandler.getMatcherConstant("BLANK_MATCH_POST_ADDRESS_COMMON_SCORE",countryMetadata));

        // Every cut-off below is set on the wrapper itself, not on either score set.
        NZL_InternalMatcherConstants.setExemptionCutOff(MatcherConstantsHandler.getMatcherConstant("MATCH_ADDRESS_SCORE_EXEMPTION_CUTOFF",countryMetadata));
        NZL_InternalMatcherConstants.setNoSuburbExemptionCutOff(MatcherConstantsHandler.getMatcherConstant("MATCH_NO_SUBURB_SCORE_CUTOFF",countryMetadata));
        NZL_InternalMatcherConstants.setAllLocationsExemptionCutOff(MatcherConstantsHandler.getMatcherConstant("MATCH_ALL_LOCATIONS_SCORE_CUTOFF",countryMetadata));
        NZL_InternalMatcherConstants.setNoPostcodeExemptionCutOff(MatcherConstantsHandler.getMatcherConstant("MATCH_NO_POSTCODE_SCORE_CUTOFF",countryMetadata));
        NZL_InternalMatcherConstants.setNoTownExemptionCutOff(MatcherConstantsHandler.getMatcherConstant("MATCH_NO_TOWN_SCORE_CUTOFF",countryMetadata));
        return NZL_InternalMatcherConstants;
    }
    /**
     * New Zealand adds no postal overrides, so the common result is returned as is.
     */
    public static InternalMatcherConstants getPostalInternalMatcherConstants(java.util.Properties countryMetadata){
        return MatcherConstantsHandler.getPostalInternalMatcherConstants(countryMetadata);
    }

    public static InternalMatcherConstants getGeographicInternalMatcherConstants(java.util.Properties countryMetadata) {
        return MatcherConstantsHandler.getGeographicInternalMatcherConstants(countryMetadata);
    }


}
