/*
 * Keeps one set of geocoding options, each readable and writable either through typed getters and
 * setters or through string keys, so values can come from code, from another constraints object or
 * from a properties stream. A static key set lists the options held in typed fields.
 * setCustomString, getCustomString and loadAsCustomStrings check a key against that set and send
 * it either to putKnownString/getKnownString, which convert between text and the typed field, or
 * to a free-form map of strings. Match mode and the centerline settings have typed accessors but
 * live only in that map. The no-argument constructor creates the map before init() fills defaults,
 * and the copying constructor then overlays another object's typed values and map entries.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.utils.ISO639;
import com.zalberio.mapmarker.utils.MidevConversionUtils;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.UnknownCodeException;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/** Holds information about constraints in geocoding that can allow user-decisions instead of hardcoding assumptions and defaults.
 */
public class GeocodeConstraints implements IGeocodeConstraints
{
	/** Known key */
	public static final String KEY_CLOSEMATCHESONLY = "closeMatchesOnly";
	/** Known key */
	public static final String KEY_MUST_MATCH_ADDRNUM = "MustMatchAddrNum";
	/** Known key */
	public static final String KEY_MUST_MATCH_MAINADDR = "MustMatchMainAddr";
	/** Known key */
	public static final String KEY_MUST_RETURN_PARSED_INPUT_ELEMENT = "MustReturnParsedInputElement";
	/** Known key */
	public static final String KEY_MUST_MATCH_AREA1 = "MustMatchArea1";
	/** Known key */
	public static final String KEY_MUST_MATCH_AREA2 = "MustMatchArea2";
	/** Known key */
	public static final String KEY_MUST_MATCH_AREA3 = "MustMatchArea3";
	/** Known key */
	public static final String KEY_MUST_MATCH_AREA4 = "MustMatchArea4";
	/** Known key */
	public static final String KEY_MUST_MATCH_POSTAL = "MustMatchPostalCode";
	/** Known key */
	public static final String KEY_MUST_MATCH_COUNTRY = "MustMatchCountry";
	/** Known key */
	public static final String KEY_MUST_MATCH_INPUT = "MustMatchInput";
	/** Known key: maximum number of results to retrieve*/
	public static final String KEY_MAXCANDIDATES = "maxCandidatesReturned";
	/** Known key: maximum number of ranges to retrieve*/
	public static final String KEY_MAXRANGES = "maxRanges";
	/** Known key */
	public static final String KEY_MAXRANGEUNITS = "maxRangeUnits";
	/** Known key */
	public static final String KEY_CORNEROFFSET = "OffsetFromCorner";
	/** Known key */
	public static final String KEY_STREETOFFSET = "OffsetFromStreet";
	/** Known key */
	public static final String KEY_CORNEROFFSETUNITS = "cornerOffsetUnits";
	/** Known key */
	public static final String KEY_STREETOFFSETUNITS = "streetOffsetUnits";
	/** Known key */
	public static final String KEY_CLIENT_LOCALE = "ClientLocale";
	/** Known key */
	public static final String KEY_CLIENT_CRS = "ClientCRS";
	/** Known key */
	public static final String KEY_GEOCODEMATCHTYPE = "GeocodeRequestType";
	/** Known key */
	public static final String KEY_FALLBACK_TO_POSTAL = "fallbackToPostal";
	/** Known key */
	public static final String KEY_FALLBACK_TO_GEOGRAPHIC = "fallbackToGeographic";
	/** Known key */
	public static final String KEY_DICTIONARY_USAGE = "dictionaryUsage";
	/** Known key */
	public static final String KEY_DICTIONARY_SEARCH_ORDER = "dictionarySearchOrder";
	
	/** Geocode request type: address */
	public static final String VALUE_GEOCODE_MATCH_ADDRESS = "0";
	/** Geocode request type: postal code */
	public static final String VALUE_GEOCODE_MATCH_POSTCODE = "1";
	/** Geocode request type: point of interest */
	public static final String VALUE_GEOCODE_MATCH_POI = "2";
	/** Geocode request type: geographic */
	public static final String VALUE_GEOCODE_MATCH_GEOGRAPHIC = "4";
	/** Geocode request type: cities */
	public static final String VALUE_GEOCODE_MATCH_CITIES = "3";
	/** Geocode request type: standardize only */
	public static final String VALUE_GEOCODE_MATCH_STANDARDIZE_ONLY = "5";
	/** Geocode request type: browse */
	public static final String VALUE_GEOCODE_MATCH_BROWSE = "6";
	/** Geocode request type: unknown */
	public static final String VALUE_GEOCODE_MATCH_UNKNOWN = "-1";

	/** Return all possible candidates */
	public static final String VALUE_ALL_POSSIBLE_CANDIDATES = "-1";
	/** Return all possible ranges */
	public static final String VALUE_ALL_POSSIBLE_RANGES = "-1";
	/** Return all possible range units */
	public static final String VALUE_ALL_POSSIBLE_RANGEUNITS = "-1";

	/**
	 * Default client coordinate system code; init passes it to the String setter, which resolves
	 * it through the coordinate system factory.
	 */
	public static final String EPSG_WGS84 = "epsg:4326";
	
	/** Key that determines whether address point interpolation is used */
	public static final String KEY_ADDRESS_POINT_INTERPOLATION = "addrPntInterp";

	/**
	 * Match mode is not in the typed-key set, so it lives in the custom map under this key; the
	 * three mode strings below are values a caller can pass to setMatchMode, which stores any
	 * non-null string as given.
	 */
	public static final String KEY_MATCH_MODE = "MatchMode";
	public static final String RELAXED_MODE = "RelaxedMode";
	public static final String EXACT_MODE = "ExactMode";
	public static final String DEFAULT_MODE = "DefaultMode";

	
	// No match mode; passing it to setMatchMode removes any match mode set before.
	public static final String MATCH_MODE_NONE = null;
	
	
	/**
	 * These centerline keys are not in the typed-key set; their typed accessors further down store
	 * the values as strings in the custom map, so they appear in toString and are carried along
	 * when the map is copied.
	 */
	public static final String USE_POINT_CENTERLINE_OFFSET = "useCenterlineOffset";
	public static final String POINT_CENTERLINE_OFFSET = "centerlineOffset";
	public static final String POINT_CENTERLINE_OFFSET_UNIT = "centerlineOffsetUnits";
	public static final String NEAR_BY_STREET_GEOCODING = "NearByStreetGeocoding";

