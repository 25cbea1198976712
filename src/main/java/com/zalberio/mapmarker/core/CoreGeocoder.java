package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.utils.MapMarkerResourceLoader;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.ResourceBundle;

/**
 * The internal IGeocoder that acts as a facade for the Core module. 
 * 
 */
public final class CoreGeocoder implements IGeocoder
{

	/** The base name of the resource bundle from which error messages are retrieved */
	private String m_localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings"; //$NON-NLS-1$
	/**
	 * Stays null until set explicitly or until prepareAndParse first loads it for the client
	 * locale, so geocode may pass a null bundle if the constraints already carry a handler.
	 */
	private ResourceBundle m_errorBundle; 
	private IHandler m_handler;

	public CoreGeocoder(IHandler handler) 
	{
		this.m_handler = handler;
	}

	
	@Override
	public void setErrorBundle(ResourceBundle bundle)
	{
		this.m_errorBundle = bundle;
	}
	@Override
	public GeocodeResult geocode(IConstraints constraints)
		throws MMInternalFatalException, MapMarkerInternalException
	{
		// A null handler means the constraints have not been prepared yet; prepareAndParse
		// attaches m_handler and parses the input address, so this step must come before the
		// handler checks below, which would otherwise dereference null.
		if (constraints.getHandler() == null)
		{ 
			// Type 0 is the geocode type passed for street geocoding; each entry point passes its
			// own type code.
			this.prepareAndParse(0, constraints);
		}

		//now make sure handler supports the geocode
		if (!constraints.getHandler().isGeocodeSupported())
		{
			// The same code 2307 is used whether the handler declares the operation unsupported or
			// returns no geocoder for it.
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//now get the coder
		IAddressGeocoder geo = constraints.getHandler().getAddressGeocoder();
		if (geo == null )
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//geocode
		return geo.geocode(constraints, this.m_errorBundle);
	}

	@Override
	public GeocodeResult standardize(IConstraints constraints)
		throws MapMarkerInternalException
	{
		if (constraints.getHandler() == null)
		{ 
			// Type 5 is the code this facade passes for standardize.
			this.prepareAndParse(5, constraints);
		}

		//now make sure handler supports the geocode
		if (!constraints.getHandler().isStandardizeSupported())
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//now get the coder
		IStandardizeGeocoder geo = constraints.getHandler().getStandardizeGeocoder();
		if (geo == null )
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//geocode
		return geo.standardize(constraints);
	}

	@Override
	public GeocodeResult geocodePostal(IConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException
	{
		if (constraints.getHandler() == null)
		{ 
			// Type 1 is the code this facade passes for postal geocoding.
			this.prepareAndParse(1, constraints);
		}

		//now make sure handler supports the geocode
		if (!constraints.getHandler().isGeocodePostalSupported())
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//now get the coder
		IPostalGeocoder geo = constraints.getHandler().getPostalGeocoder();
		if (geo == null )
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//geocode
		return geo.geocodePostal(constraints);
	}

	@Override
	public GeocodeResult browse(IConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException
	{
		if (constraints.getHandler() == null)
		{ 
			// Type 6 is the code this facade passes for browse.
			this.prepareAndParse(6, constraints);
		}

		//now make sure handler supports the geocode
		if (!constraints.getHandler().isBrowseSupported())
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//now get the coder
		IBrowseGeocoder geo = constraints.getHandler().getBrowseGeocoder();
		if (geo == null )
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//geocode
		return geo.browse(constraints);
	}

	@Override
	public GeocodeResult geocodeCustom(int customGeocodeType, IConstraints constraints)
		throws MapMarkerInternalException
	{
		if (constraints.getHandler() == null)
		{ 
			// The caller's custom type is passed straight through as the parse type, so it shares
			// the number space with the fixed codes 0, 1, 4, 5 and 6.
			this.prepareAndParse(customGeocodeType, constraints);
		}

		//now make sure handler supports the geocode
		if (!constraints.getHandler().isGeocodeCustomSupported())
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//now get the coder
		ICustomGeocoder geo = constraints.getHandler().getCustomGeocoder();
		if (geo == null )
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//geocode
		return geo.geocodeCustom(customGeocodeType, constraints);
	}

	@Override
	public GeocodeResult geocodeGeographic(IConstraints constraints)
		throws MapMarkerInternalException, MMInternalFatalException
	{
		if (constraints.getHandler() == null)
		{ 
			// Type 4 is the code this facade passes for geographic geocoding.
			this.prepareAndParse(4, constraints);
		}

		//now make sure handler supports the geocode
		if (!constraints.getHandler().isGeocodeGeographicSupported())
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//now get the coder
		IGeographicGeocoder geo = constraints.getHandler().getGeographicGeocoder();
		if (geo == null )
		{
			throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
		}
		//geocode
		return geo.geocodeGeographic(constraints);
	}


	/**
	* The core implementation of get indexed candidate address method
	* @param index The index of the candidate in the list of results
	* @param preferences An IConstraints object that controls and configures this process
	* @return The Candidate Address at index provided
	*/
	@Override
	public CandidateAddress getIndexedCandidate(int index, IConstraints preferences)
			throws MapMarkerInternalException
	{
		// Conversion rebinds the constraints to this module's handler, so results and the parsed
		// address come from the handler's last run, not from the caller's object.
		IConstraints localPrefs = this.convertConstraints(preferences);
		// Indexes past the candidate count give null rather than an exception; a negative index is
		// not checked here and reaches List.get.
		if (index >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates())
		{
			return null;
		}
		ICandidate cand = 
				(ICandidate)localPrefs.getHandler().getMatchResults().get(index);
		return cand.toCandidateAddress(
				localPrefs.getHandler().getParsedAddress(), localPrefs );
	}

	/**
	 * The core implementation of method to reinterpolate a candidate at a different range 
	 * @param candIndex The index of the candidate in the list of results
	 * @param range the candidate range in the list of address ranges to be re-interpolated
	 * @param preferences An IConstraints object that controls and configures this process
	 * @return The re-interpolated Candidate Address
	 */
	@Override
	public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range, IConstraints preferences)
			throws MapMarkerInternalException
	{
		IConstraints localPrefs = this.convertConstraints(preferences);
		// Same bounds rule as getIndexedCandidate: out of range gives null, negative is not
		// checked.
		if (candIndex >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates())
		{
			return null;
		}
		InternalCandidateAddress cand = 
				(InternalCandidateAddress)localPrefs.getHandler().getMatchResults().get(candIndex);
		return cand.reinterpolate(
				localPrefs.getHandler().getParsedAddress(), range, localPrefs);
	}

	/**
	 * @return The error bundle
	 */
	public ResourceBundle getErrorBundle()
	{
		return m_errorBundle;
	}


	/**
	 * @return the name of resource strings
	 */
	public String getLocalStrings()
	{
		return this.m_localStrings;
	}

	/**
	 * @param localStrings the resource to be used to retrieve
	 * localised data
	 */
	public void setLocalStrings(String localStrings)
	{
		this.m_localStrings = localStrings;
	}

	/**
	 * @return The constraints made local to the module
	 * @param constraints the constraints to make local
	 */
	@Override
	public IConstraints convertConstraints(IConstraints constraints)
	{
		// Delegates to the handler's helper, which also overwrites the handler on the passed
		// constraints as a side effect.
		return m_handler.getLocalConstraintsHelper().convertToLocalConstraints(constraints, m_handler);
	}

	/**
	 * Perform initial validation and parsing of the input address
	 * @param geocodeType the type of geocoding for which this is called
	 * @param constraints An IConstraints object that configures and controls the geocoding process
	 */
	@Override
	public void prepareAndParse(int geocodeType, IConstraints constraints)
			throws ParserException, MapMarkerInternalException
	{
		// set the error bundle if not already set.
		if (this.m_errorBundle == null)
		{
			// The bundle is loaded once, for the locale of the first caller, and then shared by
			// every later call whatever its locale.
			this.m_errorBundle = MapMarkerResourceLoader.loadForLocale(constraints.getClientLocale(), this.m_localStrings);
		}
		//set the handler
		constraints.setHandler(m_handler);
		//now do the parsing
		constraints.getHandler().getParseHandler().getParsedAddresses(constraints.getHandler().getInputAddress(), constraints);		
	}

	/**
	 * Returns null when the handler has no data manager instead of throwing.
	 */
	@Override
	public ICountryGeographyInfo getCountryGeographyInfo() 
	{
		IDataManager dm = m_handler.getDataManager();
		if(dm!=null)
			return dm.getCountryGeographyInfo();
		return null;
	}

}
