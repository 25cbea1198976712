/*
 * Supplies the Swedish reverse-geocoding handler to the shared factory. getCountryHandler builds
 * new geocoding constraints that carry only the caller's client locale. It wraps them in the core
 * handler, gives it the standard sub-handler and a Swedish data manager, and returns it.
 */
package com.zalberio.mapmarker.SWE.reverseGeocode;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_DataManager;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

public class SWE_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
	throws MapMarkerInternalException, MMInternalFatalException
	{
		IConstraints geoConstraints = new Constraints();
		// Only the locale is copied; every other constraint keeps the value a new Constraints
		// starts with.
		geoConstraints.setClientLocale(constraints.getClientLocale());
		CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
		handler.setStandardSubHandler(new CoreStandardReverseGeocodeSubHandler2());
		try {
			handler.setDataManager(new SWE_DataManager());
		} catch (MMJEDataManagerInitializationException MMJEDMIEx) {
			// An initialization failure becomes a fatal reverse-geocode exception that keeps the
			// original as its cause, so no handler without data is returned.
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}
		return handler;
	}

}
