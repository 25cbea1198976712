package com.zalberio.mapmarker.cgge.soundex;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

import java.util.Properties;

/**
 * This interface represents an object for loading the CGGE Soundex Properties file.
 */
public interface ICGGESoundexLoader
{
	/**
	 * Load the CGGE Soundex properties file for the given country and language.
	 * @param country The country code.
	 * @param language The language code.
	 * @param mySoundex The CGGE Soundex instance being instantiated.
	 * @param prop The given CGGE Soundex properties.
	 * @throws CGGEInternalException if the properties cannot be loaded
	 */
	void init(
			String country, 
			String language,
			ISettableCGGESoundex mySoundex,
			Properties prop) throws CGGEInternalException;
}
