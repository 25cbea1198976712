/*
 * Runs a browse geocode by retrieving browse addresses for the parsed input through the handler's
 * data manager and filtering them with the handler's browse filter. The count, licensing flag and
 * filtered list are then recorded on the returned result and on the handler.
 */
package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.IRetrievedCandidates;

import java.util.List;

/**
 * Browse geocoder implementation
 *
 */
public final class CoreBrowseGeocoder implements IBrowseGeocoder{
	/**
	 * browse
	 * @param constraints Geocoding constraints.
	 * @return GeocodeResult
	 */
	public GeocodeResult browse(final IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {

		GeocodeResult geocodeResult = new GeocodeResult();
		IHandler matcher = constraints.getHandler();

		// Without a parsed address array, an empty result is returned and nothing is stored on the
		// handler.
		if (matcher.getParsedAddressArray() == null) {
        
			return geocodeResult;

		} else {

			// Intersection input is not browsed; only the intersection status is set.
			if(matcher.isParsedIntersection()) {
				geocodeResult.setIntersectionStatus(true);
				return geocodeResult;    			
			}

			IRetrievedCandidates candidates = 
        		matcher.getDataManager().retrieveBrowseAddresses(matcher.getParsedAddress(), constraints);
           	List transTableResults = ((ICoreBrowseGeocoder) matcher).getBrowseFilter().filterAddresses(constraints,
                                                                               matcher.getParsedAddress(),
                                                                               candidates.getCandidates());                                                                         
        
         	// The licensing flag comes from the unfiltered retrieval, while the count below
         	// reflects the filtered list.
         	geocodeResult.setDataLicensed(candidates.getDataLicensed());
           	countCandidates(transTableResults, geocodeResult);
           	matcher.setGeocodeResult(geocodeResult);
           	matcher.setMatchResults(transTableResults);
		}
		
        return geocodeResult;
	}
		
	/**
	 * countCandidates
	 * @param candidateList
	 * @param geocodeResult
	 */
	private void countCandidates(final List candidateList, final GeocodeResult geocodeResult) {

		// A null or empty list leaves the candidate count as the result already holds it.
		if(candidateList == null || candidateList.isEmpty()){
			return;
		}

		geocodeResult.setNumberCandidates(candidateList.size());
	}    
}
