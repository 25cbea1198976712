package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * ReverseGeocodeConstraints is the standard implementation of
 * the IReverseGeocodeConstraints interface.
 */
public class ReverseGeocodeConstraints extends
        AbstractReverseGeocodeConstraints {

    public ReverseGeocodeConstraints() {
    }

    /**
     * Creates a new ReverseGeocodeConstraints constructed from the supplied
     * IReverseGeocodeConstraints instance.
     * @param source The IReverseGeocodeConstraints instance to use as the source for the ReverseGeocodeConstraints.
     */
    public ReverseGeocodeConstraints(final IReverseGeocodeConstraints source) {
        super(source);
    }

    /**
     * Supplies the GeocodeConstraints used as the local constraints for the abstract base.
     */
    @Override
    protected IGeocodeConstraints getLocalConstraints() {
        return new GeocodeConstraints();
    }
}