    /** Key to prefer a PO Box match over a street match.
      */
    public static final String KEY_PREFER_POBOX_OVER_STREET = "PreferPOBoxOverStreet";
	/**
	 * Key for the street address parsed from a dual address.
	 */
    public static final String KEY_DUAL_ADDRESS_PARSED_STREET = "DualAddressParsedStreet";
	/**
	 * Key for the PO Box parsed from a dual address.
	 */
    public static final String KEY_DUAL_ADDRESS_PARSED_POBOX = "DualAddressParsedPOBox";
	
	/* Key to return the input house number on an S4 match. */
	public static final String RETURN_INPUT_HOUSE_ON_S4_MATCH = "RETURN_INPUT_HOUSE_ON_S4_MATCH";
	/* Key corresponding to flag which enables fallback to street centroid functionality */
	public static final String KEY_FALLBACK_TO_STREET_CENTROID = "FALLBACK_TO_STREET_CENTROID";

    /** Key that controls removal of accented characters and marks in the input address fields.
	 */
    public static final String SUPPRESS_ACCENTED_CHARS = "REMOVE_ACCENT_MARKS";
    /** Key to return the geohash of the longitude,latitude of a match.
	 */
    public static final String RETURN_GEOHASH = "RETURN_GEOHASH";
    /** Key for the geohash level (length) used for geohashing
	 */
    public static String GEOHASH_LEVEL = "GEOHASH_LEVEL";
    /** Key for the returned geohash
	 */
    public static String GEOHASH = "GEOHASH";
    /**
	 * Default geohash level to be used
	 */
    public static final int DEFAULT_GEOHASH_LEVEL = 12;
    /**
	 * Minimum geohash level to be used
	 */
    public static final int MIN_GEOHASH_LEVEL = 1;

	
    /**
     * Key lets the caller specify if results are returned in current Locale language and also in Default language.
     */
    public static final String RETURN_ALTERNATE_LANGUAGE_ADDRESS_FIELDS = "RETURN_ALT_LANG_FIELDS";
    
	/** Do not return the parsed input */
	protected final boolean DEFAULT_MUST_RETURN_PARSED_INPUT_ELEMENT = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_AREA1 = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_AREA2 = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_AREA3 = false;
	/** Do not require result*/
	protected final boolean DEFAULT_MUST_MATCH_AREA4 = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_ADDR_NUM = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_MAIN_ADDR = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_POSTAL = false;
	/** Do not require result */
	protected final boolean DEFAULT_MUST_MATCH_INPUT = false;
	/** Default to use country */
	protected final boolean DEFAULT_MUST_MATCH_COUNTRY = true;

	// keys that are stored in typed fields instead of the custom values
	private static final Set m_overriddenSet = new HashSet();
	/**
	 * Client locale; the String setter and the ClientLocale key resolve text through
	 * ISO639.getLocale, while the Locale setter stores the object as given.
	 */
	private Locale m_locale;
	/**
	 * Held in the newer coordinate system type; the legacy getter and setter convert at the
	 * boundary, and null means no client system is set.
	 */
	private CoordSys m_coordSys;

	/**
	 * Typed flags behind the MustMatch and MustReturnParsedInputElement keys; init turns on only
	 * the country flag.
	 */
	private boolean  m_bMustReturnParsedInputElement;
	private boolean m_bMustMatchArea1;
	private boolean m_bMustMatchArea2;
	private boolean m_bMustMatchArea3;
	private boolean m_bMustMatchArea4;

	private boolean m_bMustMatchAddrNum;
	private boolean m_bMustMatchMainAddr;
	private boolean m_bMustMatchPostal;
	private boolean m_bMustMatchInput;
	private boolean m_bMustMatchCountry;

	private boolean m_bReturnCloseOnly;
	/**
	 * Counts with different fallbacks on unparsable text: candidates fall back to 3, ranges and
	 * range units to 0; the -1 "all possible" constants are strings that parse to -1 through the
	 * string-key path.
	 */
	private int m_maxCandidates;
	private int m_maxRanges;
	private int m_maxRangeUnits;
	/**
	 * Offsets are plain doubles with separate unit strings; init sets 25.0 with units "ft", and no
	 * conversion between units happens here.
	 */
	private double m_cornerOffset;
	private double m_streetOffset;
	private String m_cornerOffsetUnits;
	private String m_streetOffsetUnits;

	private boolean m_bFallbackToGeo;
	private boolean m_bFallbackToPostal;
	/**
	 * The string key can change this only while it is non-null, because putKnownString maps text
	 * onto it only when a current value exists; init sets AD_AND_UD.
	 */
	private DictionaryUsagePreference m_dictionaryUsage;
	/**
	 * Integer form of the VALUE_GEOCODE_MATCH_* codes: the text "4" sent through the
	 * GeocodeRequestType key gives 4, the geographic code, and unparsable text gives 0, the
	 * address code.
	 */
	private int m_geocodeType;
	/**
	 * Not reachable through string keys: its key is in the typed-key set, but neither
	 * getKnownString nor putKnownString has a branch for it, so those calls yield null and leave
	 * this field as it is.
	 */
	private IDictionarySearchOrder m_dictionarySearchOrder;
	private boolean m_bUseAddressPointInterpolation;
	/**
	 * Set to 350 by init; it is copied and has accessors, but has no string key and is not written
	 * by toString.
	 */
	private double m_nearByStreetOffset;
	
    /** Instantiates a default set of constraints */
	public GeocodeConstraints()
    {
		// The map must exist before init runs, because init writes the centerline offset and unit
		// into it.
		this.m_customValues = new HashMap();
		init();
    }

