/*
 * Serves as the shared context object for one geocoding pipeline. It holds the components for
 * parsing, matching, filtering and each kind of geocoder, plus the per-request state those
 * components exchange. The constructor installs a default core implementation for most roles
 * through the same public setters that callers use to replace them, and it hands the handler
 * itself to the street geocoder. Per-request state includes the parsed address array (exactly two
 * entries marks an intersection), the input and search addresses, the postal and geographic
 * fallback flags, the sorted match result lists and a lazily created result object. The PO box
 * queries read the first parsed address and look at the second only when the array holds exactly
 * two.
 */
package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.GeocodeResult;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.IParsedInputAddressHelper;
import com.zalberio.mapmarker.common.dp.IDataManager;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.core.address.CoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.CoreIntersectionHelper;
import com.zalberio.mapmarker.core.address.CoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.IAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreAddressGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetGeocoder;
import com.zalberio.mapmarker.core.address.ICoreStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IIntersectionHelper;
import com.zalberio.mapmarker.core.address.IStreetGeocoder;
import com.zalberio.mapmarker.core.address.IStreetIntersectionGeocoder;
import com.zalberio.mapmarker.core.address.IStreetSingleAddressGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.CoreBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.CoreBrowseHelper;
import com.zalberio.mapmarker.core.browse.IBrowseFilter;
import com.zalberio.mapmarker.core.browse.IBrowseGeocoder;
import com.zalberio.mapmarker.core.browse.IBrowseHelper;
import com.zalberio.mapmarker.core.browse.ICoreBrowseFilter;
import com.zalberio.mapmarker.core.browse.ICoreBrowseGeocoder;
import com.zalberio.mapmarker.core.custom.ICustomGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.CoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.CoreGeographicMatcher;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.ICoreGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicCentroidFilter;
import com.zalberio.mapmarker.core.geographic.IGeographicGeocoder;
import com.zalberio.mapmarker.core.geographic.IGeographicMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcher;
import com.zalberio.mapmarker.core.matcher.CoreMatcherConstants;
import com.zalberio.mapmarker.core.matcher.CoreMatcherHandler;
import com.zalberio.mapmarker.core.matcher.ICoreMatcher;
import com.zalberio.mapmarker.core.matcher.IMatchConstraintsConverter;
import com.zalberio.mapmarker.core.matcher.IMatcher;
import com.zalberio.mapmarker.core.matcher.IMatcherConstants;
import com.zalberio.mapmarker.core.matcher.IMatcherHandler;
import com.zalberio.mapmarker.core.matcher.MatchConstraintsConverter;
import com.zalberio.mapmarker.core.parser.CoreIntersectionParser;
import com.zalberio.mapmarker.core.parser.CoreParseHelper;
import com.zalberio.mapmarker.core.parser.CoreParser;
import com.zalberio.mapmarker.core.parser.CorePreParseHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IIntersectionParser;
import com.zalberio.mapmarker.core.parser.IParseHelper;
import com.zalberio.mapmarker.core.parser.IParseRuleHandler;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.IPreParseHandler;
import com.zalberio.mapmarker.core.postal.CorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.CorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.CorePostalMatcher;
import com.zalberio.mapmarker.core.postal.ICorePostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.ICorePostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalCentroidFilter;
import com.zalberio.mapmarker.core.postal.IPostalGeocoder;
import com.zalberio.mapmarker.core.postal.IPostalMatcher;
import com.zalberio.mapmarker.core.standardize.CoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.CoreStandardizeHelper;
import com.zalberio.mapmarker.core.standardize.ICoreStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeGeocoder;
import com.zalberio.mapmarker.core.standardize.IStandardizeHelper;

import java.util.List;

/**
 * Implements many role interfaces at once, so the same instance can be passed wherever any of them
 * is expected, and every holder then reads and writes the same fields.
 */
