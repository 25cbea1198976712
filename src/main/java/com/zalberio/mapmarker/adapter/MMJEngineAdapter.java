package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeException;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.MMJReverseGeocoder;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.MMJGeocoderInstance;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.List;
import java.util.ResourceBundle;

/**
 * This is the java engine adapter - it is an adapter that glues together the
 * MMJGeocoderInstance with the external interfaces defined by the engine
 * adapter MMEngineAdapter interface.
 */

public final class MMJEngineAdapter extends AbstractEngineAdapter {

    /**
     * Description of the Java geocoding engine
     */
    private static final String ENGINE_DESCRIPTION = "MapMarker" +
        " - Java based Geocoding Engine";
    
    /**
     * The resource bundle housing the String resources for the adapter.
     */
    private static final ResourceBundle m_rb = ResourceBundle.
        getBundle( "com.zalberio.mapmarker.adapter.AdapterStrings" );
    
    
    /*
     * Key of the localized error message for a null input address
     * in the adapter resource bundle.
     */
    private static final String INPUT_ADDRESS_NULL = 
        "exception.null.input.address";
    

    /**
     * Creates a new <code>MMJEngineAdapter</code> instance.
     */
    public MMJEngineAdapter() {
    }


    /**
     * This method confirms to the specifications given in 
     * AbstractEngineAdapter.java.
     */
    public void init(){
        // nothing to do
    } 


    /**
     * This method confirms to the specifications given in 
     * AbstractEngineAdapter.java.
     */
    public List geocode( int geocodeType, Address input,                          
                         IGeocodeConstraints constraint, GeocodeResult result )
    throws MapMarkerInternalException, MMInternalFatalException 
    {
        // Rejected before any geocoder is created; this is an unchecked exception, not an engine
        // exception.
        if( input == null ) {
            throw new IllegalArgumentException( 
                m_rb.getString( INPUT_ADDRESS_NULL ) );
        }
        
        // convert the constraints to internal settings
        IConstraints internalSettings = 
        Constraints.convertFromConstraints( constraint, null );

        // create the geocoder
        MMJGeocoderInstance geocoder = 
        new MMJGeocoderInstance(); 

        // interact with geocoder instance to get candidates
        GeocodeResult gResult = geocoder.geocode( 
            geocodeType, 
            input, 
            internalSettings );
        // A missing result is reported as error 2302, and the caller's result object is left
        // untouched.
        if (gResult == null) {
            throw new MMEngineException(MMExceptionCodes.ERROR_NULL_RESULT);        
        }

        // build the candidate list returned to the caller;
        // null for geocoding types without candidates
        List uCands = null;

        // Custom types at or above the base always get a list sized from the candidate count.
        if (geocodeType < GEOCODE_TYPE_CUSTOM_BASE) {
            switch ( geocodeType ) {
                case( GEOCODE_TYPE_ADDRESS ):
                case( GEOCODE_TYPE_POSTAL_CENTROID ):
                case( GEOCODE_TYPE_GEOGRAPHIC_CENTROID ): {
                    // These types return the geocoder's filtered candidates.
                    uCands = geocoder.filterReturnCandidates();
                    break;
                }
                case( GEOCODE_TYPE_STANDARDIZE ):
                case( GEOCODE_TYPE_BROWSE ): {
                    // The list is sized by the result's candidate count, not filtered.
                    uCands = geocoder.createCandidateList(
                        gResult.getNumberCandidates());
                    break;
                }
                // Other built-in types, such as POI and cities centroids, return null, not an
                // empty list.
                default:
                    // no special action needed
                    break;
            }
        } else {
            // Custom types are handled the same as standardize and browse.
            uCands = geocoder.createCandidateList(gResult.getNumberCandidates());
        }
        
        // copy the match result into the caller's GeocodeResult object
        result.copy(gResult);

        // This may be null for unhandled built-in types, even though the interface asks for a
        // non-null list.
        return uCands;
    }

    /**
     * Returns the description of the adapter to mapmarker core
     * 
     * @return a textual description of the MMJEngineAdapter
     */
    public String getAdapterDescription(){
        // This overrides the abstract default so the Java engine can be told apart in logs.
        return ENGINE_DESCRIPTION;
    }

    public String[] getLicenseInformation() {
        // The license information comes from every geocodable address type, not from this
        // adapter's state.
        return GeocodableAddressFactory.getAllLicenseInformation();
    }

    /**
     * A new geocoder instance is created for each call, as in geocode.
     */
    public IDictionarySearchOrder getDictionaryInformation(Address addr, IGeocodeConstraints constraints)
    throws MapMarkerInternalException, MMInternalFatalException {

        // No instance is cached, so nothing is shared between concurrent calls.
        MMJGeocoderInstance geocoder = new MMJGeocoderInstance(); 
        // convert the constraints to internal settings
        IConstraints internalSettings = 
        Constraints.convertFromConstraints( constraints, null );
        // A null addr is not checked here, unlike in geocode.
        return geocoder.getDictionaryInformation(addr, internalSettings);
    }
    
    
    /**
     * performs a reverse geocode operation; this is a read-only operation which
     * takes a single lat/lng and returns 0, 1 or more address candidates.
     * 
     * @param reverseGeocodeType    the type of reverse geocode operation to perform
     * @param countryCode       the country in which to reverse-geocode
     * @param latLon            the location to reverse-geocode (lat/lng)
     * @param reverseGeocodeSettings   the constraints to apply to this reverse geocode
     *                  operation.
     * @return the candidates generated by the reverse geocode operation.
     *
     * @exception           MapMarkerInternalException
     *
    */
    public ReverseGeocodeResponse reverseGeocode(int reverseGeocodeType, 
                                                 String countryCode, 
                                                 ReverseGeocodeLocation latLon, 
                                                 IReverseGeocodeConstraints reverseGeocodeSettings)
    throws MapMarkerInternalException, MMInternalFatalException {
        
        
        // One reverse geocoder is created for each call and bound to the given country.
        MMJReverseGeocoder reverseGeocoder = new MMJReverseGeocoder(countryCode);
        // Declared internal exceptions propagate unchanged, because only runtime exceptions and
        // other throwables are caught.
        try {
            return reverseGeocoder.reverseGeocode(reverseGeocodeType, 
                                                  latLon, 
                                                  new ReverseGeocodeInternalConstraints(reverseGeocodeSettings));
        }
        catch (RuntimeException REx) {
            // Runtime failures become a recoverable reverse geocode exception with code 2308.
            throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_UNEXPECTED_ERROR, REx );
        }
        catch (Throwable t) {
            // Errors and any other throwable become the fatal variant, also with code 2308.
            throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_UNEXPECTED_ERROR, t );
        }        
    }        
        
}
