package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * ILocalConstraintsHelper - converts constraints to local constraints and adds
 * geography-specific local constraints.
 */
public interface ILocalConstraintsHelper {

    /**
     * Convert an IConstraints to a LocalConstraints.
     * @param con the IConstraints
     * @param handler the handler
     * @return the LocalConstraints
     */
    public IConstraints convertToLocalConstraints(IConstraints con, IHandler handler);

    /**
     * Add street geography constraints to the local constraints.
     * @param con the IConstraints
     * @param handler the handler
     */
    public void addLocalStreetConstraints(IConstraints con, IHandler handler);

    /**
     * Add intersection geography constraints to the local constraints.
     * @param con the IConstraints
     * @param handler the handler
     */
    public void addLocalIntersectionConstraints(IConstraints con, IHandler handler);

    /**
     * Add postal geography constraints to the local constraints.
     * @param con the IConstraints
     * @param handler the handler
     */
    public void addLocalPostalConstraints(IConstraints con, IHandler handler);

    /**
     * Add geographic geography constraints to the local constraints.
     * @param con the IConstraints
     * @param handler the handler
     */
    public void addLocalGeographicConstraints(IConstraints con, IHandler handler);

}
