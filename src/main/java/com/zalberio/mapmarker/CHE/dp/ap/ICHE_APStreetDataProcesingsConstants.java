package com.zalberio.mapmarker.CHE.dp.ap;

import com.zalberio.mapmarker.common.dp.IStreetDataProcessingConstants;

/**
 * Data prep constants specific to AP street processing.
 * 
 */
public interface ICHE_APStreetDataProcesingsConstants extends IStreetDataProcessingConstants{

  /** The key by which you access the position accuracy field for
      processing records from the input datasource */
  static String STREET_POSITIONACCURACY_FIELD_KEY = "street_PositionAccurracy";
  
  /** The key by which you access the point ID field for
      processing records from the input datasource */
  static String STREET_POINT_ID_FIELD_KEY = "street_PointID";

}
