package com.zalberio.mapmarker.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.midev.unit.Length;
import com.zalberio.midev.unit.LinearUnit;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * MMJReverseGeocoder works on a copy of the caller's reverse geocode constraints.
 */
class ReverseGeocodeConstraintsTest
{
	@Test
	void theInternalCopyKeepsEveryValue()
	{
		// Each setter gets its own value, and the two offsets use different units, so a copy that
		// drops, swaps or converts a field fails here.
		ReverseGeocodeConstraints source = new ReverseGeocodeConstraints();
		source.setStreetOffset(new Length(7.0, LinearUnit.METER));
		source.setCornerOffset(new Length(10.0, LinearUnit.YARD));
		source.setClientLocale(new Locale("de", "CH"));
		source.setMaxRangeUnits(4);
		source.setSortCandidatesUsingLocale(true);
		source.setFallbackToPostal(true);
		// Custom strings must carry over by key.
		source.setCustomString("REMOVE_ACCENT_MARKS", "true");

		ReverseGeocodeInternalConstraints copy = new ReverseGeocodeInternalConstraints(source);

		assertEquals(new Length(7.0, LinearUnit.METER), copy.getStreetOffsetAsLength());
		assertEquals(new Length(10.0, LinearUnit.YARD), copy.getCornerOffsetAsLength());
		assertEquals(new Locale("de", "CH"), copy.getClientLocale());
		assertEquals(4, copy.getMaxRangeUnits());
		assertTrue(copy.getSortCandidatesUsingLocale());
		assertTrue(copy.isFallbackToPostal());
		assertEquals("true", copy.getCustomString("REMOVE_ACCENT_MARKS"));
	}
}
