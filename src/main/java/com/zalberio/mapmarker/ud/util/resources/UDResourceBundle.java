package com.zalberio.mapmarker.ud.util.resources;

import com.zalberio.mapmarker.ud.exception.UDInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads the settings bundles of the user-dictionary tools from the root of the class path.
 */
public final class UDResourceBundle {

	private UDResourceBundle() {
	}

	/**
	 * Loads the bundle of the given name, e.g. "genericValidation" reads
	 * /genericValidation.properties.
	 * @param baseName name of the bundle, without the .properties extension
	 * @return the properties of the bundle
	 * @throws UDInternalException if the bundle is missing or cannot be read
	 */
	public static Properties getBundle(String baseName) throws UDInternalException {
		String resourceName = "/" + baseName + ".properties";
		// The leading "/" resolves the name from the class path root, not from this class's
		// package.
		InputStream inStream = UDResourceBundle.class.getResourceAsStream(resourceName);
		// A missing resource gives null rather than an exception, so it is reported as
		// UDInternalException.
		if (inStream == null) {
			throw new UDInternalException("Failed to load resource " + resourceName);
		}
		Properties prop = new Properties();
		try {
			prop.load(inStream);
		} catch (IOException e) {
			throw new UDInternalException("Failed to load resource " + resourceName, e);
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				// nothing left to read
			}
		}
		return prop;
	}
}
