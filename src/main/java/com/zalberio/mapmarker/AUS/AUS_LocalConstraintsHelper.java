/*
 * Adapts generic constraints to the AUS constraints used by lower-level components. Street
 * searches get strict first pass when the parsed address has a main address, area name 3 and post
 * code 1; the intersection, postal and geographic hooks change nothing.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * AUS version of the local constraints helper.  Used to set appropriate
 * constraints for the lower level components.
 */


public class AUS_LocalConstraintsHelper implements ILocalConstraintsHelper {

    public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) {
        // The handler is set on the incoming constraints before conversion, so the converted
        // constraints are built from an object that already carries it.
        inConstraints.setHandler(handler);
        return AUS_Constraints.convertFromConstraints(inConstraints);
    }

    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
        // When all three fields are non-empty, constraints must be an AUS_IConstraints or the cast
        // fails.
        if (
            !StringUtils.isEmpty(handler.getParsedAddress().getMainAddress()) &&
            !StringUtils.isEmpty(handler.getParsedAddress().getAreaName3()) &&
            !StringUtils.isEmpty(handler.getParsedAddress().getPostCode1())
        ) {
            ((AUS_IConstraints)constraints).setStrictFirstPass(true);
        }
    }

    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
    }

    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
    }

    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {
    }

}
