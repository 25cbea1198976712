/*
 * Read access to a column's owning entity, name and data type.
 */
package com.zalberio.midev.data;

public interface IDataSourceColumnDescription
{
   public DataSourceEntityDescription getEntity();
   public String getColumnName();
   public String getColumnDataType();
}
