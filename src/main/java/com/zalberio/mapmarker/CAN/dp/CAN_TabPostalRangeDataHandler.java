/*
 * Reads postal-range rows from one TAB table for the inherited postal-range handler.
 * openDataSource opens the table named by a property and sets the inherited Quebec flag. After
 * that, getRecordCount and getNextRecord read through that source one row at a time.
 * openDataSource must run first, because the source field is only assigned there.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.core.parser.IParser;

import java.util.Properties;

public class CAN_TabPostalRangeDataHandler extends CAN_AbstractPostalRangeDataHandler {
  private static final String RANGES_INPUT_TABLE_PROP_NAME = "postalRanges_inputTable";
  private IDataSource m_dataSource;

  public CAN_TabPostalRangeDataHandler(Properties properties, IParser streetParser, IConstraints constraints) {
    super(properties, streetParser, constraints);
  }

  public void openDataSource() throws DataSourceException {
    m_dataSource = new TabFileDataSource(getProperties());
    String[] rangeTable = new String[1];
    // open takes an array of table names, and here it holds exactly one, read from the properties.
    // If the property is missing the name is null, and the endsWith check below cannot handle a
    // null.
    rangeTable[0] = getProperties().getProperty(RANGES_INPUT_TABLE_PROP_NAME);
    m_dataSource.open(rangeTable);

    // Tables whose name ends in "QC" are flagged for Quebec handling
    if(rangeTable[0].endsWith("QC")) {
      m_bQC = true;
    }
  }
  
  protected int getRecordCount() throws DataSourceException {
    return m_dataSource.getRecordCount();
  }
   
  protected IPostalRangeRecord getNextRecord() throws DataSourceException {
    TabDataSourceRecordObjects nextObjects = (TabDataSourceRecordObjects) m_dataSource.getNextDataSourceRecordObjects();
    // A null from the source marks the end of the table and is passed straight on to the caller.
    if(nextObjects == null) {
      return null;
    }
    return new CAN_TabPostalRangeRecordImpl(nextObjects);
  }
}
