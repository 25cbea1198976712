package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.EMEA.EMEA_ConstraintsHelper;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * Helper class with methods to deal with <code>NZL_Constraints</code>. The
 * methods provided will check for and add/remove changes to the constraints
 * depending on the environment. For example, if the user wants street level
 * matches, some additional rules need to be added such as not to return
 * multiple segment streets.
 */
public class NZL_ConstraintsHelper extends EMEA_ConstraintsHelper {

    /**
     * helper method to add local street constraints
     * 
     * @param constraints
     *        An instance of <code>IConstraints</code> associated with the
     *        request.
     * @param handler
     *        The handler instance
     * @exclude
     */
    @Override
    public void addLocalStreetConstraints(IConstraints constraints,
            IHandler handler) {
        // Street matching drops candidates that span multiple segments. The custom keys below are
        // passed as literal key names with the value "true".
        constraints.setMatcherRemoveMultipleSegments(true);
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA4",
                "true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY",
                "true");
        constraints.setCustomString(
                "KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");

    }

    /**
     * helper method to add local intersection constraints
     * 
     * @param constraints
     *        An instance of <code>IConstraints</code> associated with the
     *        request.
     * @param handler
     *        The handler instance
     * @exclude
     */
    @Override
    public void addLocalIntersectionConstraints(IConstraints constraints,
            IHandler handler) {
        // Intersections keep multi-segment candidates, unlike street matching. They use geobase
        // for both Area 3 and Area 4, and they drop the address number requirement because an
        // intersection has no house number.
        constraints.setMatcherRemoveMultipleSegments(false);
        constraints.setCustomString(
                "KEY_GEOBASE_FOR_AREA3", "true");
        constraints.setCustomString(
                "KEY_GEOBASE_FOR_AREA4", "true");
        constraints.setMustMatchAddressNumber(false);
    }

    /**
     * @exclude
     * 
     *          {@inheritDoc}
     */
    @Override
    public IConstraints convertToLocalConstraints(IConstraints inConstraints,
            IHandler handler) {
        // The handler is set on the input before conversion, so the wrapped constraints carry it
        // even if conversion later sees a null handler.
        inConstraints.setHandler(handler);
        return NZL_Constraints.convertFromConstraints(inConstraints, handler);
    }

}
