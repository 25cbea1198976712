package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

/**
 * Finnish constraint settings for the individual geocode handlers
 */
public class FIN_ConstraintsHelper implements ILocalConstraintsHelper {

    /**
     * Adds the Finnish constraints for street geocoding
     *
     * @param constraints the object to be modified
     * @param handler     associated handler
     */
    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
        // Street matches drop multiple segments, while intersection matching below keeps them
        // because an intersection involves more than one segment.
        constraints.setMatcherRemoveMultipleSegments(true);
    }

    /**
     * Adds the Finnish constraints for intersection geocoding
     *
     * @param constraints the object to be modified
     * @param handler     associated handler
     */
    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(false);

    }

    /**
     * Geographic and postal geocoding add no Finnish constraints.
     */
    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {

    }

    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {

    }

    /**
     * Converts a set of XXX_Constraints to the appropriate local cast
     *
     * @param inConstraints the constraints to be converted
     * @param handler       the handler associated with the constraints
     * @return constraints of the proper type
     */
    @Override
    public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) {
        // The handler is set on the input before conversion and again on the copy, so both carry
        // it.
        inConstraints.setHandler(handler);

        return FIN_Constraints.convertFromConstraints(inConstraints, handler);

    }
}
