package com.zalberio.mapmarker;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * Base Constraints to use with Geocoding, to constraint the way the geocoding is done
 */
public interface IGeocodeConstraints {
	
	/** Geocode Address matching type */
	public static final int TYPE_GEOCODE_MATCH_ADDRESS = 0;
	
	/** Postal code matching type */
	public static final int TYPE_GEOCODE_MATCH_POSTCODE = 1;
	
	/** Point of Interest Location matching type */
	public static final int TYPE_GEOCODE_MATCH_POI = 2;
	
	/** Cities Matching type */
	public static final int TYPE_GEOCODE_MATCH_CITIES = 3;

	/** Geographic matching type */
	public static final int TYPE_GEOCODE_MATCH_GEOGRAPHIC = 4;
	
	/** Standardize only matching type */
	public static final int TYPE_GEOCODE_MATCH_STANDARDIZE_ONLY = 5;
	/** Browse only matching type */
	public static final int TYPE_GEOCODE_MATCH_BROWSE= 6;
	/** Unknown type type  */
	public static final int TYPE_GEOCODE_MATCH_UNKNOWN = -1;


	/**
	 *  Return the client Locale
	 *
	 *  @return Locale the client locale
	 */
	public Locale getClientLocale();

	/**
	 * Set the client locale.
	 *
	 * @param clientLocale the client locale name as a String.
	 *
	 */
	public void setClientLocale(String clientLocale);

	/**
	 *  Set the client Locale
	 *
	 * @param clientLocale the client locale
	 *
	 */
	public void setClientLocale(Locale clientLocale);
	
	/**
	 *  Return the client CoordinateSystem, an instance of CoordsSys.
	 *
	 *  @return CoordSys the client coordinate system
	 */
	public CoordSys getClientCoordinateSystem();
	/**
	 * Returns the client coordinate system as the midev CoordSys type, an alternative to
	 * getClientCoordinateSystem.
	 */
	public com.zalberio.midev.coordsys.CoordSys getClientCoordinateSystemObject();

	/**
	 *  Set the client coordinate system from its name
	 *
	 * @param coordSysName the client coordinate system
	 */
	public void setClientCoordinateSystem(String coordSysName);

	/**
	 *  Set the client coordinate system
	 *
	 * @param coordSys the client coordinate system
	 *
	 */
	public void setClientCoordinateSystem(CoordSys coordSys);
	/**
	 * Overload for the midev CoordSys type. Passing null is ambiguous between the two CoordSys
	 * overloads unless it is cast.
	 */
	public void setClientCoordinateSystem(com.zalberio.midev.coordsys.CoordSys coordSys);
	
	/**
	 * Get boolean value determining whether the inputParsedAddress should also be returned as a candidate
	 * and added to the beginning of the list.
	 * @return true if inputParsedAddress is to be returned with the results, false otherwise
	 * @see #setReturnParsedInputAddress(boolean)
	 */
	public boolean isReturnParsedInputAddress();
	
	/**
	 * Determine if match area 1 is used in the matching process.
	 * @return true if match area 1 is used, false otherwise.
 	 * @see #setMustMatchArea1(boolean)
	 */
	public boolean isMustMatchArea1();
	
	/**
	 * Determine if match area 2 is used in the matching process.
	 * @return true if match area 2 is used, false otherwise.
	 * @see #setMustMatchArea2(boolean)
	 */
	public boolean isMustMatchArea2();
	
	/**
	 * Determine if match area 3 is used in the matching process.
	 * @return true if match area 3 is used, false otherwise.
	 * @see #setMustMatchArea3(boolean)
	 */
	public boolean isMustMatchArea3();
	
	/**
	 * Determine if match area 4 is used in the matching process.
	 * @return true if match area 4 is used, false otherwise.
	 * @see #setMustMatchArea4(boolean)
	 */
	public boolean isMustMatchArea4();
	
	/**
	 * Set to return parsed Input Address.
	 * Note, if used, the Geocode Constraints must be used with a {@link IHandler} that is configured with a {@link com.zalberio.mapmarker.common.IParsedInputAddressHelper}.
	 * @param returnParsedInputAddress if true, inputParsedAddress will be added to the beginning of the results if it is not already there
	 * @see #isReturnParsedInputAddress()
	 */
	public void setReturnParsedInputAddress(boolean returnParsedInputAddress);
	
