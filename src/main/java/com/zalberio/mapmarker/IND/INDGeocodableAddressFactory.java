package com.zalberio.mapmarker.IND;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEGeocodableAddressFactory;
import com.zalberio.mapmarker.cgge.MMGeocoder;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * Geocodable address object factory for Indian addresses.
 */
public class INDGeocodableAddressFactory extends CGGEGeocodableAddressFactory
{
    private MMGeocoder m_mmGeocoder;
    private String m_country;

    /**
     * Creates a INDGeocoder that will geocode the given Address.
     * @param address The Address to geocode.
     * @param constraints The constraints to apply.
     * @throws com.zalberio.mapmarker.GeocodableAddressCreationException if dm initialization fails or some other fatal 
     * creation exception occurs.
     * @return The geocode object to geocode the given Address.
     */
    public IGeocoder createSpecificGeocodableAddress(Address address, IGeocodeConstraints constraints) throws GeocodableAddressCreationException
    {
        String country=address.getCountry();
        // The country is kept so that resetSpecificDataManager resets the data manager for the
        // same country this factory last used.
        m_country=country;
        m_mmGeocoder = new INDGeocoder(address, m_country, constraints);
        // init() runs before the geocoder is returned and stored, so the reset check below only
        // ever sees a geocoder that has been initialised.
        m_mmGeocoder.init();
        
        return m_mmGeocoder;
    }

    /**
     * Should be overridden by subclasses that require re-initialization of a data manager
     * when the resetData() method of the factory is called.
     * @throws com.zalberio.mapmarker.MMInternalFatalException
     */
    protected void resetSpecificDataManager() throws MMInternalFatalException
    {

        // Nothing is reset until a geocoder has been created, and only when it holds an underlying
        // CGGE geocoder.
        if ((m_mmGeocoder != null) && (m_mmGeocoder.getCGGEGeocoder() != null))
        {
            try
            {
                DataManager.getInstance(m_country).resetData();
            }
            catch (CGGEDataIntializationException e)
            {
                // The checked initialisation failure is rethrown as FatalDataAccessException with
                // code 2306.
                throw new FatalDataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, e);
            }
        }
    }
}
