package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.EventSupport;

import org.slf4j.Logger;

/**
 * Keeps the <code>IDataSourceTableListener</code> instances of a table and notifies them when the table is closed.
*/
public final class DataSourceTableListenerSupport
{
   private final EventSupport<IDataSourceTableListener> m_eventSupport = new EventSupport<IDataSourceTableListener>();
   private final Logger m_logger;

   public DataSourceTableListenerSupport(Logger logger)
   {
      m_logger = logger;
   }

   /**
    * Does nothing for a table that already reports closed, so listeners are notified at most once
    * per close when the caller marks the table closed afterwards.
    */
   public void close(IDataSourceTable table)
   {
      ArgumentValidator.assertNotNullReference("table", table);

      if (table.isClosed())
      {
         return;
      }

      TableClosedEvent event = new TableClosedEvent(table);

      // Each listener runs in its own try, so one failing listener does not stop the rest from
      // being told.
      for (IDataSourceTableListener listener : m_eventSupport)
      {
         try
         {
            listener.tableClosed(event);
         }
         catch (Exception ignore)
         {
            // Listener failures are logged only at debug level and never reach the caller.
            m_logger.debug("Error firing TableClosedEvent.", ignore);
         }
      }
   }

   /**
    * Registers the specified listener to receive events on this object.
    * @param listener the <code>IDataSourceTableListener</code> to receive events
    */
   public void add(IDataSourceTableListener listener)
   {
      m_eventSupport.add(listener);
   }

   /**
    * Unregisters the specified listener to no longer receive events on this object.
    * @param listener the <code>IDataSourceTableListener</code> to stop receiving events
    */
   public void remove(IDataSourceTableListener listener)
   {
      m_eventSupport.remove(listener);
   }
}
