/*
 * Builds the reverse geocode handler for GLP out of FRA parts: FRA constraints, the FRA data
 * manager, and a sub-handler that keeps only GLP candidates. The client locale is copied from the
 * incoming constraints, and the GLP territory code is stored on the new constraints as a custom
 * object.
 */
package com.zalberio.mapmarker.GLP.reverseGeocode;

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

public class GLP_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {

	/**
	 * @see com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory#getCountryHandler(com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints)
	 */	
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
			throws MapMarkerInternalException, MMInternalFatalException {

		IConstraints geoConstraints = new FRA_Constraints();
		geoConstraints.setClientLocale(constraints.getClientLocale());

		CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);

		// The territory code is written after the handler is created, onto the same constraints
		// object that was passed to its constructor.
		geoConstraints.setCustomObject("KEY_TERRITORY_INPUT", "GLP");
		handler.setStandardSubHandler(new GLP_StandardReverseGeocodeSubHandler());

		try {
			handler.setDataManager(new FRA_DataManager());
		} catch (MMJEDataManagerInitializationException MMJEDMIEx) {
			// If the FRA data manager cannot be initialised, the error is wrapped as a fatal
			// reverse geocode exception with the data manager init code, so no handler is
			// returned.
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}

		return handler;
	}
}
