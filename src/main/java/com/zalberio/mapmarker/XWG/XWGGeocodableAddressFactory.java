/*
 * Builds the geocoder for an input address. When the input has no valid country,
 * createSpecificGeocodableAddress first turns it into a single line. It then passes the input and
 * the constraints to SingleLineGeocoder.getGeocoder, together with a single-line parser, a
 * single-line evaluator and a nested factory. That nested factory wraps a handler from
 * XWG_Handler.buildHandler in a new CoreGeocoder for each address it gets.
 * resetSpecificDataManager resets the data manager and reports a failed start-up as a fatal data
 * access error.
 */
package com.zalberio.mapmarker.XWG;

import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_DataManager;
import com.zalberio.mapmarker.XWG.singleline.XWG_SingleLineParser;
import com.zalberio.mapmarker.XWG.singleline.eval.XWG_SingleLineEval;
import com.zalberio.mapmarker.XWG.utils.XWG_CountryHelper;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.singleline.IGeocoderFactory;
import com.zalberio.mapmarker.core.singleline.SingleLineGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
 * This is a factory for creating a GeocodableAddress.
 */
public class XWGGeocodableAddressFactory extends GeocodableAddressFactory {

    /**
     * Constructor for XWGGeocodableAddressFactory.
     */
    public XWGGeocodableAddressFactory() {
        super();
    }

    /**
     * @see com.zalberio.mapmarker.GeocodableAddressFactory#createSpecificGeocodableAddress(Address, IGeocodeConstraints)
     */
    public IGeocoder createSpecificGeocodableAddress(Address input, IGeocodeConstraints constraints) throws GeocodableAddressCreationException {
        // A new stateless factory is made on each call, so no geocoding state is shared between
        // calls.
        IGeocoderFactory factory = new XWGGeocodingFactory();
        // This must run before getGeocoder, so that the parser sees the input after any
        // single-line conversion.
        evaluateAddress(input);
        return SingleLineGeocoder.getGeocoder(
        		factory,
        		new XWG_SingleLineParser(),
        		input,
        		constraints,
        		new XWG_SingleLineEval());
    }


    /**
     * @see com.zalberio.mapmarker.GeocodableAddressFactory#resetSpecificDataManager()
     */

    protected void resetSpecificDataManager() throws MMInternalFatalException {
    	try    {
    		// A fresh data manager instance is created here just so reset can be called on it.
    		XWG_DataManager data = new XWG_DataManager();
    		data.reset();
    	}
    	catch (MMJEDataManagerInitializationException ex)    {
    		// The start-up failure is kept as the cause and reported with a fixed error code.
    		throw new FatalDataAccessException(  MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED , ex);
    	}
    }
    
    /**
     * Turns the input into a single line address when it has no valid country.
     */
    protected void evaluateAddress(Address input) {
        //if we have a valid country code do nothing else, otherwise treat the input as single line
    	if (XWG_CountryHelper.hasValidCountry(input) == false) {
        	// This only runs when the input has no valid country code.
        	XWG_CountryHelper.makeSingleLine(input);
        }
	}
    
    /**
     * A factory for a CoreGeocoder instance.
     */
    private static class XWGGeocodingFactory implements IGeocoderFactory{
        /**
         * @see com.zalberio.mapmarker.core.singleline.IGeocoderFactory#createGeocoder(Address, IGeocodeConstraints)
         */
        public IGeocoder createGeocoder(Address splitInput, IGeocodeConstraints constraints) throws GeocodableAddressCreationException {
        	// Each call gives a new CoreGeocoder around a handler built for that address.
        	return new CoreGeocoder(XWG_Handler.buildHandler(splitInput));
        }
    }
}
