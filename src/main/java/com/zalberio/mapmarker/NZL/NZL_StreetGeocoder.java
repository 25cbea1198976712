/*
 * Street geocoder for New Zealand that wires an NZL single-address geocoder into the core handler
 * at construction and sends candidate lookups straight to the inherited street geocoder.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_StreetGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;

/******************************************************************************

    Extends core street geocoder adding the NZL specifics.
    
	Hand over to the core geocoder but substituting its own version of 
	the single address geocoder.

*******************************************************************************/

public class NZL_StreetGeocoder extends EMEA_StreetGeocoder
{    
    
    /**
     * The handler must also be an ICoreStreetGeocoder, or the cast throws ClassCastException; the
     * base constructor runs before the handler's single-address geocoder is replaced.
     */
    public NZL_StreetGeocoder( IHandler pCN ) 
    { 
        super(pCN);
        ( (ICoreStreetGeocoder) pCN ).setStreetSingleAddressGeocoder( new NZL_StreetSingleAddressGeocoder( pCN ) );
    }   
    
    /**
     * All arguments, including the candidate limit n, go unchanged to getStreetGeocoder().
     */
    public IRetrievedCandidates getStreetCandidates ( Address inputAddress, ScoringAddress scoringAddress, IConstraints constraints, int n )
          throws MapMarkerInternalException, MMInternalFatalException
    {	   	 
        return getStreetGeocoder().getStreetCandidates( inputAddress, scoringAddress, constraints, n );
    }
    
}
