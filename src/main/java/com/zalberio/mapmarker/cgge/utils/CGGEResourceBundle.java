package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.CGGEInternalException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// TODO:
// Make variations of getBundle method so that the registry needs to know less about the data
public final class CGGEResourceBundle {

	public static final String CONFIG_PACKAGE_PREFIX = "/com/zalberio/mapmarker/";
	public static final String CONFIG_PACKAGE = "/config/";

	/**
	 * Loads a resource bundle using configured settings, defaulting language and type if necessary.
	 * @param baseName Base name of resource
	 * @param language Language to load
	 * @param type Type to load
	 * @return An initialized resource bundle.
	 * @throws CGGEInternalException if the bundle could not be loaded
	 * @see CGGEResourceBundle#buildBaseConfigName(String, String)
	 */
	public static Properties getBundle(String baseName, String language, String type) throws CGGEInternalException {
		return 	getBundle(baseName, null, language, type);
	}
	
	/**
	 * Loads a resource bundle using configured settings, defaulting language and type if necessary.
	 * @param country Country containing the bundle
	 * @param componentName Name of component needing the bundle
	 * @param dataSetName Name of dataset
	 * @param language Language to load
	 * @param typeName Type to load
	 * @return An initialized resource bundle.
	 * @throws CGGEInternalException if the bundle could not be loaded
	 * @see CGGEResourceBundle#buildBaseConfigName(String, String)
	 */
	public static Properties getBundle(String country, String componentName, String dataSetName, String language, String typeName) throws CGGEInternalException {
		return getBundle(buildBaseConfigName(country, componentName), dataSetName, language, typeName);
	}

	/**
	 * Loads a resource bundle using specified data set, language, and type, defaulting if necessary.
	 * @param baseName Base name of resource
	 * @param dataSetName Data set to load, if any
	 * @param language Language to load
	 * @param type Type to load
	 * @return An initialized resource bundle.
	 * @throws CGGEInternalException if the bundle could not be loaded
	 */
	public static Properties getBundle(String baseName, String dataSetName, String language, String type) throws CGGEInternalException {
		// Lookup order: the exact name; for a dataset, dataset with default language, then with
		// default type, then the dataset alone; the same steps without a dataset; finally the
		// plain base. The first name that loads wins.
		checkResourceName(baseName);
		
		boolean hasDataSetName = !MMUtils.isEmpty(dataSetName);
		boolean hasLanguage = !MMUtils.isEmpty(language);
		boolean hasType = !MMUtils.isEmpty(type);

		Properties prop = null;
		
		//try to load through exact path
		try {
			prop = loadBundle(checkExtension(baseName, dataSetName, language, type));
		} catch (IOException ioe) {
			// Ignore exception
		}
		
		// Fall back if properties not found and a data set name was specified
		if (prop == null && hasDataSetName) {
			// Dropping language or type only happens when both are given; otherwise the next step
			// is the dataset alone.
			if (hasType && hasLanguage) {
				// Try specified data set with default language
				try {
					prop = loadBundle(checkExtension(baseName, dataSetName, null, type));
				} catch (IOException ioe) {
					// Ignore exception
				}
				
				// Try specified data set with default type
				if (prop == null) {
					try {
						prop = loadBundle(checkExtension(baseName, dataSetName, language, null));
					} catch (IOException ioe) {
						// Ignore exception
					}
				}
			}
			
			// Still nothing; try the data set alone
			if (prop == null) {
				// Try specified data set with default language and type
				try {
					prop = loadBundle(checkExtension(baseName, dataSetName, null, null));
				} catch (IOException ioe) {
					// Ignore exception
				}
			}
		}

		// Try without a data set
		if (prop == null) {
			try {
				prop = loadBundle(checkExtension(baseName, null, language, type));
			} catch (IOException ioe) {
				// Ignore exception
			}
			// If language specified, try default language
			if (prop == null && hasLanguage) {
				try {
					prop = loadBundle(checkExtension(baseName, null, null, type));
				} catch (IOException ioe) {
					// Ignore exception
				}
			}
			// If type specified, try default type
			if (prop == null && hasType) {
				try {
					prop = loadBundle(checkExtension(baseName, null, language, null));
				} catch (IOException ioe) {
					// Ignore exception
				}
			}
		}
		
		// If nothing found, try the plain default bundle
		if (prop == null) {
			try {
				// Only a read failure of this last name becomes the cause; a missing resource
				// gives null and falls to the check below.
				prop = loadBundle(checkExtension(baseName, null, null, null));
			} catch (IOException ioe) {
				throw new CGGEInternalException("Failed to load resource " + baseName, ioe);
			}
		}

		// If there is still nothing, throw an exception
		if (prop == null) {
			throw new CGGEInternalException("Failed to load resource " + baseName);
		}

		return prop;
	}

