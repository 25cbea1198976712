/*
 * Adapts the base handler to MMJGeoInfoRecord data. Each temp record carries the record's own key,
 * and when records are reprocessed, that key is written back into the record loaded from the
 * intermediate store.
 */
package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;

public abstract class AbstractGeoInfoDataHandler extends AbstractDataHandler
{
   public AbstractGeoInfoDataHandler(
      IDataSource dataSourceAccess,
      IDataSourceRecordConvertor dataConvertor,
      com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler intermediateHandler, 
      ITempDataRecordHandler tempHandler)
   {
      super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
   }
   
   /**
    * The temp record takes the key object from the converted record together with the ID returned
    * by the intermediate store.
    */
   protected TempDataRecord makeTempDataRecord(
      Object obj, IDataRecordID ID)
   {
      return new TempDataRecord(
         ((MMJGeoInfoRecord)obj).getKey(),
         ID);
   }
   
   /**
    * This runs after reprocessing loads the record by ID. The returned record therefore carries
    * the key the temp record holds at that point, not the one stored with the intermediate data.
    */
   protected void replaceDataFromTempDataRecord(Object obj, TempDataRecord dat)
   {
      ((MMJGeoInfoRecord)obj).setKey(dat.getRecordKey());
   }      
}
