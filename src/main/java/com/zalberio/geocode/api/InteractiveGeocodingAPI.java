package com.zalberio.geocode.api;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.midev.geometry.IPoint;

/**
 * Interface for interactive geocoding service.
 */

public interface InteractiveGeocodingAPI
	{

	/**
	 * Suggests matches to an address.
	 * 
	 * @param address       Specifies the address to be geocoded.
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service response.
	 * @throws GeocodingException
	 */
	public Response suggest(Address address, Preferences preferences)
		throws GeocodingException;
	
	/**
	 * Finds nearest match to a point.
	 * 
	 * @param position      Specifies the position to be geocoded.
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service response.
	 * @throws GeocodingException
	 */
	public Response findNearest(IPoint position, Preferences preferences)
		throws GeocodingException;

	/**
	 * Finds nearest match to a point.
	 * 
	 * @param longitude     Longitude of the point (decimal degrees).
	 * @param latitude      Latitude of the point (decimal degrees).
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service response.
	 * @throws GeocodingException
	 */
	public Response findNearest(double longitude, double latitude, Preferences preferences)
		throws GeocodingException;

	};
