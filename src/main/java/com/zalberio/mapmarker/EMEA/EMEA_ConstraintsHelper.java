/*
 * Supplies EMEA-specific constraint settings. Conversion attaches the handler and delegates to
 * Constraints. Each geocode kind sets whether the matcher removes multiple segments: on for
 * street, postal and geographic, and off for intersection.
 */
package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

/**
 * An implementation of <code>ILocalConstraintHelper</code> for EMEA components 
 * This implementation sets EMEA specific values
 *         (setMatcherRemoveMultipleSegments)
 * @exclude	
 */
public class EMEA_ConstraintsHelper implements ILocalConstraintsHelper {

    public IConstraints convertToLocalConstraints(IConstraints constraints,
            IHandler handler) {
        // The passed-in constraints are changed in place, not only the converted object that is
        // returned.
        constraints.setHandler(handler);
        return Constraints.convertFromConstraints(constraints, handler);       
    }
    
    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(true);
    }

    public void addLocalIntersectionConstraints(IConstraints constraints,
            IHandler handler) {
        // Intersection is the one kind that keeps multiple segments.
        constraints.setMatcherRemoveMultipleSegments(false);
    }

    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(true);
    }

    public void addLocalGeographicConstraints(IConstraints constraints,
            IHandler handler) {
        constraints.setMatcherRemoveMultipleSegments(true);
    }
}
