package com.zalberio.midev.data;

/**
 * A browser node that represents a persistent store that contains one or more tables.
*/
public interface IConnectionBrowserNodeWithDataSource extends IConnectionBrowserNode
{
   /**
    * The possible data source table that this node represents.
    * @return potential table metadata if the node represents a table
    */
   public PotentialDataSourceTable getPotentialDataSourceTable();
}
