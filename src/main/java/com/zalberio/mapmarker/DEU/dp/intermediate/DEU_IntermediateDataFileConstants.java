/*
 * Field numbers that DEU handlers use to store separator strings, range position accuracy and
 * point IDs in intermediate data items.
 */
package com.zalberio.mapmarker.DEU.dp.intermediate;

import com.zalberio.mapmarker.common.dp.intermediate.IntermediateDataFileConstants;

public interface DEU_IntermediateDataFileConstants extends IntermediateDataFileConstants
{


    public static final int PRE_SEPARATOR_CHAR 	              = ' ';
    public static final int POST_SEPARATOR_CHAR             = '!';


	public static final int INPUT_RANGE_POSITIONACCURACY= 3;
	public static final int INPUT_STREET_POINTID	    = 4;
    

}
