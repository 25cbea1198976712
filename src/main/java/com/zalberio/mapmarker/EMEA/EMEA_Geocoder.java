package com.zalberio.mapmarker.EMEA;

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
import com.zalberio.mapmarker.core.IGeocoder;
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
 * EMEA geocoder implementation.
 *
 * The EMEA geocoder is used in conjunction with various parsers.  It relies on its methods to parse an address in raw
 * package or its methods to concatentate inidividual strings/fields allowing a one line string or raw String array to be
 * processed by the parser.  This resulting processed address is then passed around to the requested geocoder
 * (address, custom geoocder, etc.)
 * @exclude	
 */
public class EMEA_Geocoder implements IGeocoder
{
  private IHandler m_handler;

  private static final String m_localStrings = "com.zalberio.mapmarker.GeocodableAddressStrings";

  private ResourceBundle m_errorBundle;

  /**
   * Constructor for the EMEA geocoder.
   *
   * @param handler The EMEA handler
   */
  public EMEA_Geocoder(IHandler handler)
  {
    m_handler = handler;
  }

  /**
   * Change the locale (and thus the language) of messages in use.
   *
   * @param bundle Used to determine l11n
   */
  public void setErrorBundle(ResourceBundle bundle)
  {
    m_errorBundle = bundle;
  }

  /**
   * Convert the external constraints object into a local constraints object the appropriate handler/parser
   *
   * @param constraints The constraints to be converted
   * @return The converted constraints
   */
  public IConstraints convertConstraints(IConstraints constraints)
  {
    IConstraints result = m_handler.getLocalConstraintsHelper()
                                   .convertToLocalConstraints(constraints, m_handler);
    return result;
  }

  /**
   * Prepare the address parameters on the handler and get them parsed
   *
   * @param geocodeType The type of geocoding to be done (address, etc.)
   * @param constraints The arrangements for the geocoding
   */
  public void prepareAndParse(int geocodeType, IConstraints constraints)
      throws ParserException, MapMarkerInternalException
  {
    constraints.setGeocodeType(geocodeType);
    try
    {
      // The message bundle is loaded once, for the locale of the first parse, and is kept even if
      // a later call asks for a different locale.
      if (m_errorBundle == null)
      {
        m_errorBundle = MapMarkerResourceLoader.loadForLocale(constraints.getClientLocale(),m_localStrings);
      }

      // The handler is attached before parsing because the parse handler is reached through the
      // constraints.
      constraints.setHandler(m_handler);

      constraints.getHandler().getParseHandler().getParsedAddresses(
                          constraints.getHandler().getInputAddress(), constraints);
    }
    catch (ParserException ex)
    {
      throw ex;
    }
  }

