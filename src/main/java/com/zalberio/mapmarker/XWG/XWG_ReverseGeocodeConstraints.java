package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

/**
 * Java bean for constraints used in the reverse geocoding process.
 *
 * @see IReverseGeocodeConstraints
 * @see IGeocodeConstraints
 *
 */
public class XWG_ReverseGeocodeConstraints
        extends AbstractReverseGeocodeConstraints {

    /**
     * Default constructor.
     */
    public XWG_ReverseGeocodeConstraints() {
    }

    /**
     * Copy constructor allowing convertFrom from implementations of IReverseGeocodeConstraints.
     *
     * @param source object to copy from
     */
    public XWG_ReverseGeocodeConstraints( IReverseGeocodeConstraints source ) {
        // Copies the settings of any IReverseGeocodeConstraints implementation.
        super(source);
    }

    protected IGeocodeConstraints getLocalConstraints() {
        // A new XWG_Constraints on each call; nothing is cached.
        return new XWG_Constraints();

    }

}
