package com.zalberio.mapmarker.NZL.reverseGeocode;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.NZL.dp.binary.NZL_DataManager;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * Factory class used to get the New Zealand reverse geocode handler.
 */
public class NZL_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory
{
	/**
	 * Returns the NZ Country Handler to be used to perform reverse geocoding operations.
	 * <p>
	 * This method is overridden by this class to return the NZ country handler.
	 *
	 * @param constraints the reverse geocode constraints and the interface to the data manager.
	 * @return a CoreReverseGeocodeHandler that will perform reverse geocoding operations for New Zealand.
	 * @throws MapMarkerInternalException if a problem occurs.
	 */
    protected IReverseGeocodeHandler getCountryHandler(final IReverseGeocodeInternalConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException
    {
		// A fresh constraints object carries only the client locale over from the request.
		final IConstraints geoConstraints = new Constraints();
		geoConstraints.setClientLocale( constraints.getClientLocale() );
		final CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);

        // set the sub-handler(s) depending on the geocoding areas implemented for this country.
        final CoreStandardReverseGeocodeSubHandler2 usSubHandler = new NZL_StandardReverseGeocodeSubHandler();
        handler.setStandardSubHandler(usSubHandler);
        
		try
		{
            // set the main data manager
			handler.setDataManager(NZL_DataManager.getInstance());
		}
		catch( MMJEDataManagerInitializationException MMJEDMIEx )
		{
			throw new MMGeneralReverseGeocodeFatalException( MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx );
		}

        return handler;
	}
}
