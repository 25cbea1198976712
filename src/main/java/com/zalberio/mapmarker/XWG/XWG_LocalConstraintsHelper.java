/*
 * Converts generic request constraints into XWG constraints bound to a handler, and turns country
 * keys off when the request country cannot be resolved to an ISO3 code. The street, intersection,
 * postal and geographic hooks add nothing.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

public class XWG_LocalConstraintsHelper implements ILocalConstraintsHelper {

    public XWG_LocalConstraintsHelper() {
    }

    /**
     * XWG : run through our standard validations
     */
    @Override
    public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) {

        // The handler is set first because checkCountryKeyUsage reads the addresses through the
        // converted constraints' handler.
        inConstraints.setHandler(handler);

        XWG_IConstraints outConstraints = XWG_Constraints.convertFromConstraints(inConstraints);

        // Country keys are never used when the request country cannot be resolved to an ISO3 code.
        checkCountryKeyUsage(outConstraints);

        return outConstraints;

    }


    public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
    }

    public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
    }

    public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
    }

    public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {
    }


    private void checkCountryKeyUsage(XWG_IConstraints xawConstraints) {
        // The parsed address is preferred, and the raw input address is used when there is no
        // parsed one.
        Address addrCheckCountry = xawConstraints.getHandler().getParsedAddress();
        if (addrCheckCountry == null) {
            addrCheckCountry = xawConstraints.getHandler().getInputAddress();
        }

        String countryCode = XWGUtils.returnCountryIso3FromString(addrCheckCountry.getCountry());

        if (countryCode == null) {
            xawConstraints.setUseCountryKeysAlwaysFalse(true);
        }

    }

}
