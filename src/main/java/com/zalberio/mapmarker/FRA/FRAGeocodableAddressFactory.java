/*
 * Builds French geocoders: createSpecificGeocodableAddress passes a private factory and a French
 * single-line parser to SingleLineGeocoder, and that factory wraps a per-address handler in a
 * CoreGeocoder. When a territory was given at construction, the result is then wrapped for that
 * territory. resetSpecificDataManager creates a fresh French data manager and resets it, turning
 * initialization failures into a data access exception.
 */
package com.zalberio.mapmarker.FRA;

import com.zalberio.mapmarker.FRA.dp.binary.FRA_DataManager;
import com.zalberio.mapmarker.FRA.singleline.FRASingleLineParser;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

public class FRAGeocodableAddressFactory extends GeocodableAddressFactory {
    
    /**
     * Stays null with the no-argument constructor; null means the territory wrapper step is
     * skipped.
     */
    private String m_Territory;

    public FRAGeocodableAddressFactory() {
    	
    }

    public FRAGeocodableAddressFactory(String territory) {
        m_Territory = territory;
    }

    
    /**
     * Holds no state, so a new instance per call costs nothing; the constraints argument is not
     * used, and only the address reaches the handler.
     */
    private static class FRAGeocodingFactory implements IGeocoderFactory {
        
        public IGeocoder createGeocoder( Address address,
                                         IGeocodeConstraints constraints ) throws GeocodableAddressCreationException {
            
            return new CoreGeocoder( FRA_Handler.buildHandler( address ) );
        }
        
    }
    
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints)
                                                      throws GeocodableAddressCreationException {
        
        FRAGeocodingFactory factory = new FRAGeocodingFactory();
        IGeocoder aGeocoder = SingleLineGeocoder.getGeocoder( factory, new FRASingleLineParser(), address, constraints );
       
        if ( m_Territory != null ) {
       	    // Wrapping comes last, so the territory wrapper encloses whatever SingleLineGeocoder
       	    // returned.
       	    aGeocoder = new FRA_TerritoryGeocoderWrapper( aGeocoder, m_Territory );
        }
        
        return aGeocoder;

    }
    
    protected void resetSpecificDataManager() throws MMInternalFatalException {
         try {       
	         FRA_DataManager data = new FRA_DataManager();
	         data.reset();
		} catch (MMJEDataManagerInitializationException ex) {
			// Rethrows with the data-manager initialization error code, keeping the original
			// exception as the cause.
			throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, ex);
		}
    }

}
