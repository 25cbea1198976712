package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * A data source definition is a recipe for obtaining an <code>IDataSource</code> from its <code>IDataProvider</code>.
 *
 * @see IDataSource
*/
@PublicAPI
public interface IDataSourceDefinition
{
   /**
    * Returns the provider that maintains the data source available from this definition.
    *
    * @return the data provider
    */
   public IDataProvider getDataProvider();
}
