package com.zalberio.midev.data;

import com.zalberio.midev.cache.ICacheable;

/**
 * The <code>IConnection</code> interface represents a named link to a data source (local or remote).
 *
 * @see IDataSource
*/
public interface IConnection extends ICacheable
{
   /**
    * Returns the name of this connection.
    * @return the connection name
    */
   public String getName();

   /**
    * Returns the <code>IDataSourceDefinition</code> used to create the <code>IDataSource</code>.
    * @return the data source definition
    */
   public IDataSourceDefinition getDataSourceDefinition();

   /**
    * Returns the <code>IDataSource</code> associated with this connection. The <code>IDataSource</code> will be lazily created so
    * the first call may be slow depending on the <code>IDataSourceDefinition</code>.
    * @return the data source for this connection
    */
   public IDataSource getDataSource();
}
