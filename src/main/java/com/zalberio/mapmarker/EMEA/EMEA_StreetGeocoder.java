package com.zalberio.mapmarker.EMEA;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ScoringAddress;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.CoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;

import java.util.List;

/**
	This class acts as the interface to the Streets data, delegating the street
	matching and geocoding to the core street geocoder.
*/
public abstract class EMEA_StreetGeocoder implements IStreetGeocoder
{
    /** Internal street geocoder that contains the getStreetCandidates,
        handleStreetMatching and geocodeIntersection methods.
    */
    private IStreetGeocoder		m_coreStreetGeocoder;

    /**
        Constructor
    */
    public EMEA_StreetGeocoder(IHandler handler)
    {
        // make a street geocoder to handle the non-intersection use cases...
        m_coreStreetGeocoder	= new CoreStreetGeocoder(handler);

        // wire in the intersection geocoder - however, no street single address support.
        ((ICoreStreetGeocoder)handler).setStreetIntersectionGeocoder(new CoreStreetIntersectionGeocoder());
        ((ICoreStreetGeocoder)handler).setStreetSingleAddressGeocoder(null);
    }// end of ctor

    /**
      helper proxies method to execute the Street matching functionality.
    */
    public IRetrievedCandidates getStreetCandidates(	Address			inputAddress,
            ScoringAddress	scoringAddress,
            IConstraints	constraints,
            int				debugLevel) throws MapMarkerInternalException , MMInternalFatalException
    {
        // Handles the non-intersection street cases; the constructor sets the handler's
        // intersection and single-address geocoders separately.
        return m_coreStreetGeocoder.getStreetCandidates(inputAddress,scoringAddress,constraints,debugLevel);
    }// end of getStreetCandidates().


    /**
      helper proxies method that delegates the street matching functionality
      to the core streets geocoder.
    */
    public List  handleStreetMatching(   ScoringAddress		searchingAddress,
                                               IRetrievedCandidates	retrievedCandidates,
                                               IConstraints			constraints,
                                               int					debugLevel)
                        throws MapMarkerInternalException
    {
        return m_coreStreetGeocoder.handleStreetMatching(searchingAddress,retrievedCandidates,constraints,debugLevel);
    }// end of handleStreetMatching().


    /**
    This routine geocodes a street intersection via the core street geocoder.

    @param constraints Contains the input address and matcher settings.
    @param debugLevel The debug level.
    @param geocodeResult Receives the result.
    */
    public void geocodeIntersection( IConstraints constraints,int debugLevel,GeocodeResult geocodeResult )
                                            throws MapMarkerInternalException, MMInternalFatalException
    {
        // keep multiple segments for intersection matching.
        constraints.setMatcherRemoveMultipleSegments(false);
        // Multiple-segment removal is turned off on the shared constraints before delegating and
        // is not restored afterwards.
        m_coreStreetGeocoder.geocodeIntersection( constraints, debugLevel, geocodeResult );
    }// end of geocodeIntersection().

    /**
    This routine geocodes a street single address via the core street geocoder.

    @param constraints Contains the input address and matcher settings.
    @param debugLevel The debug level.
    @param geocodeResult Receives the result.
    */
    public void geocodeSingleAddress(IConstraints constraints,int debugLevel,GeocodeResult geocodeResult)
                throws MapMarkerInternalException, MMInternalFatalException
    {
        // The constructor sets the handler's single-address geocoder to null, so this relies
        // entirely on the core geocoder's own handling.
        m_coreStreetGeocoder.geocodeSingleAddress( constraints, debugLevel, geocodeResult );
    }// end of geocodeSingleAddress().

    /** gets Street Geocoder for any subclasses that require it.
     */
    public IStreetGeocoder getStreetGeocoder()
    {
        // Exposes the core delegate so subclasses can call it directly.
        return m_coreStreetGeocoder;
    }
}
