package com.zalberio.mapmarker.jni;

/**
 * Per-country engine settings loaded by CountryEngineSettingsFactory.
 */
public interface ICountryEngineSettings 
{
	/** Applies this country's engine settings. */
	void apply(short appID);
}
