package com.zalberio.mapmarker.REU.reverseGeocode;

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
 * A <code>ReverseGeocodeHandlerFactory</code> implementation for REU, built on
 * the FRA reference data.
 *
 */
public class REU_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {


    /**
     * This method produces an <code>IReverseGeocodeHandler</code> from the
     * <code>IReverseGeocodeInternalConstraints</code> passed in.  This
     * method produces a CORE based <code>IReverseGeocodeHandler</code>,
     * but may be overwritten to produce custom handlers.  The user may obtain
     * custom handlers either through overriding the methods that get the
     * sub-handlers of this handler, or by completely overriding this method to
     * produce an entirely custom <code>IReverseGeocodeHandler</code>.
     *
     * @param masterConstraints an IReverseGeocodeInternalConstraints type
     *      that has all applicable constraints set on it.  Any constraints
     *      not specified will pick up defaults
     * @return an IReverseGeocodeHandler implementation capable of carrying
     *      out a successful reverse geocode, and honoring the user's
     *      constraints
     *
     * @throws MapMarkerInternalException is thrown if an exception
     *      occurred during the construction of the IReverseGeocodeHandler
     *      implementation to be returned.
     * @throws MMInternalFatalException is thrown if a fatal exception occurred
     *      in the data manager's initialization.
     */
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints
                                                           masterConstraints)
            throws MapMarkerInternalException, MMInternalFatalException {

        // Create a core handler on FRA constraints, restricted to the REU territory
        IConstraints privateSubConstraints = new FRA_Constraints();
        // Only the client locale is copied from the master constraints; every other setting on the
        // sub-constraints keeps its FRA default.
        privateSubConstraints.setClientLocale(masterConstraints.getClientLocale());
        CoreReverseGeocodeHandler privateSubHandler =
                new CoreReverseGeocodeHandler(privateSubConstraints);
        // The territory key is set on the same constraints object the handler already holds, so
        // setting it after construction still reaches the handler.
        privateSubConstraints.setCustomObject("KEY_TERRITORY_INPUT", "REU");
        // The REU sub-handler drops every candidate whose country is not REU, so results from the
        // wider FRA data never leak through.
        privateSubHandler.setStandardSubHandler(new REU_StandardReverseGeocodeSubHandler());
        try {
            // A new FRA data manager is built per handler; the REU handler reads the FRA reference
            // data.
            privateSubHandler.setDataManager(new FRA_DataManager());
        } catch(MMJEDataManagerInitializationException MMJEDMIEx) {
            // An initialization failure becomes a fatal reverse geocode error with code 2306, the
            // same code the SWE factory uses for data manager failures.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }
        return privateSubHandler;    }
}
