/*
 * Holds Spain-specific geocoding constraints on top of the shared Constraints base, adding one
 * partial-searching flag. The copy constructor carries that flag over only when the source is
 * itself an ESP_Constraints. convertFromConstraints wraps any IGeocodeConstraints in a new
 * instance and attaches a handler when one is given.
 */
package com.zalberio.mapmarker.ESP;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;

public class ESP_Constraints extends Constraints {

	/**
	 * Defaults to false until set, including after copying from a source that is not an
	 * ESP_Constraints.
	 */
	private boolean m_bDoPartialSearching;

	public ESP_Constraints() {
		super();
	}

	public ESP_Constraints(final IGeocodeConstraints inConstraints) {
		super(inConstraints);

		if (inConstraints instanceof ESP_Constraints) {
			setDoPartialSearching(((ESP_Constraints) inConstraints)
					.doPartialSearching());
		}


	}

    /**
     * Writes onto the passed object, not necessarily this one: country, main address and Area3
     * become required, and every other match flag becomes optional.
     */
    protected void setDefaultSettings(final IGeocodeConstraints constraints)   {
        constraints.setMustMatchArea1(false);
        constraints.setMustMatchArea2(false);
        constraints.setMustMatchArea3(true);
        constraints.setMustMatchArea4(false);
        constraints.setMustMatchAddressNumber(false);
        constraints.setMustMatchMainAddress(true);
        constraints.setMustMatchPostalCode(false);
        constraints.setMustMatchInput(false);
        constraints.setMustMatchCountry(true);
    }

	public final static String SUB_COUNTRY = "SUB_COUNTRY";


    public static IConstraints convertFromConstraints(final IGeocodeConstraints inConstraints, final IHandler handler) {

        final IConstraints newConstraints = new ESP_Constraints(inConstraints);

        if (handler != null ) {
            newConstraints.setHandler(handler);
        }

        return newConstraints;
    }


	public void setDoPartialSearching(final boolean flag) {
		m_bDoPartialSearching = flag;
	}

	public boolean doPartialSearching() {
		return m_bDoPartialSearching;
	}
}