    /** Instantiates a set of constraints based upon another set.  LOGICALLY Identical but not necessarily identical objects.
     *@param defaults another IGeocodeConstraints
     */
	public GeocodeConstraints(IGeocodeConstraints defaults)
    {
		// Starts from the full set of defaults, so any option the source leaves untouched still
		// has a value.
		this();
        if (defaults != null)
        {
        	// Typed values go first; putAll then overlays the source's custom map, so source
        	// entries such as the centerline offset replace the init defaults, while custom keys
        	// the source lacks keep their init values.
        	copyValues(defaults);
   			this.m_customValues.putAll(defaults.getCustomValues());
        }
    }

   /**
	* Does a <i>shallow copy</i> of values that are completely known
	*/
	protected void copyValues(IGeocodeConstraints copyFrom)
	{
		// A null source leaves every value unchanged.
		if (copyFrom == null) {
			return;
		}

        // Copies references, not clones: the coordinate system, dictionary usage and search order
        // objects are shared with the source.
        setClientCoordinateSystem(copyFrom.getClientCoordinateSystemObject());
        setClientLocale(copyFrom.getClientLocale());
        setCornerOffset(copyFrom.getCornerOffset());
        setCornerOffsetUnits(copyFrom.getCornerOffsetUnits());
	    setFallbackToGeographic(copyFrom.isFallbackToGeographic());
		setFallbackToPostal(copyFrom.isFallbackToPostal());

        setGeocodeType(copyFrom.getGeocodeType());
		setMaxCandidates(copyFrom.getMaxCandidates());
		setMaxRanges(copyFrom.getMaxRanges());
		setMaxRangeUnits(copyFrom.getMaxRangeUnits());

        setMustMatchAddressNumber(copyFrom.isMustMatchAddressNumber());
		setReturnParsedInputAddress(copyFrom.isReturnParsedInputAddress());
		setMustMatchArea1(copyFrom.isMustMatchArea1());
		setMustMatchArea2(copyFrom.isMustMatchArea2());
		setMustMatchArea3(copyFrom.isMustMatchArea3());
		setMustMatchArea4(copyFrom.isMustMatchArea4());
		setMustMatchInput(copyFrom.isMustMatchInput());
		setMustMatchCountry(copyFrom.isMustMatchCountry());
		setMustMatchMainAddress(copyFrom.isMustMatchMainAddress());
		setMustMatchPostalCode(copyFrom.isMustMatchPostalCode());
        
		// Goes through setMatchMode, so a null mode in the source removes any mode set here.
		setMatchMode(copyFrom.getMatchMode());
		setReturnCloseCandidatesOnly(copyFrom.isReturnCloseCandidatesOnly());
		setStreetOffset(copyFrom.getStreetOffset());
		setStreetOffsetUnits(copyFrom.getStreetOffsetUnits());
        setUseAddressPointInterpolation(copyFrom.getUseAddressPointInterpolation());
        setDictionaryUsage(copyFrom.getDictionaryUsage());
        setDictionarySearchOrder(copyFrom.getDictionarySearchOrder());
        setNearByStreetOffset(copyFrom.getNearByStreetOffset());
	}

	/**
	 * Initialize the important values
	 */
	protected void init() {

		// Type 0 is the VALUE_GEOCODE_MATCH_ADDRESS code.
		setGeocodeType(0);
		setMustMatchAddressNumber(DEFAULT_MUST_MATCH_ADDR_NUM);
		setReturnParsedInputAddress(DEFAULT_MUST_RETURN_PARSED_INPUT_ELEMENT);

		setMustMatchArea1(DEFAULT_MUST_MATCH_AREA1);
		setMustMatchArea2(DEFAULT_MUST_MATCH_AREA2);
		setMustMatchArea3(DEFAULT_MUST_MATCH_AREA3);
		setMustMatchArea4(DEFAULT_MUST_MATCH_AREA4);
		setMustMatchInput(DEFAULT_MUST_MATCH_INPUT);
		setMustMatchCountry(DEFAULT_MUST_MATCH_COUNTRY);
		setMustMatchMainAddress(DEFAULT_MUST_MATCH_MAIN_ADDR);
		setMustMatchPostalCode(DEFAULT_MUST_MATCH_POSTAL);
		setReturnCloseCandidatesOnly(false);

		// 3 matches the fallback putKnownString uses when maxCandidatesReturned text cannot be
		// parsed.
		setMaxCandidates(3);
		setMaxRanges(0);
		setMaxRangeUnits(0);
		setCornerOffset(25.0d);
		setStreetOffset(25.0d);

		setCornerOffsetUnits("ft");
		setStreetOffsetUnits("ft");

		setFallbackToPostal(false);
		setFallbackToGeographic(false);
		// A non-null usage here is what lets the dictionaryUsage string key change it later.
		setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
		// Goes through the factory lookup, so an unknown code would surface as
		// IllegalArgumentException from the constructor.
		setClientCoordinateSystem(EPSG_WGS84);
		setClientLocale(Locale.getDefault());
		// No search order by default; toString skips that entry while it stays null.
		setDictionarySearchOrder(null);
		setNearByStreetOffset(350); // setting default value
		// Stored as the strings "7.0" and "m" in the custom map; getCenterlineOffset parses the
		// text back to a double.
		setCenterlineOffset(7.0d);
		setCenterlineOffsetUnit("m");
	}

