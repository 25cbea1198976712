package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;

/**
 * Defines the interface for a reverse geocode handler. A reverse geocode handler
 * stores the variables needed to process a reverse geocode request (ie. the 
 * sub-handlers (reverse geocode types), constraints, and default coordinate 
 * system).
 */
public interface IReverseGeocodeHandler {
    /**
     * Gives sub-handlers access to the handler's data manager, constraints and default coordinate
     * system.
     */
    IConstraints getConstraints();
    IReverseGeocodeSubHandler getStandardSubHandler();
    IReverseGeocodeSubHandler getGeographicSubHandler();
    IReverseGeocodeSubHandler getPostalSubHandler();
    ICustomReverseGeocodeSubHandler getCustomSubHandler();
    IReverseGeocodeDataManager getDataManager();
    void release();
    /**
     * Returns the legacy coordinate system type; getDefaultCoordSysObject returns the stored
     * object.
     */
    CoordSys getDefaultCoordSys();
    com.zalberio.midev.coordsys.CoordSys getDefaultCoordSysObject();
}
