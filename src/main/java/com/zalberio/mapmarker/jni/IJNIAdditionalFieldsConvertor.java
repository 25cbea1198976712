/*
 * Names the slots used to flatten an additional-fields map into strings, with the count at index 0
 * and pairs starting at index 1.
 */
package com.zalberio.mapmarker.jni;

import java.util.Map;

public interface IJNIAdditionalFieldsConvertor 
{
	public static final int SIZE 				= 2;	
	public static final int  COUNT_INDEX 		= 0;
	public static final int  PAIR_START_INDEX 	= 1;
	    
	 String[] getStrings(Map additionalFields);
	 void setStrings(Map additionalFields, String[] strings);
}
