/*
 * Defines six public string constants, each holding its own name as its value; the class has no
 * methods or state.
 */
package com.zalberio.mapmarker.CAN;

public class SerpConstants
{
    public static final   String SERP_ONLY_STREET_IN_PC  = "SERP_ONLY_STREET_IN_PC";
    public static final   String LVR_RECTYPE_FOR_DUMMY  = "LVR_RECTYPE_FOR_DUMMY";
    public static final   String ISLVR = "ISLVR";
    public static final   String MODPARSE = "MODPARSE";
    public static final   String NOT_ONLY_STREET_IN_PC_CASE  = "NOT_ONLY_STREET_IN_PC_CASE";
    public static final   String DASHED_UNITVAL_SPECIAL_CASE  = "DASHED_UNITVAL_SPECIAL_CASE";
}
