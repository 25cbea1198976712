package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.cgge.MMGeocoder;
import com.zalberio.mapmarker.common.Address;

/**
 * <p>
 * INDGeocoder is the CGGEGeocoder subclass for the Indian data set.
 * You use an INDGeocoder to obtain the closest candidate set given an input address.
 * </p>
 */
public class INDGeocoder extends MMGeocoder
{

    /**
     * Instantiates an INDGeocoder for the country of the given address.
     * @param address A complete INAddress to be geocoded.
     * @param constraints The constraints to apply.
     */
    public INDGeocoder(Address address, IGeocodeConstraints constraints)
    {
        // The data set to load is taken from the address's own country.
        this(address, address.getCountry(), constraints);
    }

    /**
     * Instantiates an INDGeocoder for the given country code.
     * @param address A complete INAddress to be geocoded.
     * @param countryCode The country code defining the data set to load.
     * @param constraints The constraints to apply.
     */
    public INDGeocoder(Address address, String countryCode, IGeocodeConstraints constraints)
    {
        super(address, countryCode, constraints);
    }

    /**
     * Creates and returns a new IConstraints that is of an appropriate subclass for the geocoder.
     * @param constraints The constraints to convert.
     * @return an new IConstraints sub class.
     */
    public IConstraints convertConstraints (IConstraints constraints){
         // Always wraps the given constraints in a new INDConstraints, so IND-specific match
         // settings apply whatever subclass was passed in.
         return new INDConstraints(constraints);
    }
}
