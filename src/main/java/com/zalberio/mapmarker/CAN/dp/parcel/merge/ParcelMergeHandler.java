package com.zalberio.mapmarker.CAN.dp.parcel.merge;

import com.zalberio.mapmarker.CAN.dp.merge.AbstractMergeHandler;
import com.zalberio.mapmarker.CAN.dp.merge.IInputRecordMerger;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeOutputRecordOutputer;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;

/**
 * A specialized AbstractMergeHandler for the parcel address system.
 */
public class ParcelMergeHandler extends AbstractMergeHandler
{
  /**
   * Data source used to obtain IStreetDataSourceRecords.
   */
  private IDataSource m_dataSource;

  /**
   * Initializes the handler with the specified parcel data source.
   *
   * @param mergeSource the data source that provides the parcel records.
   * @param merger the merger that handles record consolidation
   * @param outputer the outputer that writes consolidated records to an output mechanism.
   */
  public ParcelMergeHandler(IDataSource mergeSource, IInputRecordMerger merger,
                            IMergeOutputRecordOutputer outputer)
  {
      // An input record builder is needed in addition to merger and outputer.
      super(new ParcelInputRecordBuilder(), merger, outputer);
      // Records are read from this source, not from the merger or outputer.
      m_dataSource = mergeSource;
  }

  /**
   * Provides the next street to be processed.
   *
   * @return the next street to be processed.
   * @throws DataSourceException if an error occurs reading input data.
   */
  protected IStreetDataSourceRecord getNextDataSourceRecord() throws DataSourceException
  {
      // The cast assumes the source yields street records; any other object type fails here with a
      // ClassCastException.
      return (IStreetDataSourceRecord)m_dataSource.getNextDataSourceRecordObjects();
  }
}
