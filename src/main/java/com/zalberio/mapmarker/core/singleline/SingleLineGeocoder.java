/*
 * Geocodes an address whose text sits only in the main address field by trying several ways of
 * splitting it into fields, while getGeocoder routes other addresses straight to the factory.
 * prepareAndParse must run first: it prepares a placeholder geocoder and asks the parser for the
 * splits. Each geocode call builds a fresh geocoder per split and feeds the results to the
 * evaluator until it asks to stop. The best result's geocoder and constraints then become current
 * for the later lookups.
 */
package com.zalberio.mapmarker.core.singleline;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.GeocodableAddressCreationException;
import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataAccessRuntimeException;
import com.zalberio.mapmarker.core.IGeocoder;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.core.singleline.eval.CoreSingleLineEval;
import com.zalberio.mapmarker.utils.DebugLevel;
import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.MMExceptionCodes;

import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public final class SingleLineGeocoder implements IGeocoder {

    /**
     * Key under which the untouched input text is stored as a custom string on the original
     * constraints, so each variation's constraints, built from those originals, can still reach
     * it.
     */
    public static final String ORIGINAL_SINGLE_LINE = "ORIGINAL_SINGLE_LINE";
    private final IGeocoderFactory m_geocoderFactory;
    private final IGeocodeConstraints m_originalConstraints;
    private final ISingleLineResultEval m_singleLineEvaluator;
    private final Address m_originalAddress;
    private final ISingleLineParser m_parser;
    /**
     * Splits from the parser, set by prepareAndParse; null until then, so the geocode, custom,
     * standardize and browse methods need that call first.
     */
    private List<IAddressParsing> m_parsedAddresses;
    private ResourceBundle m_bundle;
    /**
     * Geocoder and constraints of the variation being tried, or, after a multi-split geocode, of
     * the best one; the candidate and coordinate lookups delegate to them.
     */
    private IGeocoder m_currentGeocoder;
    private IConstraints m_currentConstraints;
    private boolean m_debug;

    public SingleLineGeocoder(IGeocoderFactory geocoderFactory, ISingleLineParser parser,
            Address address, IGeocodeConstraints constraints, ISingleLineResultEval eval)
            throws GeocodableAddressCreationException {
        m_geocoderFactory = geocoderFactory;
        m_originalConstraints = constraints;
        m_singleLineEvaluator = eval;
        m_originalAddress = address;
        m_parser = parser;

        // Done before any variation is built, so the constraints of each variation, derived from
        // the originals, carry the source text.
        m_originalConstraints.setCustomString(ORIGINAL_SINGLE_LINE,
                m_originalAddress.getMainAddress());
        // Placeholder geocoder over an empty address, used by prepareAndParse to convert
        // constraints until the first variation replaces it.
        m_currentGeocoder = m_geocoderFactory.createGeocoder(new AddressImpl(), constraints);

        m_debug = DebugLevel.getDebugLevel(6) == 3;
    }

    public static IGeocoder getGeocoder(IGeocoderFactory geocoderFactory,
            ISingleLineParser parser, Address address, IGeocodeConstraints constraints)
            throws GeocodableAddressCreationException {
        return getGeocoder(geocoderFactory, parser, address, constraints, new CoreSingleLineEval());
    }

    public static IGeocoder getGeocoder(IGeocoderFactory geocoderFactory,
            ISingleLineParser parser, Address address, IGeocodeConstraints constraints,
            ISingleLineResultEval eval) throws GeocodableAddressCreationException {

        // Any filled area, post code, place or post address field, or an empty main address, means
        // the input is already structured, so the plain factory geocoder is returned and no
        // splitting happens.
        if (!isSingleLine(address)) {
            return geocoderFactory.createGeocoder(address, constraints);
        }

        return new SingleLineGeocoder(geocoderFactory, parser, address, constraints, eval);
    }

    @Override
    public void setErrorBundle(ResourceBundle bundle) {
        m_bundle = bundle;
    }

    @Override
    public IConstraints convertConstraints(IConstraints constraints) {
        return constraints;
    }

    @Override
    public void prepareAndParse(int geocodeType, IConstraints pref) throws ParserException,
            MapMarkerInternalException {
        // Wraps pref in a new Constraints and lets the placeholder geocoder convert it, so the
        // parser sees the same converted form the inner geocoders use.
        IConstraints convConstraints = m_currentGeocoder.convertConstraints(new Constraints(pref));

        m_currentGeocoder.prepareAndParse(geocodeType, convConstraints);

        m_parsedAddresses = Collections.unmodifiableList(m_parser
                .parse(m_originalAddress, convConstraints));

        if (m_debug) {
            for (IAddressParsing parsing : m_parsedAddresses) {
                String reverseTag = parsing.getSplit().isFromReverseSplit() ? "Reverse " : "";
                String delimitedTag = parsing.getSplit().isFromDelimited() ? "Delimited " : "";
                MMJLog.getLog().debug(
                        "Possible split: {" + parsing.getSplit().getAddress().getMainAddress()
                                + "}{" + parsing.getSplit().getAddress().getPostAddress() + "}"
                                + reverseTag + delimitedTag);
            }
        }
    }

    private GeocodeResult multiParseGeocode(int geocodeType, IConstraints pref)
            throws MMInternalFatalException, MapMarkerInternalException {
        GeocodeResult result;
        int idx;
        SingleLineResult currentResult;

        // Tries splits in parser order; with three splits and an evaluator that stops after the
        // second, only variations 0 and 1 are geocoded.
        for (idx = 0; idx < m_parsedAddresses.size(); idx++) {
            setCurrentVariation(idx, geocodeType);

            // Only types 0, 1 and 4, the ones the public geocode methods pass in, are accepted;
            // any other type raises an unsupported type error.
            switch (geocodeType) {
            case 0:
                result = m_currentGeocoder.geocode(m_currentConstraints);
                break;
            case 1:
                result = m_currentGeocoder.geocodePostal(m_currentConstraints);
                break;
            case 4:
                result = m_currentGeocoder.geocodeGeographic(m_currentConstraints);
                break;
            default:
                throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_GEO_TYPE_UNSUPPORTED,
                        new String[] { String.valueOf(geocodeType) });
            }

            // Captures this variation's geocoder and constraints with its result, because the next
            // pass of setCurrentVariation overwrites the fields.
            currentResult = new SingleLineResult(m_currentGeocoder, m_currentConstraints, result,
                    geocodeType);
            m_singleLineEvaluator.evaluate(currentResult);
            if (m_singleLineEvaluator.shouldStop()) {
                break;
            }
        }

        // Makes the winning variation current, so later getIndexedCandidate and getIndexedCoords
        // read from the geocoder that produced the returned result.
        setResult(m_singleLineEvaluator.getBest());
        return m_singleLineEvaluator.getBest().getGeoResult();
    }

    @Override
    public GeocodeResult geocode(IConstraints preferences) throws MMInternalFatalException,
        MapMarkerInternalException {
        return multiParseGeocode(0, preferences);
    }

    @Override
    public GeocodeResult geocodePostal(IConstraints pref) throws MapMarkerInternalException,
        MMInternalFatalException {
        return multiParseGeocode(1, pref);
    }

    @Override
    public GeocodeResult geocodeGeographic(IConstraints pref) throws MapMarkerInternalException,
        MMInternalFatalException {
        return multiParseGeocode(4, pref);
    }

    @Override
    public GeocodeResult geocodeCustom(int geocodeType, IConstraints pref)
            throws MapMarkerInternalException {
        // Custom, standardize and browse run only the first split, variation 0, with no evaluator;
        // standardize and browse prepare it with types 5 and 6.
        setCurrentVariation(0, geocodeType);
        return m_currentGeocoder.geocodeCustom(geocodeType, m_currentConstraints);
    }

    @Override
    public GeocodeResult standardize(IConstraints preferences) throws MapMarkerInternalException {
        setCurrentVariation(0, 5);
        return m_currentGeocoder.standardize(m_currentConstraints);
    }

    @Override
    public GeocodeResult browse(IConstraints pref) throws MapMarkerInternalException,
            MMInternalFatalException {
        setCurrentVariation(0, 6);
        return m_currentGeocoder.browse(m_currentConstraints);
    }

    @Override
    public CandidateAddress getIndexedCandidate(int i, IConstraints pref)
            throws MapMarkerInternalException {
        // Uses the constraints of the current variation, not pref, so they match the geocoder that
        // produced the candidates.
        return m_currentGeocoder.getIndexedCandidate(i, m_currentConstraints);
    }

    @Override
    public CandidateAddress getIndexedCoords(int candidateIdx, CandidateRange range,
            IConstraints pref) throws MapMarkerInternalException {
        return m_currentGeocoder.getIndexedCoords(candidateIdx, range, m_currentConstraints);
    }

    @Override
    public ICountryGeographyInfo getCountryGeographyInfo() {
        return m_currentGeocoder.getCountryGeographyInfo();
    }

    private static boolean isSingleLine(Address inputAddress) {
        return !StringUtils.isEmpty(inputAddress.getMainAddress())
                && StringUtils.isEmpty(inputAddress.getAreaName1())
                && StringUtils.isEmpty(inputAddress.getAreaName2())
                && StringUtils.isEmpty(inputAddress.getAreaName3())
                && StringUtils.isEmpty(inputAddress.getAreaName4())
                && StringUtils.isEmpty(inputAddress.getPostCode1())
                && StringUtils.isEmpty(inputAddress.getPostCode2())
                && StringUtils.isEmpty(inputAddress.getPlaceName())
                && StringUtils.isEmpty(inputAddress.getPostAddress());
    }

    private void setResult(SingleLineResult result) {
        m_currentGeocoder = result.getGeocoder();
        m_currentConstraints = result.getConstraints();
    }

    /**
     * Builds the geocoder for split idx in a fixed order: fresh constraints from the originals, a
     * factory geocoder for that address, conversion by that new geocoder, prepareAndParse with the
     * type, then the error bundle if one was set.
     */
    private void setCurrentVariation(int idx, int geocodeType) throws MapMarkerInternalException {
        try {
            Address usedAddress = m_parsedAddresses.get(idx).getSplit().getAddress();

            m_currentConstraints = new Constraints(m_originalConstraints);
            m_currentGeocoder = m_geocoderFactory.createGeocoder(usedAddress, m_currentConstraints);
            m_currentConstraints = m_currentGeocoder.convertConstraints(m_currentConstraints);
            m_currentGeocoder.prepareAndParse(geocodeType, m_currentConstraints);
            // The bundle is optional; when setErrorBundle was never called it is not passed to the
            // inner geocoder.
            if (m_bundle != null) {
                m_currentGeocoder.setErrorBundle(m_bundle);
            }

        } catch (GeocodableAddressCreationException e) {
            // A factory failure here is rethrown unchecked as a data manager init error, so
            // callers of these methods never see GeocodableAddressCreationException.
            throw new DataAccessRuntimeException(new DataAccessException(MMExceptionCodes.ERROR_GAC_DATA_MANAGER_INIT_FAILED));
        }
    }

}
