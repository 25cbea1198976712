/*
 * Holds what a reverse geocode request needs: the caller's constraints, a default coordinate
 * system, a data manager and four sub-handlers (standard, geographic, postal and custom), all read
 * back through the IReverseGeocodeHandler getters. The constructor fixes the constraints and
 * coordinate system. The sub-handlers and data manager are plugged in afterwards through setters.
 * The standard sub-handler reads the data manager and constraints from here through the request
 * constraints' getHandler(), so the data manager must be set before a standard lookup runs.
 */
package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.dp.IReverseGeocodeDataManager;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;

/**
 * Implements the handler class for the reverse geocode library.
 */
public class CoreReverseGeocodeHandler
        implements IReverseGeocodeHandler {

    /**
     * Used by the one-argument constructor: longitude/latitude on WGS84.
     */
    private static final CoordSys CORE_DEFAULT_COORDSYS =
            CoordSysConstants.longLatWGS84;

    private final IConstraints m_constraints;
    private final CoordSys m_defaultCoordSys;

    private IReverseGeocodeSubHandler m_standardSubHandler;
    private IReverseGeocodeSubHandler m_geographicSubHandler;
    private IReverseGeocodeSubHandler m_postalSubHandler;
    private ICustomReverseGeocodeSubHandler m_customSubHandler;

    private IReverseGeocodeDataManager m_dataManager;

    public CoreReverseGeocodeHandler(IConstraints constraints) {
        this(constraints, CORE_DEFAULT_COORDSYS);
    }

    public CoreReverseGeocodeHandler(IConstraints constraints,
            CoordSys defaultCoordSys) {
        // Geographic and postal start as empty sub-handlers, so they return a response with no
        // candidates until replaced. The standard and custom sub-handlers and the data manager get
        // no default and stay null until their setters run.
        m_geographicSubHandler = new CoreEmptyReverseGeocodeSubHandler();
        m_postalSubHandler = new CoreEmptyReverseGeocodeSubHandler();
        m_constraints = constraints;
        // The two-argument constructor accepts null here, which getDefaultCoordSys passes through
        // as null.
        m_defaultCoordSys = defaultCoordSys;
    }

    public IConstraints getConstraints() {
        return m_constraints;
    }

    public void setStandardSubHandler(IReverseGeocodeSubHandler subHandler) {
        m_standardSubHandler = subHandler;
    }

    public IReverseGeocodeSubHandler getStandardSubHandler() {
        return m_standardSubHandler;
    }

    public void setGeographicSubHandler(IReverseGeocodeSubHandler subHandler) {
        m_geographicSubHandler = subHandler;
    }

    public IReverseGeocodeSubHandler getGeographicSubHandler() {
        return m_geographicSubHandler;
    }

    public void setPostalSubHandler(IReverseGeocodeSubHandler subHandler) {
        m_postalSubHandler = subHandler;
    }

    public IReverseGeocodeSubHandler getPostalSubHandler() {
        return m_postalSubHandler;
    }

    public void setCustomSubHandler(ICustomReverseGeocodeSubHandler subHandler) {
        m_customSubHandler = subHandler;
    }

    public ICustomReverseGeocodeSubHandler getCustomSubHandler() {
        return m_customSubHandler;
    }

    public void setDataManager(IReverseGeocodeDataManager dataManager) {
        m_dataManager = dataManager;
    }

    public IReverseGeocodeDataManager getDataManager() {
        return m_dataManager;
    }

    public void release() {
        // nothing to release
    }

    /**
     * Converts the stored object to the legacy CoordSys type on every call through
     * MidevConversionUtils. A null default returns null without calling the converter.
     */
    public com.zalberio.coordsys.CoordSys getDefaultCoordSys() {
        if (m_defaultCoordSys == null) {
            return null;
        }
        return MidevConversionUtils.getLegacyCoordSys(m_defaultCoordSys);
    }

    /**
     * Returns the stored object itself, without conversion.
     */
    public CoordSys getDefaultCoordSysObject() {
        return m_defaultCoordSys;
    }

}
