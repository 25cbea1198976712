/*
 * Reverse geocode constraints for New Zealand that reuse the abstract base unchanged and only plug
 * in New Zealand geocode constraints as the local ones.
 */
package com.zalberio.mapmarker.NZL;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.AbstractReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

/*
 *  Reverse geocode constraints for New Zealand
 */
public class NZL_ReverseGeocodeConstraints extends AbstractReverseGeocodeConstraints
{
    /**
     * Default constructor
     */
    public NZL_ReverseGeocodeConstraints()
    {
        super();
    }

    /**
     * Copy constructor
     *  @param source the source
     *
     */
    public NZL_ReverseGeocodeConstraints(IReverseGeocodeConstraints source)
    {
        super(source);
    }

    protected IGeocodeConstraints getLocalConstraints()
    {

        // Each call builds a new NZL_GeocodeConstraints instance.
        return new NZL_GeocodeConstraints();

    }
}