  /**
   * The main geocoding method. Given the handler is set up to do so,
   * performs the parse (if required) and geocoding and returns the results.
   *
   * @param constraints The arrangements for the geocoding
   * @return An object storing the results of the geocoding
   */
  public GeocodeResult geocode(IConstraints constraints)
      throws MMInternalFatalException, MapMarkerInternalException
  {
    // Parsing happens only when no handler is attached yet. Constraints that already carry one,
    // for example from convertConstraints, are geocoded with their existing parsed address.
    if (constraints.getHandler() == null)
    {
        // Geocode type codes used here: 0 for address, 1 for postal, 4 for geographic, 5 for
        // standardize and 6 for browse; custom passes its own type through.
        prepareAndParse(0, constraints);
    }
    if (!constraints.getHandler().isGeocodeSupported())
    {
        // Both an unsupported operation and a missing geocoder raise the same error code 2307.
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IAddressGeocoder geo = constraints.getHandler().getAddressGeocoder();
    if (geo==null)
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }
    GeocodeResult geocodeResult = geo.geocode(constraints,m_errorBundle);
    // Filtering happens after geocoding and changes the candidate counts in the returned result.
    filterGeocodeResult(constraints,geocodeResult);
    return geocodeResult;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#geocodePostal(com.zalberio.mapmarker.IConstraints)
   */
  public GeocodeResult geocodePostal(IConstraints constraints)
      throws MapMarkerInternalException, MMInternalFatalException
  {
    if (constraints.getHandler() == null)
    {
        prepareAndParse(1, constraints);
    }
    if (!constraints.getHandler().isGeocodePostalSupported())
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IPostalGeocoder geo = constraints.getHandler().getPostalGeocoder();
    if (geo==null)
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }
    GeocodeResult geocodeResult = geo.geocodePostal(constraints);
    filterGeocodeResult(constraints,geocodeResult);
    return geocodeResult;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#geocodeGeographic(com.zalberio.mapmarker.IConstraints)
   */
  public GeocodeResult geocodeGeographic(IConstraints constraints)
      throws MapMarkerInternalException, MMInternalFatalException
  {
    if (constraints.getHandler() == null)
    {
        prepareAndParse(4, constraints);
    }
    if (!constraints.getHandler().isGeocodeGeographicSupported())
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IGeographicGeocoder geo = constraints.getHandler().getGeographicGeocoder();
    if (geo == null)
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }
    GeocodeResult geocodeResult = geo.geocodeGeographic(constraints);
    filterGeocodeResult(constraints,geocodeResult);
    return geocodeResult;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#geocodeCustom(int,
   *      com.zalberio.mapmarker.IConstraints)
   */
  public GeocodeResult geocodeCustom(int geocodeType,
                                     IConstraints constraints) throws MapMarkerInternalException
  {
    if (constraints.getHandler() == null)
    {
        prepareAndParse(geocodeType, constraints);
    }
    if (!constraints.getHandler().isGeocodeCustomSupported())
    {
        throw new MMGeneralGeocoderException( MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    ICustomGeocoder geo = constraints.getHandler().getCustomGeocoder();
    if (geo == null)
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }
    // Custom, standardize and browse results are returned without the EMEA candidate filtering.
    return geo.geocodeCustom(geocodeType, constraints);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#standardize(com.zalberio.mapmarker.IConstraints)
   */
  public GeocodeResult standardize(IConstraints constraints)
      throws MapMarkerInternalException
  {
    if (constraints.getHandler() == null)
    {
        prepareAndParse(5,constraints);
    }
    if (!constraints.getHandler().isStandardizeSupported())
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IStandardizeGeocoder geo = constraints.getHandler().getStandardizeGeocoder();
    if (geo ==null)
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }
    return geo.standardize(constraints);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#browse(com.zalberio.mapmarker.IConstraints)
   */
  public GeocodeResult browse(IConstraints constraints)
      throws MapMarkerInternalException, MMInternalFatalException
  {
    if (constraints.getHandler() == null)
    {
        prepareAndParse(6, constraints);
    }
    if (!constraints.getHandler().isBrowseSupported())
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }

    IBrowseGeocoder geo = constraints.getHandler().getBrowseGeocoder();
    if (geo == null)
    {
        throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
    }
    return geo.browse(constraints);
  }

  public GeocodeResult pbKeyLookUp(IConstraints constraints)
      throws MMInternalFatalException, MapMarkerInternalException
  {
      // This lookup is not supported here and always returns null.
      return null;
  }
  
  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#getIndexedCandidate(int,
   *      com.zalberio.mapmarker.IConstraints)
   */
  public CandidateAddress getIndexedCandidate(int index, IConstraints preferences)
      throws MapMarkerInternalException
  {
    IConstraints localPrefs = convertConstraints(preferences);

    // Only an index below the candidate count passes this check. An index equal to the
    // count is past the end of the list and returns null.
    if (index >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates())
    {
        return null;
    }

    // The candidate is read from the handler's filtered match list, so indices refer to positions
    // after filtering.
    ICandidate cand = (ICandidate)localPrefs.getHandler().getMatchResults().get(index);

    return cand.toCandidateAddress(localPrefs.getHandler().getParsedAddress(), localPrefs );
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#getIndexedCoords(int,
   *      com.zalberio.mapmarker.CandidateRange,
   *      com.zalberio.mapmarker.IConstraints)
   */
  public CandidateAddress getIndexedCoords(int candIndex,
                                          CandidateRange range,
                                          IConstraints preferences)
      throws MapMarkerInternalException
  {
    IConstraints localPrefs =
        convertConstraints(preferences);

    // As in getIndexedCandidate, only an index below the candidate count passes this check; the
    // candidate must also be an InternalCandidateAddress or the cast fails.
    if (candIndex >= localPrefs.getHandler().getGeocodeResult().getNumberCandidates())
    {
        return null;
    }

    InternalCandidateAddress cand =
        (InternalCandidateAddress) localPrefs.getHandler().getMatchResults().get(
            candIndex);

    return cand.reinterpolate(localPrefs.getHandler().getParsedAddress(),
                              range,
                              localPrefs );
  }

  /*
   * (non-Javadoc)
   *
   * @see com.zalberio.mapmarker.core.IGeocoder#getCountryGeographyInfo()
   */
  public ICountryGeographyInfo getCountryGeographyInfo()
  {
    ICountryGeographyInfo result = null;
    // Returns null when the handler has no data manager.
    IDataManager data = m_handler.getDataManager();
    if (data != null)
    {
        result = data.getCountryGeographyInfo();
    }
    return result;
  }

  /**
   * This geocoders takes care of some filtering on its own...
   * @param constraints
   * @param geocodeResult
   */
  protected void filterGeocodeResult(IConstraints constraints,GeocodeResult geocodeResult)
  {
      // Subclasses can override this method to change or skip the filtering.
      EMEA_AddressFilter.filterAddresses(constraints,geocodeResult);
  }
}
