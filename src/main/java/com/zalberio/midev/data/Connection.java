package com.zalberio.midev.data;

import com.zalberio.midev.util.ArgumentValidator;

/**
 * The <code>Connection</code> is an internal implementation of <code>IConnection</code>.
 *
 * @see IConnection
*/
public final class Connection implements IConnection
{
   /**
    * Only the definition is checked for null, so the name may be null.
    */
   private final String _name;
   private IDataSource _dataSource;
   private IDataSourceDefinition _dataSourceDefinition;

   /**
    * Constructor.
    * @param name the name of Connection
    * @param dataSourceDefinition the definition used to open the data source
    * @throws NullPointerException dataSourceDefinition is null
    */
   public Connection(String name, IDataSourceDefinition dataSourceDefinition)
   {
      ArgumentValidator.assertNotNullReference("dataSourceDefinition", dataSourceDefinition);
      _name = name;
      _dataSourceDefinition = dataSourceDefinition;
      _dataSource = null;
   }

   /**
    * Returns the name of this connection.
    */
   public String getName()
   {
      return _name;
   }

   /**
    * Returns the <code>IDataSourceDefinition</code> used to create the <code>IDataSource</code>.
    */
   public IDataSourceDefinition getDataSourceDefinition()
   {
      return _dataSourceDefinition;
   }

   /**
    * Returns the <code>IDataSource</code> associated with this connection. The <code>IDataSource</code> will be lazily created so
    * the first call may be slow depending on the <code>IDataSourceDefinition</code>.
    */
   public IDataSource getDataSource()
   {
      // Not synchronized, so two threads calling this together on a fresh connection may each open
      // a data source and one result is kept.
      if (_dataSource == null)
      {
         _dataSource = _dataSourceDefinition.getDataProvider().openDataSource(_dataSourceDefinition);
      }

      return _dataSource;
   }

   /**
    * Always reports unmodified, whatever state the data source is in.
    */
   public boolean isModified()
   {
      return false;
   }
}
