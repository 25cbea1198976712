/*
 * Declares how a candidate range unit is flattened into a String array of SIZE slots, with each
 * slot named by an index constant below, and how its additional fields are returned as a map.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateRangeUnit;

import java.util.Map;

public interface IJNICandidateRangeUnitConvertor {
	/**
	 * SIZE is one more than the highest index, 10, so an array of this size has a slot for every
	 * constant below.
	 */
	public static final int SIZE             = 11;

	public static final int AREA_NAME_1      = 0;
	public static final int AREA_NAME_2      = 1;
	public static final int AREA_NAME_3      = 2;
	public static final int AREA_NAME_4      = 3;
	public static final int HAS_ADD_FLDS     = 4;
	public static final int HIGH_UNIT_NUMBER = 5;
	public static final int LOW_UNIT_NUMBER  = 6;
	public static final int UNIT_TYPE        = 7;
	public static final int PLACE_NAME       = 8;
	public static final int POST_CODE_1      = 9;
	public static final int POST_CODE_2      = 10;

	public String[] getStrings (CandidateRangeUnit candidateRangeUnit);
	public Map getAdditionalFields (CandidateRangeUnit candidateRangeUnit);
}
