package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.IHandler;

/**
 * POJO for SWE Constraints
 */
public class SWE_Constraints extends Constraints {

	/**
	 * Creates a new instance of Constraints
	 */
	public SWE_Constraints() {
		// Defaults are applied through the overridden setDefaultSettings, so town and street
		// matching end up required.
		super();                
	}

	/**
	 * Creates a new instance of Constraints initialized with the input IGeocodeConstraints
	 */	
	public SWE_Constraints(IGeocodeConstraints defaults) {
		super(defaults);
	}
	

	/**
	 * Convenience method to convert an IConstraints to an SWE_Constraints
	 * @param inConstraints input IConstraints to convert
	 * @param handler handler to associate with constraints
	 * @return the new SWE_Constraints
	 */
	public static SWE_Constraints convertFromConstraints(IConstraints inConstraints, IHandler handler) {
		// Passing a null handler leaves whatever handler the copied constraints already had.
		SWE_Constraints newConstraints = new SWE_Constraints(inConstraints);
		if (handler != null) {
			newConstraints.setHandler(handler);
		}			
		return newConstraints;
	}

	// Important: public API defaults set programmatically here
	@Override
	protected void setDefaultSettings(IGeocodeConstraints constraints) {
		super.setDefaultSettings(constraints);

		// These run after the base defaults so they override them for this locale.
		constraints.setMustMatchArea3(true);
		constraints.setMustMatchMainAddress(true);		
	}

}
