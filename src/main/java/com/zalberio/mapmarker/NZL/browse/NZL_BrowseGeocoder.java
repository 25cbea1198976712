/*
 * Serves New Zealand browse requests by passing the constraints unchanged to a core browse
 * geocoder and returning its result as is.
 */
package com.zalberio.mapmarker.NZL.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

public class NZL_BrowseGeocoder implements IBrowseGeocoder {
	/**
	 * Each instance creates its own core geocoder once, and every browse call reuses it.
	 */
	private CoreBrowseGeocoder m_coreGeocoder = new CoreBrowseGeocoder();

    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        return m_coreGeocoder.browse(constraints);
    }

}
