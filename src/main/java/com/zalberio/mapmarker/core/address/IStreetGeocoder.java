package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

import java.util.List;

/**
 * IStreetGeocoder - street candidate retrieval and matching for single addresses and intersections
 */
public interface IStreetGeocoder {

    /**
     * Perform street candidate retrieval
     * @param matchAddress matching address
     * @param str strScorer object
     * @param con the IConstraints object
     * @param debugLevel the debug level
     * @return the RetrievedCandidates object
     * @throws MapMarkerInternalException a non-fatal internal exception
     * @throws MMInternalFatalException a fatal exception occurred
     */
    public IRetrievedCandidates getStreetCandidates(Address matchAddress, ScoringAddress str, IConstraints con, int debugLevel)
            throws MapMarkerInternalException, MMInternalFatalException;


    /**
     * Match the retrieved street candidates
     * @param strw the scoring address
     * @param nls the retrieved candidates
     * @param con the constraints
     * @param debugLevel the debug level
     * @return the match result list
     * @throws MapMarkerInternalException a non-fatal internal exception
     */
    public List handleStreetMatching(ScoringAddress strw, IRetrievedCandidates nls, IConstraints con, int debugLevel)
            throws MapMarkerInternalException;


    /**
     * Main match function for intersections.
     * @param con the constraints
     * @param debugLevel the debug level
     * @param result the geocode result to fill
     * @throws MapMarkerInternalException a non-fatal internal exception
     * @throws MMInternalFatalException a fatal exception occurred
     */
    public void geocodeIntersection(IConstraints con, int debugLevel, GeocodeResult result)
            throws MapMarkerInternalException, MMInternalFatalException;


    /**
     * Single street address match function.
     * @param con the constraints
     * @param debugLevel the debug level
     * @param result the geocode result to fill
     * @throws MapMarkerInternalException a non-fatal internal exception
     * @throws MMInternalFatalException a fatal exception occurred
     */
    public void geocodeSingleAddress(IConstraints con, int debugLevel, GeocodeResult result)
            throws MapMarkerInternalException, MMInternalFatalException;

}
