package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressFactory;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.common.dp.FatalDataAccessRuntimeException;
import com.zalberio.mapmarker.common.dp.descriptor.DataDescriptorProvider;
import com.zalberio.mapmarker.common.dp.descriptor.MetaData;
import com.zalberio.mapmarker.core.reverseGeocode.MMJReverseGeocoder;
import com.zalberio.mapmarker.core.reverseGeocode.ReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;

public class MMJEngine implements MapMarkerJavaAPI, ReverseGeocodeAPI
{

	//=========================================
	// Attributes
	//=========================================

	private final VersionDescriptor m_versionDescriptor;
	/**
	 * Maps a sub-country code to the country whose dictionary data covers it. It is filled once in
	 * the constructor and only read afterwards. Codes missing from the map resolve to themselves
	 * in getDictionaryInformation.
	 */
	private final Map<String,String> subCountriesMapping;

	


	//=========================================
	// Constructor methods
	//=========================================

	public MMJEngine()
	{
		super();
		//Obtain the VersionDescriptor corresponding to this version of MapMarker.
		m_versionDescriptor = GeocodableAddressFactory.getVersionDescriptor();
		// Keys are case-sensitive three-letter codes, so a lowercase "lux" would not map to "BEL".
		// A repeated put for the same key silently replaces the earlier target.
		subCountriesMapping = new HashMap<String,String>();
		subCountriesMapping.put("LUX", "BEL");
		
		String fr = "FRA";
		subCountriesMapping.put("GLP", fr);
		subCountriesMapping.put("GUF", fr);
		subCountriesMapping.put("MCO", fr);
		subCountriesMapping.put("MTQ", fr);
		subCountriesMapping.put("MYT", fr);
		subCountriesMapping.put("REU", fr);
		
		String es = "ESP";
		subCountriesMapping.put("AND", es);
		subCountriesMapping.put("GIB", es);
		
		String it = "ITA";
		subCountriesMapping.put("SMR", it);
		subCountriesMapping.put("VAT", it);
		
		subCountriesMapping.put("LIE", "CHE");
		
		String us = "USA";
		subCountriesMapping.put("PRI", us);
		subCountriesMapping.put("GUM", us);
		subCountriesMapping.put("ASM", us);
		subCountriesMapping.put("MNP", us);
		subCountriesMapping.put("PLW", us);
		subCountriesMapping.put("VIR",us);

	}

	//-----------------------------------------------------------------------------
	
	public final ClientGeocodeResponse geocode(int geocodeType,
								InputAddress inputAddress, IGeocodeConstraints constraints)
						throws MapMarkerException, MapMarkerFatalException
	{
		// Converts the client InputAddress to the internal Address and delegates, so both
		// overloads share the same truncation and exception mapping.
		return geocode(geocodeType, inputAddress.convert(), constraints);
	}

