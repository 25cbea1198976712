package com.zalberio.mapmarker;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

/**
 * Legacy properties-based geocode constraints; use IGeocodeConstraints instead.
 * convertToNewConstraints() and convertFromNewConstraints() translate between the two.
 *
 * The GeocodeConstraints class sets semantics on the geocoding process. These constraints
 * influence the set of candidates selected as viable geocoding candidates for a location.
 */
public class GeocodeConstraints extends Properties
{
	/**
	 * A property that controls the criteria for comparing candidates
	 * based on their algorithm-specific scores.  If set to "true", only
	 * those candidates that have scores close to or equal to the
	 * maximum score will be returned.  With this option, the returned
	 * candidate set will be substantially smaller than the number of
	 * candidates with non-zero scores.  If "closeMatchesOnly" is
	 * not set to "true", candidates are returned based on their
	 * MatchedScore -- up to the value specified by MaxReturned.
	 */
	public static final String KEY_CLOSEMATCHESONLY = "closeMatchesOnly";

	/**
	 * A property that limits the number of matches returned
	 * to a user-specified number.  The default value is "3".
	 * A value of "-1" does not place a limit on the number of returned
	 * candidates based on their score.
	 */
	public static final String KEY_MAXCANDIDATES = "maxCandidatesReturned";

	/**
	 * A property that specifies how many ranges will be returned per candidate.
	 * A value of "-1" will return all ranges. The option "maxRangeUnits" takes
	 * priority over this option.
	 *
	 */
	public static final String KEY_MAXRANGES = "maxRanges";

	/**
	 * A property that specifies how many range units will be returned per candidate.
	 * A value of "-1" will return all range units. This option takes priority over
	 * the "maxRanges" option.
	 *
	 */
	public static final String KEY_MAXRANGEUNITS = "maxRangeUnits";

	/**
	 * A property that defines how much the determined latitude and longitude
	 * values are moved from the corner, in the units found in the "cornerOffsetUnits"
	 * property.  The default value is "25".
	 */
	public static final String KEY_CORNEROFFSET = "OffsetFromCorner";

	/**
	 * A property that defines how much the determined latitude and longitude
	 * values are moved from the street, in the units found in the "streetOffsetUnits"
	 * property.  The default value is "25".
	 */
	public static final String KEY_STREETOFFSET = "OffsetFromStreet";

	/**
	 * A property that expresses the units used by the "OffsetFromStreet"
	 * property.  The default value is set to feet (ft).
	 */
	public static final String KEY_STREETOFFSETUNITS = "streetOffsetUnits";

	/**
	 * A property that expresses the units used by the "OffsetFromCorner"
	 * property. The default value is set to feet (ft).
	 */
	public static final String KEY_CORNEROFFSETUNITS = "cornerOffsetUnits";

	/**
	 * A property that defines the locale of the client machine.
	 *
	 */
	public static final String KEY_CLIENT_LOCALE = "ClientLocale";

	/**
	 * A property that defines the CRS of the client machine
	 */
	public static final String KEY_CLIENT_CRS = "ClientCRS";

	/**
	 * A property used to specify the type of geocode request
	 * (one of the VALUE_GEOCODE_MATCH_* values).
	 */
	public static final String KEY_GEOCODEMATCHTYPE = "GeocodeRequestType";

	/**
	 * A property used to specify whether to fallback to postal or not in geocoding.
	 */
	public static final String KEY_FALLBACK_TO_POSTAL = "fallbackToPostal";

	/**
	 * A property used to specify whether to fallback to geographic or not in geocoding.
	 */
	public static final String KEY_FALLBACK_TO_GEOGRAPHIC = "fallbackToGeographic";

