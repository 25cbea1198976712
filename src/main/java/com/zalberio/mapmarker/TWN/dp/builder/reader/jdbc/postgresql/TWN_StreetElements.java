package com.zalberio.mapmarker.TWN.dp.builder.reader.jdbc.postgresql;

// the elements of a street address to track through the FSM search
public enum TWN_StreetElements {
	/**
	 * The NAME/KEY pairs are used together by the keyed nodes.
	 */
	SUB_ALLEY_NAME, 
	SUB_ALLEY_KEY,
	ALLEY_NAME, 
	ALLEY_KEY,
	LANE_NAME, 
	LANE_KEY,
	SECTION_NAME, 
	SECTION_KEY,
	STREETDIV_NAME, 
	STREETDIV_KEY,
	POST_TYPE,
	BASE_NAME
}