	public final ClientGeocodeResponse geocode
				(int geocodeType, Address inputAddress, IGeocodeConstraints constraints)
				throws MapMarkerException, MapMarkerFatalException
	{
		try
		{
			// The constraints are converted before the geocoder is created. A null constraints
			// object that fails here, or later, leads to the catch blocks, which call
			// constraints.getClientLocale() themselves.
			IConstraints internalSettings = Constraints.convertFromConstraints(constraints, null);

			// A new geocoder instance is created for each call, so candidate state from one
			// request never carries into the next.
			MMJGeocoderInstance geocoder = new MMJGeocoderInstance();
			
			// This mutates the caller's Address in place before geocoding. The caller sees the
			// shortened fields afterwards.
			truncateInputFields(inputAddress);

			GeocodeResult gResult = geocoder.geocode(geocodeType, inputAddress, internalSettings);
			
			List uCands = null;
			// Types below 100 are the built-in geocodes, and 100 and above are custom geocoders. A
			// type such as 2 or 3 reaches no case, so uCands stays null.
			// MMJGeocoderInstance.geocode already rejects those types with error 2303.
			if (geocodeType < 100 )
			{
				switch( geocodeType )
				{
					// Full, postal and geographic geocodes: the candidates list is
					// normalized by filterReturnCandidates
					case 0:
					case 1:
					case 4:
						// Only these types honour the max-candidates and close-only constraints.
						// Standardize, browse and custom geocodes build every reported candidate.
						uCands = geocoder.filterReturnCandidates();
						break;
						
					// Standardize and browse: the candidates list is derived
					// by createCandidateList
					case 5:
					case 6:
						uCands = geocoder.createCandidateList(gResult.getNumberCandidates());
						break;
				}
			}
			else	// Custom Geocoder
			{
				uCands = geocoder.createCandidateList(gResult.getNumberCandidates());
			}
					
			ParsedInputAddress parsed = null;
			parsed = gResult.getParsedInput();
			
			return new ClientGeocodeResponse(inputAddress.getAddressID(), 
											gResult.getNumberCandidates(), 
											gResult.getNumberCloseCandidates(), 
											gResult.isUniqueMatchFound(),
											gResult.getDataLicensed(), 
											uCands,
											parsed)
			{
			};
		}
		catch (MapMarkerInternalException e)
		{
			// Checked internal exceptions are rewrapped with the client locale so their messages
			// are localized. The runtime exceptions below are wrapped without a locale.
			throw new MapMarkerException (e, constraints.getClientLocale());
		}
		catch (MMInternalFatalException e)
		{
			throw new MapMarkerFatalException (e, constraints.getClientLocale());
		}
		catch (DataAccessRuntimeException DAREx)
		{
			//DataAccessRuntimeException wraps DataAccessException as its cause, no need to create a new exception.
			throw (new MapMarkerException ((DataAccessException)DAREx.getCause(), constraints.getClientLocale()));
		}
		catch (NullPointerException NPEx)
		{
			throw new MapMarkerException (NPEx);
		}
		catch (IndexOutOfBoundsException IOoBEx)
		{
			throw new MapMarkerException (IOoBEx);
		}
		catch (NoSuchElementException NSEEx)
		{
			throw new MapMarkerException (NSEEx);
		}
		catch (ArithmeticException AEx)
		{
			throw new MapMarkerException (AEx);
		}
		catch (NumberFormatException NEx)
		{
			throw new MapMarkerException (NEx);
		}
		catch (Throwable t)
		{
			// Anything not matched above, including Errors, is reported as fatal rather than as a
			// recoverable MapMarkerException.
			throw new MapMarkerFatalException(t);
		}
	}

	//------------------------------------------------------------------------

	/**
	 * Returns the full version of the MapMarker engine.
	 * @return MapMarker Engine version.
	 */
	public static String getVersion()
	{
		return VersionInfo.getFullVersion();
	}

	//-----------------------------------------------------------------------------