public class CoreHandler implements IHandler, ICoreStandardizeGeocoder, ICoreAddressGeocoder, ICoreBrowseGeocoder,
        ICorePostalGeocoder, ICoreGeographicGeocoder, ICoreStreetGeocoder, ICoreParseHandler,
        ICoreGeographicCentroidFilter, ICorePostalCentroidFilter, ICoreStreetIntersectionGeocoder, ICoreBrowseFilter,
        ICoreParser, IPOBoxHandler, ICoreMatcher {

    /**
     * Each capability flag starts false and changes only through its setter. Nothing in this class
     * reads these flags except the matching is...Supported getters.
     */
    private boolean m_bGeocodeSupported = false;
    private boolean m_bGeocodePostalSupported = false;
    private boolean m_bGeocodeGeographicSupported = false;
    private boolean m_bGeocodeCustomSupported = false;
    private boolean m_bStandardizeSupported = false;
    private boolean m_bBrowseSupported = false;
    private IStreetGeocoder m_streetGeocoder;
    private ICustomGeocoder m_customGeocoder;
    private IPostalGeocoder m_postalGeocoder;
    private IGeographicGeocoder m_geographicGeocoder;
    private IBrowseGeocoder m_browseGeocoder;
    private IStandardizeGeocoder m_standardizeGeocoder;
    private IAddressGeocoder m_addressGeocoder;
    private IStandardizeHelper m_standardizeHelper;
    private IScoringHelper m_scoringHelper;
    private IIntersectionHelper m_intersectionHelper;
    private IBrowseHelper m_browseHelper;
    private IMatcherHandler m_matcherHandler;
    private IParsedInputAddressHelper m_ParsedInputAddressHelper;
    private ILocalConstraintsHelper m_localConstraintsHelper;
    private IStreetIntersectionGeocoder m_streetIntersectionGeocoder;
    private IStreetSingleAddressGeocoder m_streetSingleAddressGeocoder;
    private IParser m_parser;
    private IParseHandler m_parseHandler;
    private IMatcher m_matcher;
    private IDataManager m_dataManager;
    /**
     * Holds one address for a normal parse or two for an intersection. It is replaced wholesale by
     * setParsedAddressArray or partly by setParsedAddress, and it is read by the intersection and
     * PO box queries below.
     */
    private Address[] m_parsedAddressArray;
    private Address m_inputAddress;
    /**
     * Both fallback flags start false and are never cleared here, so a value set during one
     * request stays until a setter changes it.
     */
    private boolean m_fellBackToGeo = false;
    private boolean m_fellBackToPostal = false;
    private Address m_searchParsedAddress;
    /**
     * Raw lists stored by reference, so later changes a caller makes to the same list are seen
     * through the getter.
     */
    private List m_sortedMatchResults;
    private List m_intermediateSortedMatchResults;
    /**
     * Null until first requested, because getGeocodeResult creates it on demand.
     */
    private GeocodeResult m_geocodeResult;

    private IMatcherConstants m_matcherConstants;
    private IMatchConstraintsConverter m_matchConstraintsConverter;
    private IBrowseFilter m_browseFilter;
    private IPostalMatcher m_postalMatcher;
    private IPostalCentroidFilter m_postalFilter;
    private IGeographicMatcher m_geographicMatcher;
    private ICloseMatchFilterRule[] m_postalFilterRules;
    private IGeographicCentroidFilter m_geographicCentroidFilter;
    private ICloseMatchFilterRule[] m_geographicCentroidFilterRules;
    private IParseRuleHandler m_parseRuleHandler;
    private IIntersectionParser m_intersectionParser;
    private IPreParseHandler m_preParserHandler;
    private IParseHelper m_parseHelper;

    /**
     * Each setter only assigns a field. The street geocoder is built with this handler before the
     * later setters run, so anything its constructor reads from the handler that is set further
     * down, from the match constraints converter onward, is still null at that moment. The street
     * intersection geocoder, street single-address geocoder, custom geocoder, data manager, parse
     * rule handler and both filter rule arrays get no default here and stay null until a caller
     * supplies them.
     */
    public CoreHandler() {
        this.setGeographicGeocoder(new CoreGeographicGeocoder());
        this.setPostalGeocoder(new CorePostalGeocoder());
        this.setBrowseGeocoder(new CoreBrowseGeocoder());
        this.setAddressGeocoder(new CoreAddressGeocoder());
        this.setStandardizeGeocoder(new CoreStandardizeGeocoder());
        this.setMatcher(new CoreMatcher());
        this.setMatcherHandler(new CoreMatcherHandler());
        this.setStreetGeocoder(new CoreStreetGeocoder(this));
        this.setMatchConstraintsConverter(new MatchConstraintsConverter());
        this.setBrowseFilter(new CoreBrowseFilter());
        this.setPostalMatcher(new CorePostalMatcher());
        this.setGeographicMatcher(new CoreGeographicMatcher());
        this.setPostalCentroidFilter(new CorePostalCentroidFilter());
        this.setGeographicCentroidFilter(new CoreGeographicCentroidFilter());
        this.setStandardizeHelper(new CoreStandardizeHelper());
        this.setLocalConstraintsHelper(new CoreLocalConstraintsHelper());
        this.setScoringHelper(new CoreScoringHelper());
        this.setIntersectionHelper(new CoreIntersectionHelper());
        this.setBrowseHelper(new CoreBrowseHelper());
        this.setMatcherConstants(new CoreMatcherConstants());
        this.setParseHandler(new CoreParseHandler());
        this.setParser(new CoreParser());
        this.setIntersectionParser(new CoreIntersectionParser());
        this.setPreParseHandler(new CorePreParseHandler());
        this.setParseHelper(new CoreParseHelper());
        this.setParsedInputAddressHelper(new CoreParsedInputAddressHelper());
    }

    /**
     * The capability setters only store the flag; no component choice in this class depends on
     * them.
     */
    public void setGeocodeSupported(boolean bSupported) {
        m_bGeocodeSupported = bSupported;
    }

    public void setGeocodePostalSupported(boolean bSupported) {
        m_bGeocodePostalSupported = bSupported;
    }

    public void setGeocodeGeographicSupported(boolean bSupported) {
        m_bGeocodeGeographicSupported = bSupported;
    }

    public void setGeocodeCustomSupported(boolean bSupported) {
        m_bGeocodeCustomSupported = bSupported;
    }

    public void setStandardizeSupported(boolean bSupported) {
        m_bStandardizeSupported = bSupported;
    }

    public void setBrowseSupported(boolean bSupported) {
        m_bBrowseSupported = bSupported;
    }

    public boolean isGeocodeSupported() {
        return m_bGeocodeSupported;
    }

    public boolean isGeocodePostalSupported() {
        return m_bGeocodePostalSupported;
    }

    public boolean isGeocodeGeographicSupported() {
        return m_bGeocodeGeographicSupported;
    }

    public boolean isGeocodeCustomSupported() {
        return m_bGeocodeCustomSupported;
    }

    public boolean isStandardizeSupported() {
        return m_bStandardizeSupported;
    }

    public boolean isBrowseSupported() {
        return m_bBrowseSupported;
    }

    /**
     * Null until setDataManager is called, since the constructor installs no default data manager.
     */
    public IDataManager getDataManager() {
        return m_dataManager;
    }

    public void setDataManager(IDataManager dataMgr) {
        m_dataManager = dataMgr;
    }

    // Methods for parser
    public IParser getParser() {
        return m_parser;
    }

    public void setParser(IParser parser) {
        m_parser = parser;
    }

    // Methods for matcher
    public IMatcher getMatcher() {
        return m_matcher;
    }

    public void setMatcher(IMatcher matcher) {
        m_matcher = matcher;
    }

    public IMatcherConstants getMatcherConstants() {
        return m_matcherConstants;
    }

    public void setMatcherConstants(IMatcherConstants constants) {
        m_matcherConstants = constants;
    }

    /**
     * Only an array of length exactly two counts; a null array, a single address or any other
     * length returns false.
     */
    public boolean isParsedIntersection() {
        if (m_parsedAddressArray != null && m_parsedAddressArray.length == 2)
            return true;
        return false;
    }

    public Address[] getParsedAddressArray() {
        return m_parsedAddressArray;
    }

    /**
     * Stores the caller's array itself, so later setParsedAddress calls on a two-entry array write
     * into that same array object.
     */
    public void setParsedAddressArray(Address[] addrs) {
        m_parsedAddressArray = addrs;
    }

    /**
     * Replaces the first parsed address while keeping the array shape. With two entries [A, B],
     * passing C yields [C, B], so an intersection's second street survives. With no array or one
     * entry, a fresh one-element array [C] is created.
     */
    public void setParsedAddress(Address addr) {
        // Keep the current array when the first address is marked as an intersection PO box
        if (m_parsedAddressArray != null
                && m_parsedAddressArray[0].getAdditionalFields().get("XSECT_POBOX") != null)
            return;

        // Reaching this point requires, when an array exists, that its first entry is non-null and
        // has an additional-fields map, because the guard above dereferences both.
        if (m_parsedAddressArray != null && m_parsedAddressArray.length > 1)
            m_parsedAddressArray[0] = addr;
        else {
            // A null or one-element array is replaced by a new array rather than written in place,
            // so a caller still holding the old array keeps its old address.
            m_parsedAddressArray = new Address[1];
            m_parsedAddressArray[0] = addr;
        }
    }

    /**
     * Returns null when no array has been set; otherwise it returns whatever the caller stored as
     * the first entry.
     */
    public Address getFirstParsedAddress() {
        if (m_parsedAddressArray == null)
            return null;
        return m_parsedAddressArray[0];
    }

    /**
     * Accepts any length of two or more, unlike isParsedIntersection, which needs exactly two, so
     * a longer array still yields its second entry here.
     */
    public Address getSecondParsedAddress() {
        if (m_parsedAddressArray != null && m_parsedAddressArray.length >= 2)
            return m_parsedAddressArray[1];
        return null;
    }

    /**
     * Alias for getFirstParsedAddress, so a caller using the single-address view of an
     * intersection gets its first street.
     */
    public Address getParsedAddress() {
        return getFirstParsedAddress();
    }

    /**
     * The fallback accessors only store and return the flag; nothing in this class sets either
     * flag to true.
     */
    public void setPostalFallbackOccured(boolean status) {
        m_fellBackToPostal = status;
    }

    public boolean getPostalFallbackOccured() {
        return m_fellBackToPostal;
    }

    public void setGeoFallbackOccured(boolean status) {
        m_fellBackToGeo = status;
    }

    public boolean getGeoFallbackOccured() {
        return m_fellBackToGeo;
    }

    /**
     * Kept separate from the parsed address array, so setting it changes neither
     * getFirstParsedAddress nor the PO box queries.
     */
    public Address getSearchParsedAddress() {
        return m_searchParsedAddress;
    }

    public void setSearchParsedAddress(Address address) {
        m_searchParsedAddress = address;
    }

    /**
     * Hard-coded to true; no field or flag of this handler influences the answer.
     */
    public boolean preferPostalFallBack() {
        return true;
    }

    public Address getInputAddress() {
        return m_inputAddress;
    }

    /**
     * Holds the address as supplied, apart from the parsed and search addresses; nothing here
     * derives one from another.
     */
    public void setInputAddress(Address address) {
        m_inputAddress = address;
    }

    /**
     * The sorted and intermediate result lists are independent references, so setting one leaves
     * the other untouched.
     */
    public List getMatchResults() {
        return m_sortedMatchResults;
    }

    public void setMatchResults(List results) {
        m_sortedMatchResults = results;
    }

    public List getIntermediateMatchResults() {
        return m_intermediateSortedMatchResults;
    }

    public void setIntermediateMatchResults(List results) {
        m_intermediateSortedMatchResults = results;
    }

    /**
     * Creates an empty GeocodeResult on the first call and then returns that same object, so
     * callers always receive a non-null result. After setGeocodeResult(null), the next call
     * creates a fresh one.
     */
    public GeocodeResult getGeocodeResult() {
        if (m_geocodeResult == null)
            m_geocodeResult = new GeocodeResult();
        return m_geocodeResult;
    }

    public void setGeocodeResult(GeocodeResult gr) {
        m_geocodeResult = gr;
    }

    public void setLocalConstraintsHelper(ILocalConstraintsHelper helper) {
        m_localConstraintsHelper = helper;
    }

    public ILocalConstraintsHelper getLocalConstraintsHelper() {
        return m_localConstraintsHelper;
    }

    public IStandardizeHelper getStandardizeHelper() {
        return m_standardizeHelper;
    }

    public void setStandardizeHelper(IStandardizeHelper helper) {
        m_standardizeHelper = helper;
    }

    public IIntersectionHelper getIntersectionHelper() {
        return m_intersectionHelper;
    }

    public void setIntersectionHelper(IIntersectionHelper helper) {
        m_intersectionHelper = helper;
    }

    public IScoringHelper getScoringHelper() {
        return m_scoringHelper;
    }

    public void setScoringHelper(IScoringHelper helper) {
        m_scoringHelper = helper;
    }

    public void setParseHandler(IParseHandler handler) {
        m_parseHandler = handler;
    }

    public IParseHandler getParseHandler() {
        return m_parseHandler;
    }

    /**
     * The street geocoder gets a default from the constructor, but the intersection and
     * single-address variants below return null until their setters run.
     */
    public IStreetGeocoder getStreetGeocoder() {
        return m_streetGeocoder;
    }

    public IStreetIntersectionGeocoder getStreetIntersectionGeocoder() {
        return m_streetIntersectionGeocoder;
    }

    public IStreetSingleAddressGeocoder getStreetSingleAddressGeocoder() {
        return m_streetSingleAddressGeocoder;
    }

    public void setStreetGeocoder(IStreetGeocoder geo) {
        m_streetGeocoder = geo;
    }

    public void setStreetIntersectionGeocoder(IStreetIntersectionGeocoder geo) {
        m_streetIntersectionGeocoder = geo;
    }

    public void setStreetSingleAddressGeocoder(IStreetSingleAddressGeocoder geo) {
        m_streetSingleAddressGeocoder = geo;
    }

    /**
     * Null until setCustomGeocoder is called, and independent of the custom-support flag, which
     * this class never ties to it.
     */
    public ICustomGeocoder getCustomGeocoder() {
        return m_customGeocoder;
    }

    public void setCustomGeocoder(ICustomGeocoder geo) {
        m_customGeocoder = geo;
    }

    public IPostalGeocoder getPostalGeocoder() {
        return m_postalGeocoder;
    }

    public void setPostalGeocoder(IPostalGeocoder geo) {
        m_postalGeocoder = geo;
    }

    public IGeographicGeocoder getGeographicGeocoder() {
        return m_geographicGeocoder;
    }

    public void setGeographicGeocoder(IGeographicGeocoder geo) {
        m_geographicGeocoder = geo;
    }

    public IAddressGeocoder getAddressGeocoder() {
        return m_addressGeocoder;
    }

    public void setAddressGeocoder(IAddressGeocoder geo) {
        m_addressGeocoder = geo;
    }

    public IBrowseGeocoder getBrowseGeocoder() {
        return m_browseGeocoder;
    }

    public void setBrowseGeocoder(IBrowseGeocoder geo) {
        m_browseGeocoder = geo;
    }

    public IStandardizeGeocoder getStandardizeGeocoder() {
        return m_standardizeGeocoder;
    }

    public void setStandardizeGeocoder(IStandardizeGeocoder geo) {
        m_standardizeGeocoder = geo;
    }

    // Methods Used In Processing Input Address
    public IMatchConstraintsConverter getMatchConstraintsConverter() {
        return m_matchConstraintsConverter;
    }

    public void setMatchConstraintsConverter(IMatchConstraintsConverter converter) {
        m_matchConstraintsConverter = converter;
    }

    public void setBrowseFilter(IBrowseFilter filter) {
        m_browseFilter = filter;
    }

    public IBrowseFilter getBrowseFilter() {
        return m_browseFilter;
    }

    public void setBrowseHelper(IBrowseHelper helper) {
        m_browseHelper = helper;
    }

    public IBrowseHelper getBrowseHelper() {
        return m_browseHelper;
    }

    public void setPostalMatcher(IPostalMatcher matcher) {
        m_postalMatcher = matcher;
    }

    public IPostalMatcher getPostalMatcher() {
        return m_postalMatcher;
    }

    public void setGeographicMatcher(IGeographicMatcher matcher) {
        m_geographicMatcher = matcher;
    }

    public IGeographicMatcher getGeographicMatcher() {
        return m_geographicMatcher;
    }

    public void setPostalCentroidFilter(IPostalCentroidFilter filter) {
        m_postalFilter = filter;
    }

    public IPostalCentroidFilter getPostalCentroidFilter() {
        return m_postalFilter;
    }

    /**
     * The postal and geographic filter rule arrays have no default and stay null until set; the
     * caller's array is stored by reference.
     */
    public void setPostalFilterRules(ICloseMatchFilterRule[] filterRules) {
        m_postalFilterRules = filterRules;
    }

    public ICloseMatchFilterRule[] getPostalFilterRules() {
        return m_postalFilterRules;
    }

    public void setGeographicCentroidFilter(IGeographicCentroidFilter filter) {
        m_geographicCentroidFilter = filter;
    }

    public IGeographicCentroidFilter getGeographicCentroidFilter() {
        return m_geographicCentroidFilter;
    }

    public void setGeographicCentroidFilterRules(ICloseMatchFilterRule[] filterRules) {
        m_geographicCentroidFilterRules = filterRules;
    }

    public ICloseMatchFilterRule[] getGeographicCentroidFilterRules() {
        return m_geographicCentroidFilterRules;
    }

    /**
     * The constructor gives no default parse rule handler, so this returns null until
     * setRuleHandler is called.
     */
    public IParseRuleHandler getRuleHandler() {
        return m_parseRuleHandler;
    }

    public void setRuleHandler(IParseRuleHandler handler) {
        m_parseRuleHandler = handler;
    }

    public IIntersectionParser getIntersectionParser() {
        return m_intersectionParser;
    }

    public void setIntersectionParser(IIntersectionParser parser) {
        m_intersectionParser = parser;
    }

    public IPreParseHandler getPreParseHandler() {
        return m_preParserHandler;
    }

    public void setPreParseHandler(IPreParseHandler handler) {
        m_preParserHandler = handler;
    }

    public IParseHelper getParseHelper() {
        return m_parseHelper;
    }

    public void setParseHelper(IParseHelper helper) {
        m_parseHelper = helper;
    }

    public IMatcherHandler getMatcherHandler() {
        return m_matcherHandler;
    }

    public void setMatcherHandler(IMatcherHandler handler) {
        m_matcherHandler = handler;
    }

    /**
     * Set the IParsedInputAddressHelper
     *
     * @param helper the IParsedInputAddressHelper
     */
    public void setParsedInputAddressHelper(IParsedInputAddressHelper helper) {
        m_ParsedInputAddressHelper = helper;
    }

    /**
     * Get the IParsedInputAddressHelper
     *
     * @return the IParsedInputAddressHelper
     */
    public IParsedInputAddressHelper getParsedInputAddressHelper() {
        return m_ParsedInputAddressHelper;
    }

    /**
     * A PO box counts as present when either marker key exists in the additional fields, whatever
     * its value, so a key mapped to null or to "false" still yields true. For example, in a
     * two-entry array where the first entry has no markers and the second has
     * POB_IN_MAIN_ADDRESS_FIELD, the result is true.
     */
    public boolean hasInputPOBox() {
        if (m_parsedAddressArray == null || m_parsedAddressArray.length == 0)
            return false;

        boolean p1PoBox = false;
        boolean p2PoBox = false;

        // first check additionalFields first Parsed Address...
        p1PoBox = m_parsedAddressArray[0].getAdditionalFields().containsKey(AddressImpl.KEY_POBOX)
                || m_parsedAddressArray[0].getAdditionalFields().containsKey(
                AddressImpl.POB_IN_MAIN_ADDRESS_FIELD);

        // then if needed check the second one
        if (!p1PoBox) {
            // The second entry is consulted only for an array of exactly two, so a one-entry array
            // is judged on the first address alone.
            if (m_parsedAddressArray.length == 2) {
                p2PoBox = m_parsedAddressArray[1].getAdditionalFields().containsKey(AddressImpl.KEY_POBOX)
                        || m_parsedAddressArray[1].getAdditionalFields().containsKey(
                        AddressImpl.POB_IN_MAIN_ADDRESS_FIELD);
            }
        }

        if (p1PoBox || p2PoBox)
            return true;
        return false;
    }

    /**
     * Narrower than hasInputPOBox: only KEY_POBOX counts, so an address marked solely with
     * POB_IN_MAIN_ADDRESS_FIELD returns false here but true there. It checks hasAdditionalFields
     * before reading the map. It also examines the second entry whenever the array has exactly
     * two, even when the first already matched.
     */
    public boolean isDualAddress() {

        if (m_parsedAddressArray == null || m_parsedAddressArray.length == 0)
            return false;

        boolean p1pobox = false;
        boolean p2pobox = false;

        p1pobox = m_parsedAddressArray[0].hasAdditionalFields()
                && m_parsedAddressArray[0].getAdditionalFields().containsKey(AddressImpl.KEY_POBOX);

        if (m_parsedAddressArray.length == 2)
            p2pobox = m_parsedAddressArray[1].hasAdditionalFields()
                    && m_parsedAddressArray[1].getAdditionalFields().containsKey(AddressImpl.KEY_POBOX);

        if (p1pobox || p2pobox)
            return true;
        return false;
    }

    /**
     * Searches in a fixed order and returns the first hit. It checks KEY_POBOX_NUMBER on the first
     * entry, then on the second, then takes the address number of the first entry whose
     * POB_IN_MAIN_ADDRESS_FIELD flag reads as true, then the second's. The second entry is used
     * only when the array has exactly two. Returns null when none of these yields a value.
     */
    public String getPOBoxNumber() {

        if (m_parsedAddressArray == null || m_parsedAddressArray.length == 0)
            return null;

        // Values under these keys are cast to String, so a box number stored as another type
        // raises ClassCastException here instead of being skipped.
        String str = (String) m_parsedAddressArray[0].getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER);
        boolean usedSecondAddr = false;
        if (str == null) {
            if (m_parsedAddressArray.length == 2) {
                str = (String) m_parsedAddressArray[1].getAdditionalFields().get(AddressImpl.KEY_POBOX_NUMBER);
            }
        }

        // A box number on either entry takes priority over the main-address flag, even when that
        // flag is set on the first entry.
        if (str != null)
            return str;

        // Check the street address field...
        if (Boolean.valueOf((String) m_parsedAddressArray[0].getAdditionalFields().get(
                AddressImpl.POB_IN_MAIN_ADDRESS_FIELD)).booleanValue()) {
            // Boolean.valueOf accepts "true" in any letter case and turns a missing flag (null) or
            // any other text into false, so only an explicit true string selects the address
            // number. For example, a flag of "TRUE" with address number "12" returns "12".
            return m_parsedAddressArray[0].getAddressNumber();
        }

        if ((m_parsedAddressArray.length == 2)
                && Boolean.valueOf((String) m_parsedAddressArray[1].getAdditionalFields().get(
                AddressImpl.POB_IN_MAIN_ADDRESS_FIELD)).booleanValue()) {
            return m_parsedAddressArray[1].getAddressNumber();
        }

        return null;
    }

    /**
     * Returns the raw value under KEY_POBOX from the first entry, falling back to the second only
     * when the first has none and the array holds exactly two. Because hasInputPOBox tests only
     * key presence, it can report a PO box while this method returns null, for instance when
     * KEY_POBOX maps to null or only POB_IN_MAIN_ADDRESS_FIELD is present.
     */
    public String getPOBoxKey() {
        if (m_parsedAddressArray == null || m_parsedAddressArray.length == 0)
            return null;

        String key = (String) m_parsedAddressArray[0].getAdditionalFields().get(AddressImpl.KEY_POBOX);
        if (key == null)
            if (m_parsedAddressArray.length == 2)
                key = (String) m_parsedAddressArray[1].getAdditionalFields().get(AddressImpl.KEY_POBOX);

        return key;
    }
}
