/*
 * Field keys under which the position accuracy and point ID columns of address-point street data
 * are looked up.
 */
package com.zalberio.mapmarker.DEU.dp.ap;

import com.zalberio.mapmarker.common.dp.IStreetDataProcessingConstants;

public interface IDEU_APStreetDataProcesingsConstants extends IStreetDataProcessingConstants
{
    public final static String STREET_POSITIONACCURACY_FIELD_KEY = "street_PositionAccurracy";
    public final static String STREET_POINT_ID_FIELD_KEY = "street_PointID";
}
