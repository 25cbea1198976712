package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * Object that describe an entity (typically a database table or view) in the context of a connection. The
 * object only provides the bare minimum about an entity: its namespace, its type and its name.
*/
@PublicAPI
public final class DataSourceEntityDescription
{
   /**
    * Equality and hash code use all three fields, so two descriptions are equal only when
    * namespace, name and type all match.
    */
   private final DataSourceNamespace m_namespace;
   private final String m_entity;
   private final String m_entityType;

   /**
    * Constructor.
    * @param namespace the namespace for the entity, may be null
    * @param entityName the name of the entity, non-null
    * @param entityType the type of the entity, non-null
    * @throws NullPointerException if entityName or entityType are null
    */
   public DataSourceEntityDescription(DataSourceNamespace namespace,String entityName, String entityType)
   {
      // Both name and type are required; the namespace may be null.
      ArgumentValidator.assertNotNullReference("entityName", entityName);
      ArgumentValidator.assertNotNullReference("entityType", entityType);

      m_namespace = namespace;
      m_entity = entityName;
      m_entityType = entityType;
   }

   /**
    * Returns the namespace for the entity.
    * @return null when no namespace is defined
    */
   public DataSourceNamespace getNamespace()
   {
      return m_namespace;
   }
   /**
    * Returns the type of the entity. The type is implementation specific and only having meaning in the context of the connection
    * owning the entity.
    * @return the entity type
    */
   public String getEntityType()
   {
      return m_entityType;
   }

   /**
    * Returns the name of the entity.
    * @return the entity name
    */
   public String getEntityName()
   {
      return m_entity;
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

      DataSourceEntityDescription that = (DataSourceEntityDescription) o;

      // The null branches cannot be reached for name and type, since the constructor rejects null
      // for both.
      if (m_entity != null ? !m_entity.equals(that.m_entity) : that.m_entity != null)
      {
         return false;
      }
      if (m_entityType != null ? !m_entityType.equals(that.m_entityType) : that.m_entityType != null)
      {
         return false;
      }
      // A null namespace equals only another null namespace.
      if (m_namespace != null ? !m_namespace.equals(that.m_namespace) : that.m_namespace != null)
      {
         return false;
      }

      return true;
   }

   @Override
   public int hashCode()
   {
      // Uses the same fields as equals, keeping equal objects at equal hash codes.
      int result = m_namespace != null ? m_namespace.hashCode() : 0;
      result = 31 * result + (m_entity != null ? m_entity.hashCode() : 0);
      result = 31 * result + (m_entityType != null ? m_entityType.hashCode() : 0);
      return result;
   }
}
