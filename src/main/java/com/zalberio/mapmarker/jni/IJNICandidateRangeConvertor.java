/*
 * Defines the 16-slot string layout for sending a candidate range across JNI, plus the methods
 * that yield its strings, its range units and its additional-fields map.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;

import java.util.Map;

public interface IJNICandidateRangeConvertor 
{
	  public static final int SIZE = 16;
	  
	  /**
	   * Slots follow the alphabetical order of their names, which is why HAS_ADD_FLDS sits at 4
	   * between the area names and HIGH_ADDRESS. SIZE 16 is one past POST_CODE_2.
	   */
	  public static final int  AREA_NAME_1					=  0;
	  public static final int  AREA_NAME_2					=  1;
	  public static final int  AREA_NAME_3					=  2;
	  public static final int  AREA_NAME_4					=  3;
	  public static final int  HAS_ADD_FLDS					=  4;
	  public static final int  HIGH_ADDRESS					=  5;
	  public static final int  LEFT_RIGHT_IND				=  6;
	  public static final int  LOW_ADDRESS					=  7;
	  public static final int  NUMBER_ADDRESSES				=  8;
	  public static final int  NUMBER_RANGES_FOUND			=  9;
	  public static final int  NUMBER_RANGES_RETURNED		= 10;
	  public static final int  ODD_EVEN_IND					= 11;
	  public static final int  OFFSET						= 12;	
	  public static final int  PLACE_NAME					= 13;
	  public static final int  POST_CODE_1					= 14;
	  public static final int  POST_CODE_2					= 15;
	  
	  
	  
	  
	  
	  
	  public CandidateRangeUnit[] getRangeUnits(CandidateRange candRange);	  
	  public String[] getStrings(CandidateRange candRange);
	  public Map getAdditionalFields(CandidateRange candRange);	 
	  
	  
	  
	  
	  
	  
}
