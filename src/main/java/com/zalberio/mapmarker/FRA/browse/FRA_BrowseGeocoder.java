/*
 * Adapts the shared core browse geocoder for this locale. Each browse call sets the custom flags
 * KEY_GEOBASE_FOR_AREA3 and KEY_GEOBASE_FOR_AREA4 to "true" and sets geocode type 6, then passes
 * the same constraints to CoreBrowseGeocoder.
 */
package com.zalberio.mapmarker.FRA.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

public class FRA_BrowseGeocoder implements IBrowseGeocoder {

    private CoreBrowseGeocoder m_coreGeocoder;

    public FRA_BrowseGeocoder() {
        super();

        m_coreGeocoder = new CoreBrowseGeocoder();
    }

    @Override
	public GeocodeResult browse( IConstraints constraints )
            throws MapMarkerInternalException, MMInternalFatalException {

    	// The constraints object is changed in place, so the caller's instance keeps these
    	// settings after the call returns.
    	constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
    	constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
    	constraints.setGeocodeType(6);
    	
        return m_coreGeocoder.browse( constraints );
    }
}
