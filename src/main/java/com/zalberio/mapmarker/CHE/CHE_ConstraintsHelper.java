package com.zalberio.mapmarker.CHE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

/**
 * ConstraintsHelper for Switzerland geocoding.
 */
public class CHE_ConstraintsHelper implements ILocalConstraintsHelper {
	
		

	/**
	 * Adds supported constraints to swiss streetLevelConstraints.
	 * 
	 * @param constraints base GAL constraints
	 * @param handler GAL handler
	 */
	public void addLocalStreetConstraints(IConstraints constraints,
			IHandler handler) {
		// Only street and postal/geographic lookups remove multiple segments; intersections keep
		// them.
		constraints.setMatcherRemoveMultipleSegments(true);
		constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
		constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
		constraints.setCustomObject("KEY_STREETS_TO_REMOVE", null);
		constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");

	}

	/**
	 * Adds supported constraints to global intersection constraints.
	 * 
	 * @param constraints - Constraints
	 */
	public void addLocalIntersectionConstraints(IConstraints constraints,
			IHandler handler) {
		constraints.setMatcherRemoveMultipleSegments(false);
		constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
		constraints.setCustomString("KEY_GEOBASE_STRING_ONLY", "true");
		// Intersections have no address number, so matching on one is switched off.
		constraints.setMustMatchAddressNumber(false);
	}
	
	@Override
	public IConstraints convertToLocalConstraints(
			IConstraints inConstraints, IHandler handler) {		
		// Sets the handler on the input before conversion, so a copy made from it gets the same
		// handler.
		inConstraints.setHandler(handler);//set the specialized Handler
		return CHE_Constraints.convertFromConstraints(inConstraints);		
	}

	/**
	 * Adds supported constraints to global postal constraints.
	 * 
	 * @param constraints - Contraints.
	 */
	public void addLocalPostalConstraints(IConstraints constraints,
			IHandler handler) {		
		constraints.setMatcherRemoveMultipleSegments(true);
	}

	/**
	 * Sets supported constraints to global geographic constraints.
	 * 
	 * @param constraints - Constraints.
	 */
	public void addLocalGeographicConstraints(IConstraints constraints,
			IHandler handler) {

		constraints.setMatcherRemoveMultipleSegments(true);
	}
}
