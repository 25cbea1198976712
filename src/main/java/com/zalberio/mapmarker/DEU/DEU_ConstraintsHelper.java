package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

public class DEU_ConstraintsHelper implements ILocalConstraintsHelper
{
    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler)
    {
        // may not be needed by the library, but ensure that multi segments are removed.
        constraints.setMatcherRemoveMultipleSegments(true);
        // all data is supplied per area3 units
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
        constraints.setCustomObject("KEY_STREETS_TO_REMOVE", null);
        // require the SAC to match both geographic and postal
        constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL","true");
    }

    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler)
    {
        // keep multiple segments for intersections
        constraints.setMatcherRemoveMultipleSegments(false);
        // all data is supplied per area3 units
        constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
        constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");

        // Intersections are matched without requiring an address number.
        constraints.setMustMatchAddressNumber(false);

    }

    @Override
    public IConstraints convertToLocalConstraints(IConstraints param, IHandler handler) {
        // The handler is set on the input before conversion, so it is also carried into a new
        // DEU_Constraints.
        param.setHandler(handler);
        return DEU_Constraints.convertFromConstraints(param);
    }

    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler)
    {
        // may not be needed by the library, but ensure that multi segments are removed.
        constraints.setMatcherRemoveMultipleSegments(true);
    }

    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler)
    {
        // may not be needed by the library, but ensure that multi segments are removed.
        constraints.setMatcherRemoveMultipleSegments(true);
    }
}
