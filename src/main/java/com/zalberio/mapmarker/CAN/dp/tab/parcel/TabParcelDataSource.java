/*
 * Builds one tab-file source per Properties set and merges them into one record stream through a
 * CombinedDataSource, to which reading, counting and closing are delegated. The constructor only
 * stores the Properties. No file is touched until open() creates and opens each child source and
 * then opens the combined source, so open() must come before any record is read.
 */
package com.zalberio.mapmarker.CAN.dp.tab.parcel;

import com.zalberio.mapmarker.common.dp.CombinedDataSource;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;

import java.util.Properties;

/** Reads data from several tab files, combining them into one data stream.
 */
public class TabParcelDataSource
    implements IDataSource
{
  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public TabParcelDataSource( Properties ... props )
  {
    m_props = props;
    m_source = new CombinedDataSource();
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public void open( String[] args )
    throws DataSourceException
  {
    // Sources are added in the order the Properties were passed, and each is already opened by
    // createDataSource before it is added.
    for ( Properties props : m_props )
    {
      m_source.addOpenedDataSource( createDataSource( props ) );
    }

    // The open() argument is ignored, and null is passed on because each child was already opened
    // with its own arguments.
    m_source.open( null );
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public IDataSourceRecordObjects getNextDataSourceRecordObjects()
    throws DataSourceException
  {
    return m_source.getNextDataSourceRecordObjects();
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public void close()
    throws DataSourceException
  {
    m_source.close();
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public int getRecordCount()
    throws DataSourceException
  {
    return m_source.getRecordCount();
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private IDataSource createDataSource( Properties props )
    throws DataSourceException
  {
    // The three access arguments come in a fixed order: the input table name, then the start row
    // and end row. A missing key leaves that slot null.
    String[] accessArgs = new String[3];

    accessArgs[0] = props.getProperty( "street_inputTable" );
    accessArgs[1] = props.getProperty( "startRow" );
    accessArgs[2] = props.getProperty( "endRow" );

    TabFileDataSource source = new TabFileDataSource( props );

    source.open( accessArgs );
    return source;
  }

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private Properties[] m_props;
  private CombinedDataSource m_source;

  //- - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
}
// TabParcelDataSource
