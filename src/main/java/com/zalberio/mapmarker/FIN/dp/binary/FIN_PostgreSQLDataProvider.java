/*
 * Supplies the FIN build with data handlers that read from PostgreSQL. Each build method wraps a
 * new PostgreSQLDataSource, created from the inherited m_processProperties, together with the
 * convertor, intermediate handler and temp handler it is given. Only the post info handler is
 * FIN-specific; the geo-to-SAC, post-to-SAC, geo info and street handlers come from the common
 * PostgreSQL package. No data source is shared, so every handler gets its own source, and the
 * properties are read at the moment that handler is built.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.FIN.dp.postgresql.FIN_PostgreSQLPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLDataSource;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.postgresql.PostgreSQLStreetDataHandler;

public class FIN_PostgreSQLDataProvider extends FIN_AbstractDataProvider
{

  /** Creates a new instance of FIN_PostgreSQLDataProvider */
  public FIN_PostgreSQLDataProvider()
  {}


  protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
      IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new PostgreSQLPost2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
      IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new PostgreSQLGeo2SacDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
      IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    // The FIN post info handler takes the place of a common one and takes its arguments in the
    // same order as the other handlers here.
    return new FIN_PostgreSQLPostInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
      IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler)
  {
    return new PostgreSQLGeoInfoDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
  }


  protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
      IIntermediateDataHandler intermediateHandler, ITempDataRecordHandler tempHandler,
      MMJStreetRecordComparator streetComparator, MMJSegmentComparer segmentComparer)
      throws DataCreationException
  {
    // The street handler also takes the two comparators, which come before the temp handler, and
    // its final argument is passed as null.
    return new PostgreSQLStreetDataHandler(new PostgreSQLDataSource(m_processProperties), convertor, intermediateHandler, streetComparator,
        segmentComparer, tempHandler, null);
  }
}