	/**
	 * A property used to specify whether the Main Address is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_MAINADDR = "MustMatchMainAddr";

	/**
	 * A property used to specify whether the Street Number Address is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_ADDRNUM = "MustMatchAddrNum";

	/**
	 * A property used to specify whether the Area 1 is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_AREA1 = "MustMatchArea1";

	/**
	 * A property used to specify whether the Area 2 is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_AREA2 = "MustMatchArea2";

	/**
	 * A property used to specify whether the Area 3 is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_AREA3 = "MustMatchArea3";

	/**
	 * A property used to specify whether the Area 4 is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_AREA4 = "MustMatchArea4";

	/**
	 * A property used to specify whether the Postal Code is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchCountry matches
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_POSTAL = "MustMatchPostalCode";

	/**
	 * A property used to specify whether the Country is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_COUNTRY = "MustMatchCountry";

	/**
	 * A property used to specify whether the Input Match is a match before scoring candidates.
	 * A value of "true" indicates that only those candidates meeting these criteria
	 * should be scored; and means that a value of "true" assumes, if
	 * it is specified as a constraint, that MustMatchPostalCode and/or MustMatchCountry match
	 * criteria were provided.
	 */
	public static final String KEY_MUST_MATCH_INPUT = "MustMatchInput";


	/*
	 * VALUES for the Constraint Keys
	 */
	/** Skyros type 0 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_ADDRESS = "0";

	/** Skyros type 1 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_POSTCODE = "1";

	/** Skyros type 2 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_POI = "2";

	/** Skyros type 3 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_CITIES = "3";

	/** Skyros type 4 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_GEOGRAPHIC = "4";

	/** Skyros type 5 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_STANDARDIZE_ONLY = "5";

	/** Skyros type 6 geocoding. */
	public static final String VALUE_GEOCODE_MATCH_BROWSE = "6";

	/** Skyros type -1 geocoding -- used when there is no match type specified. */
	public static final String VALUE_GEOCODE_MATCH_UNKNOWN = "-1";

	/**
	 * A value for "maxCandidatesReturned" that returns all candidates based on their score.
	 */
	public static final String VALUE_ALL_POSSIBLE_CANDIDATES = "-1";

	/**
	 * A value for "maxRanges" that returns all possible ranges per candidate.
	 *
	 */
	public static final String VALUE_ALL_POSSIBLE_RANGES = "-1";

	/**
	 * A value for "maxRangeUnits" that returns all possible range units per candidate.
	 *
	 */
	public static final String VALUE_ALL_POSSIBLE_RANGEUNITS = "-1";
    /** EPSG:4326*/
    public static final String EPSG_WGS84 = "epsg:4326";


	/**
	 * The "official" keys defined by this class.
	 */
	private static final Set m_definedKeys;

	/** Official keys that have been explicitly set. */
	private final Set m_definedSet = new HashSet();

	/** Non-official keys that have been explicitly set. */
	private final Set m_undefinedSet = new HashSet();