	/**
	 * Returns a descriptor of the version of the different data sources and major components of the engine.
	 * @return VersionDescriptor that describes the versions of the main components of MapMarker.
	 */
	public VersionDescriptor getSupportedVersions()
	{
		return m_versionDescriptor;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Returns a list of the current license preferences and information.
	 * 
	 * @return A String[] of license information strings.
	 */
	public String[] getLicenseInformation()
	{
		return GeocodableAddressFactory.getAllLicenseInformation();
	}
	
	//-----------------------------------------------------------------------------

	/**
	 * Builds the dictionary search order for a country, mapping sub-countries
	 * to the country whose data covers them.
	 * 
	 * @param countryCode
	 * @param constraints
	 * @return
	 * @throws MapMarkerException
	 * @throws MapMarkerFatalException
	 */
	public IDictionarySearchOrder getDictionaryInformation(
			String countryCode, IGeocodeConstraints constraints)
			throws MapMarkerException, MapMarkerFatalException
	{
		// This conversion runs outside the try block. Only IOException is translated here, and it
		// is rewrapped using its cause.
		IConstraints internalSettings = Constraints.convertFromConstraints(constraints, null);

		try 
		{
			String country = subCountriesMapping.get(countryCode);
			// Mapping example: "MCO" resolves to "FRA". "DEU" has no entry and is used unchanged.
			// A null countryCode stays null.
			country = StringUtils.isEmpty(country) ? countryCode : country;
			List<MetaData> metaDataList = DataDescriptorProvider.getInstance().getMetaData(country);
			// With no metadata for the country, an empty order of size 0 is returned instead of
			// null.
			DictionarySearchOrder order = new DictionarySearchOrder(0);
			if(metaDataList != null)
			{
				IDictionarySearchOrder searchOrder = internalSettings.getDictionarySearchOrder();
				order  = new DictionarySearchOrder(metaDataList.size());
				for(int i = 0 ; i < metaDataList.size() ; i++)
				{
					// Dictionary ids are 1-based: list index 0 becomes id 1.
					int id = i + 1;
					MetaData metaData = metaDataList.get(i);
					if(searchOrder != null)
					{
						// The user-dictionary flag is taken from the caller's search order by the
						// same id. This assumes the caller numbers its dictionaries the same way
						// as the metadata list.
						order.loadDictionaryFromPath(id , metaData.getLocation().toString() , searchOrder.isUserDictionary(id));
					}
					else
					{
						order.loadDictionaryFromPath(id , metaData.getLocation().toString() , false);
					}
				}
				if(searchOrder != null)
				{
					// The second pass runs only after every dictionary has been loaded. That way,
					// search order and availability are set on ids that already exist.
					for(int i = 0; i < metaDataList.size() ;  i++)
					{
						int id = i + 1;
						order.setSearchOrderForDictionary(id, searchOrder.getSearchOrderForDictionary(id));
						order.setDictionaryAvailableForSearch(id, searchOrder.isDictionaryAvailableForSearch(id));
					}
				}
			}
			return order;
		}
		catch (IOException e) 
		{
			// The cast assumes the IOException cause is a MapMarkerInternalException.
			throw new MapMarkerException ((MapMarkerInternalException)e.getCause(), internalSettings.getClientLocale());
		}
	}

	//-----------------------------------------------------------------------------

  
    /**
     * Performs reverse geocodes of a point to find area identifiers that overlay that point. 
     * @param   country Country of the point.
     * @param	location	The central search location for the reverse geocode and the coordinate system of that location.
     * @param	constraints	Additional search constraints and preferences.
     * @return  An ReverseGeocodeResponse which contains alist of ReverseGeocodeResult.
     * @throws  MapMarkerException              Engine fault during processing.
     * @throws  MapMarkerFatalException         Catastrophic engine fault during processing.
     */ 
    public ReverseGeocodeResponse reverseGeocode(
			String country,
			ReverseGeocodeLocation location,
			IReverseGeocodeConstraints constraints) 
    				throws MapMarkerException, MapMarkerFatalException 
    {
		// A reverse geocode type of 0 is the default type. The XML writer omits the type attribute
		// when it is 0.
		return reverseGeocode(0, country, location, constraints);
    }

    //-----------------------------------------------------------------------------

    /**
     * Performs reverse geocodes of a point to find area identifiers that overlay that point. 
     *          
     * @param	reverseGeocodeType	Defines the type of reverse geocode to perform.
     * @param   country Country of the point.
     * @param	location	The central search location for the reverse geocode and the coordinate system of that location.
     * @param	constraints	Additional search constraints and preferences.
     * @return  An ReverseGeocodeResponse which contains a list of ReverseGeocodeResult.
     * @throws  MapMarkerException              Engine fault during processing.
     * @throws  MapMarkerFatalException         Catastrophic engine fault during processing.
     */ 
    public ReverseGeocodeResponse reverseGeocode(
			int reverseGeocodeType, 
			String country,
			ReverseGeocodeLocation location,
			IReverseGeocodeConstraints constraints) 
    				throws MapMarkerException, MapMarkerFatalException 
	{
		MMJReverseGeocoder reverseGeocoder = new MMJReverseGeocoder(country);
		// The locale is resolved before the call, so the exception mapping still works when
		// constraints is null.
		Locale locale = (constraints == null) ? Locale.getDefault() : constraints.getClientLocale();
		try 
		{
			return reverseGeocoder.reverseGeocode(reverseGeocodeType, location, new ReverseGeocodeInternalConstraints(constraints));
		} 
		// This form will contain localized exception messages
		catch (MapMarkerInternalException MMIEx) 
		{
			throw new MapMarkerException(MMIEx, locale);
		}
		catch (MMInternalFatalException MMIFEx) 
		{
			throw new MapMarkerFatalException(MMIFEx, locale);
		}
		catch (DataAccessRuntimeException DAREx)
		{
			//DataAccessRuntimeException wraps DataAccessException as its cause, no need to create a new exception.
			throw new MapMarkerException((DataAccessException) DAREx.getCause(), locale);
		}
		catch (FatalDataAccessRuntimeException FDAREx)
		{
			//FatalDataAccessRuntimeException wraps FatalDataAccessException as its cause, no need to create a new exception.
			throw new MapMarkerFatalException((FatalDataAccessException) FDAREx.getCause(), locale);
		}
		catch (RuntimeException REx)
		{
			throw new MapMarkerException(REx);
		}
		catch (Throwable t)
		{
			throw new MapMarkerFatalException(t);
		}
	}

    // Cuts over-long input fields to the maximum lengths accepted by the geocoder
    private void truncateInputFields(Address input)
    {
    	String main 	= 	input.getMainAddress();
    	String postAddress = input.getPostAddress();
    	String placeName = input.getPlaceName();
    	String AN4 		= 	input.getAreaName4();
    	String AN3 		= 	input.getAreaName3();
    	String AN2 		= 	input.getAreaName2();
    	String AN1 		= 	input.getAreaName1();
    	String PC  		=	input.getPostCode1();
    	String PC2 		=	input.getPostCode2();
    	String GFld1    =   input.getGenericField1();
    	String GFld2    =   input.getGenericField2();
    	String GFld3    =   input.getGenericField3();
    	String GFld4    =   input.getGenericField4();

    	// Main and post addresses are cut to 1000 characters, and every other field to 100.
    	// Example: a 1500-character main address keeps its first 1000 characters. Null and empty
    	// fields are left as they are.
    	if(StringUtils.isNotEmpty(main) && main.length() > 1000)
    	{
    		input.setMainAddress(main.substring(0,1000));
    	}
    	if(StringUtils.isNotEmpty(postAddress) && postAddress.length() > 1000)
    	{
    		input.setPostAddress(postAddress.substring(0,1000));
    	}
    	if(StringUtils.isNotEmpty(placeName) && placeName.length() > 100)
    	{
    		input.setPlaceName(placeName.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(AN4) && AN4.length() > 100)
    	{
    		input.setAreaName4(AN4.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(AN3) && AN3.length() > 100)
    	{
    		input.setAreaName3(AN3.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(AN2) && AN2.length() > 100)
    	{
    		input.setAreaName2(AN2.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(AN1) && AN1.length() > 100)
    	{
    		input.setAreaName1(AN1.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(PC) && PC.length() > 100)
    	{
    		input.setPostCode1(PC.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(PC2) && PC2.length() > 100)
    	{
    		input.setPostCode2(PC2.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(GFld1) && GFld1.length() > 100)
    	{
    		input.setGenericField1(GFld1.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(GFld2) && GFld2.length() > 100)
    	{
    		input.setGenericField2(GFld2.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(GFld3) && GFld3.length() > 100)
    	{
    		input.setGenericField3(GFld3.substring(0,100));
    	}
    	if(StringUtils.isNotEmpty(GFld4) && GFld4.length() > 100)
    	{
    		input.setGenericField4(GFld4.substring(0,100));
    	}
    }



}
