package com.zalberio.mapmarker.LIE.reverseGeocode;

import com.zalberio.mapmarker.CHE.reverseGeocode.CHE_ReverseGeocodeHandlerFactory;

/**
 * Reverse geocoder handler factory for LIE.<br>
 *
 * Implementation notes:<br>
 *
 * This is a tiny derivative of CHE_ReverseGeocodeHandlerFactory.<br>
 *
 *
 * @todo - No function, override CHE_ReverseGeocodeHandlerFactory.
 */
public class LIE_ReverseGeocodeHandlerFactory
extends CHE_ReverseGeocodeHandlerFactory
{
}
