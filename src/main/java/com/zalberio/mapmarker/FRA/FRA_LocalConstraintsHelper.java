package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;

import org.apache.commons.lang3.StringUtils;

public class FRA_LocalConstraintsHelper implements ILocalConstraintsHelper {

	@Override
	public IConstraints convertToLocalConstraints(IConstraints inConstraints, IHandler handler) {
		// The handler is set before conversion so the converted constraints carry it.
		inConstraints.setHandler(handler);
		return FRA_Constraints.convertFromConstraints(inConstraints);
	}

	/**
	 *  Turn on the matcher's remove-multiple-segments switch, turn off must-match for area 4,
	 *  use the geobase key for area 3 and string keys.
	 *  Use a strict first pass when the parsed address has a main address, area name 3 and postcode.
	 */
	public void addLocalStreetConstraints(IConstraints constraints, IHandler handler) {
		constraints.setMatcherRemoveMultipleSegments(true);
		constraints.setMustMatchArea4(false);
		// Area 4 need not match on street searches, and area 3 uses the geobase key.
		constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
		((FRA_IConstraints)constraints).setUseStringKeys(true);
		// A strict first pass needs all three of main address, area name 3 and postcode in the
		// parsed input; otherwise the flag is left as it was.
		if (!StringUtils.isEmpty(handler.getParsedAddress().getMainAddress()) &&
		!StringUtils.isEmpty(handler.getParsedAddress().getAreaName3()) &&
		!StringUtils.isEmpty(handler.getParsedAddress().getPostCode1())) {
			((FRA_IConstraints)constraints).setIsStrictFirstPass(true);
		}
	}

	/**
	 *  Turn off the matcher's remove-multiple-segments switch and use the geobase key for area 3.
	 */
	public void addLocalIntersectionConstraints(IConstraints constraints, IHandler handler) {
		// Intersections keep multiple segments, unlike street, postal and geographic searches.
		constraints.setMatcherRemoveMultipleSegments(false);
		constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
	}

	/**
	 *  Turn on the matcher's remove-multiple-segments switch.
	 */
	public void addLocalPostalConstraints(IConstraints constraints, IHandler handler) {
		constraints.setMatcherRemoveMultipleSegments(true);
	}

	/**
	 *  Turn on the matcher's remove-multiple-segments switch.
	 */
	public void addLocalGeographicConstraints(IConstraints constraints, IHandler handler) {
		constraints.setMatcherRemoveMultipleSegments(true);
	}
}
