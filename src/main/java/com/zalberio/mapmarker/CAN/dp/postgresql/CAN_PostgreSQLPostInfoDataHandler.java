/*
 * Extends the PostgreSQL post-info handler for Canadian data by keeping a second in-memory temp
 * handler beside the parent's. Each record given to addDataRecord goes to the parent and is also
 * copied, with its key and first record ID, into that extra handler. getFrequentDataFileStrings
 * later reads the extra handler, loads the intermediate data for each stored ID and counts
 * third-level area names into a one-type frequent-string table. open must run before records are
 * added, and close sets the extra handler to null, so later calls that use it fail.
 */
package com.zalberio.mapmarker.CAN.dp.postgresql;

import com.zalberio.mapmarker.CAN.dp.CAN_PostInfoDataSourceRecordImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.jdbc.JDBCDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSourceRecord;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPostInfoDataHandler;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class CAN_PostgreSQLPostInfoDataHandler extends PostgreSQLPostInfoDataHandler
{
  /**
   * Created with the handler itself but only opened in open, after the parent is opened.
   */
  private ITempDataRecordHandler m_extraTempHandler = new InMemoryTempDataRecordHandler(true);

  public CAN_PostgreSQLPostInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor
      , IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
  }

  public void open(Properties dataProperties) throws DataSourceException
  {
    super.open(dataProperties);
    m_extraTempHandler.open();
  }

  public void close() throws DataSourceException
  {
    super.close();
    if (m_extraTempHandler != null)
    {
      m_extraTempHandler.close();
      // Setting the field to null lets a second close skip the extra handler instead of closing it
      // twice.
      m_extraTempHandler = null;
    }
  }

  protected IDataSourceRecord makeDataSourceRecord(IDataSourceRecordObjects objects)
  {
    // The cast assumes the objects come from a JDBC source; any other type throws
    // ClassCastException.
    return new CAN_PostInfoDataSourceRecordImpl(new PostgreSQLDataSourceRecord((JDBCDataSourceRecordObjects) objects));
  }

  protected void addDataRecord(final TempDataRecord dataRecord) throws DataSourceException
  {
    super.addDataRecord(dataRecord);

    // These checks only print to standard output and do not return, so the copy below runs in
    // every case.
    if(dataRecord == null)System.out.println("no record");
    else{
      if(dataRecord.getRecordKey() == null)System.out.println("no key");

      if(dataRecord.getDataRecordIDs() == null)System.out.println("No IDs");
      else if(dataRecord.getDataRecordIDs().get(0) == null) System.out.println("no ID");
    }
    // Only the first record ID is copied, paired with the same key, so each entry in the extra
    // handler points at one intermediate record.
    m_extraTempHandler.addTempDataRecord(new TempDataRecord(dataRecord.getRecordKey(), (IDataRecordID) dataRecord.getDataRecordIDs().get(0)));
  }



  public FrequentDataFileStrings getFrequentDataFileStrings(int maxFrequentStrings) throws DataCreationException
  {
    // One string type, index 0, holds the area names counted below.
    FrequentDataFileStrings frequentStrings = new FrequentDataFileStrings(new int[] {0});

    StringFrequencyTable areaName3Table = new StringFrequencyTable();

    try
    {
      // Reads every entry collected by addDataRecord in the order the extra handler returns them.
      while (m_extraTempHandler.hasNextTempDataRecord())
      {
        TempDataRecord tempRecord = m_extraTempHandler.getNextTempDataRecord();
        final Collection records = getRecords(tempRecord);
        if (records != null)
        {
          Iterator it = records.iterator();
          // Only the first record loaded for each entry is counted, so each entry adds one area
          // name to the table.
          MMJPostInfoRecord record = (MMJPostInfoRecord) it.next();
          areaName3Table.addString(record.getRecord().getAreaName3());          
        }
      }
    }
    catch (DataSourceException DSEx)
    {
      // Source failures while reading are wrapped so that callers see only DataCreationException.
      throw new DataCreationException(DSEx);
    }

    // For example, with maxFrequentStrings 10, the ten most common area names are stored under
    // type 0.
    frequentStrings.addTypeStrings(0, areaName3Table.getMostFrequentStrings(maxFrequentStrings));
    return frequentStrings;
  }

  /**
   * Loads the intermediate data for each ID in the temp record, overlays values from the temp
   * record onto it, and returns the results in ID order; an empty ID list gives an empty list.
   */
  private Collection getRecords(TempDataRecord record) throws DataSourceException
  {
    final List records = new LinkedList();
    Iterator IDsIterator = record.getDataRecordIDs().iterator();
    while (IDsIterator.hasNext())
    {
      Object o = getIntermediateDataHandler().getIntermediateData((IDataRecordID) IDsIterator.next());
      replaceDataFromTempDataRecord(o, record);
      records.add(o);
    }
    return records;
  }

}
