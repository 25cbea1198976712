/*
 * Sets up data access for extended municipality records: items are read as
 * ExtendedMunicipalityRecordDataItem with plain MMJDataFileMetadata, and makeDataRecord returns
 * each item itself as the record.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;

public class ExtendedMunicipalityDataAccessHelper implements IDataAccessHelper{

   public IDataFileDataItem getDataItemType(){
      return new ExtendedMunicipalityRecordDataItem();
   }

   public MMJDataFileMetadata getMetadataType(){
      return new MMJDataFileMetadata();
   }

   public Object makeDataRecord(IDataFileDataItem dataItem, MMJDataFileMetadata metadata){
      return dataItem;
   }
}
