package com.zalberio.mapmarker.BEL;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.cgge.MMGeocoder;
import com.zalberio.mapmarker.common.Address;

/**
 * Geocoder for Belgian addresses using MapMarker CGGE.
 * <p>
 * A Geocoder may be configured with constraints in order to control
 * match levels, etc.
 *
 * @see com.zalberio.mapmarker.IGeocodeConstraints
 */
public class BELGeocoder extends MMGeocoder {
	
	/**
	 * Create a MapMarker geocoder for the address' own country.
	 *
	 * @param address			Address to geocode.
	 * @param constraints		Constraints for this geocoder.
	 */
	public BELGeocoder(Address address, IGeocodeConstraints constraints) {
		// Delegates with the address's own country, so the address must be non-null and its
		// country is used unchanged.
		this(address, address.getCountry(), constraints);
	}

	/**
	 * Create a MapMarker geocoder specifying a country.
	 *
	 * @param address			Address to geocode.
	 * @param countryCode		Country to geocode against.
	 * @param constraints		Constraints for this geocoder.
	 */
	public BELGeocoder(Address address, String countryCode, IGeocodeConstraints constraints) {
		super(address, countryCode, constraints);
	}

	/**
	 * Wraps the given settings in a Belgian constraints object, so the Belgian exact and relaxed
	 * presets apply to them.
	 */
	public IConstraints convertConstraints(IConstraints constraints) {
        return new BELConstraints(constraints);
	}
}
