package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * drop in replacement for com.zalberio.mapmarker.Constraints, customize with {@link FIN_GeocodeConstraints}
 */

public class FIN_Constraints extends Constraints {

    public FIN_Constraints() {
    }

    public FIN_Constraints(IGeocodeConstraints defaults) {
        super(defaults);
    }


    public static FIN_Constraints convertFromConstraints(IConstraints inConstraints, IHandler handler) {
        // always wraps inConstraints in a new FIN_Constraints
    	FIN_Constraints newConstraints = new FIN_Constraints(inConstraints);
        // A null handler leaves whatever handler the constructor picked up.
        if (handler != null) {
            newConstraints.setHandler(handler);
        }


        return newConstraints;
    }

    /**
     * Overrides set defaults from Constraints
     *
     * @param constraints instance to be modified to the defaults for Finland
     */
    @Override
    protected void setDefaultSettings(IGeocodeConstraints constraints) {
        // Base defaults are applied first so that only the main-address requirement differs for
        // Finland.
        super.setDefaultSettings(constraints);
        constraints.setMustMatchMainAddress(true);
    }
}
