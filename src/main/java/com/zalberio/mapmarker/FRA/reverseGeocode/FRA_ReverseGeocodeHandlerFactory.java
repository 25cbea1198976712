package com.zalberio.mapmarker.FRA.reverseGeocode;

import com.zalberio.mapmarker.FRA.FRA_Constraints;
import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataManager;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * This is the FRA extension of the ReverseGeocodeHandlerFactory class.
 * It is a factory for creating ReverseGeocodeHandlers for use with the FRA
 * region.
 */
public class FRA_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {	
	/**
	 * Create a reverse geocode handler for the FRA country segment,
	 * having the specified client locale (if any).
	 * @param p_constraints the settings for the reverse geocode handler.
	 * @return the reverse geocode handler
	 * @exception MapMarkerInternalException if an error occurs during initialization.
	 * @exception MMInternalFatalException if a critical error occurs during initialization.
	 */
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints p_constraints) throws MapMarkerInternalException, MMInternalFatalException {
		// A fresh FRA_Constraints object is built for each handler; only the client locale is
		// copied across from the caller's constraints.
		IConstraints geoConstraints = new FRA_Constraints();
		geoConstraints.setClientLocale(p_constraints.getClientLocale());
		CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
		// The sub-handler is set before the data manager, so it is already in place if
		// setDataManager throws and the handler is discarded.
		handler.setStandardSubHandler(new FRA_StandardReverseGeocodeSubHandler());
		try{
			// Building the data manager can fail at this point. That failure is wrapped as a fatal
			// reverse geocode error with code 2306, keeping the original exception as the cause.
			handler.setDataManager(new FRA_DataManager());
			return handler;
		}catch (MMJEDataManagerInitializationException MMJEDMIEx){
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,MMJEDMIEx);
		}
	}//end getCountryHandler
}
