package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.convertor.ICGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.DataFetchException;
import com.zalberio.mapmarker.cgge.dp.DataNotInitialisedException;
import com.zalberio.mapmarker.cgge.dp.IDataDictionary;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.licensing.CGGELicenseException;
import com.zalberio.mapmarker.cgge.licensing.ICGGELicense;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CountryGeographyInfoImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.FatalHandlerException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * IGeocoder implementation that delegates the geocode functions to the CGGE engine.
 */

public class MMGeocoder implements IGeocoder {
	/**
	 *  Reference to the CGGE specific geocoding engine
	 */
	private CGGEGeocoder m_geocoder;
	/**
	 *  Reference to the input address
	 */
	private Address  m_inAddr;
	/**
	 *  Reference to the result object
	 */
	private CGGEGeocodeResult  m_result;
	/**
	 *  Reference to the constraints object
	 */
	private IGeocodeConstraints m_constraints;
	/**
	 *  Key for postal geocoding
	 */
	protected static final String KEY_IS_POSTAL_GEOCODING="key_is_postal_geocoding";

	/**
	 * name of the local strings resource bundle
	 */
	private static String m_localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";

	/**
	 * resource bundle for the errors
	 */
	private ResourceBundle m_errorBundle;

	/**
	 *  the code for the initial country to geocode
	 */
	private String m_country;

	/**
	 *  the license for the engine
	 */
	private ICGGELicense m_license;	

	/**
	 * whether to prefer postal fallback
	 */
	private boolean bPreferPostalFallback = true;

	/**
	 * the key reserved for world geography dictionary
	 */
	static String WORLD_GEOCODER_COUNTRY_KEY = "XWG";

	/**
	 * MMGeocoder constructor.
	 * Stores the input address and the constraints; the geocoder is created by init().
	 */
	public MMGeocoder(Address address, IGeocodeConstraints constraints)
	{
		// The address must not be null; its country becomes the initial dictionary country.
		this (address, address.getCountry(), constraints);
	}	

	/**
	 * MMGeocoder constructor.
	 * Stores the input address and the constraints; the geocoder is created by init().
	 * @param address the input address
	 * @param countryCode the initial country to geocode against
	 * @param constraints geocode constraints
	 */
	public MMGeocoder(Address address, String countryCode, IGeocodeConstraints constraints)
	{
		this.m_inAddr = address; 
		this.m_country = countryCode;
		this.m_result = null;
		this.m_geocoder = null;
		this.m_constraints= constraints;		
	}

	/**
	 * Builds the engine for m_country, falling back once to the world geography key; on that
	 * fallback m_country stays "XWG", so later handlers, licensing and geography info all use the
	 * world dictionary. Error 2306 carries the first failure, not the fallback's; a licence
	 * refusal is not retried and gives error 2200.
	 */
	public void init() throws GeocodableAddressCreationException
	{
		try
		{
			this.m_geocoder = new CGGEGeocoder (m_country);
		}catch (CGGEInternalException eiOrigToThrow )
		{
			if (ExceptionUtils.indexOfType(eiOrigToThrow, CGGELicenseException.class) >= 0)
				throw new GeocodableAddressCreationException(2200, eiOrigToThrow);
			// fall back to the world geography dictionary
			try
			{
				m_country = WORLD_GEOCODER_COUNTRY_KEY;
				this.m_geocoder = new CGGEGeocoder (m_country);				
			}catch (CGGEInternalException eiDontThrowMe)
			{
				throw new GeocodableAddressCreationException ( MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED, eiOrigToThrow);
			}
		}

		try
		{
			// A failure to obtain the license aborts creation with 2200; a null license is allowed
			// and treated as licensed by isEngineLicensed().
			m_license = CGGEHandler.getInstance( null, m_country, null).getLicense();
		}
		catch (CGGERuntimeException e)
		{
			throw( new GeocodableAddressCreationException (2200));
		}
		// if we are unable to read whether to perform postal geocode or not from the CGGE then we keep the current value.
		try
		{
			// A failure here is swallowed, so bPreferPostalFallback keeps its default of true.
			bPreferPostalFallback = CGGEHandler.getInstance( null, m_country, null).getPreferPostalFallback();		
		}
		catch(CGGERuntimeException e)
		{}

	}

