/*
 * Answers custom geocode requests by numeric type. Type 200 fetches candidates from the data
 * manager for the handler's input address. Type 205 reports which kinds of data are installed, as
 * a bit mask on one candidate. Both paths store their GeocodeResult and candidate list on the
 * handler taken from the constraints and also return the result, so callers can read either.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CAN_CustomGeocoder implements ICustomGeocoder {

    public static final int GEOCODE_TYPE_PB_KEY = 200;
    public static final int GEOCODE_TYPE_DB_AVAILABILITY = 205;


    @Override
    public GeocodeResult geocodeCustom(int geocodeType, IConstraints constraints) throws MapMarkerInternalException {
        IHandler handler = constraints.getHandler();
        GeocodeResult gr = new GeocodeResult();
        switch (geocodeType) {
            // 200 is GEOCODE_TYPE_PB_KEY; the work is delegated so that data-access errors are
            // wrapped in one place.
            case GEOCODE_TYPE_PB_KEY:
                return geocodePBKey(constraints);
            case GEOCODE_TYPE_DB_AVAILABILITY: {
                List list = new ArrayList();
                CAN_InternalDBAvailabilityCandidate cand = new CAN_InternalDBAvailabilityCandidate();

                ICountryGeographyInfo infos = handler.getDataManager().getCountryGeographyInfo();

                // flags: 1 = streets, 2 = centroids, 4 = user dictionaries
                if (infos.hasUserDictionaries()) {
                    // This runs before the dictionary loop, so the street and centroid bits are
                    // ORed onto this value rather than overwritten by it.
                    cand.setDBFlags(4);
                }
                List dictInfos = infos.getDictionaryInfos();
                if (dictInfos != null) {
                    for (Iterator infosIterator = dictInfos.iterator(); infosIterator.hasNext();) {
                        // The cast requires every dictionary info from this data manager to be a
                        // CAN_DictionaryGeographyInfo. For example, user dictionaries plus one
                        // dictionary with streets give 4 | 1 | 2 = 7, because hasCentroids is true
                        // for every such dictionary.
                        CAN_DictionaryGeographyInfo CANDictInfo = (CAN_DictionaryGeographyInfo) infosIterator.next();
                        if (CANDictInfo.hasStreets()) {
                            cand.setDBFlags(cand.getDBFlags() | 1);
                        }

                        if (CANDictInfo.hasCentroids()) {
                            cand.setDBFlags(cand.getDBFlags() | 2);
                        }
                    }
                }
                // Exactly one availability candidate is returned, even when no data is installed.
                list.add(cand);
                gr.setNumberCandidates(1);
                handler.setGeocodeResult(gr);
                handler.setMatchResults(list);
                return gr;
            }
        }
        // Any geocode type other than 200 or 205 ends here.
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }


    private GeocodeResult geocodePBKey(IConstraints constraints) throws MapMarkerInternalException {
        IHandler handler = constraints.getHandler();
        GeocodeResult result = new GeocodeResult();
        IDataManager dataManager = handler.getDataManager();
        IRetrievedCandidates retrieved;
        try {
            retrieved = dataManager.getPBKeyCandidates(handler.getInputAddress(), constraints);
        } catch (FatalDataAccessException FDAEx) {
            // Data-access failures surface as a general geocoder error that keeps the cause.
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_DATA_ACCESS_IO, FDAEx);
        }
        result.setDataLicensed(retrieved.getDataLicensed());
        List candidates = retrieved.getCandidates();

        int candidateCount = candidates.size();
        result.setNumberCandidates(candidateCount);
        // Every retrieved candidate is counted as close, so no close-match filtering happens on
        // this path.
        result.setNumberCloseCandidates(candidateCount);
        handler.setMatchResults(candidates);
        handler.setGeocodeResult(result);
        return result;
    }


}
