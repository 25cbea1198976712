/*
 * Supplies the FIN build with data handlers that read TAB data files, in the same way as the
 * PostgreSQL provider. Each build method creates a new TabFileDataSource from the inherited
 * m_processProperties and hands it to a TAB handler, together with the given convertor,
 * intermediate handler and temp handler. The post info handler is FIN-specific; the other four
 * come from the common TAB package, and no data source is shared between handlers.
 */
package com.zalberio.mapmarker.FIN.dp.binary;

import com.zalberio.mapmarker.FIN.dp.tab.FIN_TabPostInfoDataHandler;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabStreetDataHandler;

/** Data Provider capable of building binary datasets from TAB datafile data */
public class FIN_TabDataProvider extends FIN_AbstractDataProvider {

	/**
   * Creates a new instance of FIN_TabDataProvider
	 */
	public FIN_TabDataProvider() {
		// Does no setup of its own; this class reads m_processProperties only when a build method
		// runs.
		super();
	}

	protected IDataHandler buildPost2SacDataHandler(
			IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabPost2SacDataHandler(new TabFileDataSource(
				m_processProperties), convertor, intermediateHandler,
				tempHandler);
	}

	protected IDataHandler buildGeo2SacDataHandler(
			IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabGeo2SacDataHandler(new TabFileDataSource(
				m_processProperties), convertor, intermediateHandler,
				tempHandler);
	}

	protected IDataHandler buildPostInfoDataHandler(
			IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		// Uses the FIN post info handler in place of a common TAB one; its source and
		// collaborators are built the same way as for the other handlers.
		return new FIN_TabPostInfoDataHandler(new TabFileDataSource(
				m_processProperties), convertor, intermediateHandler,
				tempHandler);
	}

	protected IDataHandler buildGeoInfoDataHandler(
			IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabGeoInfoDataHandler(new TabFileDataSource(
				m_processProperties), convertor, intermediateHandler,
				tempHandler);
	}

	protected IDataHandler buildStreetDataHandler(
			IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler,
			MMJStreetRecordComparator streetComparator,
			MMJSegmentComparer segmentComparer) throws DataCreationException {
		// Unlike the PostgreSQL street handler, this one takes no extra trailing argument, and the
		// comparators are still passed before the temp handler.
		return new TabStreetDataHandler(
				new TabFileDataSource(m_processProperties), convertor,
				intermediateHandler, streetComparator, segmentComparer,
				tempHandler);
	}

}
