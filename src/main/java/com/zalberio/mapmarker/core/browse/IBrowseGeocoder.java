package com.zalberio.mapmarker.core.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;

/**
 * Interface for geocoding a browse address.
 */
public interface IBrowseGeocoder  {

    /**
     * browse
     * @param constraints Geocoding constraints.
     * @return GeocodeResult
     */
    public GeocodeResult browse(final IConstraints constraints)
       throws MapMarkerInternalException, MMInternalFatalException;

}
