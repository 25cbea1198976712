/*
 * Supplies Swedish-locale constraint settings: street matching turns on removal of multiple
 * segments, intersection matching turns it off, and geographic and postal matching change nothing.
 * Conversion produces a new SWE_Constraints object.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

public class SWE_ConstraintsHelper implements ILocalConstraintsHelper {

	/**
	 * Locale-specific street match constraints
	 */
	public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
		constraints.setMatcherRemoveMultipleSegments(true);
	}

	/**
	 * Locale-specific intersection match constraints
	 */
	public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
		constraints.setMatcherRemoveMultipleSegments(false);
	}

	/**
	 * Locale-specific geographic/Postal area match constraints
	 */
	public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {
	}
	
	/**
	 * implementation of ILocalConstraintsHelper.addLocalPostalConstraints()
	 */
	public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
	}

	@Override
	public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) {
		// This mutates the caller's inConstraints too, so the handler ends up on the input object
		// and, when it is non-null, also on the new SWE_Constraints.
		inConstraints.setHandler(handler); 	// set handler before converting
		return SWE_Constraints.convertFromConstraints(inConstraints, handler);
	}
}
