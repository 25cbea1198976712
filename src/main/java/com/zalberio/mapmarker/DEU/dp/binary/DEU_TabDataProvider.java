/*
 * Supplies the German data provider with handlers that read Tab files, each built on a new
 * TabFileDataSource over the shared process properties. The street handler depends on
 * m_bAPStreetData: it is either a DEU-specific street handler, or a generic intermediate street
 * handler paired with a DEU intermediate file handler that reads the file named by the
 * "street_dbffilepath" property.
 */
package com.zalberio.mapmarker.DEU.dp.binary;

import com.zalberio.mapmarker.DEU.dp.DEU_TAIntermediateFileHandler;
import com.zalberio.mapmarker.DEU.dp.tab.DEU_APTabStreetDataHandler;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataHandler;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.IIntermediateDataFileFormatHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentComparer;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecordComparator;
import com.zalberio.mapmarker.common.dp.intermediate.IIntermediateDataHandler;
import com.zalberio.mapmarker.common.dp.intermediate.ITempDataRecordHandler;
import com.zalberio.mapmarker.common.dp.tab.TAbIntermediateStreetDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabFileDataSource;
import com.zalberio.mapmarker.common.dp.tab.TabGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabGeoInfoDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.tab.TabPostInfoDataHandler;

import java.io.FileNotFoundException;

public class DEU_TabDataProvider extends DEU_AbstractDataProvider {

	/**
	 * The no-argument form builds a provider that is not a user dictionary.
	 */
	public DEU_TabDataProvider() {
		this(false);
	}
	
	public DEU_TabDataProvider(boolean isUserDictionary) {
		super(isUserDictionary);
	}

	protected IDataHandler buildPost2SacDataHandler(IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabPost2SacDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
	}

	protected IDataHandler buildGeo2SacDataHandler(IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabGeo2SacDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
	}

	protected IDataHandler buildPostInfoDataHandler(IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabPostInfoDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
	}

	protected IDataHandler buildGeoInfoDataHandler(IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler) {
		return new TabGeoInfoDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, tempHandler);
	}

	protected IDataHandler buildStreetDataHandler(IDataSourceRecordConvertor convertor,
			IIntermediateDataHandler intermediateHandler,
			ITempDataRecordHandler tempHandler,
			MMJStreetRecordComparator streetComparator,
			MMJSegmentComparer segmentComparer)
			throws DataCreationException {
		// This path passes the temp record handler last, while the other path passes it before the
		// intermediate file handler.
		if (m_bAPStreetData) {
			return new DEU_APTabStreetDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler);
		} else {
			IIntermediateDataFileFormatHandler intermediateDataHandler;
			
			try {
				// A missing file or data source error while opening the intermediate file is
				// rethrown as a DataCreationException that wraps it.
				intermediateDataHandler = new DEU_TAIntermediateFileHandler(m_processProperties.getProperty("street_dbffilepath"));
			} catch (FileNotFoundException fnfe) {
				throw new DataCreationException(fnfe);
			} catch (DataSourceException dse) {
				throw new DataCreationException(dse);
			}
			
			return new TAbIntermediateStreetDataHandler(new TabFileDataSource(m_processProperties), convertor, intermediateHandler, streetComparator, segmentComparer, tempHandler, intermediateDataHandler);
		}
	}
}
