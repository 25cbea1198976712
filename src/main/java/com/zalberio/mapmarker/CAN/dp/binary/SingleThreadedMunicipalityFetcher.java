/*
 * Variant of AbstractMunicipalityFetcher that loads municipality data through a PreLoadedData
 * built from the data access helper type the base class supplies, the same way
 * ThreadsafeMunicipalityFetcher does.
 */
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
class SingleThreadedMunicipalityFetcher extends AbstractMunicipalityFetcher {

    SingleThreadedMunicipalityFetcher(String i_sDataPath) throws DataDictionaryIntializationException {
        super(i_sDataPath);
    }

    /* (non-Javadoc)
   * @see com.zalberio.mapmarker.CAN.dp.binary.AbstractMunicipalityFetcher#getDataAccessType()
   */
    protected IDataAccess getDataAccessType() {
        // Builds a new PreLoadedData on each call, wrapping whatever getDataAccessHelperType
        // returns.
        return new PreLoadedData(getDataAccessHelperType());
    }

}