	/**
	 * Loads a resource bundle using specified language, defaulting type if necessary.
	 * @param baseName Base name of resource
	 * @param language Language to load
	 * @return An initialized resource bundle.
	 * @throws CGGEInternalException if the bundle could not be loaded
	 */
	public static Properties getBundle(String baseName, String language) throws CGGEInternalException {
		return getBundle(baseName, language, null);
	}
	
	/**
	 * Loads a resource bundle using default settings.
	 * @param baseName Base name of resource
	 * @return An initialized resource bundle.
	 * @throws CGGEInternalException if the bundle could not be loaded
	 */
	public static Properties getBundle(String baseName) throws CGGEInternalException {
		return getBundle(baseName, null, null);
	}

	/**
	 * Returns null when neither class loader finds the name; the stream is always closed after a
	 * load.
	 */
	private static Properties loadBundle(String baseName) throws IOException {
		Properties prop = null;
		// The context class loader can be null, which throws here.
		InputStream inStream = Thread.currentThread()
				.getContextClassLoader().getResourceAsStream(baseName);
		if (inStream == null) { // try another classloader
			inStream = CGGEResourceBundle.class.getResourceAsStream(baseName);
		}
		if (inStream != null) {
			try {
				prop = new Properties();
				prop.load(inStream);
			} finally {
				inStream.close();
			}
		}
		return prop;
	}
	
	/**
	 * Insertions at the same position stack, so the result is
	 * base_dataSet_type_language.properties. E.g. "X.properties" with type T and language en gives
	 * "X_T_en.properties".
	 */
	private static String checkExtension(String baseName, String dataSetName, String language, String type) {
		String ext = ".properties";
		StringBuilder builder = new StringBuilder(baseName);
		
		int insertPos = -1;
		boolean extFound = false;
		
		// Matching ignores case, but lastIndexOf is case sensitive; an upper-case ".PROPERTIES"
		// gives -1, and insert then throws.
		if (baseName.toLowerCase().endsWith(ext)) {
			insertPos = builder.lastIndexOf(ext);
			extFound = true;
		} else {
			insertPos = builder.length();
		}
		
		// Add language, if given
		if (!MMUtils.isEmpty(language)) {
			builder.insert(insertPos, language);
			builder.insert(insertPos, '_');
		}
		
		// Add type, if given
		if (!MMUtils.isEmpty(type)) {
			builder.insert(insertPos, type);
			builder.insert(insertPos, '_');
		}

		// Add data set name, if given
		if (!MMUtils.isEmpty(dataSetName)) {
			builder.insert(insertPos, dataSetName);
			builder.insert(insertPos, '_');
		}

		if (!extFound) {
			builder.append(ext);
		}
		return builder.toString();
	}

	private static void checkResourceName(String baseName) throws CGGEInternalException {
		if (MMUtils.isEmpty(baseName)) {
			throw new CGGEInternalException("Resource name cannot be null or empty");
		}
	}

	/**
	 * Given a country and class suffix, will build a base configuration
	 * resource name.  Ex: /com/zalberio/mapmarker/US/config/USGazetteer.properties is the return of
	 * buildBaseConfigName("US", "Gazetteer.properties")
	 * @param cntry Country
	 * @param classSuffix Suffix of class name
	 * @return Base resource name for configuration information
	 */
	public static String buildBaseConfigName(String cntry, String classSuffix) { 
		// The country appears twice, as the folder name and as a file name prefix.
		StringBuilder sb = new StringBuilder(50);
		sb.append(CONFIG_PACKAGE_PREFIX);
		sb.append(cntry);
		sb.append(CONFIG_PACKAGE);
		sb.append(cntry);
		sb.append(classSuffix);
		return sb.toString();
	}

}
