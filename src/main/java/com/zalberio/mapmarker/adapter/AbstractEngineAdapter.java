package com.zalberio.mapmarker.adapter;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;

import java.util.List;
import java.util.ResourceBundle;

/**
 * This is an abstract base class that implements the MMEngineAdapter
 * interface, with default method implementations that throw
 * MMEngineNoImplementationException.  This class provides
 * convenience when developing custom adapters and not all of the methods
 * of the MMEngineAdapter interface are implemented, as this provides
 * default behavior for the methods.
 */
public abstract class AbstractEngineAdapter implements MMEngineAdapter {

    /**
     * Default description of the custom engine adapter
     */
    private static final String DEFAULT_DESCRIPTION = "MapMarker  " +
    	"Abstract Engine Adapter";
    
    /**
     * The resource bundle housing the String resources for the adapter.
     */
    private static final ResourceBundle m_rb = ResourceBundle.
        getBundle( "com.zalberio.mapmarker.adapter.AdapterStrings" );
    
    /**
     * Keys of localized error messages in the adapter resource bundle.
     */
    private static final String GEOCODE_LEVEL_UNSUPPORTED =
        "exception.geocode.level.unsupported";
    
    /**
     * This key, like the one below, is declared here but no method shown reads it.
     */
    private static final String DATA_INFO_RETRIEVAL_UNSUPPORTED =
        "exception.data.retrieval.unsupported";
    
    private static final String ENGINE_INFO_RETRIEVAL_UNSUPPORTED =
        "exception.engine.retrieval.unsupported";
    
    
    /**
     * This method confirms to the specifications given in MMEngineAdapter.java.
     */
    public List geocode( int geocodeType, 
                         Address inputAddress, 
                         IGeocodeConstraints constraint, 
                         GeocodeResult result ) 
            throws    MapMarkerInternalException, 
                      MMInternalFatalException {
        // The type name is computed for every value, including custom ones at or above the custom
        // base, but the method always throws, so the name is never used.
        String type;
        switch ( geocodeType ) {
            case MMEngineAdapter.GEOCODE_TYPE_ADDRESS: {
                type = "address";
                break;
            }
            case MMEngineAdapter.GEOCODE_TYPE_POSTAL_CENTROID: {
                type = "postal centroid";
                break;
            }
            case MMEngineAdapter.GEOCODE_TYPE_POINT_OF_INTEREST_CENTROID: {
                type = "point of interest centroid";
                break;
            }
            case MMEngineAdapter.GEOCODE_TYPE_CITIES_CENTROID: {
                type = "cities centroid";
                break;
            }
            case MMEngineAdapter.GEOCODE_TYPE_GEOGRAPHIC_CENTROID: {
                type = "geographic centroid";
                break;
            }
            case MMEngineAdapter.GEOCODE_TYPE_STANDARDIZE: {
                type = "standardize";
                break;
            }
            case MMEngineAdapter.GEOCODE_TYPE_BROWSE: {
                type = "browse";
                break;
            }
            default: {
                type = "user-defined";
                break;
            }
        }
        // Every geocode type ends here, so a subclass that does not override geocode always
        // reports error 2307.
        throw new MMEngineNoImplementationException( 2307 );
    }


    /**
     * This method confirms to the specifications given in 
     * MMEngineAdapter.java.
     */
    public abstract void init() throws MMEngineException;


    /**
     * This method confirms to the specifications given in 
     * MMEngineAdapter.java.
     */
    public String getAdapterDescription() {
        // Subclasses that do not override this report the generic abstract description.
        return DEFAULT_DESCRIPTION;
    }


    /**
     * This method must be implemented to ensure engine database compatibility.
     * 
     * @return  A MMDataInfo object indicating the available engine data.
     * 
     * @see     MMDataInfo
     */
    public MMDataInfo getDataInformation() throws MMEngineException {
        // Error 2307 is the same code used for every unimplemented operation in this class.
        throw new MMEngineNoImplementationException( 2307 );
    }


    /**
     * This method must be implemented to ensure engine validation.
     * 
     * @return A MMEngineInfo object indicating the details for this engine -
     *         in particular the engine version to validate dll/database 
     *         compatibility.
     * 
     * @see MMEngineInfo
     */
    public MMEngineInfo getEngineInformation() throws MMEngineException {
        // Callers that validate engine compatibility get this exception unless a subclass
        // overrides the method.
        throw new MMEngineNoImplementationException( 2307 );
    }
    
}
