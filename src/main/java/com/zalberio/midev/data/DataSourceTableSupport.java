/*
 * Holds the shared state of an IDataSourceTable implementation: its data source, definition,
 * metadata, listener list and a closed flag. The owning table delegates to it; the getters for the
 * data source and metadata, and listener add and remove, throw TableClosedException once close has
 * run, while getTableDefinition and isClosed still answer.
 */
package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;

import org.slf4j.Logger;

/**
 * Support class for building implementations for the <code>IDataSourceTable</code> class hierarchy.
 *
 * @see IDataSourceTable
*/
public final class DataSourceTableSupport
{
   private final IDataSource m_dataSource;
   private final ITableDefinition m_tableDefinition;
   private final ITableMetadata m_tableMetadata;
   private final DataSourceTableListenerSupport m_eventSupport;

   /**
    * Starts false and only close sets it; nothing here resets it.
    */
   private boolean m_isClosed;

   public DataSourceTableSupport(IDataSource dataSource, ITableDefinition tableDefinition, ITableMetadata tableMetadata, Logger logger)
   {
      ArgumentValidator.assertNotNullReference("dataSource", dataSource);
      ArgumentValidator.assertNotNullReference("tableDefinition", tableDefinition);
      ArgumentValidator.assertNotNullReference("tableMetadata", tableMetadata);
      ArgumentValidator.assertNotNullReference("logger", logger);

      m_dataSource = dataSource;
      m_tableDefinition = tableDefinition;
      m_tableMetadata = tableMetadata;
      m_eventSupport = new DataSourceTableListenerSupport(logger);
   }

   /**
    * @see IDataSourceTable#getDataSource()
    */
   public IDataSource getDataSource()
   {
      assertNotClosed();
      return m_dataSource;
   }

   /**
    * @see IDataSourceTable#getTableDefinition()
    */
   public ITableDefinition getTableDefinition()
   {
      return m_tableDefinition;
   }

   /**
    * @see ITable#getTableMetadata()
    */
   public ITableMetadata getTableMetadata()
   {
      assertNotClosed();
      return m_tableMetadata;
   }

   /**
    * @see ITable#isClosed()
    */
   public boolean isClosed()
   {
      return m_isClosed;
   }

   /**
    * @see ITable#close()
    */
   public void close(IDataSourceTable table)
   {
      // Listeners are notified before the flag is set; DataSourceTableListenerSupport.close
      // returns early when the table reports itself closed, so if the table's isClosed reads this
      // flag, a second close fires no events.
      m_eventSupport.close(table);
      m_isClosed = true;
   }

   /**
    * Called at the start of the guarded accessors; the owning table can call it before its own
    * operations as well.
    */
   public void assertNotClosed()
   {
      if (m_isClosed)
      {
         throw new TableClosedException();
      }
   }

   /**
    * @see IDataSourceTable#add(IDataSourceTableListener)
    */
   public void add(IDataSourceTableListener listener)
   {
      assertNotClosed();
      m_eventSupport.add(listener);
   }

   /**
    * @see IDataSourceTable#remove(IDataSourceTableListener)
    */
   public void remove(IDataSourceTableListener listener)
   {
      assertNotClosed();
      m_eventSupport.remove(listener);
   }
}
