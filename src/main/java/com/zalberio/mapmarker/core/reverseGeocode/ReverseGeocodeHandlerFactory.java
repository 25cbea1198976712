package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handler Factory for Reverse Geocoding.
 */
public abstract class ReverseGeocodeHandlerFactory {

   /**
    * The package containing the factories.
    */
   private static final String PACKAGE = "com.zalberio.mapmarker.";
    
   /**
   * The reverse geocoding code sub package.
   */
  private static final String SUB_PACKAGE = ".reverseGeocode.";

   /**
    * The class base name for all reverse geocode handler factories.
    */
   private static final String CLASS_BASE = "_ReverseGeocodeHandlerFactory";
   
   /**
    * The class base name for CGGE Reverse Geocode Handler Factory.
    */
   private static final String CGGE_CLASS_HEADER = "CGGE";
   
   /**
    * The map of factories.
    */
   private static Map<String, Class<ReverseGeocodeHandlerFactory>> FACTORY_MAP = new ConcurrentHashMap<String, Class<ReverseGeocodeHandlerFactory>>();

   
   /**
    * Inspects request and returns an appropriate handler object for performing reverse geocoding.
    * 
    * @param country The country of the desired address.  If null, treated as global reverse geocode.
    * @param constraints The constraints object for the reverse geocode call.
    * @return The handler object for the country requested.
  	* @throws MapMarkerInternalException Unknown implementation exception thrown from server side.
  	* @throws MMInternalFatalException Implementation exception thrown from server side (catastrophic failure).
  	*/
  	public static IReverseGeocodeHandler getHandler(String country, IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
  		// Constrain countryCodes to Upper case (since we always upper case to construct the factory class name)
  		// Determine and retrieve the appropriate factory object
      if (country != null)
      	country = country.toUpperCase();
      else if (constraints != null && (constraints.isFallbackToGeographic() || constraints.isFallbackToPostal())) {
	   	// no country code ("") is specified only for fall-back purposes.
      	country = "";
       }
       else
          throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country});
       
      // Cache keyed by the upper-cased country. Two threads may both miss and create the class;
      // the later put wins with an equal value.
      Class<ReverseGeocodeHandlerFactory> factoryClass = FACTORY_MAP.get(country);
      if (factoryClass == null) {
          factoryClass = createFactoryClass(country);
          FACTORY_MAP.put(country, factoryClass);
      }
		
  		// Return the appropriate handler for the request
      try {
         // The shared CGGE factory is used for any country that has no factory class of its own.
         if (factoryClass.getName().endsWith("CGGE" + CLASS_BASE)) {  
        	// Can return null if the class declares no setCountry method, and the next call would
        	// then fail.
        	ReverseGeocodeHandlerFactory factoryHandler = setCountryToCGGEReverseGeocodeHandler(country, factoryClass);
			boolean countrySupported = false;
			try {
				// A RuntimeException here means the country is not supported, not that the call
				// failed.
				countrySupported = factoryHandler.isCountrySupported();
			} catch (RuntimeException e) {
				// a runtime failure here means the country is treated as not supported.
			}
   
			if(countrySupported) { 
				// This is the only CGGE path that returns a handler.
				return factoryHandler.getCountryHandler(constraints);
			} else if ("XWG".equalsIgnoreCase(country) || constraints != null && (constraints.isFallbackToGeographic() || constraints.isFallbackToPostal())) {
				// For fallback feature, if the source for desired fallback option is not available, return NULL
				return null;
			} else {
				// With no fallback flags and a country other than XWG, an unsupported country is
				// an error.
				throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country});
			}
        } else
         	return factoryClass.newInstance().getCountryHandler(constraints);
      } catch (InstantiationException IEx) {
         throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country},IEx);
      } catch (IllegalAccessException IAEx) {
         throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country},IAEx);
      }		
	}

    /**
     * Creates a new instance for every matching setCountry method, so only the last one is
     * returned.
     */
    private static ReverseGeocodeHandlerFactory setCountryToCGGEReverseGeocodeHandler(String country, Class<ReverseGeocodeHandlerFactory> factoryClass)
			throws IllegalAccessException, MMGeneralReverseGeocodeException {
    	ReverseGeocodeHandlerFactory instance = null;
    	// getDeclaredMethods lists only methods declared on the class itself, not inherited
    	// setCountry methods.
    	Method[] classMethod = factoryClass.getDeclaredMethods();
        for ( int i = 0; i < classMethod.length; i++ ) {
            String methodName = classMethod[i].getName();
            if(methodName.equals("setCountry")) {
            	try {
        				instance = factoryClass.newInstance();
        				classMethod[i].invoke(instance, country);
        			} catch (InvocationTargetException e) {
        				throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country},e);
        			} catch (InstantiationException e) {
        				throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country},e);
        	 		}
            }
        }

    	return instance;
	}

	// given a country code, return the corresponding factory class object
    // (either the country's factory class or the default CGGE factory class)
    private static Class<ReverseGeocodeHandlerFactory> createFactoryClass(String country) throws MapMarkerInternalException {
        try {
            // Builds a name like
            // com.zalberio.mapmarker.US.reverseGeocode.US_ReverseGeocodeHandlerFactory. With the
            // empty fallback country this becomes
            // com.zalberio.mapmarker..reverseGeocode._ReverseGeocodeHandlerFactory.
            return (Class<ReverseGeocodeHandlerFactory>) Class.forName(PACKAGE + country + SUB_PACKAGE + country
                + CLASS_BASE);
        } catch (ClassNotFoundException CNFEx) {
            try{
                // The package segment is lower-case cgge while the class name prefix stays CGGE.
                return (Class<ReverseGeocodeHandlerFactory>) Class.forName(PACKAGE + CGGE_CLASS_HEADER.toLowerCase() + SUB_PACKAGE + CGGE_CLASS_HEADER + CLASS_BASE);
            } catch(ClassNotFoundException CGGECNFEx) {
                throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY,new String[]{country},CGGECNFEx);
            }
        }
    }
  		
  	/**
  	 * Assembles and returns the object that will handle reverse geocoding for a particular set of constraints.
  	 * @param constraints The IReverseGeocodeConstraints object to use as a base for the handler.
  	 * @return the appropriate IReverseGeocodeHandler for the factory's country.
  	 * @throws MapMarkerInternalException Unknown implementation exception thrown from server side.
  	 * @throws MMInternalFatalException Implementation exception thrown from server side (catastrophic failure).
  	 */
  	protected abstract IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException;

	/**
  	 * Tells whether reverse geocoding services are enabled for the factory's country.
  	 * @return false for disabled RG services.
	 * @throws MMGeneralReverseGeocodeException 
  	 */
  	public boolean isCountrySupported() throws MMGeneralReverseGeocodeException{
  		// By default a country is not supported; factories must override this to enable service.
  		return false;
  	}
}
