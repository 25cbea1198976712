package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.licensing.CGGELicenseException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class CGGEGeocodableAddressFactory extends GeocodableAddressFactory
{
    private MMGeocoder     m_mmGeocoder;
    private String         m_country;
    
    public IGeocoder createSpecificGeocodableAddress(Address parsedInput, IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException
    {
 
    	// The country is kept because resetSpecificDataManager uses it later to pick which
    	// DataManager to reset.
    	m_country = parsedInput.getCountry();
        // Each call replaces the previous geocoder, so a reset always acts on the most recently
        // created one and its country.
        m_mmGeocoder = new MMGeocoder(parsedInput, m_country, constraints);
        m_mmGeocoder.init();
        
        return m_mmGeocoder;
    }

    protected void resetSpecificDataManager ()
        throws MMInternalFatalException
    {
        // if there is an active geocoder
        if (m_mmGeocoder != null && m_mmGeocoder.getCGGEGeocoder() != null)
        {
                try
                {
                    // A failed reset is rethrown as FatalDataAccessException with code 2306,
                    // keeping the original as its cause.
                    DataManager.getInstance(m_country).resetData();
                }
                catch (CGGEDataIntializationException e)
                {
                    throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
                }
        }
    }
    
    public boolean isCountrySupported(String country) 
    { 
    	// Any Throwable from CGGEHandler.getInstance, including an Error, is taken to mean the
    	// country is unsupported, except a licence refusal: a licensed country is offered and its
    	// geocoder ends in that refusal. A null country yields false without any lookup.
    	CGGEHandler ce = null;
    	try {
    		if (country != null) {
    			ce =  CGGEHandler.getInstance(null, country, null);
    		}
    	} catch (Throwable t) {
    		return ExceptionUtils.indexOfType(t, CGGELicenseException.class) >= 0;
    	}
    	
    	if (ce != null) {
    		return true;
    	}
    	return false;
    }
}
