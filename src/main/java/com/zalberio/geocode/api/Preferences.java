/*
 * Declares the settings a client sends with a geocoding request: locale and coordinate system
 * name, distances and offsets with their units, result limits, fallback flags, match mode, a
 * bounding box, a point and a string map of custom preferences. Every setting is a get/set pair
 * except getClientLocaleString, which has no setter.
 */
package com.zalberio.geocode.api;

import com.zalberio.midev.geometry.IPoint;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Client request preferences.
 */

public interface Preferences
	extends Serializable
	{

	/**
	 * String constants whose values are spelled exactly as their names, so code that compares
	 * against the literal text depends on the two staying identical.
	 */
	public static final String KEY_CUSTOM_DICTIONARY_USAGE            = "KEY_CUSTOM_DICTIONARY_USAGE"            ;
	public static final String PREFER_CUSTOM_DICTIONARIES             = "PREFER_CUSTOM_DICTIONARIES"             ;
	public static final String PREFER_STANDARD_DICTIONARIES           = "PREFER_STANDARD_DICTIONARIES"           ;
	public static final String USE_CUSTOM_DICTIONARIES_ONLY           = "USE_CUSTOM_DICTIONARIES_ONLY"           ;
	public static final String USE_STANDARD_DICTIONARIES_ONLY         = "USE_STANDARD_DICTIONARIES_ONLY"         ;
	public static final String RETURN_PARSED_INPUT                    = "RETURN_PARSED_INPUT"                    ;
	public static final String PREFER_POBOX_OVER_STREET               = "PREFER_POBOX_OVER_STREET"               ;
	public static final String RETURN_GEOHASH                         = "RETURN_GEOHASH"                         ;
	public static final String GEOHASH_LEVEL                          = "GEOHASH_LEVEL"                          ;


	public Locale getClientLocale();

	public void setClientLocale(Locale aLocale);
	
	public String getClientCoordSysName();

	public void setClientCoordSysName(String aClientCoordSysName);

	public int getMaxReturnedRangeUnits();

	public void setMaxReturnedRangeUnits(int aMaxReturnedRangeUnits);

	/**
	 * A bare double with no unit of its own; its unit is the DistanceUnit from getDistanceUnits,
	 * so the same number means a different length if only the unit changes.
	 */
	public double getDistance();

	public void setDistance(double aDistance);

	/**
	 * Paired with getStreetOffsetUnits in the same way, as the corner offset is paired with
	 * getCornerOffsetUnits.
	 */
	public double getStreetOffset();

	public void setStreetOffset(double aStreetOffset);

	public double getCornerOffset();

	public void setCornerOffset(double aCornerOffset);

	public DistanceUnit getDistanceUnits();

	public void setDistanceUnits(DistanceUnit aDistanceUnits);

	public DistanceUnit getStreetOffsetUnits();

	public void setStreetOffsetUnits(DistanceUnit aStreetOffsetUnits);

	public DistanceUnit getCornerOffsetUnits();

	public void setCornerOffsetUnits(DistanceUnit aCornerOffsetUnits);

	public boolean isReturnAllCandidateInfo();

	public void setReturnAllCandidateInfo(boolean aReturnAllCandidateInfo);

	public ReturnFieldsDescriptor getReturnFieldsDescriptor();

	public void setReturnFieldsDescriptor(ReturnFieldsDescriptor aReturnFields);

	/**
	 * As a List it keeps the given order and may hold the same string twice.
	 */
	public List<String> getPreferredDictionaryOrder();

	public void setPreferredDictionaryOrder(List<String> aPreferredDictionaryOrder);

	/**
	 * Returns custom preferences.
	 * 
	 * @return Custom preferences key / value pairs or null if none.
	 */
	public Map<String, String> getCustomPreferences();

	/**
	 * Sets custom preferences.
	 * 
	 * @param aPreferences Custom preference key / value pairs.
	 */
	public void setCustomPreferences(Map<String, String> aPreferences);

	/**
	 * Adds custom preference.
	 * 
	 * @param aKey	Custom preference key.
	 * @param aValue	Value.
	 */
	public void addCustomPreference(String aKey, String aValue);

	/**
	 * Shares the parameter name aMaxResults with setMaxReturnedCandidates, yet the two are
	 * separate limits with their own getters.
	 */
	public int getMaxReturnedRanges();

	public void setMaxReturnedRanges(int aMaxResults);

	public boolean isFallbackToGeographic();

	public void setFallbackToGeographic(boolean aFallbackToGeographic);

	public boolean isFallbackToPostal();

	public void setFallbackToPostal(boolean aFallbackToPostal);

	public int getMaxReturnedCandidates();

	public void setMaxReturnedCandidates(int aMaxResults);

	public FieldsMatching getMustMatchFields();

	public void setMustMatchFields(FieldsMatching aFieldsMatching);

	/**
	 * Any MatchMode fits here, such as StandardMatchMode, InteractiveMatchMode or USAMatchMode.
	 * These enums reuse names such as STANDARD and RELAXED, so name() returns "STANDARD" for both
	 * StandardMatchMode.STANDARD and InteractiveMatchMode.STANDARD and cannot tell them apart.
	 */
	public MatchMode getMatchMode();

	public void setMatchMode(MatchMode aMatchMode);


	public String getClientLocaleString();
	
	public BoundingBox getBoundingBox();

	public void setBoundingBox(BoundingBox aBoundingBox);

	public IPoint getPoint();

	public void setPoint(IPoint aPoint);

	};
