package com.zalberio.mapmarker.EMEA.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabGeoDataSourceRecordImpl;

/**
 * EMEA extensions of the base class that handle the 'flag' field.
 */
public class EMEA_TabGeoDataSourceRecordImpl extends TabGeoDataSourceRecordImpl
                                             implements IEMEA_FlagDataSourceRecord
{
   protected String m_flagFieldKey;

   public EMEA_TabGeoDataSourceRecordImpl(TabDataSourceRecordObjects obj,
                                       String areaName1FieldKey,
                                       String areaName2FieldKey,
                                       String areaName3FieldKey,
                                       String areaName4FieldKey,
                                       String flagFieldKey,
                                       String postCodeFieldKey,
                                       String postCodeCountFieldKey)
   {
      super( obj, areaName1FieldKey, areaName2FieldKey, areaName3FieldKey,
             areaName4FieldKey, postCodeFieldKey, postCodeCountFieldKey );
      m_flagFieldKey = flagFieldKey;
   }

   /**
    * Returns whether the data source record contains the 'flag' field.
    * @return Whether the data source record contains the 'flag' field.
    */
   @Override
   public boolean hasFlag() throws DataSourceException {
      // This only reports whether the field exists. Its value is read by getFlag.
      return hasField( m_flagFieldKey );
   }

   /**
    * Returns the value of the 'flag' field.
    * @return The value of the 'flag' field, or -1 if the field is not present.
    */
   @Override
   public int getFlag() throws DataSourceException
   {
      String name = getFieldName(m_flagFieldKey);
      // A flag field whose name does not resolve gives -1, which stands apart from any value read
      // from the field.
      if (name != null)
      {
         return getFieldIntValue(name);
      }
      return -1;
   }


}
