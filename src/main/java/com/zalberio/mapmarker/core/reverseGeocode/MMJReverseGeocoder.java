package com.zalberio.mapmarker.core.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.generic.soundex.AccentedSuppressUtil;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;

/**
 * Provides functionality for reverse geocoding to MMJ.
 */
public class MMJReverseGeocoder  {
   /**
    * Country of the reverse geocoder.
    */
   private String m_country = null;

   /**
    * Pre-defined location of the reverse geocoder.
    */
   private ReverseGeocodeLocation m_location = null;

   /**
    * Type for performing geographic reverse geocode
    */
   protected static final int TYPE_GEOGRAPHIC = 1;

   /**
    * Type for performing postal reverse geocode
    */
   protected static final int TYPE_POSTAL = 2;

   /**
    * Fall back geocoder where in there is no configuration
    */
   protected static final String FALLBACK_GEOCODER= "XWG";

   /**
    * Constructor for no location MMJReverseGeocoder object.
    *
    * @param country Country of the requested address.
    */
   public MMJReverseGeocoder(String country) {
      // The country string is kept as given; the handler factory upper-cases it when looking up a
      // factory.
      m_country = country;
   }
   
   /**
    * Constructor for MMJReverseGeocoder object with 
    * pre-defined location.
    *
    * @param location Location of the requested address.
    */
   public MMJReverseGeocoder(ReverseGeocodeLocation location) {
	   super();
	   // Copies point, coord sys and distance into a new location so that later changes to the
	   // caller's object do not reach this geocoder.
	   m_location = new ReverseGeocodeLocation(location.getPositionPoint(), location.getCoordSysObject(), location.getDistanceAsLength());
   }   

   /**
    * Reverse geocodes a location.
    *
    * @param reverseGeocodeType Type of reverse geocode.
    * @param location Location.
    * @param constraints Reverse geocode constraints.
    * @return A reverse geocode response describing the result of the call.
    * @throws MapMarkerInternalException
    * @throws MMInternalFatalException
    */
   public ReverseGeocodeResponse reverseGeocode(int reverseGeocodeType, ReverseGeocodeLocation location, IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException{
	   
	   // check if the fall back geocoder XWG is used in case of configuration is not available
	   if(StringUtils.equalsIgnoreCase(m_country, FALLBACK_GEOCODER) && constraints != null && constraints.getCustomString("XWG_NOT_CONFIGURED") != null) {
           // No lookup or accent processing is done here; the caller gets an empty candidate list
           // straight away.
           return new ReverseGeocodeResponse(Collections.EMPTY_LIST);
	   }
		   
	   // Obtain the reverse geocode handler.
      IReverseGeocodeHandler handler = ReverseGeocodeHandlerFactory.getHandler(m_country, constraints);  

      // Stays null only if performReverseGeocode returns null, which skips both the fallback and
      // accent steps below.
      ReverseGeocodeResponse response = null;
      
      if (handler == null) {
         // A null handler means the country is not supported but a fallback was requested, so an
         // empty response lets the fallback logic below run.
         response = new ReverseGeocodeResponse(new ArrayList<ReverseGeocodeCandidateAddress>());
      } 
      else {
         // Releases the handler before returning, so it cannot be reused later in this call.
         response = performReverseGeocode(reverseGeocodeType, location, constraints, handler);
      }

		// check the fall back option of the geographic / postal code in case of
		// non availability of source in requested country
		if (response != null && response.candidateCount() == 0 && constraints != null) {
		   // Geographic takes priority over postal when both fallback flags are set.
		   if (constraints.isFallbackToGeographic() || constraints.isFallbackToPostal()) {
			   // Defaults to this geocoder and its handler when the country is already XWG. If
			   // that handler was null, the fallback call below will fail on it.
			   MMJReverseGeocoder fallbackGeocoder = this;
		   	  IReverseGeocodeHandler fallbackHandler = handler;

		   	  // check if the fallback handler is not configured
		     if(constraints.getCustomString("XWG_NOT_CONFIGURED") != null )
		    	 return response;

		      // Any other country falls back to the XWG handler under a new geocoder instance.
		      if (!FALLBACK_GEOCODER.equalsIgnoreCase(m_country)) {
		    	  fallbackGeocoder = new MMJReverseGeocoder(FALLBACK_GEOCODER);
		          fallbackHandler = ReverseGeocodeHandlerFactory.getHandler(FALLBACK_GEOCODER,constraints);
		          if(fallbackHandler == null) {
		        	  if(handler == null) {
		        		  // Neither the country nor XWG has a handler, so the request fails
		        		  // instead of returning an empty list.
		        		  throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_COUNTRY, new String[] { m_country == null ? m_country :m_country.toUpperCase() });
		        	  }
		        	  // The country had a handler that found nothing and XWG is unavailable, so
		        	  // the empty primary response is returned.
		        	  return response;
		          } 
		      } 
		      
		      if (constraints.isFallbackToGeographic()) {
		    	  return fallbackGeocoder.performReverseGeocode(MMJReverseGeocoder.TYPE_GEOGRAPHIC, location, constraints,fallbackHandler);
		      } 

		      // Fallback results are returned directly and never go through accent removal below.
		      return fallbackGeocoder.performReverseGeocode(MMJReverseGeocoder.TYPE_POSTAL, location, constraints,fallbackHandler);
		   }
		}
		
		// performs the remove accent marks
		// checks if the accent marks needs to be removed and removes
		// all accent marks from the address if needed
		// for the variants also, the default fields needs be suppressed if the flag ACCENT_CHARS_SUPPRESSED is not set

		if (Boolean.valueOf(constraints.getCustomString("REMOVE_ACCENT_MARKS"))) {
			  // Reached only when constraints is non-null or the response had candidates; a null
			  // constraints would fail on the getCustomString call above.
			  for (int i = 0; i < response.candidateCount(); i++) {
				  ReverseGeocodeCandidateAddress addr = response.candidateAt(i);
				  // A candidate already marked as accent-suppressed is skipped, so suppression
				  // happens at most once per candidate.
				  if(!Boolean.valueOf(addr.getAdditionalFieldForKey(AddressImpl.IS_ACCENT_CHARS_SUPPRESSED))) {
					  AccentedSuppressUtil.suppressAccentedCharInCandidate(addr);
				  }
			  }
		  }

	   // May be the empty response from a null handler when no fallback flag was set.
	   return response;
   }
      
