package com.zalberio.mapmarker.BEL;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

/**
 * Manages constraints settings for MapMarker.
 * This is the Belgium-space flavor of the Constraints class.
 */
public class BELConstraints extends Constraints {

	/**
	 * Default constructor.
	 *
	 */
	public BELConstraints() {
        super();
    }


	/**
	 * Constructor with another IConstraints for the initial constraints.
         * @param settings IConstraints object for initial constraints.
	 */
	public BELConstraints(IConstraints settings) {
        super(settings);
    }


	/**
	 * Constructor with an IGeocodeConstraints for the initial constraints.
         * @param settings IGeocodeConstraints object for initial constraints.
	 */
	public BELConstraints(IGeocodeConstraints settings) {
        super(settings);
    }


	/**
	 * Set the underlying engine settings for exact matching standards.
	 * @param constraints the specific <code>IGeocodeConstraints</code>
	 * to be configured for exact match standards
	 */
	protected void setExactMatchSettings(IGeocodeConstraints constraints) {
        // Every area level, the address number, main address, postal code, input and country must
        // all match for a candidate to count as exact.
        constraints.setMustMatchArea1(true);
        constraints.setMustMatchArea2(true);
        constraints.setMustMatchArea3(true);
        constraints.setMustMatchArea4(true);

        constraints.setMustMatchAddressNumber(true);
        constraints.setMustMatchMainAddress(true);
        constraints.setMustMatchPostalCode(true);

        constraints.setMustMatchInput(true);

        constraints.setMustMatchCountry(true);
	}


	/**
	 * Set the underlying engine settings for relaxed matching standards.
	 * @param constraints the specific <code>IGeocodeConstraints</code>
	 * to be configured for relaxed match standards
	 */
	protected void setRelaxedMatchSettings(IGeocodeConstraints constraints) {
        // Relaxed mode clears every must-match flag except country, so candidates from another
        // country are still rejected.
        constraints.setMustMatchArea1(false);
        constraints.setMustMatchArea2(false);
        constraints.setMustMatchArea3(false);
        constraints.setMustMatchArea4(false);

        constraints.setMustMatchAddressNumber(false);
        constraints.setMustMatchMainAddress(false);
        constraints.setMustMatchPostalCode(false);

        constraints.setMustMatchInput(false);

        // Country stays required here, the same as in exact mode; this is the one flag the two
        // modes share.
        constraints.setMustMatchCountry(true);
    }
}
