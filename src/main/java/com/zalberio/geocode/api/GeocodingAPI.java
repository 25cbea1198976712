package com.zalberio.geocode.api;

import com.zalberio.geocode.GeocodingException;
import com.zalberio.geocode.service.Points;
import com.zalberio.midev.geometry.IPoint;

import java.util.List;

/**
 * Interface for geocoding service.
 */
public interface GeocodingAPI
	extends AutoCloseable
	{

	/**
	 * Geocodes an address.
	 * 
	 * @param geocodeType   Specifies the type of geocoding to perform.
	 * @param address       Specifies the address/point to be geocoded.
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service response.
	 * @throws GeocodingException
	 */
	public Response geocode(GeocodeType geocodeType, Address address, Preferences preferences) throws GeocodingException;

	/**
	 * Geocodes a list of addresses.
	 * 
	 * @param geocodeType   Specifies the type of geocoding to perform.
	 * @param addressList   List of addresses to be geocoded.
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service responses.
	 * @throws GeocodingException
	 */
	@Deprecated
	public List<Response> geocodeMultiple(GeocodeType geocodeType, List<Address> addressList, Preferences preferences) throws GeocodingException;

	/**
	 * Reverse geocodes a point.
	 * 
	 * @param position      Point to be reverse geocoded.
	 * @param coordSysName  Coordinate system string - in case position coordinate system is not defined.
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service response.
	 * @throws GeocodingException
	 */
	public Response reverseGeocode(IPoint position, String coordSysName, Preferences preferences) throws GeocodingException;

	/**
	 * Reverse geocodes a point.
	 * 
	 * @param longitude      Longitude of the point to be reverse geocoded (decimal degrees).
	 * @param latitude       Latitude of the point to be reverse geocoded (decimal degrees).
	 * @param coordSysName   Coordinate system string.
	 * @param datumName      Datum string name.
	 * @param preferences    Geocoding service preferences.
	 * @return Geocoding service response.
	 * @throws GeocodingException
	 */
	public Response reverseGeocode(double longitude, double latitude, String coordSysName, String datumName, Preferences preferences) throws GeocodingException;

	/**
	 * Reverse geocodes a list of points.
	 * 
	 * @param points        List of points from which the input spatial object will be extracted.
	 * @param preferences   Geocoding service preferences.
	 * @return Geocoding service responses.
	 * @throws GeocodingException
	 */
	@Deprecated
	public List<Response> reverseGeocodeMultiple(List<Points> points, Preferences preferences) throws GeocodingException;

	/**
	 * Gets geocoding service capabilities.
	 * 
	 * @param countryCode     Country code, as the callers pass it first.
	 * @param operation       Name of the operation to describe.
	 * @return Capabilities response.
	 * @throws GeocodingException
	 */
	public CapabilitiesResponse getCapabilities(String countryCode, String operation) throws GeocodingException;

	/**
	 * Gets geocoding service capabilities.
	 * 
	 * @param countryCode   Country code.
	 * @return Capabilities response.
	 * @throws GeocodingException
	 */
	public CapabilitiesResponse getCapabilities(String countryCode) throws GeocodingException;

	/**
	 * Gets geocoding service capabilities.
	 * 
	 * @return Capabilities response.
	 * @throws GeocodingException
	 */
	public CapabilitiesResponse getCapabilities() throws GeocodingException;

	/**
	 * Gets list of configured dictionaries supported by the geocoding service.
	 * 
	 * @param countryCode   Country code - to limit the amount of returned objects.
	 * @return List of configured dictionaries.
	 * @throws GeocodingException
	 */
	public List<Dictionary> getConfiguredDictionaries(String countryCode) throws GeocodingException;

	/**
	 * Gets list of configured dictionaries supported by the geocoding service.
	 * 
	 * @return List of configured dictionaries.
	 * @throws GeocodingException
	 */
	public List<Dictionary> getConfiguredDictionaries() throws GeocodingException;

	/**
	 * Key-based lookup.
	 * 
	 * @param keyType       Specifies the type of key attributes.
	 * @param key           Specifies the key value(s).
	 * @param preferences   Preferences collection.
	 * @return Service response.
	 * @throws GeocodingException
	 */
	public Response keyLookup(KeyType keyType, Key key, Preferences preferences) throws GeocodingException;

	/**
	 * Key-based lookup.
	 * 
	 * @param keyType       Specifies the type of key attributes.
	 * @param keyList       Specifies the key value(s).
	 * @param preferences   Preferences collection.
	 * @return Service responses.
	 * @throws GeocodingException
	 */
	@Deprecated
	public List<Response> keyLookupMultiple(KeyType keyType, List<Key> keyList, Preferences preferences) throws GeocodingException;

	};