	/** A dump of all values as key=value lines. */
    public String toString()
    {
		// Typed values are written in a fixed order, then custom entries in the HashMap's
		// iteration order, which is unspecified.
		StringBuffer sb = new StringBuffer(512);
		// The platform line separator ends every pair, including the last one.
		String lineSeparator = System.getProperty("line.separator");

		appendPair(sb, KEY_GEOCODEMATCHTYPE, String.valueOf(getGeocodeType()),
				lineSeparator);

		appendPair(sb, KEY_CLIENT_CRS, getClientCoordinateSystemSrsName(),
				lineSeparator);

        // Writes the locale's display name, which differs from the code form that getKnownString
        // returns for the same key.
        appendPair(sb, KEY_CLIENT_LOCALE, getClientLocale().getDisplayName(),
				lineSeparator);

		appendPair(sb, KEY_MUST_RETURN_PARSED_INPUT_ELEMENT,
				String.valueOf(isReturnParsedInputAddress()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_AREA1,
				String.valueOf(isMustMatchArea1()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_AREA2,
				String.valueOf(isMustMatchArea2()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_AREA3,
				String.valueOf(isMustMatchArea3()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_AREA4,
				String.valueOf(isMustMatchArea4()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_ADDRNUM,
				String.valueOf(isMustMatchAddressNumber()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_MAINADDR,
				String.valueOf(isMustMatchMainAddress()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_POSTAL,
				String.valueOf(isMustMatchPostalCode()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_INPUT,
				String.valueOf(isMustMatchInput()), lineSeparator);

		appendPair(sb, KEY_MUST_MATCH_COUNTRY,
				String.valueOf(isMustMatchCountry()), lineSeparator);

		appendPair(sb, KEY_CLOSEMATCHESONLY,
				String.valueOf(isReturnCloseCandidatesOnly()), lineSeparator);

		appendPair(sb, KEY_MAXCANDIDATES,
				String.valueOf(getMaxCandidates()), lineSeparator);

        appendPair(sb, KEY_MAXRANGES,
                String.valueOf(getMaxRanges()), lineSeparator);

        appendPair(sb, KEY_MAXRANGEUNITS,
                String.valueOf(getMaxRangeUnits()), lineSeparator);

		appendPair(sb, KEY_CORNEROFFSET, String.valueOf(getCornerOffset()),
				lineSeparator);

		appendPair(sb, KEY_STREETOFFSET, String.valueOf(getStreetOffset()),
				lineSeparator);

		appendPair(sb, KEY_CORNEROFFSETUNITS, getCornerOffsetUnits(),
				lineSeparator);

		appendPair(sb, KEY_STREETOFFSETUNITS, getStreetOffsetUnits(),
				lineSeparator);

		appendPair(sb, KEY_FALLBACK_TO_GEOGRAPHIC,
				String.valueOf(isFallbackToGeographic()), lineSeparator);

		appendPair(sb, KEY_FALLBACK_TO_POSTAL,
				String.valueOf(isFallbackToPostal()), lineSeparator);
		
		// Requires a non-null dictionary usage; init sets one, and only setDictionaryUsage or
		// copying can replace it.
		appendPair(sb, KEY_DICTIONARY_USAGE, getDictionaryUsage().toString(), lineSeparator);
		
		// The search order is written only when one is set.
		if (getDictionarySearchOrder() != null)
			appendPair(sb, KEY_DICTIONARY_SEARCH_ORDER, getDictionarySearchOrder().toString(), lineSeparator);
		
		appendPair(sb, KEY_ADDRESS_POINT_INTERPOLATION, String.valueOf(getUseAddressPointInterpolation()), lineSeparator);

		// Each custom key is read back through getCustomString, so a map key that exactly matches
		// a typed key would print the typed value instead of the map entry.
		Iterator i = m_customValues.keySet().iterator();
		while (i.hasNext())
		{
		    String key = (String) i.next();
            String val = getCustomString(key);
            appendPair(sb, key, val, lineSeparator);
		}

		return sb.toString();
    }

    /**
     * Writes key=value followed by the separator; a null value prints as the text "null" through
     * StringBuffer.append.
     */
    private void appendPair(StringBuffer sb, String key, String value,
            String sep) {
        sb.append(key);
        sb.append("=");
        sb.append(value);
        sb.append(sep);
    }

	/**
	 * Lists the keys whose values live in typed fields; any key missing here goes to the custom
	 * map instead. The contains checks are case-sensitive, so "maxcandidatesreturned" in lower
	 * case would not reach the typed field.
	 */
	private final static void initReplacedKeys()
	{
		m_overriddenSet.add(KEY_GEOCODEMATCHTYPE);
		m_overriddenSet.add(KEY_CLIENT_LOCALE);
		m_overriddenSet.add(KEY_CLIENT_CRS);
		m_overriddenSet.add(KEY_MUST_RETURN_PARSED_INPUT_ELEMENT);
		m_overriddenSet.add(KEY_MUST_MATCH_AREA1);
		m_overriddenSet.add(KEY_MUST_MATCH_AREA2);
		m_overriddenSet.add(KEY_MUST_MATCH_AREA3);
		m_overriddenSet.add(KEY_MUST_MATCH_AREA4);
		m_overriddenSet.add(KEY_MUST_MATCH_ADDRNUM);
		m_overriddenSet.add(KEY_MUST_MATCH_MAINADDR);
		m_overriddenSet.add(KEY_MUST_MATCH_POSTAL);
		m_overriddenSet.add(KEY_MUST_MATCH_INPUT);
		m_overriddenSet.add(KEY_MUST_MATCH_COUNTRY);
		m_overriddenSet.add(KEY_CLOSEMATCHESONLY);
		m_overriddenSet.add(KEY_MAXCANDIDATES);
		m_overriddenSet.add(KEY_MAXRANGES);
		m_overriddenSet.add(KEY_MAXRANGEUNITS);
		m_overriddenSet.add(KEY_CORNEROFFSET);
		m_overriddenSet.add(KEY_STREETOFFSET);
		m_overriddenSet.add(KEY_CORNEROFFSETUNITS);
		m_overriddenSet.add(KEY_STREETOFFSETUNITS);
		m_overriddenSet.add(KEY_FALLBACK_TO_GEOGRAPHIC);
		m_overriddenSet.add(KEY_FALLBACK_TO_POSTAL);
		m_overriddenSet.add(KEY_DICTIONARY_USAGE);
		m_overriddenSet.add(KEY_DICTIONARY_SEARCH_ORDER);
		m_overriddenSet.add(KEY_ADDRESS_POINT_INTERPOLATION);
	}

	static {
		// Runs after the set's own initializer because static initializers execute in textual
		// order, so the set exists when it is filled, once, for all instances.
		initReplacedKeys();
	}
	
    /**
     * Raw map of String keys to String values for options without a typed field; getCustomValues
     * hands out this same map, so callers that change it change this object.
     */
    private HashMap m_customValues;

    public Locale getClientLocale()
	{
        return m_locale;
	}

    /**
     * Resolves text through ISO639.getLocale; what is stored for unknown text depends on that
     * helper.
     */
    public void setClientLocale(String localeString)
    {
	    m_locale = ISO639.getLocale(localeString);
    }

    public void setClientLocale(Locale locale)
    {
        m_locale = locale;
    }

    /**
     * Converts the current object to the legacy type on every call.
     */
    public com.zalberio.coordsys.CoordSys getClientCoordinateSystem()
    {
		// convert to legacy
		return MidevConversionUtils.getLegacyCoordSys(m_coordSys);
    }

    public CoordSys getClientCoordinateSystemObject()
    {
        return m_coordSys;
    }

    public String getClientCoordinateSystemSrsName()
    {
        // Null when no client system is set, for example after the legacy setter received null.
        if (m_coordSys == null)
        {
            return null;
        }

		return CoordSysUtilities.getSRSName(m_coordSys);
    }

    public void setClientCoordinateSystem(String crsString)
    {
        // Null or empty input is ignored and keeps the current system rather than clearing it.
        if ((crsString == null) || (crsString.length() == 0))
        {
            return;
        }

		// The field is assigned only if the lookup succeeds, so a failed lookup leaves the old
		// system in place.
		try {
			m_coordSys =  CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(crsString);
		}
		catch (UnknownCodeException mirx)
		{

			// An unknown code becomes an unchecked IllegalArgumentException carrying the lookup's
			// message.
			throw new IllegalArgumentException(mirx.getLocalizedMessage());
		}
	}

    public void setClientCoordinateSystem(com.zalberio.coordsys.CoordSys coordSys)
	{
		// Unlike the String overload, null here clears the system.
		if (coordSys == null)
		{
			m_coordSys = null;
			return;
		}
		// convert from legacy through its SRS name
		String oldSrsName = coordSys.getSrsName();

		// The legacy system is translated through its SRS name string, not through its parameters.
		m_coordSys = MidevConversionUtils.getCoordSysFromLegacyString(oldSrsName);
	}

    public void setClientCoordinateSystem(CoordSys coordSys)
    {
		m_coordSys = coordSys;
    }

	public boolean isReturnParsedInputAddress()
	{
		return m_bMustReturnParsedInputElement;
	}

	public void setReturnParsedInputAddress(boolean bMatch)
	{
		m_bMustReturnParsedInputElement = bMatch;
	}

	public boolean isMustMatchArea1()
	{
		return m_bMustMatchArea1;
	}

	public void setMustMatchArea1(boolean bMatch)
	{
		m_bMustMatchArea1 = bMatch;
	}


	public boolean isMustMatchArea2()
	{
		return m_bMustMatchArea2;
	}

	public void setMustMatchArea2(boolean bMatch)
	{
		m_bMustMatchArea2 = bMatch;
	}


	public boolean isMustMatchArea3()
	{
		return m_bMustMatchArea3;
	}

	public void setMustMatchArea3(boolean bMatch)
	{
		m_bMustMatchArea3 = bMatch;
	}

	public boolean isMustMatchArea4()
	{
		return m_bMustMatchArea4;
	}

	public void setMustMatchArea4(boolean bMatch)
	{
		m_bMustMatchArea4 = bMatch;
	}


	public boolean isMustMatchAddressNumber()
	{
		return m_bMustMatchAddrNum;
	}

	public void setMustMatchAddressNumber(boolean bMatch)
	{
		m_bMustMatchAddrNum = bMatch;
	}


    public boolean isMustMatchMainAddress()
	{
		return m_bMustMatchMainAddr;
	}

	public void setMustMatchMainAddress(boolean bMatch)
	{
		m_bMustMatchMainAddr = bMatch;
	}

	public boolean isMustMatchPostalCode()
	{
		return m_bMustMatchPostal;
	}

	public void setMustMatchPostalCode(boolean bMatch)
	{
		m_bMustMatchPostal = bMatch;
	}

	public boolean isMustMatchInput()
	{
		return m_bMustMatchInput;
	}

	public void setMustMatchInput(boolean bMatch)
	{
		m_bMustMatchInput = bMatch;
	}

	public boolean isMustMatchCountry()
	{
		return m_bMustMatchCountry;
	}

	public void setMustMatchCountry(boolean bMatch)
	{
		m_bMustMatchCountry = bMatch;
	}

  	public int getMaxRanges()
    {
        return m_maxRanges;
    }

    /**
     * No range check; init uses 0, and VALUE_ALL_POSSIBLE_RANGES is the text form of -1.
     */
    public void setMaxRanges(int m_maxRanges)
    {
        this.m_maxRanges = m_maxRanges;
    }

	public int getMaxRangeUnits()
    {
        return m_maxRangeUnits;
    }

    public void setMaxRangeUnits(int m_maxRangeUnits)
    {
        this.m_maxRangeUnits = m_maxRangeUnits;
    }

    public int getMaxCandidates()
	{
		return m_maxCandidates;
	}

	/**
	 * No range check; init uses 3, and VALUE_ALL_POSSIBLE_CANDIDATES is the text form of -1.
	 */
	public void setMaxCandidates(int m_maxCandidates)
	{
		this.m_maxCandidates = m_maxCandidates;
	}

	public boolean isReturnCloseCandidatesOnly()
	{
		return m_bReturnCloseOnly;
	}

	public void setReturnCloseCandidatesOnly(boolean bReturn)
	{
		m_bReturnCloseOnly = bReturn;
	}

	public double getStreetOffset()
	{
		return m_streetOffset;
	}

	public void setStreetOffset(double offset)
	{
		m_streetOffset = offset;
	}

	public double getCornerOffset()
	{
		return m_cornerOffset;
	}

	public void setCornerOffset(double offset)
	{
		m_cornerOffset = offset;
	}

	public String getCornerOffsetUnits()
	{
		return m_cornerOffsetUnits;
	}

	public void setCornerOffsetUnits(String units)
	{
		m_cornerOffsetUnits = units;
	}

	public String getStreetOffsetUnits()
	{
		return m_streetOffsetUnits;
	}

	public void setStreetOffsetUnits(String units)
	{
		m_streetOffsetUnits = units;
	}

	public int getGeocodeType()
	{
		return m_geocodeType;
	}

	/**
	 * Accepts any int; the VALUE_GEOCODE_MATCH_* codes are strings, so callers parse them first,
	 * e.g. "5" gives 5 for standardize only.
	 */
	public void setGeocodeType(int type)
	{
		m_geocodeType = type;
	}


	public boolean isFallbackToPostal()
	{
		return m_bFallbackToPostal;
	}

	public void setFallbackToPostal(boolean bFallback)
	{
		m_bFallbackToPostal = bFallback;
	}

	public boolean isFallbackToGeographic()
	{
		return m_bFallbackToGeo;
	}

	public void setFallbackToGeographic(boolean bFallback)
	{
		m_bFallbackToGeo = bFallback;
	}

	 /**
	  * Get dictionary usage preference.
	  *
	  * @return <code>DictionaryUsagePreference</code>
	  */
	public DictionaryUsagePreference getDictionaryUsage() {
		return m_dictionaryUsage;
	}

	/**
	* Set dictionary usage preference.
	*
	* @param pref <code>DictionaryUsagePreference</code>
	*/
	public void setDictionaryUsage(DictionaryUsagePreference pref) {
		// Null is accepted, after which the dictionaryUsage string key can no longer change the
		// value.
		m_dictionaryUsage = pref;
	}

    /**
     * Backs the addrPntInterp key; the typed accessors and the string form share this one field.
     */
    public void setUseAddressPointInterpolation(boolean flag)
    {
        m_bUseAddressPointInterpolation = flag;
    }

    public boolean getUseAddressPointInterpolation()
    {
        return m_bUseAddressPointInterpolation;
    }

	/**
	 * Integer.parseInt throws NumberFormatException for null, blank or non-integer text, and each
	 * such case returns the default: "12" gives 12, while "12.5" or null gives defaultValue.
	 */
	protected int parseIntWithDefault(String value, int defaultValue)
	{
		try
		{
			return Integer.parseInt(value);
		} catch (NumberFormatException ex)
		{
			return defaultValue;
		}
	}

    /**
     * Returns the previous value as a string: for typed keys the old field value in text form, for
     * custom keys the old map entry, or null if there was none.
     */
    public String setCustomString(String key, String value)
    {
		// The exact-case membership check decides the route; a known key written in another case
		// is stored as a separate custom entry.
		if (m_overriddenSet.contains(key))
		{
			return putKnownString(key, value);
		}
		return (String) m_customValues.put(key, value);
    }

    /**
     * Typed keys are converted from their field on each call; other keys read the map and give
     * null when absent.
     */
    public String getCustomString(String key)
    {
		if (m_overriddenSet.contains(key))
		{
			return getKnownString(key);
		}
		return (String) m_customValues.get(key);
    }

    public String getCustomString(String key, String defaultValue)
    {
        String ret = getCustomString(key);

        // Null covers both an absent custom key and a typed key with no string form, such as
        // dictionarySearchOrder.
        if (ret == null)
        {
            return defaultValue;
        }

        return ret;
    }

	/**
	 * Returns the live map, not a copy; the copying constructor reads another object's values this
	 * way.
	 */
	public HashMap getCustomValues() {
		return m_customValues;
	}

	/**
	 * Reads Java properties text, where Properties.load treats a byte stream as ISO 8859-1; the
	 * stream is neither closed nor reset here.
	 */
	public void loadAsCustomStrings(InputStream file) throws IOException {
		Properties properties = new Properties();
		properties.load(file);
		Iterator it = properties.keySet().iterator();
		while  (it.hasNext())
		{
			String key= (String)it.next();

			//
			// Known keys go into their typed fields
			//
			if (m_overriddenSet.contains(key)) {
    			// Same routing as setCustomString, but the previous value it returns is discarded;
    			// an unparsable offset number throws NumberFormatException and ends loading part
    			// way, with earlier keys already applied.
    			putKnownString(key, properties.getProperty(key));
    		}
			else {
				// Keys outside the set, including MatchMode and the centerline keys, land in the
				// map as raw strings without validation.
				m_customValues.put(key,properties.getProperty(key));
			}
		}
	}

	/**
	* Set the dictionary search order.
	* @param newOrder the new search order instance that defines the dictionaries and order by which they're searched.
	*/
    public void setDictionarySearchOrder(IDictionarySearchOrder newOrder){
		m_dictionarySearchOrder = newOrder;
	}

    /**
     * Get the currently used Dictionary search order.
	 *
     * @return the dictionary search order used by the MapMarker in searches.
     */
    public IDictionarySearchOrder getDictionarySearchOrder(){
		return m_dictionarySearchOrder;
    }

	public void setMatchMode(String MMString)
	{
		// A non-null mode goes through setCustomString, which stores it in the map because the key
		// is not in the typed set.
		if (MMString != null)
		{
			setCustomString(KEY_MATCH_MODE, MMString);
		}
		else
		{
			// Null removes the entry instead of storing a null value, so getMatchMode then returns
			// null.
			m_customValues.remove(KEY_MATCH_MODE);
		}
	}
	
	public void setUseCenterlineOffset(boolean flag)
    {
        // Stored as "true" or "false" text in the custom map.
        setCustomString(USE_POINT_CENTERLINE_OFFSET, String.valueOf(flag));
    }
    public boolean getUseCenterlineOffset()
    {
        // Absent means false; Boolean.parseBoolean accepts "true" in any case and treats all other
        // text as false.
        return Boolean.parseBoolean(getCustomString(USE_POINT_CENTERLINE_OFFSET, Boolean.FALSE.toString()));
    }
    public void setCenterlineOffset(double value)
    {
        setCustomString(POINT_CENTERLINE_OFFSET, String.valueOf(value));
    }
    public double getCenterlineOffset()
    {
        // Absent means 0.0, though init stores 7.0; text loaded from a stream that is not a number
        // makes this throw NumberFormatException.
        return Double.parseDouble(getCustomString(POINT_CENTERLINE_OFFSET, "0.0"));
    }
    
    public void setCenterlineOffsetUnit(String unit)
    {
        // Null removes the unit entry rather than storing null.
        if (unit != null)
        {
            setCustomString(POINT_CENTERLINE_OFFSET_UNIT, unit);
        }
        else
        {
            m_customValues.remove(POINT_CENTERLINE_OFFSET_UNIT);
        }
    }
    public String getCenterlineOffsetUnit()
    {
        // Returns null once the unit has been removed; init sets "m".
        return  getCustomString(POINT_CENTERLINE_OFFSET_UNIT);
    }
	
	public String getMatchMode()
	{
		return getCustomString(KEY_MATCH_MODE);
	}


	/**
	 * Maps each typed key to its field's text form; callers reach it only after the exact-case set
	 * check, so the case-insensitive comparisons here meet that exact key.
	 */
	private String getKnownString(String key)
	{
		// known keys are compared case-insensitively

		if (key.equalsIgnoreCase(KEY_GEOCODEMATCHTYPE))
		{
			return String.valueOf(m_geocodeType);
		}

		if (key.equalsIgnoreCase(KEY_CLIENT_LOCALE))
		{
			// Gives the locale code, such as en_US, rather than the display name that toString
			// writes.
			return m_locale.toString();
		}

		if (key.equalsIgnoreCase(KEY_CLIENT_CRS))
		{
			// Gives the SRS name, the same text getClientCoordinateSystemSrsName returns when a
			// system is set.
			return CoordSysUtilities.getSRSName(m_coordSys);
		}

		if (key.equalsIgnoreCase(KEY_MUST_RETURN_PARSED_INPUT_ELEMENT))
		{
			return String.valueOf(m_bMustReturnParsedInputElement);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA1))
		{
			return String.valueOf(m_bMustMatchArea1);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA2))
		{
			return String.valueOf(m_bMustMatchArea2);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA3))
		{
			return String.valueOf(m_bMustMatchArea3);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA4))
		{
			return String.valueOf(m_bMustMatchArea4);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_ADDRNUM))
		{
			return String.valueOf(m_bMustMatchAddrNum);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_MAINADDR))
		{
			return String.valueOf(m_bMustMatchMainAddr);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_POSTAL))
		{
			return String.valueOf(m_bMustMatchPostal);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_INPUT))
		{
			return String.valueOf(m_bMustMatchInput);
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_COUNTRY))
		{
			return String.valueOf(m_bMustMatchCountry);
		}