	/**
	 * @return Reference to the engine geocode object.
	 */
	public CGGEGeocoder getCGGEGeocoder()
	{
		return m_geocoder;
	}

	/**
	 * Private method to validate the geocoder is in the accepted state to perform an operation
	 * Throws a FatalHandlerException if the engine is not initialised correctly
	 * @throws FatalHandlerException 
	 */
	private void checkGeocoder() throws FatalHandlerException
	{
		// no geocoder?
		if (m_geocoder == null)
		{
			// Both checks raise the same code 2500, so the caller cannot tell a failed init() from
			// a null address.
			throw new FatalHandlerException (MMExceptionCodes.ERROR_HANDLER_INVALID);

		}
		// no input address?
		if (m_inAddr == null)
		{
			throw new FatalHandlerException (MMExceptionCodes.ERROR_HANDLER_INVALID);
		}
	}

	public boolean preferPostalFallBack()
	{
		// Always true, independent of bPreferPostalFallback read in init().
		return true;
	}

	/**
	 * Returns the candidate at the specified index
	 * @param candIndex 0-based candidate index value
	 * @param preferences Constraints structure for the candidate to obey
	 * @return the converted candidate, or null if there is no result or geocoder
	 */
	public CandidateAddress getIndexedCandidate (int candIndex, IConstraints preferences) throws MapMarkerInternalException
	{
		// Also null before any geocode call, since m_result is only set by the geocode methods.
		if (m_result == null || m_geocoder == null)
		{
			return null;
		}

		try {
			InternalScoringAddress internalAddr = m_geocoder.getIndexedCandidate (candIndex);
			// The handler is chosen per candidate from its own data set, country and language, so
			// candidates from different dictionaries convert differently.
			CGGEHandler handler = CGGEHandler.getInstance( internalAddr.getDataSetInfo(),
					internalAddr.getCountry(),
					internalAddr.getLanguage());
			ICGGECandidateConvertor convertor = handler.getCandidateConvertor();

			GeocodeOptions options = new GeocodeOptions (preferences);

			CandidateAddress candAddr = convertor.covertCandidate(internalAddr, m_geocoder.getDataManager(), options);

			// if the postal geometry was requested for this candidate
			if (options.getProperty("DO_S3_FOR_THIS_CAND") != null )
			{
				getPostalGeometry(options, candAddr);
				options.remove("DO_S3_FOR_THIS_CAND");
			}	  
			return candAddr;
		}
		catch (Throwable t)
		{
			// Any failure, including runtime errors, is reported as 2308 with the cause attached.
			throw ( new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, t));
		}

	}

	/**
	 * Runs a fresh postal geocode on the candidate's first post code and copies the top hit's
	 * location onto the candidate. With no hit or no point the candidate's precision drops to 0
	 * and its result code is rebuilt from that.
	 */
	protected void getPostalGeometry (GeocodeOptions options,CandidateAddress candAddr) throws Exception
	{
		// get the postal geometry for the candidate being converted
		CGGEGeocoder geocoder = new CGGEGeocoder (m_country);
		InputAddress newInput = new InputAddress(null, candAddr.getPostCode1());
		geocoder.setInputAddress (newInput);

		CGGEGeocodeResult result = geocoder.geocodePostal(options);			
		int numCans = 0;

		if (result != null) {
			numCans = result.getNumberOfCandidates();
		}
		CandidateAddress postalCand = null;

		// if there is a candidate
		if (numCans > 0){
			InternalScoringAddress internalAddr = geocoder.getIndexedCandidate (0);
			CGGEHandler handler = CGGEHandler.getInstance( internalAddr.getDataSetInfo(),
					internalAddr.getCountry(),
					internalAddr.getLanguage());
			ICGGECandidateConvertor convertor = handler.getCandidateConvertor();

			postalCand = convertor.covertCandidate(internalAddr, geocoder.getDataManager(), options);			
		}

		// if there was no candidate, or the candidate was not set geocoded
		if (postalCand == null || postalCand.getLocationPoint() == null) {
			candAddr.setLocationPrecision(0);
			candAddr.getAdditionalFields().put ("RESULT_CODE", InternalCandidateAddress.buildPrecisionCodeFromCandidate(candAddr));		
		}
		else {
			candAddr.setCoordSysString(postalCand.getCoordSysString());
			candAddr.setLocation (postalCand.getLocationPoint());

			// if we are matching PO boxes, we might need to change the Result code
			boolean pobox_candidate = Boolean.valueOf(options.getGeocodeConstraints().getCustomString("POBOX_MATCH_IN_PROGRESS", "false")).booleanValue();

			if (pobox_candidate) {
				// if the candidate is flagged for the postal geometry then give it B2
				if (Boolean.valueOf(options.getProperty("DO_S3_FOR_THIS_CAND", "false")).booleanValue()) {
					candAddr.getAdditionalFields().put ("RESULT_CODE", "B2");
				}
				else {
					// else give the candidate the result code of the postal geocode
					candAddr.getAdditionalFields().put ("RESULT_CODE", postalCand.getPrecisionCode());
				}			
			}		 
		}		 
	}

	/**
	 * Sets the error bundle for the geocoder
	 * 
	 * @param bundle strings
	 */
	public void setErrorBundle(ResourceBundle bundle)
	{
		m_errorBundle = bundle;
	}

	/**
	 * Converts the Common Constraints into the engine specific format 
	 *
	 * @param constraints Common constraints interface
	 * @return the same object as passed in.
	 */
	public IConstraints convertConstraints(IConstraints constraints)
	{
		return constraints;
	}	

	/**
	 *  Sets the geocode type on the constraints.
	 *  @param geocodeType the type of the geocode call
	 *  @param constraints the common text constraints object
	 *  @see com.zalberio.mapmarker.core.IGeocoder #prepareAndParse(int, 
	 *  com.zalberio.mapmarker.IConstraints)
	 */
	public void prepareAndParse(int geocodeType,
			IConstraints constraints) throws MapMarkerInternalException
	{
		// Only records the type; no parsing is done here, and geocodeCustom relies on this when
		// the handler is missing.
		constraints.setGeocodeType(geocodeType);
	}

	/**
	 * create the GeocodeOptions and set the default values for the options
	 * @param constraints engine specific geocode constraints
	 * @return clean GeocodeOptions
	 */
	private GeocodeOptions createGeocodeOptionsWithDefaults(IConstraints constraints)
	{
		GeocodeOptions options = new  GeocodeOptions (constraints);
		options.setPreferPostalFallback(bPreferPostalFallback);
		
		return options;
	}

	/**
	 * The main Geocode function.
	 * This function is used to perform a street geocode call
	 * @param constraints reference to the IConstraints interface object
	 * @return GeocodeResult object describing the returned candidates - geocode scores etc to be displayed to the user
	 *  as minimalist data
	 * @throws MMInternalFatalException 
	 */
	public GeocodeResult geocode(IConstraints constraints) 
	throws MMInternalFatalException, MapMarkerInternalException
	{
		// Order matters: checkSupportedType and the input address both dereference m_geocoder and
		// m_inAddr.
		checkGeocoder();  // just in case cgge becomes nulled

		// Type 0 is street geocoding.
		checkSupportedType(0);

		// The returned value is ignored; only an exception from the license stops the call.
		isEngineLicensed();


		// The address is rebuilt on every call, so changes to m_inAddr since construction are
		// picked up.
		InputAddress inputAddr = getInputAddress(m_inAddr);	
		m_geocoder.setInputAddress (inputAddr);

		GeocodeOptions options = createGeocodeOptionsWithDefaults(constraints);

		GeocodeResult geocodeResult = new GeocodeResult();
		geocodeResult.setDataAvailable(true);

		try
		{
			m_result = m_geocoder.geocode(options);

			if (m_result == null)
			{
				// A null engine result gives a GeocodeResult with data available and no candidate
				// counts; m_result stays null so getIndexedCandidate returns null.
				return (geocodeResult);
			}
			else {
				// Passes the engine's house number back to the caller through the constraints.
				if (options.containsKey("S4_INPUT_HOUSE_NUMBER")) {				
					constraints.setCustomString("S4_INPUT_HOUSE_NUMBER", options.getProperty("S4_INPUT_HOUSE_NUMBER"));				
				}

				geocodeResult = new GeocodeResult();
				geocodeResult.setDataAvailable(true);
				geocodeResult.setIntersectionStatus(false);
				geocodeResult.setNumberCandidates (m_result.getNumberOfCandidates());
				geocodeResult.setNumberCloseCandidates(m_result.getNumberOfCloseCandidates());

				geocodeResult.setParsedInput (m_result.getParsedInput());
				return (geocodeResult);
			}

		}
		catch (CGGEInternalException ex)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, ex));

		}
		catch (IOException ioex)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, ioex));
		} catch (DataFetchException e) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e));
		} catch (DataNotInitialisedException e) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e));
		}
	}

	/**
	 * Check whether the type being performed is supported by the dictionaries supplied
	 * @param geocodeType
	 * @throws MMGeneralGeocoderException
	 */
	private void checkSupportedType(int geocodeType) throws MMGeneralGeocoderException {
		IDataManager dm = m_geocoder.getDataManager();
		int dictCount = dm.getDictionaryCount();
		
		int dataType;
		
		// map the geocode type to the dictionary data type
		switch (geocodeType) {
			case 0:
				dataType = 1;
				break;
				
			case 1:
				dataType = 2;
				break;

			case 2:
				dataType = 4;
				break;
				
			case 4:
				dataType = 3;
				break;
				
			default:
				dataType = 0;
				break;
				
		}
		
		
		boolean isGeocodeTypeSupported = checksupportedTypeinDictionaries(dm, dictCount, dataType);
		
		if (!isGeocodeTypeSupported) {
			// Street geocoding also passes when a dictionary supports data type 4.
			if (geocodeType == 0) {
				dataType = 4;
				
				isGeocodeTypeSupported = checksupportedTypeinDictionaries(dm, dictCount, dataType);
			}
		}
		
		if (isGeocodeTypeSupported) {
			return;
		}
		

		// Street geocoding against the world dictionary is allowed even without a matching
		// dictionary.
		if (geocodeType == 0 && WORLD_GEOCODER_COUNTRY_KEY.equalsIgnoreCase(m_country)) {
			return;	
		}
			
		throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
	}

	/**
	 * check whether the given data dictionary support the requested geocode type
	 * @param dm
	 * @param dictCount
	 * @param dataType
	 * @return true if the dictionary is supported
	 */
	private boolean checksupportedTypeinDictionaries(IDataManager dm, int dictCount, int dataType) {
		for (int dictNdx = 0; dictNdx < dictCount; dictNdx++) {
			// Dictionary numbers passed to the data manager are 1-based, e.g. index 0 is
			// dictionary 1.
			if (dm.doesDictionarySupportsGeocodeType(dictNdx + 1, dataType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * validates whether the engine is licensed
	 * @return the license result, or true if there is no license
	 * @throws CGGELicenseException
	 */
	private boolean isEngineLicensed() throws CGGELicenseException {
		if (m_license != null) {
			return m_license.isEngineLicensed();
		}
		return true;
	}

	/**
	 * Returns null for a null address; fields are read from m_inAddr, not the parameter, so both
	 * must refer to the same address.
	 */
	private InputAddress getInputAddress(Address inAddr){
		InputAddress inputAddress = null;

		if (inAddr != null) {
			// Take a copy of the supplied address only if we have address fields
			inputAddress = new InputAddress();			
			inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, m_inAddr.getMainAddress() );
			inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, m_inAddr.getPostAddress() );
			inputAddress.setField(FieldType.POST_CODE_FIELD_TYPE, m_inAddr.getPostCode1() );
			inputAddress.setField(FieldType.AREA_NAME_4_FIELD_TYPE, m_inAddr.getAreaName4() );		
			inputAddress.setField(FieldType.AREA_NAME_3_FIELD_TYPE, m_inAddr.getAreaName3() );		
			inputAddress.setField(FieldType.AREA_NAME_2_FIELD_TYPE, m_inAddr.getAreaName2() );
			inputAddress.setField(FieldType.AREA_NAME_1_FIELD_TYPE, m_inAddr.getAreaName1() );		
			inputAddress.setField(FieldType.PLACE_NAME_FIELD_TYPE, m_inAddr.getPlaceName() );
			inputAddress.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, m_inAddr.getGenericField1() );
			inputAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, m_inAddr.getGenericField2() );
			inputAddress.setField(FieldType.GENERIC_FIELD_3_FIELD_TYPE, m_inAddr.getGenericField3() );		
			inputAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, m_inAddr.getGenericField4() );
			inputAddress.setField(FieldType.COUNTRY_FIELD_TYPE, m_inAddr.getCountry() );	
			inputAddress.setField(FieldType.ADDRESS_NUMBER_FIELD_TYPE, m_inAddr.getAddressNumber() );
		}
		return inputAddress;
	}

	/**
	 * Performs a Postal geocode call
	 * @param constraints Reference to the String Constraints object
	 * @return GeocodeResult object describing the returned candidates - geocode scores etc to be displayed to the user
	 *  as minimalist data
	 * @throws MMInternalFatalException 
	 */
	public GeocodeResult geocodePostal(IConstraints constraints) 
	throws MapMarkerInternalException, MMInternalFatalException
	{
		checkGeocoder();
		checkSupportedType(1);

		isEngineLicensed();

		InputAddress inputAddr = getInputAddress(m_inAddr);	
		m_geocoder.setInputAddress (inputAddr);
		// Unlike geocode(), these options do not get the prefer postal fallback setting from
		// init().
		GeocodeOptions options = new  GeocodeOptions (constraints);


		GeocodeResult geocodeResult = new GeocodeResult();
		geocodeResult.setDataAvailable(true);

		try
		{
			m_result = m_geocoder.geocodePostal(options);

			if (m_result == null)
			{
				return (geocodeResult);
			}
			else {
				geocodeResult = new GeocodeResult();
				geocodeResult.setDataAvailable(true);
				geocodeResult.setIntersectionStatus(false);
				geocodeResult.setNumberCandidates (m_result.getNumberOfCandidates());
				geocodeResult.setNumberCloseCandidates(m_result.getNumberOfCloseCandidates());

				geocodeResult.setParsedInput (m_result.getParsedInput());
				return (geocodeResult);
			}

		}
		catch (CGGEInternalException ex)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, ex));

		}
		catch (IOException ioex)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, ioex));
		} catch (DataFetchException e) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e));
		} catch (DataNotInitialisedException e) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e));
		}
	}


	/**
	 * Performs a Geographic geocode call
	 * @param constraints Reference to the String Constraints object
	 * @return GeocodeResult object describing the returned candidates - geocode scores etc to be displayed to the user
	 *  as minimalist data
	 * @throws MMInternalFatalException 
	 */
	public GeocodeResult geocodeGeographic(IConstraints constraints) 
	throws MapMarkerInternalException, MMInternalFatalException
	{
		checkGeocoder();
		// Type 4 maps to data type 3, geographic.
		checkSupportedType(4);

		isEngineLicensed();

		InputAddress inputAddr = getInputAddress(m_inAddr);	
		m_geocoder.setInputAddress (inputAddr);
		GeocodeOptions options = new  GeocodeOptions (constraints);


		GeocodeResult geocodeResult = new GeocodeResult();
		geocodeResult.setDataAvailable(true);

		try
		{
			m_result = m_geocoder.geocodeGeographic(options);

			if (m_result == null)
			{
				return (geocodeResult);
			}
			else {
				geocodeResult = new GeocodeResult();
				geocodeResult.setDataAvailable(true);
				geocodeResult.setIntersectionStatus(false);
				geocodeResult.setNumberCandidates (m_result.getNumberOfCandidates());
				geocodeResult.setNumberCloseCandidates(m_result.getNumberOfCloseCandidates());

				geocodeResult.setParsedInput (m_result.getParsedInput());
				return (geocodeResult);
			}

		}
		catch (CGGEInternalException ex)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, ex));

		}
		catch (IOException ioex)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, ioex));
		} catch (DataFetchException e) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e));
		} catch (DataNotInitialisedException e) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_UNEXPECTED_ERROR, e));
		}
	}

	/**
	 * Allows access to any custom geocodeCustom(level) implementations
	 * @param constraints Constraints object to use for the call. 
	 * @param level the geocode level
	 * @return GeocodeResult object describing the returned candidates
	 */
	public GeocodeResult geocodeCustom(int level, IConstraints constraints) throws MapMarkerInternalException
	{
		// Without a handler the level is stored as the geocode type first; the handler itself is
		// never assigned here.
		if (constraints.getHandler() == null) {
			prepareAndParse (level, constraints);
		}

		// if the engine does not support geocodeCustom, 
		// we assume all features that get sent in via geocodeCustom are not currently supported by the engine		
		if (!constraints.getHandler().isGeocodeCustomSupported()) {
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_NO_IMPLEMENTATION));
		}

		ICustomGeocoder geo  = constraints.getHandler().getCustomGeocoder();

		if (geo==null)
		{
			throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_NO_IMPLEMENTATION));
		}

		return (geo.geocodeCustom (level, constraints));
	}

	/**
	 * Form standardisation is not supported
	 * @param constraints Reference to the String Constraints object
	 * @return never returns
	 */
	public GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException
	{
		throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_NO_IMPLEMENTATION));
	}


	/**
	 * Browsing is not supported
	 * @param constraints Reference to the String Constraints object
	 * @return never returns
	 * @throws MMInternalFatalException 
	 */

	public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException{
		throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_NO_IMPLEMENTATION));
	}

	/**
	 * pb key lookup is not supported
	 * @param constraints Reference to the String Constraints object
	 * @return never returns
	 */
	public GeocodeResult pbKeyLookUp(IConstraints constraints)
	throws MMInternalFatalException, MapMarkerInternalException
	{
		throw (new MMGeneralGeocoderException (MMExceptionCodes.ERROR_NO_IMPLEMENTATION));
	}


	/**
	 * Intersection Interpolation is not supported; returns the indexed candidate
	 * @param candIndex The index of the candidate
	 * @param range The requested range of a house number cluster, unused
	 * @return the candidate at the given index
	 * @throws MapMarkerInternalException 
	 */
	public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range, IConstraints preferences) throws MapMarkerInternalException
	{
		// The range is ignored; this is the same as getIndexedCandidate.
		return getIndexedCandidate(candIndex, preferences);
	}	

	/**
	 * Returns the geography info of the dictionaries of the geocoder
	 * 
	 * @return the country geography info.
	 */
	public ICountryGeographyInfo getCountryGeographyInfo () {
		// Returns an info with no dictionaries if init() failed or there is no data manager.
		CountryGeographyInfoImpl cgi = new CountryGeographyInfoImpl(m_country);

		// m_geocoder may be null if init was not successful.
		if (m_geocoder != null) {
			IDataManager dm = m_geocoder.getDataManager();
			if (dm != null) {
				int dictCount = dm.getDictionaryCount();
				for (int dictNdx = 0; dictNdx < dictCount; dictNdx++) {
					// getDictionaryAt takes the 0-based index, while the reported number adds 1 to
					// the dictionary's own number.
					IDataDictionary dd = dm.getDictionaryAt(dictNdx);
					
					MM_DictionaryGeographyInfo dictGeoInfo = new MM_DictionaryGeographyInfo(m_country);
					dictGeoInfo.setDictionaryPath(dd.getDictionaryPath());
					dictGeoInfo.setDictionaryNumber(dd.getDictionaryNumber() + 1);
					List<Integer> geocodeTypes = dd.getSupportedGeocodeTypes();
					if (geocodeTypes != null) {
						Iterator<Integer> typeIt = geocodeTypes.iterator();
						while (typeIt.hasNext()) {
							MM_DataGeographyInfo dataInfo = new MM_DataGeographyInfo(m_country, (typeIt.next())); 
							dictGeoInfo.addInfo(dataInfo);
						}
					}
					
					dictGeoInfo.setIsUserDictionary(dd.isUserDictionary());
					cgi.addDictionaryGeographicInfo(dictGeoInfo);
				}
			}
		}
		
		return cgi;
	}

}