   /**
    * Performs the reverse geocode .
    * @param reverseGeocodeType The type of geocode to be done.
    * @param location Location.
    * @param constraints Reverse geocode constraints.
    * @param handler The handler object for the country being used.
    * @return A reverse geocode response describing the result of the call.
    * @throws MMGeneralReverseGeocodeException if the reverse geocode type is not supported by the handler.
    * @throws MapMarkerInternalException Unknown implementation exception thrown from server side.
    * @throws MMInternalFatalException Implementation exception thrown from server side (catastrophic failure).
    */
	private ReverseGeocodeResponse performReverseGeocode(int reverseGeocodeType, ReverseGeocodeLocation location, 
			IReverseGeocodeInternalConstraints constraints, IReverseGeocodeHandler handler) 
		throws MMGeneralReverseGeocodeException, MapMarkerInternalException,MMInternalFatalException {
		ReverseGeocodeResponse response;
		// If the location object doesn't have a CoordSys, then set the handler's default CoordSys.
		if( location.getCoordSysObject() == null )
		    location.setCoordSys( handler.getDefaultCoordSysObject() );

		// Set the dictionary search order on the handler object.
		handler.getConstraints().setDictionarySearchOrder(constraints.getDictionarySearchOrder());

		// The constraints keep a reference to the handler, which sub handlers can read from them.
		constraints.setHandler(handler);

		try {
			IReverseGeocodeSubHandler subHandler = null;

		   // The values 1 and 2 match TYPE_GEOGRAPHIC and TYPE_POSTAL; 0 is the standard search.
		   switch (reverseGeocodeType) {
				// general reverse geocode
				case 0:
					subHandler = handler.getStandardSubHandler();
					break;
					
				   // Geographic
				case 1:
					subHandler = handler.getGeographicSubHandler();
				break;
	
				// Postal
				case 2:
					subHandler = handler.getPostalSubHandler();
					break;

				default:
					// if its custom - 
					// can only branch into this case provided a 
					// handler has a way to overwrite
					// getCustomSubHandler()
					if (reverseGeocodeType >= 100) {
						ICustomReverseGeocodeSubHandler customSubHandler = handler.getCustomSubHandler();
						if (customSubHandler == null) {					
							throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_TYPE,new String[] {String.valueOf(reverseGeocodeType)});
						}
						// Custom types of 100 or more bypass the null sub handler check and go
						// straight to the custom sub handler.
						return customSubHandler.reverseGeocode(reverseGeocodeType,location, constraints);						
					}
						
					// Types 3 to 99 and all negative types are rejected.
					throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_TYPE,new String[] {String.valueOf(reverseGeocodeType)});
			}
		   	
			if (subHandler == null) { // given a handler, if it provides an unsupported type throw routine type error
				throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNSUPPORTED_REVERSE_GEOCODE_TYPE,new String[] {String.valueOf(reverseGeocodeType)});			
			}
			response = subHandler.reverseGeocode(location, constraints); 

		} finally {
		   // The handler is released on every path, including the early custom return and all
		   // thrown exceptions.
		   handler.release();
		}

		return response;
	}
}
