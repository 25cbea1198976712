package com.zalberio.mapmarker.cgge.reverseGeocode;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.dp.CGGEReverseGeocodeDataManager;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeException;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

public class CGGE_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory {
	
	private String m_country;
	/**
	 * getCountryHandler - return a reverse geocode handler with the standard sub handler and the data manager for the current country.
	 * @param constraints: ReverseGeocodeInternal constraints for the reverse search; the client locale is taken from them.
	 */
	public IReverseGeocodeHandler getCountryHandler(IReverseGeocodeInternalConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
		IConstraints iconstraints = new Constraints();
		iconstraints.setClientLocale(constraints.getClientLocale());
		CoreReverseGeocodeHandler crgh = new CoreReverseGeocodeHandler(iconstraints);
		
		CoreStandardReverseGeocodeSubHandler2 subHandler = new CoreStandardReverseGeocodeSubHandler2();
		crgh.setStandardSubHandler(subHandler);
		try {
			// m_country must be set first, by setCountry or by isCountrySupported, which may
			// change it to the fallback.
			crgh.setDataManager(new CGGEReverseGeocodeDataManager(DataManager.getInstance(m_country)));
		} catch (CGGEDataIntializationException MMJEDMIEx) {
			// A data set that cannot be initialised becomes a fatal reverse-geocode error with
			// code 2306.
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,MMJEDMIEx);
		}
		return crgh;
	}

	public void setCountry(String country) {
		m_country = country;
	}
	
	/**
	 * Check whether a country is supported to reverse geocode.
	 * @return true or false
	 * @throws MMGeneralReverseGeocodeException 
	 */
	public boolean isCountrySupported() throws MMGeneralReverseGeocodeException{
		IDataManager dm;
		try {
			dm=DataManager.getInstance(m_country);
		} catch (CGGEDataIntializationException eOrigToThrow) {
			try {
				// fall back to the "XWG" data set; the original error is reported if that fails too
				m_country="XWG";
				dm=DataManager.getInstance(m_country);
			} catch (CGGEDataIntializationException eDontThrowMe) {
				// The first exception is reported, not the fallback's, so the error refers to the
				// requested country.
				throw new MMGeneralReverseGeocodeException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED,eOrigToThrow);
			}
		} catch (CGGERuntimeException CGGEREx) {
			// A runtime data error means not supported, not an exception.
			return false;
		}
		int c = dm.getDictionaryCount();
		for (int i = 0; i < c; i++) {
			// True as soon as any dictionary supports reverse geocode type 0; no dictionaries
			// gives false.
			if (dm.doesDictionarySupportsReverseGeocodeType(i,0)) {
				return true;
			}	
		}
		return false;
	}
}
