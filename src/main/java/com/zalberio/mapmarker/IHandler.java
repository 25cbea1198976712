package com.zalberio.mapmarker;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IParsedInputAddressHelper;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.core.ILocalConstraintsHelper;
import com.zalberio.mapmarker.core.IParseHandler;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.matcher.IMatchConstraintsConverter;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;

import java.util.List;

/**
 * Holds the per-request state of one geocode: the input, parsed and result addresses and lists,
 * along with the geocoders and helpers that act on them. Because it keeps this state, one handler
 * should serve one request at a time.
 */
public interface IHandler {

    //Flags to identify supported geocoding schemes.

	
    public void setGeocodeSupported(boolean value);
    /**
     * Each flag marks whether the matching geocoder or feature is available. A flag should be set
     * only once the component for it has been configured.
     */
    public void setGeocodePostalSupported(boolean value);
    public void setGeocodeGeographicSupported(boolean value);
    public void setGeocodeCustomSupported(boolean value);
    public void setStandardizeSupported(boolean value);
    public void setBrowseSupported(boolean value);
    
    /**
     * Checked before the matching geocoder is used; a false value means that geocode type is not
     * offered by this handler.
     */
    public boolean isGeocodeSupported();
    public boolean isGeocodePostalSupported();
    public boolean isGeocodeGeographicSupported();
    public boolean isGeocodeCustomSupported();
    public boolean isStandardizeSupported();
    public boolean isBrowseSupported();
    
	//   Accessors for the different geocoders to use

	public IAddressGeocoder getAddressGeocoder();
	/**
	 * Used for address matching, which is gated by isGeocodeSupported.
	 */
	public void setAddressGeocoder(IAddressGeocoder g);

	public IBrowseGeocoder getBrowseGeocoder();
	/**
	 * Used for browse requests, which are gated by isBrowseSupported.
	 */
	public void setBrowseGeocoder(IBrowseGeocoder g);

	public ICustomGeocoder getCustomGeocoder();
	/**
	 * Used for custom geocoding, which is gated by isGeocodeCustomSupported.
	 */
	public void setCustomGeocoder(ICustomGeocoder g);

	public IGeographicGeocoder getGeographicGeocoder();
	/**
	 * Used for geographic matching, including the geographic fallback.
	 */
	public void setGeographicGeocoder(IGeographicGeocoder g);

	public IPostalGeocoder getPostalGeocoder();
	/**
	 * Used for postal matching, including the postal fallback.
	 */
	public void setPostalGeocoder(IPostalGeocoder g);

	public IStandardizeGeocoder getStandardizeGeocoder();
	/**
	 * Used for standardize-only requests, which are gated by isStandardizeSupported.
	 */
	public void setStandardizeGeocoder(IStandardizeGeocoder g);


	//Inputs and Results

	/**
	 * @return Returns the address.
	 */
	public Address getInputAddress();

	/**
	 * @param inputAddress The address to Set.
	 */
	public void setInputAddress(Address inputAddress);

	/**
	 * @return Returns the matchResults.
	 */
	public List getMatchResults();

	/**
	 * @param matchResults The matchResults to Set.
	 */
	public void setMatchResults(List matchResults);
	
	/**
	 * @return Returns the Intermediate matchResults.
	 */
	public List getIntermediateMatchResults();

	/**
	 * @param matchResults The intermediate matchResults to Set.
	 */
	public void setIntermediateMatchResults(List matchResults);
	
	/**
	 * @return Returns the geocodeResult.
	 */
	public GeocodeResult getGeocodeResult();

	/**
	 * @param geocodeResult The geocodeResult to Set.
	 */
	public void setGeocodeResult(GeocodeResult geocodeResult);

	/**
	 * @return Returns the parsedAddress.
	 */
	public Address getParsedAddress();

	/**
	 * @param parsedAddress The parsedAddress to Set.
	 */
	public void setParsedAddress(Address parsedAddress);

	
	//Parse Handler and parsing stuff

	/**
	 *
	 * @param parseHandler The parseHandler Object to set
	 */
	public void setParseHandler(IParseHandler parseHandler);

	/**
	 * @return Returns the parseHandler.
	 */
	public IParseHandler getParseHandler();

	/**
	 *  Sets the local constraints helper object, used by
	 *  parse handlers to constraint locally the input Address.
	 */
	public void setLocalConstraintsHelper(ILocalConstraintsHelper localConstraintsHelper);

	/**
	 *  Gets the local constraints helper object, used by
	 *  parse handlers to constraint locally the input Address.
	 */
	public ILocalConstraintsHelper getLocalConstraintsHelper();

	/**
	 * Returns true if an intersection was parsed,
	 * False otherwise;
	 */
	public boolean isParsedIntersection();

	/**
	 * @return Returns the parsedAddresses Array, used with intersections.
	 */
	public Address[] getParsedAddressArray();

	/**
	 * @param parsedAddrs The parsedAddressArray to Set.
	 */
	public void setParsedAddressArray(Address[] parsedAddrs);
	
	
	// Data Manager

	/**
	 * @return Returns the dataManager.
	 */
	public IDataManager getDataManager();
	/**
	 * @param dataManager The dataManager to set.
	 */
	public void setDataManager(IDataManager dataManager);
	
	
	/**
	 * Converts constraints into the settings the matcher works with.
	 */
	public IMatchConstraintsConverter getMatchConstraintsConverter();
	public void setMatchConstraintsConverter(IMatchConstraintsConverter converter);


	/**
	 * Helper used in browse processing.
	 */
	public void setBrowseHelper(IBrowseHelper browseHelper);
	public IBrowseHelper getBrowseHelper();
	
	/**
	 * Returns Constants used by the matcher.
	 * @return the matcher constants object used
	 */
	public IMatcherConstants getMatcherConstants();
	/**
	 * Sets the constants object that getMatcherConstants returns to the matcher.
	 */
	public void setMatcherConstants(IMatcherConstants constants);
	
	/**
	 * Required when setReturnParsedInputAddress(true) is used on the constraints.
	 */
	public void setParsedInputAddressHelper(IParsedInputAddressHelper helper);
	public IParsedInputAddressHelper getParsedInputAddressHelper();


	
	
}