    /**
	 * Get the user constraints as the IGeocodeConstraints interface.
	 * @return the converted constraints
	 */
	public IGeocodeConstraints convertToNewConstraints()
	{
		// Only keys present in this property list are copied; since the constructors install
		// defaults for every official key, each official setter below runs unless the key was
		// removed.
		IGeocodeConstraints newConstraints = new com.zalberio.mapmarker.user.GeocodeConstraints();
		String old = getProperty(KEY_CLIENT_CRS);
        if (old != null)
		{
        	newConstraints.setClientCoordinateSystem(old);
		}
		old = getProperty(KEY_CLIENT_LOCALE);
		if (old != null)
		{
        	newConstraints.setClientLocale(old);
		}
		old = getProperty(KEY_CLOSEMATCHESONLY);
		if (old != null)
		{
			// Any text other than a case-insensitive "true" becomes false, so "yes" or "1" turns
			// the option off rather than being skipped.
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setReturnCloseCandidatesOnly(bSet);
		}
		old = getProperty(KEY_CORNEROFFSET);
		if (old != null)
		{
			// An unparsable number is dropped silently, leaving the new object's own default in
			// place instead of failing the whole conversion.
			try
			{
				double offset = Double.parseDouble(old);
				newConstraints.setCornerOffset(offset);
			}
			catch (NumberFormatException x)
			{
			}
		}
		old = getProperty(KEY_CORNEROFFSETUNITS);
		if (old != null)
		{
			newConstraints.setCornerOffsetUnits(old);
		}
		old = getProperty(KEY_FALLBACK_TO_GEOGRAPHIC);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setFallbackToGeographic(bSet);
		}
		old = getProperty(KEY_FALLBACK_TO_POSTAL);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setFallbackToPostal(bSet);
		}
		// The match type is passed on as a raw int; no check here limits it to the
		// VALUE_GEOCODE_MATCH_* codes.
		old = getProperty(KEY_GEOCODEMATCHTYPE);
		if (old != null)
		{
			try
			{
				int type = Integer.parseInt(old);
				newConstraints.setGeocodeType(type);
			}
			catch (NumberFormatException x)
			{
			}
		}
		// "-1" parses normally and is forwarded unchanged, so the unlimited meaning of
		// VALUE_ALL_POSSIBLE_CANDIDATES carries over.
		old = getProperty(KEY_MAXCANDIDATES);
		if (old != null)
		{
			try
			{
				int max = Integer.parseInt(old);
				newConstraints.setMaxCandidates(max);
			}
			catch (NumberFormatException x)
			{
			}
		}
		old = getProperty(KEY_MAXRANGES);
		if (old != null)
		{
			try
			{
				int max = Integer.parseInt(old);
				newConstraints.setMaxRanges(max);
			}
			catch (NumberFormatException x)
			{
			}
		}
		old = getProperty(KEY_MAXRANGEUNITS);
		if (old != null)
		{
			try
			{
				int max = Integer.parseInt(old);
				newConstraints.setMaxRangeUnits(max);
			}
			catch (NumberFormatException x)
			{
			}
		}
		// The MustMatch keys are not in m_definedKeys, so setting them through setProperty() or
		// put() also adds them to undefinedKeySet(); they are then copied a second time as custom
		// strings below.
		old = getProperty(KEY_MUST_MATCH_ADDRNUM);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchAddressNumber(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_AREA1);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchArea1(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_AREA2);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchArea2(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_AREA3);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchArea3(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_AREA4);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchArea4(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_COUNTRY);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchCountry(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_INPUT);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchInput(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_MAINADDR);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchMainAddress(bSet);
		}
		old = getProperty(KEY_MUST_MATCH_POSTAL);
		if (old != null)
		{
			boolean bSet = old.equalsIgnoreCase("true");
			newConstraints.setMustMatchPostalCode(bSet);
		}
		old = getProperty(KEY_STREETOFFSET);
		if (old != null)
		{
			try
			{
				double offset = Double.parseDouble(old);
				newConstraints.setStreetOffset(offset);
			}
			catch (NumberFormatException x)
			{
			}
		}
		old = getProperty(KEY_STREETOFFSETUNITS);
		if (old != null)
		{
			newConstraints.setStreetOffsetUnits(old);
		}

		// undefinedKeySet() returns the live set, never null here, but it holds only keys that
		// went through set(); a key removed later still appears and yields a null value from
		// getProperty().
		Set custom = undefinedKeySet();
		if (custom != null)
		{
			Iterator it = custom.iterator();
			while(it.hasNext())
			{
				String key = (String) it.next();
				old = getProperty(key);
				newConstraints.setCustomString(key, old);
			}
		}

		return newConstraints;
	}



	/**
	 * Convert between the new interface IGeocodeConstraints to
	 * the old GeocodeConstraints class.
	 * @return the converted constraints
	 */
	public static GeocodeConstraints convertFromNewConstraints(IGeocodeConstraints newConstraints)
	{
		GeocodeConstraints oldConstraints = new GeocodeConstraints();

		// The CRS string comes back through getSRSName(), so it may not be spelled exactly like
		// the string given to setClientCoordinateSystem().
		CoordSys csys = newConstraints.getClientCoordinateSystemObject();
		if (csys != null)
		{
        	oldConstraints.setProperty(KEY_CLIENT_CRS, CoordSysUtilities.getSRSName(csys));
		}
		Locale locale = newConstraints.getClientLocale();
		if (locale != null)
		{
			// toString() gives the locale code such as "en_US", matching what the default
			// constructor stores.
			oldConstraints.setProperty(KEY_CLIENT_LOCALE, locale.toString());
		}
		// Doubles become strings like "25.0", not the "25" used by the defaults.
		oldConstraints.setProperty(KEY_CORNEROFFSET, String.valueOf(newConstraints.getCornerOffset()));
		oldConstraints.setProperty(KEY_STREETOFFSET, String.valueOf(newConstraints.getStreetOffset()));
		// If the getter returns null, Properties.setProperty throws NullPointerException, because
		// Hashtable rejects null values.
		oldConstraints.setProperty(KEY_CORNEROFFSETUNITS, newConstraints.getCornerOffsetUnits());
		oldConstraints.setProperty(KEY_STREETOFFSETUNITS, newConstraints.getStreetOffsetUnits());
		oldConstraints.setProperty(KEY_CLOSEMATCHESONLY, String.valueOf(newConstraints.isReturnCloseCandidatesOnly()));
		oldConstraints.setProperty(KEY_FALLBACK_TO_GEOGRAPHIC, String.valueOf(newConstraints.isFallbackToGeographic()));
		oldConstraints.setProperty(KEY_FALLBACK_TO_POSTAL, String.valueOf(newConstraints.isFallbackToPostal()));
		oldConstraints.setProperty(KEY_GEOCODEMATCHTYPE, String.valueOf(newConstraints.getGeocodeType()));
		oldConstraints.setProperty(KEY_MAXCANDIDATES, String.valueOf(newConstraints.getMaxCandidates()));
		oldConstraints.setProperty(KEY_MAXRANGES, String.valueOf(newConstraints.getMaxRanges()));
		oldConstraints.setProperty(KEY_MAXRANGEUNITS, String.valueOf(newConstraints.getMaxRangeUnits()));

		// Every official value is written through setProperty(), so in the result all of them
		// count as explicitly set in isSet().
		oldConstraints.setProperty(KEY_MUST_MATCH_ADDRNUM, String.valueOf(newConstraints.isMustMatchAddressNumber()));
		oldConstraints.setProperty(KEY_MUST_MATCH_AREA1, String.valueOf(newConstraints.isMustMatchArea1()));
		oldConstraints.setProperty(KEY_MUST_MATCH_AREA2, String.valueOf(newConstraints.isMustMatchArea2()));
		oldConstraints.setProperty(KEY_MUST_MATCH_AREA3, String.valueOf(newConstraints.isMustMatchArea3()));
		oldConstraints.setProperty(KEY_MUST_MATCH_AREA4, String.valueOf(newConstraints.isMustMatchArea4()));
		oldConstraints.setProperty(KEY_MUST_MATCH_COUNTRY, String.valueOf(newConstraints.isMustMatchCountry()));
		oldConstraints.setProperty(KEY_MUST_MATCH_INPUT, String.valueOf(newConstraints.isMustMatchInput()));
		oldConstraints.setProperty(KEY_MUST_MATCH_MAINADDR, String.valueOf(newConstraints.isMustMatchMainAddress()));
		oldConstraints.setProperty(KEY_MUST_MATCH_POSTAL, String.valueOf(newConstraints.isMustMatchPostalCode()));

		// A custom value that is null, or not a String, fails here with an exception rather than
		// being skipped.
		HashMap values = newConstraints.getCustomValues();
		if (values != null && !values.isEmpty())
		{
			Iterator it = values.keySet().iterator();
			while(it.hasNext())
			{
				String key = (String) it.next();
				String value = (String) values.get(key);
		   		oldConstraints.setProperty(key, value);
			}
    	}
		return oldConstraints;
	}


	/**
	 * Constructor.  Sets defaults for the GeocodeConstraints object,
	 * including ClientCRS (EPSG:4326) and ClientLocale (the default Locale).
	 */
    public GeocodeConstraints() {
        super();
        // Runs before any subclass constructor body, so an overriding setDefaultValues() sees
        // subclass fields still at their default values.
        setDefaultValues();
    }

    /**
	   * Constructor where all properties should be copied from defaults.
	   * Properties not present in defaults keep their default values.
	 * @param defaults the constraints to copy, may be null
	 */
	public GeocodeConstraints(GeocodeConstraints defaults)
    {
        // Defaults are filled first and putAll() then overwrites them, so keys missing from
        // defaults keep the fresh default values.
        this(); // create default values

        if (null != defaults) {

            // putAll() goes through the overridden put(), so every copied key, defaults included,
            // is marked as set; the set-tracking copies that follow add nothing new for keys that
            // were copied.
            putAll(defaults);

            this.m_definedSet.addAll(defaults.m_definedSet);
            this.m_undefinedSet.addAll(defaults.m_undefinedSet);
        }
    }

    /**
	   * Set the default values for the constraints.
	   * Defaults are required in order to ensure that properties are always
	   * available, even if not explicitly set by the user.
	   */
    protected void setDefaultValues()
    {
		Set definedBefore = new HashSet(m_definedSet);
		Set undefinedBefore = new HashSet(m_undefinedSet);
		// set the default values:
		super.setProperty(KEY_GEOCODEMATCHTYPE, VALUE_GEOCODE_MATCH_ADDRESS);

		// Keys recorded while the defaults are set are dropped from m_definedSet and
		// m_undefinedSet at the end, so isSet() stays false for them.
		super.setProperty(KEY_MUST_MATCH_ADDRNUM, "false");
		super.setProperty(KEY_MUST_MATCH_AREA1, "false");
		super.setProperty(KEY_MUST_MATCH_AREA2, "false");
		super.setProperty(KEY_MUST_MATCH_AREA3, "false");
		super.setProperty(KEY_MUST_MATCH_AREA4, "false");
		super.setProperty(KEY_MUST_MATCH_COUNTRY, "true");
		super.setProperty(KEY_MUST_MATCH_INPUT, "false");
		super.setProperty(KEY_MUST_MATCH_MAINADDR, "false");
		super.setProperty(KEY_MUST_MATCH_POSTAL, "false");

		super.setProperty(KEY_CLOSEMATCHESONLY, "false");
		super.setProperty(KEY_MAXCANDIDATES, "3");
		// The default is "0", not VALUE_ALL_POSSIBLE_RANGES ("-1"), so by default no ranges are
		// requested.
		super.setProperty(KEY_MAXRANGES, "0");
		super.setProperty(KEY_MAXRANGEUNITS, "0");
		super.setProperty(KEY_CORNEROFFSET, "25");
		super.setProperty(KEY_STREETOFFSET, "25");

		super.setProperty(KEY_CORNEROFFSETUNITS, "ft");
		super.setProperty(KEY_STREETOFFSETUNITS, "ft");
		super.setProperty(KEY_FALLBACK_TO_POSTAL, "false");
		super.setProperty(KEY_FALLBACK_TO_GEOGRAPHIC, "false");
		super.setProperty(KEY_CLIENT_CRS, EPSG_WGS84);
        // The locale default is taken once at construction; later changes to Locale.getDefault()
        // do not affect it.
        super.setProperty(KEY_CLIENT_LOCALE, Locale.getDefault().toString());
		m_definedSet.retainAll(definedBefore);
		m_undefinedSet.retainAll(undefinedBefore);
	}

	/**
	 * Keep track of which values have been explicitly set via the setProperty() method.
	 */
    @Override
    public Object setProperty(String key, String value)
    {
    	set(key);
        return super.setProperty(key, value);
    }

    /**
	 * Keep track of which values have been explicitly set via the put method.
	 * @param key the key to be placed in this property list.
	 * @param value the value corresponding to <tt>key</tt>.
	 * @return  the previous value of the specified key in this property list,
	 *          or <code>null</code> if it did not have one.
	 */
	@Override
	public Object put(Object key, Object value)
    {
		set(key);
        return super.put(key, value);
    }

	/**
	 * Internal method used to distinguish/record which keys have been explicitly set.
	 */
	private final void set(Object key)
    {
        // Only the keys listed in initDefinedKeys() count as official; every other key, including
        // the MustMatch keys, is tracked as undefined.
        if (m_definedKeys.contains(key))
            m_definedSet.add(key);
        else
            m_undefinedSet.add(key);
    }

	/**
     * Get the Set object that contains all the keys that are *not*
     * defined as "official" keys by this class.
	 * @return Set of strings
	 */
	public Set undefinedKeySet()
    {
        // The live internal set is returned, so a caller's changes alter this object's tracking.
        return m_undefinedSet;
    }

	/**
     * Returns true if the key was explicitly set via setProperty() or put().
	 * @param key the key to check
	 * @return true or false
	 */
	public boolean isSet(String key) {
        return m_definedSet.contains(key) || m_undefinedSet.contains(key);
    }

    /**
   * Instantiates a new GeocodeConstraints object with the default values.
   *
   * @return A GeocodeConstraints object with the default values.
   */
    public static final GeocodeConstraints getDefaultConstraints()
    {
        return new GeocodeConstraints();
    }

	/**
   * Returns a string representation of the geocode constraints.  The string
   * contains key/value pairs for each property contained in the constraints.
   *
   * @return A string representation of the geocode constraints.
   */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer(512);
        String lineSeparator = System.getProperty("line.separator");

        // Iteration order follows the hash table, not insertion order, and the loop assumes every
        // key is a String.
        for (Iterator i = keySet().iterator(); i.hasNext();)
        {
            String key = (String) i.next();
            String val = getProperty(key);
            sb.append(key);
            sb.append("=");
            sb.append(val);
            sb.append(lineSeparator);
        }
        return sb.toString();
    }

    /**
   * Merges the key/value pairs from a Properties object with those contained
   * in this constraints object.  When the key appears in both properties
   * objects, the value from the supplied <b>p</b> object overrides the value
   * in this constraint object.  If p == null, this method is a NOP.
   *
   * @param p A Properties object that contains key-value pairs that override
   * those in this constraints object.
   */
    public final void overrideValues(Properties p) {
        if (p != null) {
            // Only keys and values held directly in p are merged; entries reachable only through
            // p's own defaults are ignored. Every merged key is marked as set.
            for (Iterator i = p.keySet().iterator(); i.hasNext();) {
                Object key = i.next();
                Object obj = p.get(key);
                if (obj != null)
                    put(key, obj);
            }
        }
    }

    /*
     * Fills the set of the class's "official" keys.
     */
    private static final void initDefinedKeys() {
		m_definedKeys.add(KEY_CLIENT_CRS);
		m_definedKeys.add(KEY_CLIENT_LOCALE);
		m_definedKeys.add(KEY_CLOSEMATCHESONLY);
		m_definedKeys.add(KEY_CORNEROFFSET);
		m_definedKeys.add(KEY_CORNEROFFSETUNITS);
		m_definedKeys.add(KEY_FALLBACK_TO_GEOGRAPHIC);
		m_definedKeys.add(KEY_FALLBACK_TO_POSTAL);
		m_definedKeys.add(KEY_GEOCODEMATCHTYPE);
		m_definedKeys.add(KEY_MAXCANDIDATES);
		m_definedKeys.add(KEY_MAXRANGES);
		m_definedKeys.add(KEY_MAXRANGEUNITS);
		m_definedKeys.add(KEY_STREETOFFSET);
		m_definedKeys.add(KEY_STREETOFFSETUNITS);
    }

    /**
	 * Static initializer that instantiates the data members.
	 */
    static {
        // Must run before any instance exists, because set() reads m_definedKeys during
        // construction.
        m_definedKeys = new HashSet();
        initDefinedKeys();
    }


}
