/*
 * Converts Australia UD range records to and from the generic intermediate range data item, adding
 * the original latitude and longitude strings on top of what the base handler copies. In each
 * direction the superclass moves the common fields first. The record is then cast to
 * AUS_MMJUDRangeRecord, the type getRangeRecordType supplies, and the two extra strings move
 * through fixed slots 34 and 35 of the item. The pair is carried only when both values are
 * present, and a store failure is logged and rethrown as DataSourceException.
 */
package com.zalberio.mapmarker.AUS.dp.intermediate.ud;

import com.zalberio.mapmarker.AUS.dp.ud.binary.AUS_MMJUDRangeRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem;
import com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * This class specializes the intermediate file format handler for the Australia
 * UD format.
 * As the data is loaded into the IDataSource, the content is stored in the
 * intermediate format.
 * This Australia class overrides the converter methods in Intermediate to add
 * the two new fields used by Australia: original_latitude and original_longitude
 *
 */
public class AUS_UDIntermediateStreetDataFileFormatHandler extends
    IntermediateStreetDataFileFormatHandler {
  
  /**
   * String slots in the intermediate item for the two extra values. Both conversion methods use
   * these same constants, so a value written at 34 is read back from 34.
   */
  private static final int ORIGINAL_LATITUDE = 34;
  private static final int ORIGINAL_LONGITUDE = 35;

  /**
   * @param fileName the file name
   */
  public AUS_UDIntermediateStreetDataFileFormatHandler(String fileName) {
    super(fileName);
  }
  
  /**
   * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#getRangeRecordType()
   */
  protected MMJRangeRecord getRangeRecordType() {
    // Supplies the Australia record class, whose extra accessors the casts in both conversion
    // methods rely on.
    return new AUS_MMJUDRangeRecord();
  }
  
  
  /*******************************************
   * Overrides of methods in
   * IntermediateStreetDataFileFormatHandler
   *******************************************
   */
  
  
  /**
   * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#convertRangeRecord2DataItem(com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord,
   *      com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem)
   */
  protected void convertRangeRecord2DataItem(MMJRangeRecord record,
      IntermediateRangeDataItem item)
      throws DataSourceException {
    // The base handler copies the common range fields first; the steps below only add the two
    // extra strings.
    super.convertRangeRecord2DataItem(record, item);
    
    // The cast throws ClassCastException if the record passed in is not the Australia type.
    AUS_MMJUDRangeRecord udRecord =
        (AUS_MMJUDRangeRecord) record;
    
    // isEmpty treats null and "" as missing, but whitespace counts as present. Both values must be
    // set: with latitude "-33.9" and an empty longitude, neither is stored, so a lone latitude is
    // dropped rather than written alone.
    if ((!StringUtils.isEmpty(udRecord.getOriginalLatitude()))
        &&
        (!StringUtils.isEmpty(udRecord.getOriginalLongitude())))
    {
      try {
        item.putString(ORIGINAL_LATITUDE, udRecord.getOriginalLatitude());
        item.putString(ORIGINAL_LONGITUDE, udRecord.getOriginalLongitude());
      } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
        DataCreationLogger.getLogger().logInternalError("Unable to populate range item.");
        DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
        DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
        
        // After the message and stack trace are logged, the size error is wrapped with the
        // INTERMEDIATE category, so callers only have to handle DataSourceException.
        throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
      }
    }
  }

  /**
   * @see com.zalberio.mapmarker.common.dp.intermediate.IntermediateStreetDataFileFormatHandler#convertRangeDataItem2Record(com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord,
   *      com.zalberio.mapmarker.common.dp.intermediate.IntermediateRangeDataItem)
   */
  protected void convertRangeDataItem2Record(MMJRangeRecord record,
      IntermediateRangeDataItem item)
      throws DataSourceException {
    // The base class restores the common fields before the extra pair is handled.
    super.convertRangeDataItem2Record(record, item);
    
    // If either slot has no string, nothing more is set. This matches the both-or-neither rule
    // used when the item was filled.
    if ((!item.hasString(ORIGINAL_LATITUDE)) || (!item.hasString(ORIGINAL_LONGITUDE)))
    {
      return;
    }
    AUS_MMJUDRangeRecord udRecord =
        (AUS_MMJUDRangeRecord) record;
    try {
      // A failure takes the same path as in the other direction: it is logged, then wrapped as an
      // INTERMEDIATE DataSourceException.
      udRecord.setOriginalLatitude(item.getString(ORIGINAL_LATITUDE));
      udRecord.setOriginalLongitude(item.getString(ORIGINAL_LONGITUDE));
    } catch (MMJETypeArraySizeExceededException MMJETASEEx) {
      DataCreationLogger.getLogger().logInternalError("Unable to populate range record.");
      DataCreationLogger.getLogger().logInternalError(MMJETASEEx.getMessage());
      DataCreationLogger.getLogger().logStackTrace(MMJETASEEx);
      
      throw new DataSourceException(DataSourceException.INTERMEDIATE, MMJETASEEx);
    }
  }

}
