package com.zalberio.mapmarker.common.dp;

import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeo2SacRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;

import java.util.Properties;

/**
 * convert geo 2 sac data source record into multiple MMJ geo2sac record
 *
 */
public class Geo2SacDataSourceRecordConvertorImpl extends AbstractDataSourceRecordConvertor {

	/**
	 * Soundex implemenation
	 */
	protected Soundex m_soundex;

	/**
	 * Constuct geo2sac
	 * @param dataProperties
	 * @param soundex
	 */
	public Geo2SacDataSourceRecordConvertorImpl(Properties dataProperties, Soundex soundex) {
		super(dataProperties);
		m_soundex = soundex;
	}

	/**
	 * convert a single geo2sac data source record into MMJ geo2sac records
	 * @param inputData object containing data
	 * @return the first MMJ geo2sac record, or null; the remaining records are returned by later calls with null input
	 * @throws DataCreationException
	 */
	public Object convert(IDataSourceRecord inputData) throws DataCreationException {
		// A null input is the request for the next buffered record left from the previous input;
		// null means none remain.
		if (inputData == null) {
			if (hasNextDataRecord()) // still have data records to get
			{
				return getNextDataRecord();
			}
			return null;
		}

		final IGeo2SacDataSourceRecord input = (IGeo2SacDataSourceRecord)inputData;
		String errorMessage;
		MMJGeo2SacRecord record = null;

		try {
			// Records without a sac field are logged and skipped instead of failing the whole run.
			if (!input.hasSac()) {
				errorMessage = "AbstractDataSourceRecordConvertor:: convertGeo2Sac(): data source record must have sac field.";
				DataCreationLogger.getLogger().logInternalError(errorMessage);
				return null;

			}
		}
		catch (DataSourceException DSEx) {
			throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, DSEx);
		}
		IGeoBase[] geoBases = null;
		try {
			geoBases = makeGeoBases(input);
		}
		catch (DataSourceException DSEx) {
			throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, DSEx);
		}
		if (geoBases == null) {
			errorMessage = "AbstractDataSourceRecordConvertor:: convertGeo2Sac(): no geoBases created from input.";
			DataCreationLogger.getLogger().logInternalError(errorMessage);

			return null;
		}

		if (geoBases.length == 1) { // have a single geo2sac record
			// the first geo2sac record will be returned
			m_dataRecords = null;
			m_nextDataRecordIndex = -1;
			try {
				return makeGeo2SacRecord(input.getSac(), geoBases[0]);
			}
			catch (DataSourceException DSEx) {
				throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, DSEx);
			}
		}

		// have the first geo2sac record and other geo2sac
		// get the records after the first geo2sac (first geo2sac is returned)
		//
		m_dataRecords = new Object[geoBases.length - 1];
		for (int i = 1; i < geoBases.length; i++) {
			try {
				m_dataRecords[i - 1] = makeGeo2SacRecord(input.getSac(), geoBases[i]);
			}
			catch (DataSourceException DSEx) {
				throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, DSEx);
			}
			// Drops the reference to each base once its record is built.
			geoBases[i] = null;
		}
		try {
			record = makeGeo2SacRecord(input.getSac(), geoBases[0]);
		}
		catch (DataSourceException DSEx) {
			throw new DataCreationException(DataCreationException.GEO2SAC_RECORD, DSEx);
		}
		m_nextDataRecordIndex = 0;
		return record;
	}

	/**
	 * make a geo2sac record for a geo base
	 * @param sac the sac code
	 * @param base the geoInfo base for each geo2sac record
	 * @return geo2sac data base
	 */
	protected MMJGeo2SacRecord makeGeo2SacRecord(int sac, IGeoBase base) {
		return new MiSoundexGeo2SacRecord (sac, base);
	}
	
	/**
	 * make a geoInfo base for geoBase
	 * @param input
	 * @return GeoInfo base that contains data for geoinfo binary and index
	 * @throws DataSourceException
	 */
	protected IGeoBase[] makeGeoBases(IGeo2SacDataSourceRecord input) throws DataSourceException {
		// get AreaName3 as base
		// for now take a very simple solution
		if (input.hasAreaName3() && stringExists(input.getAreaName3())) {
			// Only areaName3 is used, so at most one base is produced and the multi-record path
			// above is never taken with this implementation.
			IGeoBase[] bases = new IGeoBase[1];

			// The cast needs a Soundex that returns MiSoundexKey; any other key type fails here
			// with ClassCastException.
			bases[0] = new MiSoundexGeoBase((MiSoundexKey)makeSoundexKey(input.getAreaName3()));
			return bases;
		}
		return null;
	}	

	/**
	 * make a soundex key for areaName3
	 * @param soundexSource The string to convert to soundex
	 * @return ISoundexKey
	 */
	protected ISoundexKey makeSoundexKey(String soundexSource) {
		return m_soundex.getSoundex(soundexSource);
	}
}
