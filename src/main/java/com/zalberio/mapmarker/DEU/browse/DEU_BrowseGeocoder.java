package com.zalberio.mapmarker.DEU.browse;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;

/** DEU implementation of an IBrowseGeocoder
 * <p>
 * This implementation enables the geobase lookup for area names 3 and 4
 * and then delegates to the CoreBrowseGeocoder.
 * Any functionality changes should be implemented by the supplied 
 * IBrowseHelper and IBrowseFilter
 * 
 *
 */
public class DEU_BrowseGeocoder implements IBrowseGeocoder 
{
	
	private CoreBrowseGeocoder m_coreGeocoder = new CoreBrowseGeocoder();

	public DEU_BrowseGeocoder() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.core.browse.IBrowseGeocoder#browse(com.zalberio.mapmarker.IConstraints)
	 */
	public GeocodeResult browse(IConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException 
	{
		// Turns on the geobase lookup for area names 3 and 4 on the caller's constraints object
		// before delegating; these custom string settings stay on the constraints after the call
		// returns.
		constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
		constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
		return m_coreGeocoder.browse(constraints);
	}

}
