/*
 * Wraps the core postal geocoder. It makes sure the constraints are XWG constraints with string
 * keys and country keys switched on before handing them to the core geocoder.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.postal.CorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;

public class XWG_PostalGeocoder implements IPostalGeocoder {

    private CorePostalGeocoder m_PostalGeocoder;

    public XWG_PostalGeocoder() {
        // One core geocoder per instance, reused for every call.
        m_PostalGeocoder = new CorePostalGeocoder();
    }

    @Override
    public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException,
    MMInternalFatalException {

        // Make sure string and country keys are used by the core postal geocoder.
        XWG_IConstraints xConstraints = null;
        // Other constraints are wrapped in a new XWG_Constraints, while XWG constraints are
        // changed in place, so the flags stay set on the caller's object.
        if (!(constraints instanceof XWG_IConstraints)) {
            xConstraints = new XWG_Constraints(constraints);
        } else {
            xConstraints = (XWG_IConstraints) constraints;
        }
        // Both flags are set to true on every call, overriding any earlier value of these two
        // flags.
        xConstraints.setUseStringKeys( true );
        xConstraints.setUseCountryKeys( true );

        GeocodeResult result = m_PostalGeocoder.geocodePostal(xConstraints);
        return result;

    }

}