		if (key.equalsIgnoreCase(KEY_MAXCANDIDATES))
		{
			return String.valueOf(m_maxCandidates);
		}

        if (key.equalsIgnoreCase(KEY_MAXRANGES))
        {
            return String.valueOf(m_maxRanges);
        }

        if (key.equalsIgnoreCase(KEY_MAXRANGEUNITS))
        {
            return String.valueOf(m_maxRangeUnits);
        }

		if (key.equalsIgnoreCase(KEY_CORNEROFFSET))
		{
			// Doubles print in Java's default form, so 25.0 reads back as "25.0".
			return String.valueOf(m_cornerOffset);
		}

		if (key.equalsIgnoreCase(KEY_STREETOFFSET))
		{
			return String.valueOf(m_streetOffset);
		}

		if (key.equalsIgnoreCase(KEY_CORNEROFFSETUNITS))
		{
			return m_cornerOffsetUnits;
		}

		if (key.equalsIgnoreCase(KEY_STREETOFFSETUNITS))
		{
			return m_streetOffsetUnits;
		}
		if (key.equalsIgnoreCase(KEY_CLOSEMATCHESONLY))
		{
			return String.valueOf(m_bReturnCloseOnly);
		}
		if (key.equalsIgnoreCase(KEY_FALLBACK_TO_POSTAL))
		{
			return String.valueOf(m_bFallbackToPostal);
		}
		if (key.equalsIgnoreCase(KEY_FALLBACK_TO_GEOGRAPHIC))
		{
			return String.valueOf(m_bFallbackToGeo);
		}
        if (key.equalsIgnoreCase(KEY_ADDRESS_POINT_INTERPOLATION))
        {
            return String.valueOf(m_bUseAddressPointInterpolation);
        }
		if (key.equalsIgnoreCase(KEY_DICTIONARY_USAGE))
		{
			// Null when no usage is set; otherwise the preference's toString text.
			return (m_dictionaryUsage == null) ? null : m_dictionaryUsage.toString();
		}

