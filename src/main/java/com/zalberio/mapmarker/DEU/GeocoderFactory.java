package com.zalberio.mapmarker.DEU;

import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.utils.ISO3166;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>
 * <b>Purpose: </b> Generic Geocoder Factory class is used to create geocoder
 * </p>
 */
public class GeocoderFactory {
	
	/**
	 * The static block below fills this store when the class loads, so only "DEU" is ever
	 * registered.
	 */
	private static Map m_store = null;
	
	static {

		// load the ISO3166 country list
		ISO3166.getISOCountries();
		m_store = new HashMap();

		// add the DEU geocoder to the store
		IGeocoder geocoder = createGeocoder("DEU");
		
		// A geocoder that failed to build is left out, so getGeocoder returns null for that
		// country.
		if (geocoder != null) {
			m_store.put("DEU", geocoder);
		}

	}

	private static final String GEOCODERPROPERTIES_SUFFIX = "_Geocoder.properties";
	private static final String KEY_PRPERTIES = "_KEYS_LIST";
	private static final String HANDLERKEY = "_HANDLER_KEY";
	private static final String GEOCODERKEY = "_GEOCODER_KEY";
	/**
	 * m_prop and m_keyMap have no initializer, so the values the static block assigns to them are
	 * not reset when their declarations are reached.
	 */
	private static Properties m_prop;

	private static Map m_keyMap;

	private GeocoderFactory() {
	}

	/*
	 * Generic method to return the Geocoder associated with country code
	 * 
	 * @param address Address to be geocoded
	 * 
	 * @return IGeocoder return the Geocoder associated with country code
	 */
	public static IGeocoder getGeocoder(Address address) {
		// The lookup key is the address country string exactly, so it must already be the ISO3
		// form, e.g. "DEU".
		return (IGeocoder) m_store.get(address.getCountry());
	}

	/**
	 * This method will instantiate the each modules of architecture and wire
	 * with Geocoder,depends upon country
	 * 
	 * @param countryCode
	 *            Country code
	 * @return IGeocoder Geocoder object
	 */

	private static IGeocoder createGeocoder(String countryCode) {

		IHandler handler = createHandler(countryCode);

		// Must run after createHandler, which loads m_prop from the properties file.
		IGeocoder geocoder = setHandlerToGeocoder((String) m_prop.get(GEOCODERKEY), handler);

		return geocoder;
	}

	/**
	 * This method will instantiate the modules associated with Genric Handler
	 * 
	 * @param countryCode
	 *            Country code
	 * @return IHandler Handler Object
	 */
	private static IHandler createHandler(String countryCode) {

		IHandler genricHandler = null;

		m_prop = readPropFile(countryCode + GEOCODERPROPERTIES_SUFFIX);

		// The key list is read only once, from the first properties file loaded.
		if (m_keyMap == null) {
			fillMap(m_prop.get(KEY_PRPERTIES).toString());
		}
		genricHandler = (IHandler) instantiateClass((String) m_prop.get(HANDLERKEY));

		// iterate over all the keys from the property file and set the classes
		// to the handler

		Enumeration enumeration = m_prop.keys();

		String key = null;

		while (enumeration.hasMoreElements()) {

			key = (String) enumeration.nextElement();

			// A key's type is its position in the comma-separated key list: position 0 gives the
			// browse helper, 1 the data manager, and an unlisted key gives -1 and is skipped.
			switch (getKeyType(key)) {

			case 0:
				genricHandler.setBrowseHelper((IBrowseHelper) instantiateClass(m_prop.get(key).toString()));
				
				break;
				
			case 1:
				genricHandler.setDataManager((IDataManager) instantiateClass(m_prop.getProperty(key).toString()));
				
				break;
			}
		}

		return genricHandler;
	}

	/**
	 * This method is to used to read the property file associated with country.
	 * Errors while reading are written to standard error.
	 * 
	 * @param propFileName
	 *            PropertyFile name contain the list of modules to be wire with
	 *            Geocoder
	 * @return Properties Property class object.
	 */
	private static Properties readPropFile(String propFileName) {
		Properties prop = null;
		try {
			
			prop = new Properties();
			// A load failure is only printed, so the caller gets back a Properties object that may
			// be empty.
			prop.load(GeocoderFactory.class.getResourceAsStream(propFileName));
			
		}
		catch (IOException IOEx) {
			
			System.err.println("Unable to load properties from properties file: "	+ propFileName);
			System.err.println(IOEx.getMessage());
		}
		
		return prop;
	}

	/**
	 * This method will load the specified class.
	 * 
	 * @param classname
	 *            Name of the class as string to be loaded,
	 * @return Object class object instance.
	 */
	private static Object instantiateClass(String classname) {

		// Null is returned when the class cannot be loaded or created, after printing the error.
		Object object = null;

		try {

			Class handlerClass = Class.forName(classname);
			object = handlerClass.newInstance();

		}
		catch (IllegalAccessException ile) {
			System.err.println(ile.getMessage());
		}
		catch (InstantiationException ine) {
			System.err.println(ine.getMessage());
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			System.err.println(cnfe.getMessage());
		}

		return object;
	}

	/**
	 * Fills map, this map contains list of modules which are to be wired with
	 * Geocoder
	 * 
	 * @param key
	 *            String of comma delimited values
	 */
	private static void fillMap(String key) {

		StringTokenizer tokens = new StringTokenizer(key, ",");
		m_keyMap = new HashMap();
		int ctr = 0;

		while (tokens.hasMoreElements()) {

			// Positions count from 0 in list order, e.g. "A,B" maps A to 0 and B to 1.
			m_keyMap.put(tokens.nextElement().toString(), new Integer(ctr));
			ctr++;
		}
	}

	/**
	 * <p>
	 * This method will set the IHandler instance to the Geocoder
	 * </p>
	 * 
	 * @param classname
	 *            String containing Full qualified name of the Geocoder class.
	 * @param handler
	 *            IHandler class instance to be set to the Geocoder.
	 * @return IGeocoder returns Geocoder instance after setting the handler.
	 */
	private static IGeocoder setHandlerToGeocoder(String classname,
			IHandler handler) {

		IGeocoder geocoder = null;

		try {
			// The geocoder class must have a public constructor that takes an IHandler, which
			// getConstructor looks up by exact parameter type.
			Class geocoderClass = Class.forName(classname);

			Class[] classarray = { IHandler.class };

			Constructor geoConstructor = geocoderClass
					.getConstructor(classarray);

			Object[] parameterArray = { handler };
			geocoder = (IGeocoder) geoConstructor.newInstance(parameterArray);

		}
		catch (IllegalAccessException ile) {
			System.err.println(ile.getMessage());
		}
		catch (InvocationTargetException ile) {
			System.err.println(ile.getMessage());
		}
		catch (NoSuchMethodException ile) {
			System.err.println(ile.getMessage());
		}
		catch (InstantiationException ine) {
			System.err.println(ine.getMessage());
		}
		catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
			System.err.println(cnfe.getMessage());
		}

		return geocoder;
	}

	/**
	 * Get the key type
	 * 
	 * @param key
	 *            Keyname
	 * @return Identifier int corresponding to the key, -1 if unknown
	 */
	private static int getKeyType(String key) {
		int pos = -1;

		// Requires fillMap to have run first, which createHandler ensures before it reads any key.
		if (m_keyMap.containsKey(key)) {

			pos = ((Integer) m_keyMap.get(key)).intValue();
		}
		return pos;

	}

	/**
	 * Generic main, does nothing
	 * 
	 * @param args
	 *            command line arguments to the program
	 */
	public static void main(String[] args) {

}
}
