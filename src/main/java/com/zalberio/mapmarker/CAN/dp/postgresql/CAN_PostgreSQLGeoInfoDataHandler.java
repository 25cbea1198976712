package com.zalberio.mapmarker.CAN.dp.postgresql;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.TempDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;
import com.zalberio.mapmarker.common.dp.intermediate.IDataRecordID;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.intermediate.InMemoryTempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;

import java.util.Properties;

/**
 * Geo info handler that also keeps its own in-memory list of record keys with their first ID,
 * used later to count area names, as the Canadian geo info file stores the most frequent area
 * name 1 values as frequent strings.
 */
public class CAN_PostgreSQLGeoInfoDataHandler extends PostgreSQLGeoInfoDataHandler
{
  /**
   * Holds one key per stored record, each with only that record's first ID; it is read back in
   * getFrequentDataFileStrings.
   */
  private ITempDataRecordHandler m_extraTempHandler = new InMemoryTempDataRecordHandler(true);

  public CAN_PostgreSQLGeoInfoDataHandler(IDataSource dataSourceAccess, IDataSourceRecordConvertor dataConvertor
      , IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    super(dataSourceAccess, dataConvertor, intermediateHandler, tempHandler);
  }

  public void open(Properties dataProperties) throws DataSourceException
  {
    super.open(dataProperties);
    // This opens after the parent, so the extra handler is opened only once the parent's open has
    // not thrown.
    m_extraTempHandler.open();
  }

  public void close() throws DataSourceException
  {
    // The parent closes first. Nulling the extra handler afterwards makes a second close do
    // nothing.
    super.close();
    if (m_extraTempHandler != null)
    {
      m_extraTempHandler.close();
      m_extraTempHandler = null;
    }
  }

  protected void addDataRecord(final TempDataRecord dataRecord) throws DataSourceException
  {
    super.addDataRecord(dataRecord);
    // Only the first ID of each record is kept, so each key contributes one area name below.
    m_extraTempHandler.addTempDataRecord(new TempDataRecord(dataRecord.getRecordKey(), (IDataRecordID) dataRecord.getDataRecordIDs().get(0)));
  }

  /**
   * Counts area name 1 across every stored key and keeps the most frequent ones under type index
   * 0, the only type declared.
   */
  public FrequentDataFileStrings getFrequentDataFileStrings(int maxFrequentStrings) throws DataCreationException
  {
    FrequentDataFileStrings frequentStrings = new FrequentDataFileStrings(new int[] {0});

    StringFrequencyTable areaName1Table = new StringFrequencyTable();

    try
    {
      // Walks every key that addRecord stored, one lookup per key, so each record adds one area
      // name 1 to the count.
      while (m_extraTempHandler.hasNextTempDataRecord())
      {
        TempDataRecord tempRecord = m_extraTempHandler.getNextTempDataRecord();
        // The intermediate data is found by the record's first ID. The temp record's data is then
        // laid over it before the cast.
        Object o = getIntermediateDataHandler().getIntermediateData((IDataRecordID) tempRecord.getDataRecordIDs().get(0));
        replaceDataFromTempDataRecord(o, tempRecord);
        MMJGeoInfoRecord record = (MMJGeoInfoRecord) o;
        areaName1Table.addString(record.getRecord().getAreaName1());
      }
    }
    catch (DataSourceException DSEx)
    {
      // Any data source failure during the count aborts the whole build as a
      // DataCreationException.
      throw new DataCreationException(DSEx);
    }

    // The maxFrequentStrings limit is passed straight to the frequency table.
    frequentStrings.addTypeStrings(0, areaName1Table.getMostFrequentStrings(maxFrequentStrings));
    return frequentStrings;
  }
}