		// Reached for dictionarySearchOrder, which is in the typed set but has no branch here.
		return null;
	}

	// Sets a known value from its string form and returns the previous value

	private String putKnownString(String key, String  value)
	{

		// Each branch captures the old value as text before assigning, so the caller gets what was
		// there before the change.
		if (key.equalsIgnoreCase(KEY_GEOCODEMATCHTYPE))
		{
			String ret = String.valueOf(this.m_geocodeType);
			// Unparsable text resets the type to 0, the address code, rather than keeping the old
			// type.
			this.m_geocodeType = parseIntWithDefault(value, 0);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_CLIENT_LOCALE))
		{

			String ret = null;
			// The old value is null when no locale was set yet.
			if (m_locale != null) {
				ret = m_locale.toString();
			}
			m_locale=ISO639.getLocale(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_CLIENT_CRS))
		{
			String ret = null;

			if (m_coordSys != null) {
				ret = CoordSysUtilities.getSRSName(m_coordSys);
			}
			// Empty text is not skipped here as it is in the String setter; the factory receives
			// the value as given.
			m_coordSys = CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_RETURN_PARSED_INPUT_ELEMENT))
		{

			String ret = String.valueOf(m_bMustReturnParsedInputElement);
			// Only a case-insensitive "true" sets the flag; "yes", "1", empty text or null all
			// clear it.
			m_bMustReturnParsedInputElement = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA1))
		{
			String ret = String.valueOf(m_bMustMatchArea1);
			m_bMustMatchArea1 = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA2))
		{
			String ret = String.valueOf(m_bMustMatchArea2);
			m_bMustMatchArea2 = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA3))
		{
			String ret = String.valueOf(m_bMustMatchArea3);
			m_bMustMatchArea3 = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_AREA4))
		{
			String ret = String.valueOf(m_bMustMatchArea4);
			m_bMustMatchArea4 = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_ADDRNUM))
		{

			String ret = String.valueOf(m_bMustMatchAddrNum);
			m_bMustMatchAddrNum = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_MAINADDR))
		{
			String ret = String.valueOf(m_bMustMatchMainAddr);
			m_bMustMatchMainAddr = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_POSTAL))
		{
			String ret = String.valueOf(m_bMustMatchPostal);
			m_bMustMatchPostal = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_INPUT))
		{
			String ret = String.valueOf(m_bMustMatchInput);
			m_bMustMatchInput = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MUST_MATCH_COUNTRY))
		{
			String ret = String.valueOf(m_bMustMatchCountry);
			m_bMustMatchCountry = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_MAXCANDIDATES))
		{
			String ret = String.valueOf(m_maxCandidates);
			// Bad text falls back to 3 rather than keeping the current count: "ten" gives 3 even
			// if 10 was set before.
			m_maxCandidates = parseIntWithDefault(value, 3);
			return ret;
		}

        if (key.equalsIgnoreCase(KEY_MAXRANGES))
        {
            String ret = String.valueOf(m_maxRanges);
            // Ranges and range units fall back to 0 on bad text.
            m_maxRanges = parseIntWithDefault(value, 0);
            return ret;
        }
        
        if (key.equalsIgnoreCase(KEY_MAXRANGEUNITS))
        {
            String ret = String.valueOf(m_maxRangeUnits);
            m_maxRangeUnits = parseIntWithDefault(value, 0);
            return ret;
        }

		if (key.equalsIgnoreCase(KEY_CORNEROFFSET))
		{
			String ret = String.valueOf(m_cornerOffset);
			// Double.parseDouble throws NumberFormatException for bad text and
			// NullPointerException for null, so offsets, unlike the integer keys, have no
			// fallback; on failure the old value stays.
			m_cornerOffset = Double.parseDouble(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_STREETOFFSET))
		{
			String ret = String.valueOf(m_streetOffset);
			m_streetOffset = Double.parseDouble(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_CORNEROFFSETUNITS))
		{
			String ret = m_cornerOffsetUnits;
			// Units are stored as given, with no check against known unit names.
			this.m_cornerOffsetUnits = value;
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_STREETOFFSETUNITS))
		{
			String ret = m_streetOffsetUnits;
			this.m_streetOffsetUnits = value;
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_CLOSEMATCHESONLY)) {
		
			String ret = String.valueOf(m_bReturnCloseOnly);
			m_bReturnCloseOnly = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_FALLBACK_TO_POSTAL)) {
			String ret = String.valueOf(m_bFallbackToPostal);
			m_bFallbackToPostal = "true".equalsIgnoreCase(value);
			return ret;
		}

		if (key.equalsIgnoreCase(KEY_FALLBACK_TO_GEOGRAPHIC)) {
			String ret = String.valueOf(m_bFallbackToGeo);
			m_bFallbackToGeo = "true".equalsIgnoreCase(value);
			return ret;
		}

        if (key.equalsIgnoreCase(KEY_ADDRESS_POINT_INTERPOLATION)) {
            String ret = String.valueOf(m_bUseAddressPointInterpolation);
            m_bUseAddressPointInterpolation = "true".equalsIgnoreCase(value);
            return ret;
        }

		if (key.equalsIgnoreCase(KEY_DICTIONARY_USAGE))
		{
			String ret = null;
			// Text is mapped only when a usage is already set; matching ignores case and UD_AND_AD
			// is accepted as AD_AND_UD, while unknown text leaves the usage unchanged but still
			// returns the old value.
			if (m_dictionaryUsage != null) {
				ret = m_dictionaryUsage.toString();
				if ("AD_ONLY".equalsIgnoreCase(value))
					m_dictionaryUsage = DictionaryUsagePreference.AD_ONLY; 
				else if ("UD_ONLY".equalsIgnoreCase(value))
					m_dictionaryUsage = DictionaryUsagePreference.UD_ONLY;
				else if ("AD_AND_UD".equalsIgnoreCase(value) || "UD_AND_AD".equalsIgnoreCase(value))
					m_dictionaryUsage = DictionaryUsagePreference.AD_AND_UD;
				else if ("PREFER_UD".equalsIgnoreCase(value))
					m_dictionaryUsage = DictionaryUsagePreference.PREFER_UD;
				else if ("PREFER_AD".equalsIgnoreCase(value))
					m_dictionaryUsage = DictionaryUsagePreference.PREFER_AD;
			}
			return ret;
		}

		// Reached for dictionarySearchOrder, whose value is then ignored and null returned.
		return null;
	}
	/**
	 * the method is used to return to the user the nearByStreetOffset value
	 */
	public double getNearByStreetOffset() {
		// Has no unit field beside it; init sets 350.
		return m_nearByStreetOffset;
	}
	
	/**
	 * the method is used to set user provided nearbyStreetOffset value
	 */
	public void setNearByStreetOffset(double nearByStreetOffset) {
		// Accepts any double without a range check; copyValues carries it over from another
		// constraints object.
		this.m_nearByStreetOffset = nearByStreetOffset;
	}
}
