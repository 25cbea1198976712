/*
 * Geocodes Australian addresses by using the handler carried in the constraints and forwarding
 * most other calls to one CoreGeocoder. geocode parses the input first when no handler is
 * attached, then runs the handler's address geocoder. When that finds no close candidates, it
 * tries postal or geographic geocoding, or both, as the constraints allow. A successful fallback
 * is copied into the original result; otherwise the handler's earlier result and match list are
 * put back. Each fallback attempt clears the handler's postal and geographic "occurred" flags, and
 * only the attempt that succeeds sets one.
 */
package com.zalberio.mapmarker.AUS;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.core.CoreGeocoder;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.List;
import java.util.ResourceBundle;

/**
 * Australian geocoder, delegating most work to the core geocoder.
 */
public class AUS_Geocoder implements IGeocoder {

    /**
     * Built once in the constructor from the given handler and shared by every forwarding method,
     * so the error bundle and local strings set through this class live here.
     */
    CoreGeocoder m_coreGeocoder;

    public AUS_Geocoder(IHandler handler) {
        super();

        m_coreGeocoder = new CoreGeocoder(handler);
    }

    /**
     * @param constraints
     * @return the geocode result, possibly from a postal or geographic fallback
     * @throws MMInternalFatalException
     * @throws MapMarkerInternalException 
     */
    @Override
    public GeocodeResult geocode(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException {
        // A null handler means the constraints have not been parsed yet, so they are parsed with
        // type 0; every line below dereferences getHandler() and depends on parsing having
        // attached one.
        if (constraints.getHandler() == null) {
        	prepareAndParse(0, constraints);        		
        }

        // An unsupported geocode and a missing address geocoder raise the same no-implementation
        // error.
        if (!constraints.getHandler().isGeocodeSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }

        IAddressGeocoder geo = constraints.getHandler().getAddressGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        
        // The cast requires an AUS_IConstraints; any other IConstraints implementation fails here
        // with a ClassCastException.
        AUS_IConstraints ausConstraints = (AUS_IConstraints)constraints;
        GeocodeResult result = geo.geocode(ausConstraints, getErrorBundle());
        
        // Fallback runs only when the address geocode has zero close candidates; in both branches
        // the caller gets the same result object that geo.geocode returned.
        if (result.getNumberCloseCandidates() == 0) {
            IHandler handler = constraints.getHandler();
            // The match list is saved before any fallback geocode runs, so that when no fallback
            // succeeds the handler's result and match list can be reset to the address geocode's
            // values.
            List savedMatchedCandidates = handler.getMatchResults();
            GeocodeResult fallbackResult = handleFallback(constraints);
            if (fallbackResult == null) {
                handler.setGeocodeResult(result);
                handler.setMatchResults(savedMatchedCandidates);
            } else {
                // A successful fallback replaces the contents of the address result through copy,
                // not the reference.
                result.copy(fallbackResult);
            }
        }

        return result;
    }
    
    /**
     * Returns a fallback result with at least one close candidate, or null. With only one option
     * enabled it tries just that one. With both enabled it tries geographic first and keeps it at
     * once if candidate 0 has location precision 10 or 11. Otherwise, with postal preferred, a
     * failed postal attempt leads to a second geographic geocode. Without that preference, a
     * non-null geographic result is returned, and if there is none the postal attempt runs last.
     */
    private GeocodeResult handleFallback(IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException {

        //--- check the fall back option
        boolean bDoPostalFallback = constraints.isFallbackToPostal();
        boolean bDoGeoFallback = constraints.isFallbackToGeographic();

        ((ICoreAddressGeocoder)constraints.getHandler()).setPostalFallbackOccured(false);
        ((ICoreAddressGeocoder)constraints.getHandler()).setGeoFallbackOccured(false);
        // Both occurred flags are cleared before this early return, so every call that reaches
        // fallback begins with them false, even when no fallback is configured.
        if (!bDoPostalFallback && !bDoGeoFallback)
            return null;

        if (bDoPostalFallback && bDoGeoFallback) {
            GeocodeResult GeoFallBackResult = null;
            
            // The geographic attempt comes first even when postal is later preferred, because its
            // result and candidate 0 decide whether postal is consulted at all.
            GeoFallBackResult = tryGeoFallback(constraints);
            if (GeoFallBackResult != null && GeoFallBackResult.getNumberCloseCandidates() > 0)
            {
                CandidateAddress addr = getIndexedCandidate(0, constraints);
                // Precision 10 or 11 returns the geographic result without consulting the postal
                // preference; any other precision, or a null candidate, falls through to the
                // preference check.
                if(addr != null && (addr.getLocationPrecision() == 10 || addr.getLocationPrecision() == 11))
                    return GeoFallBackResult;
            }

            // The handler decides between postal and geographic when the first geographic attempt
            // was not accepted outright.
            if(((ICoreAddressGeocoder)constraints.getHandler()).preferPostalFallBack()) {
                 GeocodeResult fallbackResult = tryPostalFallback(constraints);
                 if (fallbackResult != null)
                     return fallbackResult;
                 // Clearing bDoPostalFallback skips the postal block below, leaving a second
                 // geographic geocode through tryGeoFallback as the final attempt.
                 bDoPostalFallback = false;
            } else {
                if(GeoFallBackResult != null)
                    return GeoFallBackResult;
                // Reached only when geographic already gave nothing, so clearing bDoGeoFallback
                // leaves the postal block as the only remaining attempt.
                bDoGeoFallback = false;
            }
        }

        if (bDoPostalFallback)
        {
            GeocodeResult fallbackResult = tryPostalFallback(constraints);
            if (fallbackResult != null)
                return fallbackResult;
        }   

        if (bDoGeoFallback)
        {
            GeocodeResult fallbackResult = tryGeoFallback(constraints);
            if (fallbackResult != null)
                return fallbackResult;
        }
       // Null tells geocode to restore the saved address result and match list on the handler.
       return null;
    }

    /**
     * A postal result with zero close candidates counts as failure and yields null; only a success
     * sets the postal fallback flag on the handler.
     */
    private GeocodeResult tryPostalFallback(IConstraints preferences)
        throws MapMarkerInternalException, MMInternalFatalException
    {
        //- postal fall back 
        GeocodeResult fallbackResult = geocodePostal(preferences);
        if (fallbackResult.getNumberCloseCandidates() == 0)
            return null;
        ((ICoreAddressGeocoder)preferences.getHandler()).setPostalFallbackOccured(true);
        return fallbackResult;
    }

    /**
     * Mirrors tryPostalFallback for the geographic geocode: zero close candidates yields null, and
     * only a success sets the geographic fallback flag.
     */
    private GeocodeResult tryGeoFallback(IConstraints constraints)
        throws MapMarkerInternalException, MMInternalFatalException
    {
		//-- Geographic fall back
        GeocodeResult fallbackResult = geocodeGeographic(constraints);
        if (fallbackResult.getNumberCloseCandidates() == 0)
            return null;
        ((ICoreAddressGeocoder)constraints.getHandler()).setGeoFallbackOccured(true);
        return fallbackResult;
    }

    /**
     * set @link java.util.ResourceBundle
     * @param bundle populated ResourceBundle
     */
    @Override
    public void setErrorBundle(ResourceBundle bundle) {
        // The bundle is kept in the core geocoder, and geocode passes it to the address geocoder
        // through getErrorBundle.
        m_coreGeocoder.setErrorBundle(bundle);
    }

    /**
     * @param constraints
     * @throws MapMarkerInternalException 
     */
    @Override
    public GeocodeResult standardize(IConstraints constraints) throws MapMarkerInternalException {
        return m_coreGeocoder.standardize(constraints);
    }

    /**
     * @param constraints
     * @throws MapMarkerInternalException 
     */
    @Override
    public GeocodeResult geocodePostal(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        return m_coreGeocoder.geocodePostal(constraints);
    }

    /**
     * @param constraints
     * @throws MapMarkerInternalException 
     */
    @Override
    public GeocodeResult browse(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException {
        return m_coreGeocoder.browse(constraints);
    }

    /**
     * @param geocodeType
     * @param preferences
     * @throws MapMarkerInternalException 
     */
    @Override
    public GeocodeResult geocodeCustom(int geocodeType, IConstraints preferences) throws MapMarkerInternalException {
        return m_coreGeocoder.geocodeCustom(geocodeType, preferences);
    }

    /**
     * @param constraints
     * @throws MapMarkerInternalException 
     */
    @Override
    public GeocodeResult geocodeGeographic(IConstraints constraints) throws MapMarkerInternalException, MMInternalFatalException 
    {
        // Uses the same on-demand parsing as geocode, but with type 4, and checks geographic
        // support rather than address support.
        if (constraints.getHandler() == null) {
        	prepareAndParse(4, constraints);   
        }
        
        if (!constraints.getHandler().isGeocodeGeographicSupported()) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }

        IGeographicGeocoder geo = constraints.getHandler().getGeographicGeocoder();
        if (geo == null) {
            throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_NO_IMPLEMENTATION);
        }
        // No fallback is attempted here, so handleFallback can call this without recursing into
        // further fallbacks.
        return geo.geocodeGeographic(constraints);
    }

    /**
     * Not supported; always returns null.
     * @param constraints
     * @throws MapMarkerInternalException 
     * @throws MMInternalFatalException 
     */
    public GeocodeResult pbKeyLookUp(IConstraints constraints) throws MMInternalFatalException, MapMarkerInternalException 
    {
        return null;
    }
    
    /**
     * Fetch the specified candidate address for previous geocode request
     * 
     * @param candIndex
     *            The position within the candidate array of the desired result.
     * @param preferences
     * @return Candidate address at index position candIndex.
     * @throws MapMarkerInternalException 
     */
    @Override
    public CandidateAddress getIndexedCandidate(int candIndex, IConstraints preferences) throws MapMarkerInternalException {
        // handleFallback reads index 0 through this method right after a geographic attempt that
        // returned close candidates.
        return m_coreGeocoder.getIndexedCandidate(candIndex, preferences);
    }

    /**
     * Fetch coordinates of the candidate address at position <code>candIndex</code> within the
     * previous geocode result.
     * 
     * @param candIndex
     *            The position within the candidate array of the desired result.
     * @param range
     * @param preferences
     * @throws MapMarkerInternalException
     */
    @Override
    public CandidateAddress getIndexedCoords(int candIndex, CandidateRange range, IConstraints preferences) throws MapMarkerInternalException {
        return m_coreGeocoder.getIndexedCoords(candIndex, range, preferences);
    }

    /**
     * get the errorResourcebundle. Useful to get the descriptions of the errors
     * @return ResourceBundle object
     */
    public ResourceBundle getErrorBundle() {
        // geocode passes this bundle to the handler's address geocoder on each call.
        return m_coreGeocoder.getErrorBundle();
    }

    public String getLocalStrings() {
        return m_coreGeocoder.getLocalStrings();
    }
    
    public void setLocalStrings(String localStrings) {
        m_coreGeocoder.setLocalStrings(localStrings);
    }

	@Override
	public IConstraints convertConstraints(IConstraints constraints) {
		return m_coreGeocoder.convertConstraints(constraints);
	}

	/**
	 * @throws ParserException
	 * @throws MapMarkerInternalException 
	 */
	@Override
	public void prepareAndParse(int geocodeType, IConstraints constraints) throws ParserException, MapMarkerInternalException {
		// Called by geocode with type 0 and by geocodeGeographic with type 4 when the constraints
		// carry no handler yet.
		m_coreGeocoder.prepareAndParse(geocodeType, constraints);
	}

        @Override
        public ICountryGeographyInfo getCountryGeographyInfo() {
            return m_coreGeocoder.getCountryGeographyInfo();
        }
}
