/*
 * Builds the Swiss matcher constant sets from country metadata properties, taking the shared
 * MatcherConstantsHandler results as the base. Field browse thresholds are wrapped in
 * CHE_FieldScores. The address constants are wrapped in CHE_InternalMatcherConstants, and their
 * matched and blank score sets then receive three more weights: pre-main common, pre-address
 * common and post-address common. Each weight is read by property key, with the BLANK_ prefixed
 * key feeding the blank set. Postal and geographic constants are returned as the shared handler
 * builds them.
 */
package com.zalberio.mapmarker.CHE.matcher;

import com.zalberio.mapmarker.CHE.CHE_FieldScores;
import com.zalberio.mapmarker.CHE.CHE_InternalMatcherConstants;
import com.zalberio.mapmarker.common.FieldScores;
import com.zalberio.mapmarker.common.InternalMatcherConstants;
import com.zalberio.mapmarker.core.matcher.MatcherConstantsHandler;

import java.util.Properties;

public class CHE_MatcherConstantsHandler {

	public static CHE_FieldScores getFieldBrowseThresholds( Properties countryMetaData ) {

		FieldScores fieldScores = MatcherConstantsHandler.getFieldBrowseThresholds( countryMetaData );
		
		return new CHE_FieldScores( fieldScores );
	}
	
	public static CHE_InternalMatcherConstants getAddressInternalMatcherConstants( Properties countryMetaData ) {
		
		InternalMatcherConstants constants = MatcherConstantsHandler.getAddressInternalMatcherConstants( countryMetaData );
		CHE_InternalMatcherConstants nldConstants = new CHE_InternalMatcherConstants( constants );
		
		CHE_FieldScores matched = nldConstants.getNLDMatched();
		CHE_FieldScores blank = nldConstants.getNLDBlank();
		
		// In each pair, the MATCH_ key sets the matched weight and the same key with a BLANK_
		// prefix sets the blank weight. The post-address pair keys alone end in _SCORE.
		matched.setPreMainCommon( MatcherConstantsHandler.getMatcherConstant( "MATCH_PRE_MAIN_ADDRESS_COMMON", countryMetaData ) );
		blank.setPreMainCommon(	MatcherConstantsHandler.getMatcherConstant( "BLANK_MATCH_PRE_MAIN_ADDRESS_COMMON", countryMetaData ) );
		
		matched.setPreAddressCommon( MatcherConstantsHandler.getMatcherConstant( "MATCH_PRE_ADDRESS_COMMON", countryMetaData ) );
		blank.setPreAddressCommon( MatcherConstantsHandler.getMatcherConstant( "BLANK_MATCH_PRE_ADDRESS_COMMON", countryMetaData ) );
		
		matched.setPostAddressCommon( MatcherConstantsHandler.getMatcherConstant( "MATCH_POST_ADDRESS_COMMON_SCORE", countryMetaData ) );
		blank.setPostAddressCommon( MatcherConstantsHandler.getMatcherConstant( "BLANK_MATCH_POST_ADDRESS_COMMON_SCORE", countryMetaData ) );
		
		return nldConstants;
	}
	
	public static InternalMatcherConstants getPostalInternalMatcherConstants( Properties countryMetaData ) {

		return MatcherConstantsHandler.getPostalInternalMatcherConstants( countryMetaData );
	}
	
	public static InternalMatcherConstants getGeographicInternalMatcherConstants( Properties countryMetaData ) {

		return MatcherConstantsHandler.getGeographicInternalMatcherConstants( countryMetaData );
	}

}
