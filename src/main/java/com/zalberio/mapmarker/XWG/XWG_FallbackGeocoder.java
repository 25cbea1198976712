package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Implements fallback, as wanted, to geographic or postal match.
 */
public class XWG_FallbackGeocoder implements IAddressGeocoder {
    
    
    public XWG_FallbackGeocoder() { }


    /**
     * Never returns null: a missing preferences object, no fallback requested, or a failed
     * fallback all give an empty GeocodeResult.
     */
    public GeocodeResult geocode(IConstraints preferences, ResourceBundle bundle)
            throws MMInternalFatalException, MapMarkerInternalException {
        
        if (preferences == null) {
            return new GeocodeResult();
        }
        boolean bGeoFallback = preferences.isFallbackToGeographic();
        boolean bPostalFallback = preferences.isFallbackToPostal();
        
        
        GeocodeResult result = null;
        
        // With both fallbacks requested, the geographic and postal results are weighed against each other.
        if (bGeoFallback && bPostalFallback) {
            result = handleDoubleFallback(preferences);
        }
        else if (bGeoFallback) {
            result = handleGeographicFallback(preferences);
        }
        else if (bPostalFallback) {
            result = handlePostalFallback(preferences);
        }
        
        
        if (result == null) {
            return new GeocodeResult();
        }
        return result;
    }
    
    /**
     * Both fallbacks requested: determines which result, if either, to use.
     * @param preferences IConstraints
     * @return geographic or postal GeocodeResult
     * @throws MapMarkerInternalException
     * @throws MMInternalFatalException
     */
    protected GeocodeResult handleDoubleFallback(IConstraints preferences) throws
        MapMarkerInternalException, MMInternalFatalException {
        
        // Do geographic first
        GeocodeResult geoGR = handleGeographicFallback(preferences);
        // The geographic candidates are saved now, because a later postal attempt may overwrite or
        // clear the handler's match results.
        List geoCandidates = preferences.getHandler().getMatchResults();
        
        // if we have a candidate, check precision, if at least 10, use it, otherwise check postal
        if (geoGR!=null && geoGR.getNumberCloseCandidates() > 0) {
            // get the first result and get its precision
            XWG_InternalGeographicCandidate cand = (XWG_InternalGeographicCandidate)geoCandidates.get(0);
            int precision = cand.getPrecision();
            // Geographic precision 10 or higher wins outright, and postal is not tried.
            if (precision >= 10) {
                return geoGR;    
            }   
        }
        
        // We know precision is low or nonexistent here - check for postal
        // A failed postal match clears the match results.
        GeocodeResult postalGR = handlePostalFallback(preferences);
        if(postalGR!=null && postalGR.getNumberCloseCandidates() > 0) {
            return postalGR;
        }
        
        // Reset match results (since postal cleared it out)to what they were from geographic.
        // After resetting these and in case they aren't really needed anymore, we at least have
        // the geographic geocode result, so return that.
        preferences.getHandler().setMatchResults(geoCandidates);
        preferences.getHandler().setGeocodeResult(geoGR);
        return geoGR;
    }
    
    /**
     * If postal fallback is requested, this will do the postal fallback and return the result.
     * @param preferences IConstraints passed in.
     * @return postal GeocodeResult
     * @throws MapMarkerInternalException
     * @throws MMInternalFatalException
     */
     protected GeocodeResult handlePostalFallback(IConstraints preferences)
         throws MapMarkerInternalException, MMInternalFatalException {
         
         GeocodeResult fallbackResult =
             preferences.getHandler().getPostalGeocoder().geocodePostal(preferences);
         // A postal result with zero close candidates counts as failure and yields null.
         if (fallbackResult.getNumberCloseCandidates() == 0) {
             preferences.getHandler().setMatchResults(null); // reset matches since postal failed
             return null;
         }
         
         ((ICoreAddressGeocoder)preferences.getHandler()).setPostalFallbackOccured(true);
         return fallbackResult;
    }
    
    /**
     * If geographic fallback is requested, this will do the geographic fallback and return the result.
     * @param constraints IConstraints from user
     * @return geographic GeocodeResult
     * @throws MapMarkerInternalException
     * @throws MMInternalFatalException
     */
    protected GeocodeResult handleGeographicFallback(IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException {
        
           IGeographicGeocoder geo = constraints.getHandler().getGeographicGeocoder();
           // A handler without a geographic geocoder simply gives no fallback result.
           if (geo == null) {
               return null;
           }
           GeocodeResult fallbackResult = geo.geocodeGeographic(constraints);
           if (fallbackResult.getNumberCloseCandidates() == 0) {
               constraints.getHandler().setMatchResults(null); // reset match list.  geographic failed.
               return null;
           }
           
           ((ICoreAddressGeocoder)constraints.getHandler()).setGeoFallbackOccured(true);
           return fallbackResult;
    }


}
