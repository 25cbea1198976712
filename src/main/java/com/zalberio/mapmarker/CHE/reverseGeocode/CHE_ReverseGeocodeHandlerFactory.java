package com.zalberio.mapmarker.CHE.reverseGeocode;

import com.zalberio.mapmarker.CHE.CHE_Constraints;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_DataManager;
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
 *
 *   Factory used to obtain appropriate handler for the desired country.
 *
 */
public class CHE_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {

    /**
     *   Returns the country specific reverseGeocodeHandler for the specified constraints.
     *
     *   @param constraints : Internal constraint that has to be passed to the appropriate reverseGeocode handler.
     *   @exception MapMarkerInternalException when internal problem gets generated.
     *   @exception MMInternalFatalException if total exception detected.
     */
    protected IReverseGeocodeHandler getCountryHandler (
        IReverseGeocodeInternalConstraints constraints ) 
        throws MapMarkerInternalException, 
            MMInternalFatalException {

        // A fresh country constraints object is built on each call, so only the client locale
        // carries over from the caller's constraints.
        IConstraints geoConstraints = new CHE_Constraints ();

        geoConstraints.setClientLocale ( constraints.getClientLocale ());
       
        CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler ( geoConstraints );
        // The sub handler must be set before the handler is returned; it supplies the CHE
        // candidate filtering.
        handler.setStandardSubHandler ( new CHE_StandardReverseGeocodeSubHandler ());

        try {
            // A data manager that fails to initialise is turned into a fatal reverse geocode error
            // with code 2306, so callers never get a handler without data.
            handler.setDataManager(CHE_DataManager.getInstance ( ));
        }
        catch (MMJEDataManagerInitializationException MMJEDMIEx ) {
            throw new MMGeneralReverseGeocodeFatalException ( MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx );
        }

        return handler;

    }
}
