/*
 * Extends street building so each range item also holds a position-accuracy byte and a point id.
 * The parent populates the item first; then the record's two values are written into slots 3 and 4
 * of the generic range item. A failed write is logged and rethrown as a range-record creation
 * error.
 */
package com.zalberio.mapmarker.CHE.dp.binary.ap;

import com.zalberio.mapmarker.CHE.dp.binary.CHE_StreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;

import java.util.Properties;

public class CHE_APStreetBuilder extends CHE_StreetBuilder {
  public CHE_APStreetBuilder(Properties propertiesIn, boolean isAPDictionary){
    super(propertiesIn, isAPDictionary);
  }

  /**
   * Both arguments must be the AP subtypes; any other type fails the casts with a
   * ClassCastException before either value is written.
   */
  protected void populateRangeInfo(MMJRangeRecord rangeRecordIn,
                                   IDataFileDataItem dataItemIn,
                                   MMJComplexDataFileMetadata metadataIn) throws DataCreationException {

    // The parent runs first; the two extra values are added only if it returns without throwing.
    super.populateRangeInfo(rangeRecordIn, dataItemIn, metadataIn);

    CHE_MMJAPRangeRecord apRangeRecord = (CHE_MMJAPRangeRecord) rangeRecordIn;
    GenericRange genericRangeItem = (GenericRange) dataItemIn;

    try{
      //-- store the position accuracy as the street range precision
      genericRangeItem.putByte(3,
                               apRangeRecord.getPositionAccuracy());
      //-- record the point id in the range line
      genericRangeItem.putLong(4,
      apRangeRecord.getPointID());
    } catch (MMJETypeArraySizeExceededException MMJETASEEx){
      // Logs the details here, and the original exception stays attached as the cause of the
      // DataCreationException thrown below.
      DataCreationLogger.getLogger().logInternalError("Unable to populate range data.");
      DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
      //-- wrap the exception and rethrow it...
      throw new DataCreationException(DataCreationException.RANGE_RECORD, MMJETASEEx);
    }
  }
}