	/**
	 * Specifies that area 1 must match exactly.
	 * @param mustMatch if true, area 1 must match exactly.
	 * @see #isMustMatchArea1()
	 */
	public void setMustMatchArea1(boolean mustMatch);
	
	/**
	 * Specifies that area 2 must match exactly.
	 * @param mustMatch if true, area 2 must match exactly.
	 * @see #isMustMatchArea2()
	 */
	public void setMustMatchArea2(boolean mustMatch);
	
	/**
	 * Specifies that area 3 must match exactly.
	 * @param mustMatch if true, area 3 must match exactly.
	 * @see #isMustMatchArea3()
	 */
	public void setMustMatchArea3(boolean mustMatch);
	
	/**
	 * Specifies that area 4 must match exactly.
	 * @param mustMatch if true, area 4 must match exactly.
	 * @see #isMustMatchArea4()
	 */
	public void setMustMatchArea4(boolean mustMatch);
	
	/**
	 * Determines if address number must match, false will allow house numbers to fall back to
	 * the street level or lower depending on other factors.
	 *
	 * @return true if address must match exactly, false otherwise
	 *
	 * @see #setMustMatchAddressNumber(boolean)
	 */
	public boolean isMustMatchAddressNumber();

	/**
	 * Determines if main address matching (i.e. all parts not including address number and post code) exactly
	 *
	 * @return true if main address must match exactly, false otherwise
	 *
	 *	@see #setMustMatchMainAddress(boolean)
	 */
	 public boolean isMustMatchMainAddress();
	
	
	/**
	 * Determines if post code must match exactly
	 *
	 * @return true if post code must match exactly, false otherwise
	 *
	 * @see #setMustMatchPostalCode(boolean)
	 */
	public boolean isMustMatchPostalCode();
	
	/**
	 * Determines if the input must match.
	 *
	 * @return True if the input is required to match for any returned candidates
	 *
	 */
	public boolean isMustMatchInput();

	/**
	 * Determines if the country must match, only applies if input address included a country
	 *
	 * @return True if the country is required to match for any returned candidates
	 *
	 */
	public boolean isMustMatchCountry();


	/**
	 * Determines if address number must match, false will allow house numbers to fall back to
	 * the street level or lower depending on other factors.
	 *
	 * @param mustMatch when true will ensure address number must match exactly
	 *
	 * @see #isMustMatchAddressNumber()
	 */
	public void setMustMatchAddressNumber(boolean mustMatch);
	 /**
	 * Sets Must match the main address exactly.
	 *
	 * @param mustMatch if true, Main Address must match exactly.
 	 * @see #isMustMatchMainAddress()
	 */
	 public void setMustMatchMainAddress(boolean mustMatch);

	/**
	 * Determines if post code must match exactly
	 *
	 * @param mustMatch when true will ensure postal code must match exactly
	 *
	 * @see #isMustMatchPostalCode()
	 */
	public void setMustMatchPostalCode(boolean mustMatch);
	
	/**
	 * Sets if the input must match all or nothing.
	 *
	 * @param mustMatch when true will ensure the input address must match for any returned candidates
	 *
	 * @see #isMustMatchInput()
	 */
	public void setMustMatchInput(boolean mustMatch);

	/**
	 * Determines if country must match exactly
	 *
	 * @param mustMatch when true will ensure country must match exactly
	 *
	 * @see #isMustMatchCountry()
	 */
	public void setMustMatchCountry(boolean mustMatch);

	/**
	 * Specifies how matching is done.
	 * @param matchMode the match mode
	 * @see #getMatchMode
	 */
	public void setMatchMode (String matchMode);
	
	/**
	 * Returns the match Mode, used to guide the matching process.
	 * @return matchMode
	 * @see #setMatchMode
	 */
	public String getMatchMode();

	/**
	 * @return Gets The maximum number of ranges returned
	 */
	public int getMaxRanges();

	/**
	 * @param maxRanges Sets The maximum number of ranges returned
	 */
	public void setMaxRanges(int maxRanges);

