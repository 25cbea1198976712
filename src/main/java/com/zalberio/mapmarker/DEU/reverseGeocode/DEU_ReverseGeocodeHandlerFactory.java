package com.zalberio.mapmarker.DEU.reverseGeocode;

import com.zalberio.mapmarker.DEU.DEU_Constraints;
import com.zalberio.mapmarker.DEU.dp.binary.DEU_DataManager;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataManagerInitializationException;
import com.zalberio.mapmarker.core.reverseGeocode.CoreReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.CoreStandardReverseGeocodeSubHandler2;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeHandler;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.MMGeneralReverseGeocodeFatalException;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeHandlerFactory;
import com.zalberio.mapmarker.MMExceptionCodes;

/**
* This class is responsible for providing the handler and other components needed to perform reverse geocode for DEU.
*/
public class DEU_ReverseGeocodeHandlerFactory extends ReverseGeocodeHandlerFactory
	{

	/**
	* Default constructor
	*/
	public DEU_ReverseGeocodeHandlerFactory()
		{
		super();
		}

	/**
	* Responsible for providing the top level handler for reverse geocoding, configured with
	* DEU constraints, the standard sub handler and the DEU data manager.
	*@return the completed handler.
	*@throws MapMarkerInternalException
	*@throws MMInternalFatalException
	*/
	protected IReverseGeocodeHandler getCountryHandler(final IReverseGeocodeInternalConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException
		{
		final IConstraints geoConstraints = new DEU_Constraints();
		// The client locale is copied into a fresh DEU constraints object, so the handler uses
		// country constraints instead of the ones passed in.
		geoConstraints.setClientLocale(constraints.getClientLocale());

		final CoreReverseGeocodeHandler handler = new CoreReverseGeocodeHandler(geoConstraints);
		// The sub handler and data manager must be set before the handler is returned; callers
		// receive it ready to use.
		handler.setStandardSubHandler(new CoreStandardReverseGeocodeSubHandler2());

		try
			{
			handler.setDataManager(DEU_DataManager.getInstance());
			}
		catch (MMJEDataManagerInitializationException MMJEDMIEx)
			{
			// A data manager that cannot initialise is reported as a fatal reverse geocode error
			// with code 2306, keeping the original cause.
			throw new MMGeneralReverseGeocodeFatalException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, MMJEDMIEx);
			}

		return handler;
		}
	}
