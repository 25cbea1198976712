package com.zalberio.mapmarker.cgge.dp;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.DictionaryUsage;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.reverseGeocode.CGGEInternalReverseGeocodeCandidate;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.core.CoreRetrievedCandidates;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class implements IReverseGeocodeDataManager for Core Geocoding.
 * Its primary function is to provide reverse geocode data from the CGGE
 * Data Manager to the Reverse Geocoder.
 */
public class CGGEReverseGeocodeDataManager implements
                IReverseGeocodeDataManager {

        // /////////////////////////////////////////////////////////////////////
        // Member Variables
        // ///////////////////////////////////////////////////////////////////// 
        
        private IDataManager m_dataManager;

        // /////////////////////////////////////////////////////////////////////
        // Construction
        // /////////////////////////////////////////////////////////////////////  
        
        /**
         * Construct an instance of this class using the CGGE Data Manager.
         * 
         * @param cggeDataManager The CGGE Data Manager for this Process.
         */
        public CGGEReverseGeocodeDataManager (IDataManager cggeDataManager) {
                m_dataManager = cggeDataManager;
        }

        // /////////////////////////////////////////////////////////////////////
        // Public Methods
        // /////////////////////////////////////////////////////////////////////
        
        /**
         * Retrieves all reverse geocode candidates from the external data source
         * for the location that is provided.
         * 
         * @param location The user location to find reverse geocode candidates for.
         * @param constraints The User Constraints for this Geocode Process.
         * @return A list of retrieved reverse geocode candidates.
         * @throws DataAccessRuntimeException Data Access method failed.
         */
        public IRetrievedCandidates retrieveReverseGeocodeCandidates(
                        ReverseGeocodeLocation location, IConstraints constraints)
                        throws DataAccessRuntimeException {
                                
                // create the geocode options from the constraints supplied
                GeocodeOptions options = new GeocodeOptions(constraints);
                
                // get the position and transform it into wgs84
                DirectPosition t = CoordConvertor.transformPointToWGS84(location.getCoordSysObject(), location.getPositionPoint());
                
                // check for invalid location
                if (t.getX() < -180 || t.getX() > 180 || t.getY() < -90 || t.getY() > 90) {
                	// A transformed point outside the WGS84 longitude/latitude range yields an
                	// empty candidate list rather than a call to the data manager.
                	return new CoreRetrievedCandidates(new ArrayList<>()); 
                }
                
                
                List<CGGEInternalReverseGeocodeCandidate> internalCandidateAddress = new ArrayList<CGGEInternalReverseGeocodeCandidate>();
                
                try {
                	// call the data manager
                	List<InternalStreetAddress> streetAddress = m_dataManager.retrieveReverseGeocodeCandidates(0, t, location.getDistanceAsLength(), options);
                	// An empty result from the data manager falls through to an empty, still
                	// sorted, candidate list.
                	for (InternalStreetAddress internalStreetAddress : streetAddress) {
						DictionaryUsage du = options.getDictionaryUsageForDictionary(internalStreetAddress.getDictionaryNumber());
						int userPriority;
						if (du != null) {
							userPriority = du.getSearchOrder();
						}
						else {
							// Without a dictionary usage entry for this dictionary, the dictionary
							// number itself stands in as the priority, so candidates still get a
							// sort key.
							userPriority = internalStreetAddress.getDictionaryNumber();
						}
						internalCandidateAddress.add(new CGGEInternalReverseGeocodeCandidate(internalStreetAddress, options, m_dataManager, userPriority));						
					}				

					
				} catch (CGGEInternalException e) {
						// Only CGGEInternalException is wrapped, as data access error 2102
						// carrying the original message and cause; other exceptions pass through
						// unchanged.
						throw new DataAccessRuntimeException(
							new DataAccessException (
									MMExceptionCodes.ERROR_DATA_ACCESS_IO,
									new String[] { "CGGE internal exception caused " + e.getMessage() },
									e));
				}
                
				// Sorting happens after all candidates are built, so the comparator sees every
				// user priority; a failure above skips it entirely.
				Collections.sort(internalCandidateAddress, new CGGEInternalReverseGeocodeCandidate.ReverseGeococodeCandidateComparator());
				
				return new CoreRetrievedCandidates(internalCandidateAddress);
        }
}