	/**
	 * @return Gets The maximum number of ranges multiples that will be used
	 */
	public int getMaxRangeUnits();

	/**
	 * @param maxRangeUnits Sets The maximum number of ranges multiples that will be used
	 */
	public void setMaxRangeUnits(int maxRangeUnits);

	/**
	 * This attribute sets the maximum number of possible answers or
	 * candidates to be returned for the geocode search.
	 *
	 * @return number of candidates to return for each match.
	 */
	public int getMaxCandidates();

	/**
	 * @param maxCandidates Sets The maximum number of candidates to be returned
	 * for the geocode search.
	 */
	public void setMaxCandidates(int maxCandidates);

	/**
	 * @return Gets The possible candidate selective ranking level
	 * when this value is true, only close candidates are returned.
	 */
	public boolean isReturnCloseCandidatesOnly();

	/**
	 * @param isReturnCloseCandidatesOnly The possible candidate selective ranking level
	 * when this value is true, only close candidates are returned.
	 */
	public void setReturnCloseCandidatesOnly(boolean isReturnCloseCandidatesOnly);

	/**
	 * Returns the street offset, this is an offset in the direction of increasing address numbers, along a street,
	 * from the start position of a segment.  The units of measure are defined by the StreetOffsetUnits property.
	 * @return streetOffset
	 */
	public double getStreetOffset();
	
	/**
	 * Sets the street offset, this is an offset in the direction of increasing address numbers, along a street,
	 * from the start position of a segment.  The units of measure are defined by the StreetOffsetUnits property.
	 * @param streetOffset the street offset
	 */
	public void setStreetOffset(double streetOffset);
	
	/**
	 * Returns the corner offset, this is an offset in a direction perpendicular to the street from the street centerline.
	 * The units of measure are defined by the CornerOffsetUnits property.
	 * @return cornerOffset
	 */
	public double getCornerOffset();
	
	/**
	 * Sets the corner offset, this is an offset in a direction perpendicular to the street from the street centerline.
	 * The units of measure are defined by the CornerOffsetUnits property.
	 * @param cornerOffset the corner offset
	 */
	public void setCornerOffset(double cornerOffset);
	
	/**
	 * Retrieves the units used by the Corner Offset property.
	 * @return the units in which offsets perpendicular to the street are measured.
	 */
	public String getCornerOffsetUnits();
	
	/**
	 * Sets the units used by the Corner Offset property.
	 * @param units the units of the corner offset
	 */
	public void setCornerOffsetUnits(String units);
	
	/**
	 * Retrieves the units used by the Street Offset property.
	 * @return the units in which offsets along a street are measured.
	 */
	public String getStreetOffsetUnits();
	
	/**
	 * Sets the units used by the Street Offset property.
	 * @param units the units of the street offset
	 */
	public void setStreetOffsetUnits(String units);
	
	/**
	 * Returns the geocode type.
	 * This method returns one of the following values:
	 * MatchStreetAddressType	= 0
	 * MatchPointOfInterestType = 2
	 * MatchCitiesType	= 3
	 * MatchPostCodeType = 1
	 * MatchGeographicType	= 4
	 * MatchStandardizeOnlyType  = 5
	 * MatchBrowseType  = 6
	 * @return the geocode type. -1 if unknown
	 */
	public int getGeocodeType();

	/**
	 * Sets the geocode type.
	 * The following values are valid:
	 * MatchStreetAddressType	= 0
	 * MatchPointOfInterestType = 2
	 * MatchCitiesType	= 3
	 * MatchPostCodeType = 1
	 * MatchGeographicType	= 4
	 * MatchStandardizeOnlyType  = 5
	 * MatchBrowseType  = 6
	 *
	 * @param matchType the geocode type
	 */
	public void setGeocodeType(int matchType);

	
	/**
	 * Whether or not to fall back to Postal code only geocoding for certain failure cases
	 *
	 * @return true if a fall back to Postal code only geocoding is enabled, false otherwise
	 */
	public boolean isFallbackToPostal();
	
	/**
	 * Set whether or not to fall back to Postal code only geocoding for certain failure cases
	 *
	 *  @param fallbackToPostal true to enabled a fall back to Postal code only geocoding
	 */
	public void setFallbackToPostal(boolean fallbackToPostal);
	
