package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;

import java.util.List;

/**
 * This interface defines the necessary functions an adapter must implement
 * to adapt an external geocoding engine to the mapmarker core framework.
 * <p>
 * The mapmarker core layer will make use of a geocoding engine through the
 * use of engine adapters.  This layer will provide the life cycle for each
 * adapter instance:<p>
 * 
 * <OL>
 *  <LI> constructor for the adapter
 *  <LI> <code>init()</code> is called
 *  <LI> <code>geocode()</code> is called / <code>geocode()</code> is called
 *  <LI> ...
 * </OL>
 */
public interface MMEngineAdapter {
    
    /* Geocoding types supported by geocoding engines */
    public static final int GEOCODE_TYPE_ADDRESS = 0;
    /**
     * The built-in types run from 0 to 6; values from 0 to 99 that are not listed are neither
     * built-in nor custom.
     */
    public static final int GEOCODE_TYPE_POSTAL_CENTROID = 1;
    /**
     * MMJEngineAdapter returns no candidate list for this type.
     */
    public static final int GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID = 2;
    /**
     * MMJEngineAdapter returns no candidate list for this type.
     */
    public static final int GEOCODE_TYPE_CITIES_CENTROID = 3;
    public static final int GEOCODE_TYPE_GEOGRAPHIC_CENTROID = 4;
    /**
     * For this type and browse, MMJEngineAdapter builds its list from the result's candidate
     * count.
     */
    public static final int GEOCODE_TYPE_STANDARDIZE = 5;
    /**
     * The highest built-in type; custom types start at GEOCODE_TYPE_CUSTOM_BASE.
     */
    public static final int GEOCODE_TYPE_BROWSE = 6;
    
    
    /**
     * Custom geocoding type base.  Geocoding types above and beyond
     * what is defined above may be defined by engines by using values of this
     * constant or above.
     */
    public static final int GEOCODE_TYPE_CUSTOM_BASE = 100;
    
    


    /**
     * Matches and returns the candidates that correspond to the specified
     * input. A GeocodeResult object will encapsulate the match level for the
     * call.
     * <p>
     * The Java Adapter geocodes the specified input without exceptions.  It signals
     * unrecoverable errors that are internal to the environment through a fatal error.  It signals
     * local/environmental errors through an exception.
     * 
     * @param geocodeType  indicate the geocoding type to perform
     * @param input        input information, contains either one address or
     *                     one set of POI information
     * @param constraint   IGeocodeConstraints for this instance of the
     *                     geocoder - constraints the set of allowed
     *                     geocoding results
     * @param result       the GeocodeResult object.  The adapter will
     *                     fill up the datastructure with the results
     *  
     * @return A list of UserCandidate objects. If the geocoding type is 
     *         reverse geocoding or centroid geocoding then this list will
     *         contain 0 or 1 strongly-typed (e.g. AddressCandidate, 
     *         PostalCentroidCandididate, etc...) candidate. The list should
     *         not be null. If no results were found, the list is empty.
     */
    public List geocode( int geocodeType, Address input, 
                         IGeocodeConstraints constraint, GeocodeResult result )
    	throws MapMarkerInternalException, MMInternalFatalException;



    /**
     * Allows the engine adapter to be initialized prior to a geocode call.
     * 
     * @throws MMEngineException  An error occurred while initializing
     *                            the engine adapter.
     */
    public void init() throws MMEngineException;


    /**
     * This method is used to return a description of the engine adapter. It
     * may be used for main logging purposes as well as error testing purposes.
     * 
     * @return The text description of this engine adapter.
     */
    public String getAdapterDescription();


    /**
     * This method returns information about the data currently being used
     * by the engine.
     * 
     * @return  A MMDataInfo object indicating the available engine data.
     * 
     * @see     MMDataInfo
     */
    public MMDataInfo getDataInformation() throws MMEngineException;


    /**
     * This method is used to retrieve the engine details of the current
     * geocoding engine for internal verification.
     * 
     * @return A MMEngineInfo object indicating the details for this engine -
     *         in particular the engine version to validate dll/database 
     *         compatibility.
     * 
     * @see MMEngineInfo
     */
    public MMEngineInfo getEngineInformation() throws MMEngineException ;

    
    /**
     * This method returns an array of license information strings.
     * 
     * @return An array of license information strings.
     */
    public String[] getLicenseInformation();


    /** 
    * This method allows a user to determine the dictionary which MapMarker
    * will use for a particular input address.
    * @param    addr  the address for which the search order is wanted
    * @param    constraints the mapmarker constraints to use to
    * evaluate what the appropriate search order is
    * @return   IDictionarySearchOrder an object containing the search order
    * @exception MapMarkerInternalException
    */
    public IDictionarySearchOrder getDictionaryInformation(Address addr, 
        IGeocodeConstraints constraints) 
        throws MapMarkerInternalException, MMInternalFatalException;

        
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
        throws MapMarkerInternalException, MMInternalFatalException;
        
}
