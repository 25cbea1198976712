package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * The data provider opens data sources from their definitions.
 *
 * @see IDataSource
 * @see IDataSourceDefinition
*/
@PublicAPI
public interface IDataProvider
{
   /**
    * Returns an <code>IDataSource</code> for the specified <code>IDataSourceDefinition</code>.
    *
    * @param dataSourceDefinition the definition of the underlying data source
    * @return an data source
    *
    * @see IDataSource
    */
   public IDataSource openDataSource(IDataSourceDefinition dataSourceDefinition);
}
