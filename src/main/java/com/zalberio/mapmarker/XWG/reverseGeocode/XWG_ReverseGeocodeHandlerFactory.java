package com.zalberio.mapmarker.XWG.reverseGeocode;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.XWG_Constraints;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_DataManager;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreEmptyReverseGeocodeSubHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * This factory creates and populates an CoreReverseGeocodeHandler with additional
 * XWG-specific sub handlers. It also prepares and sets the XWG_DataManager into the handler.
 * 
 * @see XWG_DataManager
 */
public class XWG_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {

	/**
	 * Builds a new handler and data manager on every call; nothing is cached here.
	 */
	protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {

		//-- first set-up the constraints
		IConstraints geoConstraints = new XWG_Constraints();
		// Only the client locale is carried over from the request constraints to the XWG
		// constraints.
		geoConstraints.setClientLocale(constraints.getClientLocale());
		
		//-- instantiate the handler...
		CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);

		//-- now insert the Standard subhandler...
		handler.setStandardSubHandler(new CoreStandardReverseGeocodeSubHandler2());
	
		//-- ..and the dataManager.
		try {
			// A data manager that fails to initialize is fatal and is reported with
			// reverse-geocode code 2306.
			handler.setDataManager(new XWG_DataManager());
		} catch (MMJEDataManagerInitializationException MMJEDMIEx) {
			//-- pass exception up the chain with the appropriate reverseGeocode exception code
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
		}

		//-- geographic subhandler, or an empty one if it cannot be created...
		try{
			// Any exception while creating the geographic subhandler, such as a failed static
			// initializer, is swallowed and replaced by an empty subhandler, so the handler still
			// works for postal lookups.
			handler.setGeographicSubHandler(new XWG_GeographicReverseGeocodeSubHandler());
		} catch (Exception ex) {
			handler.setGeographicSubHandler(new CoreEmptyReverseGeocodeSubHandler());
		} catch (LinkageError err) {
			handler.setGeographicSubHandler(new CoreEmptyReverseGeocodeSubHandler());
		}

		//-- postal subhandler, or an empty one if it cannot be created...
		try {
			// The postal subhandler is guarded the same way, independently of the geographic one.
			handler.setPostalSubHandler(new  XWG_PostalReverseGeocodeSubHandler());
		} catch (Exception ex) {
			handler.setPostalSubHandler(new CoreEmptyReverseGeocodeSubHandler());
		}

		//-- ..done, return to parent
		return handler;
		
	}

}
