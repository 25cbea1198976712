package com.zalberio.mapmarker.AUS.reverseGeocode;

import com.zalberio.mapmarker.AUS.AUS_Constraints;
import com.zalberio.mapmarker.AUS.dp.binary.AUS_DataManager;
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
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;

/**
 * Builds the Australian reverse-geocode handler. It creates a new AUS_Constraints carrying the
 * caller's client locale and uses the EPSG:4283 (GDA94 geographic) coordinate system. The AUS
 * sub-handler and a fresh AUS_DataManager are attached to it. Each call creates a new handler and
 * data manager; nothing is cached here.
 */
public class AUS_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {
    
    protected IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {        
        IConstraints geoConstraints = new AUS_Constraints();
        geoConstraints.setClientLocale(constraints.getClientLocale());
        CoordSys coordsys= CoordSysFactory.getDefaultCoordSysFactory().getCoordSys("epsg:4283");
        
        CoreReverseGeocodeHandler handler=new CoreReverseGeocodeHandler(geoConstraints, coordsys);
        handler.setStandardSubHandler(new AUSReverseGeocodeSubHandler());
        
        try {
            handler.setDataManager(new AUS_DataManager());
        } catch (MMJEDataManagerInitializationException MMJEDMIEx) {
            // A data manager that fails to initialise becomes a fatal reverse-geocode exception
            // with the data-manager-init code, and the original exception is kept as its cause.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
        }

        return handler;
    }

}
