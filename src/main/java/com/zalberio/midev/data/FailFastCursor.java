package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * <code>ICursor</code> auto-disposing <code>ICursor</code> delegate. The delegate cursor is disposed of upon table close or
 * when this cursor is disposed, whichever occurs first.
*/
public final class FailFastCursor implements ICursor, IDataSourceTableListener
{
   private final IDataSourceTable m_table;
   private final ICursor m_cursor;

   /**
    * Constructor.
    * @param table the table on which the cursor is opened.
    * @param cursor the delegate cursor
    * @throws NullPointerException either argument is null
    */
   public FailFastCursor(IDataSourceTable table, ICursor cursor)
   {
      ArgumentValidator.assertNotNullReference("table", table);
      ArgumentValidator.assertNotNullReference("cursor", cursor);

      m_table = table;
      m_cursor = cursor;
      // Registering here lets a table close dispose the delegate even if this cursor is never
      // disposed.
      m_table.add(this);
   }

   public AttributeDefinitionCollection getAttributeDefinitions()
   {
      return m_cursor.getAttributeDefinitions();
   }

   public boolean isScrollable()
   {
      return m_cursor.isScrollable();
   }

   public boolean hasPrevious()
   {
      return m_cursor.hasPrevious();
   }

   public IFeature previous()
   {
      return m_cursor.previous();
   }

   public boolean isRewindable()
   {
      return m_cursor.isRewindable();
   }

   public void rewind()
   {
      m_cursor.rewind();
   }

   public IFeature next()
   {
      return m_cursor.next();
   }

   /**
    * Unregisters before disposing the delegate so the table no longer holds this cursor.
    */
   public void dispose()
   {
      m_table.remove(this);
      m_cursor.dispose();
   }

   public boolean isDisposed()
   {
      return m_cursor.isDisposed();
   }

   public boolean isTransient()
   {
      return m_cursor.isTransient();
   }

   public boolean hasNext()
   {
      return m_cursor.hasNext();
   }

   public void remove()
   {
      m_cursor.remove();
   }

   /**
    * Disposes only the delegate; the registration with the table is left in place.
    */
   public void tableClosed(TableClosedEvent tableClosedEvent)
   {
      m_cursor.dispose();
   }
}
