package com.zalberio.mapmarker.MYT.reverseGeocode;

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
 * Reverse geocoder handler factory for MYT.<br>
 *
 * Uses the French constraints and data manager.<br>
 */
public class MYT_ReverseGeocodeHandlerFactory
extends ReverseGeocodeHandlerFactory
{
    /**
     * Create a reverse geocoding handler.<br>
     * This is always MYT.
     *
     * @param inInternalConstraints Factory constraints (never null).
     * @return Reverse geocoder handler (never null).
     */
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints inInternalConstraints)
        throws
        MapMarkerInternalException,
        MMInternalFatalException
    {
        // Prepare the constraints.
        final IConstraints constraints = new FRA_Constraints();
        // Only the client locale is carried over from the incoming constraints; every other
        // setting is the French default.
        constraints.setClientLocale(inInternalConstraints.getClientLocale());

        // Create and initialize the country handler.
        CoreReverseGeocodeHandler result = new CoreReverseGeocodeHandler(constraints);
        // Set after the handler is built but before the data manager, so the shared French setup
        // reads this territory code.
        constraints.setCustomObject("KEY_TERRITORY_INPUT", "MYT");
        // The sub-handler drops candidates from other countries, since the French data covers more
        // than this territory.
        result.setStandardSubHandler(new MYT_StandardReverseGeocodeSubHandler());

        // Force it to do the heavy lifting so it can fail here if data cannot be loaded.
        try { result.setDataManager(new FRA_DataManager()); }
        catch (MMJEDataManagerInitializationException MMJEDMIEx)
        {
            // Data load failure is wrapped as fatal with code 2306, so no half-initialized handler
            // is ever returned.
            throw new MMGeneralReverseGeocodeFatalException(
                MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,
                MMJEDMIEx
                );
        }
        // Reached only once the data manager loaded without error.
        return result;
    }
}
