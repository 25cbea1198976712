package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * A data source represents a connection to a set of tables. It is obtained via the <code>openDataSource(...)</code> method of an
 * <code>IDataProvider</code> and iterates over its open tables.
 *
 * <p>The caller should close the data source when they are done with it.</p>
 *
 * @see IDataProvider
 * @see IDataSourceDefinition
*/
@PublicAPI
public interface IDataSource extends Iterable<IDataSourceTable>
{
   /**
    * Returns a reference to the definition of this data source.
    *
    * @return the definition of this data source
    */
   public IDataSourceDefinition getDefinition();

   /**
    * Closes this data source and releases associated resources.
    *
    * @see #isClosed()
    */
   public void close();

   /**
    * Returns <code>true</code> if the data source is closed.
    *
    * @return <code>true</code> if the data source is closed
    */
   public boolean isClosed();

   /**
    * Opens the table.
    *
    * @param tableDefinition the table definition to open
    * @return the opened table
    */
   public IDataSourceTable openTable(ITableDefinition tableDefinition);
}
