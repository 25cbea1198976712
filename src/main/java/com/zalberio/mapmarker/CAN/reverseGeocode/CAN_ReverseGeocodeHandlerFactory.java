/*
 * Builds the reverse geocode handler for Canada. It sets up fresh Canadian constraints carrying
 * the caller's client locale, a core handler with the Canadian sub-handler, and the Canadian data
 * manager. If the data manager fails to start, the caller gets a fatal reverse geocode exception
 * with the data-manager-init code instead of a half-built handler.
 */
package com.zalberio.mapmarker.CAN.reverseGeocode;

import com.zalberio.mapmarker.CAN.CAN_Constraints;
import com.zalberio.mapmarker.CAN.dp.binary.CAN_DataManager;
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

public class CAN_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory
{
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints)
            throws MapMarkerInternalException, MMInternalFatalException
    {
        // A new constraints object is made on each call, and only the client locale is copied from
        // the incoming internal constraints.
        IConstraints geoConstraints = new CAN_Constraints();
        geoConstraints.setClientLocale(constraints.getClientLocale());
        CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
        // The sub-handler runs the standard candidate filter and then, when two or more candidates
        // remain, keeps only those with a non-empty second post code.
        handler.setStandardSubHandler(new CANReverseGeocodeSubHandler());
        try
         {
            handler.setDataManager(new CAN_DataManager());
            return handler;
        }
        catch (MMJEDataManagerInitializationException MMJEDMIEx)
         {
            // The original initialization exception is kept as the cause.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
    }

}