	/**
	 * Whether or not to fall back to Geographic code only geocoding for certain failure cases
	 *
	 * @return true if a fall back to Geographic code only geocoding is enabled, false otherwise
	 */
	public boolean isFallbackToGeographic();
	
	/**
	 * Set whether or not to fall back to Geographic code only geocoding for certain failure cases
	 *
	 *  @param fallbackToGeographic true to enabled a fall back to Geographic code only geocoding
	 */
	public void setFallbackToGeographic(boolean fallbackToGeographic);
	
	/**
	 * Set the dictionary usage preference. 
	 * @param dictionaryUsage Dictionary Usage Preference
	 */
	public void setDictionaryUsage(DictionaryUsagePreference dictionaryUsage);
	
	/**
	 * Get the Dictionary Usage Preference
	 * @return Dictionary Usage Preference
	 */
	public DictionaryUsagePreference getDictionaryUsage();

	/**
	 * Sets a custom string value for a given key. The Custom String Values can be used to store user
	 * specific data to be used for a particular configuration.
	 * @param key non null key used to store values
	 * @param value a string value for the key
	 * @return previous value for the key, null if none was set
	 * @see #getCustomValues
	 * @see #getCustomString(String,String)
	 * @see #getCustomString(String)
	 */
	 public String setCustomString(String key,String value);

	/**
	 * Returns the custom string value for a given key. The Custom String Values can 
	 * be used to store user specific data to be used for a particular configuration.
	 * @param key non null key used to store values
	 * @return a string value for the key, or null if there was no previously set value
	 * @see #setCustomString(String,String)
	 * @see #getCustomString(String,String)
	 * @see #getCustomValues
	 */
	 public String getCustomString(String key);

	/**
	 * Returns the custom string value for a given key. The Custom String Values can 
	 * be used to store user specific data to be used for a particular configuration.
	 * @param key non null key used to store values
	 * @param defaultValue default value if there was no previously set value
	 * @return a string value for the key, either the defaultValue passed in, or the key/value pair that was previously 
	 * set for this property.
	 *
	 * @see #setCustomString(String,String)
	 * @see #getCustomString(String)
	 * @see #getCustomValues
	 */
	 public String getCustomString(String key,String defaultValue);

	 /**
	 * Returns all Custom String values.
	 * @return HashMap with String keys holding the custom strings
	 * @see #setCustomString(String,String)
	 * @see #getCustomString(String)
	 * @see #getCustomString(String,String)
	 */
	 public HashMap getCustomValues();
	

	
	/**
	 * Load custom properties from a list of String values with the form key=value.
	 * The caller is responsible for closing the input.
	 * @param in the stream for the content to load
	 * @throws IOException when there is a problem reading the input
	 */
	public void loadAsCustomStrings(InputStream in) throws IOException;

	/**
	 * Order in which dictionaries are searched during matching.
	 */
	public void setDictionarySearchOrder(IDictionarySearchOrder dictionarySearchOrder);
	public IDictionarySearchOrder getDictionarySearchOrder();
	
	
	/**
	 * Turns interpolation between address points on or off.
	 */
	public void setUseAddressPointInterpolation (boolean value);
	public boolean getUseAddressPointInterpolation();
	
	
	/**
	 * Turns the centerline offset on or off. The offset value and its unit below are separate
	 * settings.
	 */
	public void setUseCenterlineOffset (boolean value);
	public boolean getUseCenterlineOffset();
	
	/**
	 * Measured in the unit given by setCenterlineOffsetUnit, in the same way the street and corner
	 * offsets use their own unit properties.
	 */
	public void setCenterlineOffset(double centerlineOffset);
	public double getCenterlineOffset();
	
	/**
	 * Unit as a name string, like the street and corner offset units.
	 */
	public void setCenterlineOffsetUnit(String offsetUnit);
	public String getCenterlineOffsetUnit();

	/**
	 * Nearby street offset as a plain double; no unit property is paired with it here.
	 */
	public double getNearByStreetOffset();
	public void setNearByStreetOffset(double nearByStreetOffset);

	
	
}
