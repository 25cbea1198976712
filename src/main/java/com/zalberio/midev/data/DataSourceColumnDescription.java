/*
 * Immutable description of one column of a data source entity, holding the owning entity, a
 * required column name and a data type string given at construction.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;

public final class DataSourceColumnDescription implements IDataSourceColumnDescription
{
   private final DataSourceEntityDescription m_sourceEntity;
   private final String m_columnName;
   private final String m_columnDataType;

   /**
    * Leaves the data type null; the column name must still be non-null.
    */
   public DataSourceColumnDescription(DataSourceEntityDescription sourceEntity, String columnName)
   {
      this(sourceEntity, columnName, null);
   }

   public DataSourceColumnDescription(DataSourceEntityDescription sourceEntity, String columnName, String columnDataType)
   {
      ArgumentValidator.assertNotNullReference("columnName", columnName);

      // The entity is not checked, so getEntity may return null.
      m_sourceEntity = sourceEntity;
      m_columnName = columnName;
      m_columnDataType = columnDataType;
   }

   public DataSourceEntityDescription getEntity()
   {
      return m_sourceEntity;
   }

   public String getColumnName()
   {
      return m_columnName;
   }

   public String getColumnDataType()
   {
      return m_columnDataType;
   }
}
