package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.dp.binary.DataCreationException;

/**
 * Returns each input unchanged, so callers receive the raw record instead of a product record.
 */
public class PassThroughDataSourceRecordConvertorImpl
    implements IDataSourceRecordConvertor {

  public PassThroughDataSourceRecordConvertorImpl() {
  }

  /**
   * Accepts a IDataSourceRecord as input and returns it unchanged.
   * @param inputData IDataSourceRecord
   * @throws DataCreationException
   * @return Object
   */
  @Override
  public Object convert(IDataSourceRecord inputData) throws DataCreationException {
    return inputData;
  }

  /**
   * Called to signal the convertor that conversion of filter rule records is complete.
   * Output for such data should be completed.
   */
  @Override
  public void finalizeConversion() {
  }

}
