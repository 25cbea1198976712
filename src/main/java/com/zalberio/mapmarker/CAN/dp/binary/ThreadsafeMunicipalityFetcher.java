package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IDataAccess;
import com.zalberio.mapmarker.common.dp.binary.PreLoadedData;

/**
 * See AbstractMunicipalityFetcher.
 *
 * @see AbstractMunicipalityFetcher
 *
 *
 */
class ThreadsafeMunicipalityFetcher extends AbstractMunicipalityFetcher{

    /**
     * The data path is handed to the base class.
     */
    ThreadsafeMunicipalityFetcher(String i_sDataPath) throws DataDictionaryIntializationException {
        super(i_sDataPath);
    }

    /**
     * @return PreLoadedData data access to load the municipality data file into memory
     */
    protected IDataAccess getDataAccessType() {
        // Loads the file into memory, the same data access as the single-threaded fetcher.
        return new PreLoadedData(getDataAccessHelperType());
    }
}
