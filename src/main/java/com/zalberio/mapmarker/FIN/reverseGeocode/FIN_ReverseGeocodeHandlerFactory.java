/*
 * Builds this country's reverse-geocoding handler: a core handler over fresh constraints that
 * carry only the caller's client locale, fitted with the standard sub-handler and the country data
 * manager.
 */
package com.zalberio.mapmarker.FIN.reverseGeocode;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_DataManager;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

public class FIN_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {
	/**
	 * Each call constructs new handler, sub-handler and data manager objects, so nothing is shared
	 * between returned handlers.
	 */
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
		CoreReverseGeocodeHandler handler;
		IConstraints geoConstraints = new Constraints();
		geoConstraints.setClientLocale(constraints.getClientLocale());
		handler = new CoreReverseGeocodeHandler(geoConstraints);
		
		CoreStandardReverseGeocodeSubHandler2 subHandler = new CoreStandardReverseGeocodeSubHandler2();
		handler.setStandardSubHandler(subHandler);

		
		try {
			FIN_DataManager dataManager = new FIN_DataManager();
			handler.setDataManager(dataManager);
		}
		catch (MMJEDataManagerInitializationException MMJEDMIEx) {
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}
		return handler;
	}

}
