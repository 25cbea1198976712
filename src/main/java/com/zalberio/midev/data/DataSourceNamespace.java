/*
 * Value object naming a namespace by catalog and schema; two namespaces are equal when both parts
 * match, with null matching only null, so DataSourceEntityDescription can fold it into its own
 * equals and hashCode.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Namespace of a data source entity, made of an optional catalog and a schema.
*/
@PublicAPI
public final class DataSourceNamespace
{
   private final String m_catalog;
   private final String m_schema;

   /**
    * The catalog is left null, so this equals a two-argument instance only when that one also has
    * a null catalog.
    */
   public DataSourceNamespace(String schema)
   {
      this(null, schema);
   }

   public DataSourceNamespace(String catalog, String schema)
   {
      m_catalog = catalog;
      m_schema = schema;
   }

   public String getCatalog()
   {
      return m_catalog;
   }

   public String getSchema()
   {
      return m_schema;
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (o == null || getClass() != o.getClass())
      {
         return false;
      }

      DataSourceNamespace that = (DataSourceNamespace) o;

      if (m_catalog != null ? !m_catalog.equals(that.m_catalog) : that.m_catalog != null)
      {
         return false;
      }
      if (m_schema != null ? !m_schema.equals(that.m_schema) : that.m_schema != null)
      {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      int result = m_catalog != null ? m_catalog.hashCode() : 0;
      result = 31 * result + (m_schema != null ? m_schema.hashCode() : 0);
      return result;
   }
}
