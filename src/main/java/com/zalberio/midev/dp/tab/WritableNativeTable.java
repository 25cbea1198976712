/*
 * Makes a native table writable by wrapping it. Reads go to the wrapped table under a read lock
 * tied to the table's file, and the returned cursor holds that lock until it is disposed. Inserts,
 * deletes and updates each take the write lock, drop pooled file channels for the table's files,
 * mark the table modified, and pass the work to the write handler. Metadata is wrapped so that it
 * reports the language capabilities of both writer and reader and always reports update support.
 * Calls to begin and end must come in pairs, since they take and release the write lock directly.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.cache.ICacheable;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataSourceTableSupport;
import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSource;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.IDataSourceTableListener;
import com.zalberio.midev.data.IDeleteableDataSourceTable;
import com.zalberio.midev.data.IInsertableDataSourceTable;
import com.zalberio.midev.data.ITableDefinition;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.ITransactional;
import com.zalberio.midev.data.IUpdateableDataSourceTable;
import com.zalberio.midev.data.IUpdateableTableMetadata;
import com.zalberio.midev.data.InsertResponse;
import com.zalberio.midev.data.LegendMetadata;
import com.zalberio.midev.data.ReadWriteLock;
import com.zalberio.midev.data.ReadWriteLockFactory;
import com.zalberio.midev.data.TableClosedEvent;
import com.zalberio.midev.dp.tab.dat.DATTableInfo;
import com.zalberio.midev.dp.tab.io.NativeFileChannelPool;
import com.zalberio.midev.dp.tab.tab.NativeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.FeatureCollection;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.IDelete;
import com.zalberio.midev.language.IInsert;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.language.ISearch;
import com.zalberio.midev.language.IUpdate;
import com.zalberio.midev.language.delete.PrimaryKeyDelete;
import com.zalberio.midev.language.filter.FilterSearch;
import com.zalberio.midev.language.insert.BulkInsert;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class WritableNativeTable implements IDataSourceTable, IInsertableDataSourceTable, IUpdateableDataSourceTable, IDeleteableDataSourceTable, ICacheable, ITransactional
{
   private static final Logger LOG = LoggerFactory.getLogger(WritableNativeTable.class);

   /**
    * Holds the definition, data source, wrapped metadata and listeners, and does the listener
    * bookkeeping on close.
    */
   private final DataSourceTableSupport  m_tableSupport;
   private final NativeTable             m_nativeTable;
   private final ITABWriteHandler        m_tabWriteHandler;
   private final ReadWriteLock           m_lock;
   private final File                    m_file;
   /**
    * Set by every insert, delete and update before the handler runs, so it stays true even if the
    * handler throws; nothing in this class clears it.
    */
   private       boolean                 m_isModified;

   WritableNativeTable(final NativeTable nativeTable, final ITABWriteHandler tabWriteHandler)
   {
      m_nativeTable            = nativeTable;
      m_tabWriteHandler        = tabWriteHandler;
      m_file                   = nativeTable.getDefinition().getFile();
      // The lock comes from the factory for this table's file, and the reads, writes and begin/end
      // below all use it.
      m_lock                   = ReadWriteLockFactory.createLock(m_file);
      // The handler's capabilities are copied in first and the native table's are applied over
      // them, so for a language both support, the native table's entry wins.
      Map<ILanguage, ILanguageCapabilities> languageCapabilities = new HashMap<ILanguage, ILanguageCapabilities>(tabWriteHandler.getLanguageCapabilities());
      languageCapabilities.putAll(nativeTable.getMetadata().getSupportedLanguages());
      // Made unmodifiable because TableMetadata returns this same map to callers of
      // getSupportedLanguages.
      languageCapabilities     = Collections.unmodifiableMap(languageCapabilities);
      

      final ITableMetadata tableMetadata = new TableMetadata(nativeTable.getMetadata(), languageCapabilities);
      m_tableSupport           = new DataSourceTableSupport(nativeTable.getDataSource(), nativeTable.getDefinition(), tableMetadata, LOG);
   }

   /**
    * Reports true when this wrapper has written anything or when the wrapped table itself reports
    * changes.
    */
   public boolean isModified()
   {
      if (m_isModified)
         return true;
      return m_nativeTable.isModified();
   }

   public ITableDefinition getDefinition()
   {
      return m_tableSupport.getTableDefinition();
   }

   public IDataSource getDataSource()
   {
      return m_tableSupport.getDataSource();
   }

   public boolean isReadOnly()
   {
      // Always writable, because every write goes through the handler rather than the wrapped
      // table.
      return false;
   }

   public boolean isTransient()
   {
      return m_nativeTable.isTransient();
   }

   public ITableMetadata getMetadata()
   {
      return m_tableSupport.getTableMetadata();
   }

   public ICursor search(final ISearch search)
   {
      // Passes no cursor properties, so the wrapped table's defaults apply.
      return search(search, null);
   }

   public ICursor search(final ISearch search, final Map<CursorProperties, Object> cursorProperties)
   {
      // The read lock is taken before searching and passes to the LockCursor on success, which
      // releases it when disposed.
      m_lock.lockRead();
      try
      {
         final ICursor cursor = m_nativeTable.search(search, cursorProperties);
         return new LockCursor(this, cursor, m_lock);
      }
      catch (Exception e)
      {
         // No cursor exists to own the lock when the search fails, so it is released here before
         // rethrowing.
         m_lock.unlockRead();
         throw e;
      }
   }

   public void close()
   {
      // Every open LockCursor registered itself as a listener through the support, so a closed
      // event raised here reaches each one, and tableClosed then disposes it and frees its read
      // lock.
      m_tableSupport.close(this);
      m_nativeTable.close();
   }

   public boolean isClosed()
   {
      return m_tableSupport.isClosed();
   }

   public IFeatureIterator iterator()
   {
      // Returns a LockCursor over every feature, so the caller must dispose it or the read lock
      // stays held and writes block.
      return search(FilterSearch.searchALL(), null);
   }

   public void clear()
   {
      m_nativeTable.clear();
   }

   public void removeAll(final IFeatureCollection features)
   {
      // Collects the key of each feature; an empty collection yields a delete with an empty key
      // list.
      final List<IKey> keys = new ArrayList<IKey>();
      IFeatureIterator it = features.iterator();
      while (it.hasNext())
         keys.add(it.next().getKey());
      final IDelete delete = new PrimaryKeyDelete(keys, 1);
      delete(delete);
   }

   public void remove(final IFeature feature)
   {
      // Builds the same kind of key delete as removeAll, here with a single key.
      final IDelete delete = new PrimaryKeyDelete(Collections.singletonList(feature.getKey()), 1);
      delete(delete);
   }

   public void addAll(final IFeatureCollection featureCollection)
   {
      // Goes through bulk insert, and the generated keys are discarded.
      insert(featureCollection);
   }

   public void add(final IFeature feature)
   {
      insert(feature);
   }

   public void add(final IDataSourceTableListener listener)
   {
      m_tableSupport.add(listener);
   }

   public void remove(final IDataSourceTableListener listener)
   {
      m_tableSupport.remove(listener);
   }
   
   public NativeType getType()
   {
      return m_nativeTable.getType();  
   }

   NativeFileReaderFactory getFileReaderFactory()
   {
      return m_nativeTable.getFileReaderFactory();
   }

   DATTableInfo getTableInfo()
   {
      return m_nativeTable.getTableInfo();
   }

   public LegendMetadata getLegendMetadata(final String descriptionColumn, final Envelope view)
   {
      return m_nativeTable.getLegendMetadata(descriptionColumn, view);
   }

   public IKey insert(final IFeature feature)
   {
      // The feature is wrapped in a one-element collection that uses its own metadata, so get(0)
      // below is that feature's key.
      final IFeatureCollection featureCollection = new FeatureCollection(feature.getMetadata());
      featureCollection.add(feature);
      return insert(featureCollection).get(0);
   }

   public List<IKey> insert(final IFeatureCollection featureCollection)
   {
      final IInsert   insert   = new BulkInsert(featureCollection);
      final InsertResponse response = insert(insert);
      return response.getKeys();
   }

   /**
    * The commit interval is ignored, and the whole collection is written as one bulk insert.
    */
   public List<IKey> insert(final IFeatureCollection featureCollection, final int commitInterval)
   {
      return insert(featureCollection);
   }

   public InsertResponse insert(final IInsert insert)
   {
      // Every write method follows this order: take the write lock, clear the channel pool, set
      // the modified flag, call the handler, then release the lock in finally, even if the handler
      // throws.
      m_lock.lockWrite();
      try
      {
         clearFileChannelPool();
         m_isModified = true;
         return m_tabWriteHandler.insert(insert, m_file);
      }
      finally
      {
         m_lock.unlockWrite();
      }
   }

   public int delete(final IDelete delete)
   {
      m_lock.lockWrite();
      try
      {
         clearFileChannelPool();
         m_isModified = true;
         // The handler's count is narrowed to int for the interface's return type.
         return (int)m_tabWriteHandler.delete(delete, m_file);
      }
      finally
      {
         m_lock.unlockWrite();
      }
   }

   public int update(final IUpdate update)
   {
      m_lock.lockWrite();
      try
      {
         clearFileChannelPool();
         m_isModified = true;
         // The wrapped table's attribute definitions are passed along with the update, together
         // with the file to write.
         return (int)m_tabWriteHandler.update(update, m_nativeTable.getMetadata().getAttributeDefinitions(), m_file);
      }
      finally
      {
         m_lock.unlockWrite();
      }
   }

   /**
    * Closes pooled channels for every file the reader factory uses plus the table file, so none
    * stays open while the handler rewrites them.
    */
   private void clearFileChannelPool()
   {
      // must close any open file resources prior to modifying them
      final List<File> files = getFileReaderFactory().getFiles();
      // The list returned by getFiles is changed in place to add the table file before the pool is
      // cleared.
      files.add(m_file);
      NativeFileChannelPool.clear(files);
   }

   public void begin()
   {
      // Holds the write lock until end is called, so a caller can run several writes with no reads
      // between them.
      m_lock.lockWrite();
   }

   public void end()
   {
      m_lock.unlockWrite();
   }

   /**
    * Passes every call through to the wrapped cursor, and also owns the read lock that search
    * took. It registers as a listener on the table so that closing the table disposes it. Dispose
    * removes it as a listener, disposes the wrapped cursor and releases the lock.
    */
   private static                            final class      LockCursor implements ICursor, IDataSourceTableListener
   {
      private final IDataSourceTable m_table;
      private final ICursor          m_cursor;
      private final ReadWriteLock    m_lock;

      public LockCursor(final IDataSourceTable table, final ICursor cursor, final ReadWriteLock lock)
      {
         m_table  = table;
         m_cursor = cursor;
         m_lock   = lock;
         // Registering here is what lets tableClosed run when the table closes.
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

      public void dispose()
      {
         // The check outside the monitor is quick once the cursor is disposed; the second check
         // inside stops two concurrent callers from both releasing the lock.
         if (!isDisposed())
            synchronized (this)
            {
               if (!isDisposed())
               {
                  try
                  {
                     m_table.remove(this);
                     m_cursor.dispose();
                  }
                  finally
                  {
                     // Runs in finally, so the read lock is freed even if removing the listener or
                     // disposing the wrapped cursor throws.
                     m_lock.unlockRead();
                  }
               }
            }
      }

      public boolean isDisposed()
      {
         // Reads the wrapped cursor's state, so the checks in dispose depend on that cursor
         // reporting itself disposed.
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

      public void tableClosed(final TableClosedEvent tableClosedEvent)
      {
         // A closed table cannot be read further, so the cursor disposes itself and frees the read
         // lock the table's writers wait on.
         dispose();
      }
   }

   /**
    * Passes calls to the native metadata, with three exceptions: the supported languages come from
    * the merged map built in the constructor, update support is fixed to true, and the character
    * set ignores the attribute name.
    */
   @SuppressWarnings("deprecation")
   private static final class TableMetadata implements ITableMetadata, IUpdateableTableMetadata
   {
      private final NativeTableMetadata                   m_delegate;
      private final Map<ILanguage, ILanguageCapabilities> m_languageCapabilities;

      TableMetadata(final NativeTableMetadata nativeTableMetadata, Map<ILanguage, ILanguageCapabilities> languageCapabilities)
      {
         m_delegate               = nativeTableMetadata;
         m_languageCapabilities   = languageCapabilities;

      }

      public AttributeDefinitionCollection getAttributeDefinitions()
      {
         return m_delegate.getAttributeDefinitions();
      }

      public PrimaryKeyMetadata getPrimaryKeyMetadata()
      {
         return m_delegate.getPrimaryKeyMetadata();
      }

      public Collection<String> getNames()
      {
         return m_delegate.getNames();
      }

      public String getDescription()
      {
         return m_delegate.getDescription();
      }

      public boolean isCountKnown()
      {
         return m_delegate.isCountKnown();
      }

      public long getCount()
      {
         return m_delegate.getCount();
      }

      public Envelope getEnvelope(final String geometryAttributeName)
      {
         return m_delegate.getEnvelope(geometryAttributeName);
      }

      public Envelope getDefaultView(final String geometryAttributeName)
      {
         return m_delegate.getDefaultView(geometryAttributeName);
      }

      public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName)
      {
         return m_delegate.isPredominantGeometryTypeKnown(geometryAttributeName);
      }

      public GeometryType getPredominantGeometryType(final String geometryAttributeName)
      {
         return m_delegate.getPredominantGeometryType(geometryAttributeName);
      }

      public MVL hasPointGeometries(final String geometryAttributeName)
      {
         return m_delegate.hasPointGeometries(geometryAttributeName);
      }

      public MVL hasLineGeometries(final String geometryAttributeName)
      {
         return m_delegate.hasLineGeometries(geometryAttributeName);
      }

      public MVL hasAreaGeometries(final String geometryAttributeName)
      {
         return m_delegate.hasAreaGeometries(geometryAttributeName);
      }

      public MVL hasTextGeometries(final String geometryAttributeName)
      {
         return m_delegate.hasTextGeometries(geometryAttributeName);
      }

      public boolean supportsAdd()
      {
         return m_delegate.supportsAdd();
      }

      public boolean supportsRemove()
      {
         return m_delegate.supportsRemove();
      }

      public boolean supportsUpdate()
      {
         // Always true, because updates are routed to the write handler whatever the native
         // metadata says.
         return true;
      }

      public Metadata getMetadata()
      {
         return m_delegate.getMetadata();
      }

      public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
      {
         // Returns the merged, unmodifiable map from the constructor, not the native table's own
         // map.
         return m_languageCapabilities;
      }

      public Map<CursorProperties, Object> getSupportedCursorProperties()
      {
         return m_delegate.getSupportedCursorProperties();
      }

      public boolean isIndexed(final String attributeName)
      {
         return m_delegate.isIndexed(attributeName);
      }

      public CharSet getCharSet(final String attributeName)
      {
         // Every attribute gets the table-wide character set, since the attribute name is not
         // passed on.
         return m_delegate.getCharSet();
      }

      public void setDefaultView(final String geometryAttributeName, final Envelope view)
      {
         // Changes the default view on the native metadata itself, so the wrapped table sees it
         // too.
         m_delegate.setDefaultView(geometryAttributeName, view);
      }

      public boolean isReadOnly()
      {
         return m_delegate.isReadOnly();
      }
   }
}
