package com.zalberio.mapmarker.core.address;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.IScoringHelper;
import com.zalberio.mapmarker.core.matcher.IMatcher;

/**
 * ICoreStreetGeocoder - street geocoding components and parsed addresses held by the handler
 */
public interface ICoreStreetGeocoder {

    /**
     * Retrieve the matcher set into the geocoder.
     * @return the matcher
     */
    public IMatcher getMatcher();

    /**
     * set a matcher object.
     * @param m the matcher
     */
    public void setMatcher(IMatcher m);


    /**
     * Retrieve the street geocoder set into the handler.
     * @return the geocoder
     */
    public IStreetGeocoder getStreetGeocoder();


    /**
     * set the geocoder into the handler.
     * @param geo the geocoder
     */
    public void setStreetGeocoder(IStreetGeocoder geo);

    /**
     * get the first parsed address.
     * @return the first address
     */
    public Address getFirstParsedAddress();

    /**
     * get the second parsed address
     * @return the second address
     */
    public Address getSecondParsedAddress();

    /**
     * get the parsed address used for searching
     * @return the search address
     */
    public Address getSearchParsedAddress();

    /**
     * set the parsed address used for searching
     * @param a the search address
     */
    public void setSearchParsedAddress(Address a);

    /**
     * get the scoring helper object
     * @return the helper
     */
    public IScoringHelper getScoringHelper();

    /**
     * Set the scoring helper.
     * @param helper the scoring helper
     */
    public void setScoringHelper(IScoringHelper helper);

    /**
     * Retrieve the intersection geocoder
     * @return the intersection geocoder
     */
    public IStreetIntersectionGeocoder getStreetIntersectionGeocoder();

    /**
     * Retrieve the single address street geocoder
     * @return the single address street geocoder
     */
    public IStreetSingleAddressGeocoder getStreetSingleAddressGeocoder();

    /**
     * set the street intersection geocoder
     * @param geo the geocoder.
     */
    public void setStreetIntersectionGeocoder(IStreetIntersectionGeocoder geo);

    /**
     * set the street single address geocoder
     * @param geo the geocoder
     */
    public void setStreetSingleAddressGeocoder(IStreetSingleAddressGeocoder geo);



}
