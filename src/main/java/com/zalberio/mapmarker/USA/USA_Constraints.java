/*
 * Holds the USA geocoding options on top of the shared constraint set. These include match rules,
 * CASS and DPV switches, the search level, the alternate lookup order and the expanded-search
 * radius. It also holds per-address retry flags that the geocoder sets while it reworks an
 * address. Several options live twice, as a typed field and as a custom string under a KEY_
 * constant, and setSearchLevel and setCassMode keep both in step. convertFromConstraints builds an
 * instance from generic constraints by reading those custom strings in a fixed order, settling
 * CASS mode first so it can force the finance-area level and street-only lookup.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IGeocodeConstraints;

public class USA_Constraints extends Constraints implements USA_IConstraints, IConstraints
{
	/** EITHER GEOSTAN OR BASE GEO */
	public static final String KEY_GEOSTAN_HOLDER_FOR_CUST_GEO = "KEY_GEOSTAN_HOLDER_FOR_CUST_GEO";
	public static final String KEY_MUST_MATCH_ZIPCODE = "KEY_MUST_MATCH_ZIPCODE";
	public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";
	public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";
	public static final String KEY_PREFER_USER_DICTIONARY = "KEY_MUST_MATCH_USER_DICTIONARY";
	public static final String KEY_USE_EXPANDED_SEARCH = "KEY_USE_EXPANDED_SEARCH";
	public static final String KEY_EXPANDED_SEARCH_RADIUS = "KEY_EXPANDED_SEARCH_RADIUS";
	public static final String KEY_EXPANDED_SEARCH_LIMIT_TO_STATE = "KEY_EXPANDED_SEARCH_LIMIT_TO_STATE";
	public static final String KEY_SEARCH_LEVEL = "KEY_SEARCH_LEVEL";
	public static final String KEY_CASSRULES = "KEY_CASS_RULES";
	public static final String KEY_CASS_DPV = "KEY_CASS_DPV";
	protected static final String KEY_ORIGINAL_ADDRESS = "KEY_ORIGINAL_ADDRESS";
	/**
	 * Unlike its neighbours this is not read as a custom-string key: convertFromConstraints uses
	 * it as the match-mode value that turns CASS mode on.
	 */
	public static final String KEY_CASS_MODE = "CASSMODE";
	public static final String KEY_ALTERNATE_LOOKUP = "KEY_ALTERNATE_LOOKUP";
	/**
	 * Values for KEY_ALTERNATE_LOOKUP; convertFromConstraints maps these three to alternate
	 * preferences 1, 2 and 3 in that order.
	 */
	public static final String VALUE_ALTERNATE_LOOKUP_STREET = "STREET_FIRST";
	public static final String VALUE_ALTERNATE_LOOKUP_PLACE = "PLACE_FIRST";
	public static final String VALUE_ALTERNATE_LOOKUP_OFF = "STREET_ONLY";
	/** 
	 * Values: "true" or "false" (default) 
	 */
	public static final String KEY_LACSLINK = "LACSLINK";
	/** 
	 * Value "CARDINAL_RULE" enables street-first lookup
	 */
	public static final String KEY_CARDINAL_RULE = "CARDINAL_RULE";
	/** 
	 * Values: "true" or "false"
	 */
	public static final String KEY_ZIP_OVER_CITY = "ZIPOVERCITY";
	/**
	 * Values: "true" or "false"
	 */
	public static final String SUITELINK = "SUITELINK";
	/**
	 * Values: "true" or "false"
	 */
	public static final String WIDE_SEARCH = "WIDE_SEARCH";

    /**
     * Typed copies of the LACSLink, SuiteLink and wide-search options; convertFromConstraints
     * fills them from the LACSLINK, SUITELINK and WIDE_SEARCH custom strings.
     */
    private boolean m_bUseLACSLink = false;
    private boolean m_bUseSuiteSLink = false;
    private boolean m_bUseWideSearch = false;

	/**
	 * While CASS mode is true, setSearchLevel ignores its argument and stores the finance-area
	 * level.
	 */
	private boolean m_bCassMode = false;
	private boolean m_bDpvMode = false;

	private InternalSearchLevel m_searchLevel = USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_CITY;
	// 1 = street first, 2 = place first, 3 = street only
	private int m_alternateLookupPreference = 1;
	private boolean m_bPreferZipMatchOverCity = false;
	/**
	 * Radius in miles; as a byte it cannot exceed 127, and convertFromConstraints falls back to 25
	 * for any string outside the byte range.
	 */
	private byte m_expandedSearchRadius = 25;
	private boolean m_bExpandedSearchLimitToState = true;
	private boolean m_bLookupStreetBaseOnly;
	private boolean m_bLookupPlaceBaseOnly;

	private boolean m_bRemovedTypeForRetry = false;
	
	/** this is set if the address mixes up+down rank information
		so it cannot be geocoded as usual. In this case,
		we will only parse the first line of the address,
		all the other address lines will be treated as field.
	 */
	private boolean m_bUseSingleLineAddress = false;
	/** this is set if the city name is in the first line of the address 
	and we try to geocode using the original inputs
	*/
	private boolean m_bRetrySingleLine = false;
	/** this is true if the prefix in the address has been dropped (in trying to match the address) */
	private boolean m_removedPreDirectionalForRetry = false;
	/** this is true if the postfix was dropped in order to match the address */
	private boolean m_removedPostDirectionalForRetry = false;
	/** this is used if we change the city name but this is not the first circuit through of the address */
	private boolean m_retryFlag = false;
	/** this is used if there is a change of direction using the cardinal rule */
	private boolean m_changeDirByCardinalRule = false;
	/**
	 * Counts city-name changes tried for the current address; callers raise it with
	 * increaseCityNameRetryCounter and clear it with resetCityNameRetryCounter, and nothing here
	 * caps it.
	 */
	private int m_changeCityNameCounter = 0;
	
	private boolean m_debugGeocoder = false;

	/*
	 * Constructors
	 */
	public USA_Constraints()
	{
		// Only the no-argument constructor applies the defaults below; the other constructor
		// leaves the USA fields at their initializers.
		setDefaultValues();
	}
	public USA_Constraints( IGeocodeConstraints defaults )
	{
		// setDefaultValues is not run here, so convertFromConstraints derives the USA fields
		// afterwards through getCustomString.
		super( defaults );
	}

	/**
	 * Resets the shared options and the USA custom strings to defaults: three candidates, 25 ft
	 * corner and street offsets, epsg:4326 coordinates, country as the only must-match, city
	 * search level, street-first alternate lookup and a 25-mile, state-limited expanded search.
	 * Apart from the search level, it writes custom strings, not the typed fields.
	 */
	public void setDefaultValues()
	{
		setGeocodeType( 0 );
		setClientCoordinateSystem( "epsg:4326" );
		setClientLocale( "en_US" );
		setReturnCloseCandidatesOnly(false);
		setCornerOffset( 25.0 );
		setCornerOffsetUnits( "ft" );
		setFallbackToGeographic(false);
		setFallbackToPostal(false);
		setMaxCandidates( 3 );
		setMaxRanges( 0 );
		setMaxRangeUnits( 0 );
		setMustMatchAddressNumber( false );
		setMustMatchArea1( false );
		setMustMatchArea2( false );
		setMustMatchArea3( false ); // Dictionary
		setMustMatchArea4( false ); // Dictionary
		setMustMatchInput( false );
		setMustMatchCountry(true);
		setStreetOffset(25.0);
		setStreetOffsetUnits("ft");
		
		// Set any missing values...
		setSearchLevel( USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_CITY );
		setCustomString( KEY_MUST_MATCH_ZIPCODE, "false" );
		setCustomString( KEY_MUST_MATCH_STREET, "false" );
		setCustomString( KEY_PREFER_USER_DICTIONARY, "false" );
		setCustomString( KEY_EXPANDED_SEARCH_RADIUS, "25" );
		setCustomString( KEY_EXPANDED_SEARCH_LIMIT_TO_STATE, "true" );
		setCustomString( KEY_ALTERNATE_LOOKUP, VALUE_ALTERNATE_LOOKUP_STREET );
	}

	/**
	 * Applies a fixed match profile to the given object, not to this one: the address number must
	 * match, and the main address, the four areas, the postal code and the input need not.
	 */
	protected void setDefaultSettings(IGeocodeConstraints inConstraints)
	{
		inConstraints.setMustMatchAddressNumber( true );
		inConstraints.setMustMatchMainAddress( false );
		inConstraints.setMustMatchArea1( false );
		inConstraints.setMustMatchArea2( false );
		inConstraints.setMustMatchArea3( false );
		inConstraints.setMustMatchArea4( false );
		inConstraints.setMustMatchPostalCode( false );
		inConstraints.setMustMatchInput( false );
	}

	/**
	 * An argument that is already USA-specific is returned itself, so its typed fields are not
	 * re-derived. Otherwise it is wrapped in a new instance and its custom strings become typed
	 * settings. Order matters: CASS mode is settled first, because it overrides the zip-over-city,
	 * alternate-lookup and search-level steps that follow.
	 */
	public static USA_IConstraints convertFromConstraints(IConstraints inConstraints)
	{
		if( inConstraints instanceof USA_IConstraints )
			return (USA_IConstraints)inConstraints;
		else
		{
			USA_IConstraints newConstraints = new USA_Constraints(inConstraints);

			String tmp;
        	
         	tmp = newConstraints.getCustomString(KEY_CASSRULES);
        	// Boolean.valueOf yields true only for "true" in any case, so a missing KEY_CASS_DPV
        	// or LACSLINK string leaves that mode off.
        	newConstraints.setDpvMode(Boolean.valueOf(newConstraints.getCustomString(KEY_CASS_DPV)));
         	newConstraints.setUseLACSLink(Boolean.valueOf(newConstraints.getCustomString(KEY_LACSLINK)));

        	// CASS mode is on when KEY_CASSRULES is exactly "true", or when the match mode already
        	// equals "CASSMODE".
        	if( "true".equals(tmp) )
        		newConstraints.setMatchMode( KEY_CASS_MODE );
        	if( KEY_CASS_MODE.equals(newConstraints.getMatchMode()) )
        	{
        		// Besides setting the flag, setCassMode forces these match rules, the finance-area
        		// level and street-only lookup (preference 3).
        		newConstraints.setCassMode(true);
        		newConstraints.setMustMatchAddressNumber( true );
        		newConstraints.setMustMatchMainAddress( false );
        		newConstraints.setMustMatchArea1( false );
        		newConstraints.setMustMatchArea3( false );
        		newConstraints.setMustMatchPostalCode( false );
        		newConstraints.setMustMatchInput( false );
                // Writing "false" here means the zip-over-city step below reads it back and turns
                // that preference off in CASS mode.
                newConstraints.setCustomString( KEY_ZIP_OVER_CITY, "false" );
        		newConstraints.setSearchLevel(USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA);
        	}
        	
        	// Each optional flag below changes only when its custom string is present; a present
        	// value other than "true" (any case) clears the flag.
        	tmp = newConstraints.getCustomString(SUITELINK);
        	if (tmp!=null)
        		newConstraints.setUseSuiteLink("true".equalsIgnoreCase(tmp));
        	
        	tmp = newConstraints.getCustomString(WIDE_SEARCH);
        	if (tmp!=null)
        		newConstraints.setUseWideSearch("true".equalsIgnoreCase(tmp));
        	
        	tmp = newConstraints.getCustomString(KEY_ZIP_OVER_CITY);
        	if (tmp!=null)
        		newConstraints.setPreferZipMatchOverCity( tmp.equalsIgnoreCase("true") );

        	// A value equal to "CARDINAL_RULE" (any case) selects street-first lookup, and any
        	// other value selects street-only. This step runs in CASS mode too, so it can replace
        	// the street-only choice made by setCassMode. Outside CASS mode, a
        	// KEY_ALTERNATE_LOOKUP value read next wins over it.
        	tmp = newConstraints.getCustomString( "CARDINAL_RULE" );
        	if( tmp != null )
        		newConstraints.setPreferStreetLookup( tmp.equalsIgnoreCase(KEY_CARDINAL_RULE) );
	            
        	if( newConstraints.isCassMode() == false)
        	{
	            tmp = newConstraints.getCustomString( KEY_ALTERNATE_LOOKUP );
	            if( tmp != null )
	            {
	            	// An unrecognized value leaves the preference unchanged: "PLACE" keeps 1 from
	            	// the field default, or whatever the cardinal-rule step set.
	            	if( VALUE_ALTERNATE_LOOKUP_STREET.equals(tmp) )
	            		newConstraints.setAlternatePref(1);
	            	else if( VALUE_ALTERNATE_LOOKUP_PLACE.equals(tmp) )
	            		newConstraints.setAlternatePref(2);
	            	else if( VALUE_ALTERNATE_LOOKUP_OFF.equals(tmp) )
	            		newConstraints.setAlternatePref(3);
	            }
        	}
        	
        	// With CASS mode on, the level is forced to finance area. With no KEY_SEARCH_LEVEL
        	// string, a KEY_USE_EXPANDED_SEARCH of "true" picks expanded and anything else picks
        	// city. Otherwise the string is matched to an enum name ignoring case:
        	// "search_level_expanded" gives expanded, and an unknown name gives city.
        	tmp = newConstraints.getCustomString( KEY_SEARCH_LEVEL );
	    	if( newConstraints.isCassMode() )
	    	{
	    		newConstraints.setSearchLevel( InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA );
	    	}
	    	else if( tmp == null )
			{
	    		tmp = newConstraints.getCustomString(KEY_USE_EXPANDED_SEARCH);
		    	if( "true".equalsIgnoreCase(tmp) )
		    		newConstraints.setSearchLevel( InternalSearchLevel.SEARCH_LEVEL_EXPANDED );
		    	else
		    		newConstraints.setSearchLevel( InternalSearchLevel.SEARCH_LEVEL_CITY );
			}
	    	else
	    	{
	    		if( InternalSearchLevel.SEARCH_LEVEL_EXPANDED.name().equalsIgnoreCase(tmp) )
	    			newConstraints.setSearchLevel( InternalSearchLevel.SEARCH_LEVEL_EXPANDED );
	    		else if( InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA.name().equalsIgnoreCase(tmp) )
	    			newConstraints.setSearchLevel( InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA );
	    		else
	    			newConstraints.setSearchLevel( InternalSearchLevel.SEARCH_LEVEL_CITY );
	    	}

	    	// The radius and the state limit are read only when the chosen level is expanded.
	    	if( newConstraints.getUseExpandedSearch() )
	    	{
	    		tmp = newConstraints.getCustomString(KEY_EXPANDED_SEARCH_RADIUS);
	    		if( tmp != null )
	    		{
	    			try {
	    				// Byte.parseByte rejects non-numbers and values outside -128 to 127, so
	    				// "50" gives 50 while "300" or "abc" fall back to 25.
	    				newConstraints.setExpandedSearchRadiusInMiles( Byte.parseByte(tmp) );
	    			} catch( NumberFormatException NFEx ) {
	    				newConstraints.setExpandedSearchRadiusInMiles( (byte)25 );
	    			}
	    		}
	    		else
	    			newConstraints.setExpandedSearchRadiusInMiles( (byte)25 );

	    		tmp = newConstraints.getCustomString(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE);
	    		if( tmp != null )
	    			newConstraints.setExpandedSearchLimitToState( tmp.equalsIgnoreCase("true") );
	    		else
	    			newConstraints.setExpandedSearchLimitToState( true );
	    	}
            // The handler is carried over from the input after all option parsing.
            newConstraints.setHandler( inConstraints.getHandler() );

			return newConstraints;
		}
	}

	/**
	 * In CASS mode the argument is ignored and finance area is stored. The stored level's enum
	 * name is mirrored into KEY_SEARCH_LEVEL, so the custom-string view matches the field.
	 */
	public void setSearchLevel( InternalSearchLevel level )
	{
		if (isCassMode())
		{
			m_searchLevel = USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA;
		}
		else
		{
			m_searchLevel = level;
		}
		setCustomString( KEY_SEARCH_LEVEL, m_searchLevel.name() );
	}
	public USA_IConstraints.InternalSearchLevel getSearchLevel()
	{
		return m_searchLevel;
	}

	public boolean isCassMode()
	{
		return m_bCassMode;
	}

    
	/**
	 * Turning CASS off only clears the flag; the match rules, level and lookup preference it
	 * forced stay as they are. The flag is set before setSearchLevel is called, so that call
	 * stores finance area.
	 */
	public void setCassMode(boolean bCassMode)
	{
		m_bCassMode = bCassMode;
		if( bCassMode == false )
			return;
		
		setMustMatchAddressNumber( true );
		setMustMatchMainAddress( false );
		setMustMatchArea1( false ); // Finance Area
		setMustMatchArea3( false ); // Dictionary
		setMustMatchPostalCode( false );
		setMustMatchInput( false );
		
		// Force finest level
		setSearchLevel( USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_FINANCE_AREA );
		
		// Force Street only lookups
		m_alternateLookupPreference = 3;
		// Street-only is recorded in both the field and its custom string.
		setCustomString( KEY_ALTERNATE_LOOKUP, VALUE_ALTERNATE_LOOKUP_OFF );
	}

	/**
	 * Passing false does not select place-first: both this setter and setPreferPlaceLookup fall
	 * back to 3, street only.
	 */
	public void setPreferStreetLookup(boolean bPrefer)
	{
		if( bPrefer )
			m_alternateLookupPreference = 1;
		else
			m_alternateLookupPreference = 3;
	}
	public void setPreferPlaceLookup(boolean bPrefer)
	{
		if( bPrefer )
			m_alternateLookupPreference = 2;
		else
			m_alternateLookupPreference = 3;
	}

	/**
	 * Any int is stored. Only 1 and 2 make getPreferStreetLookup or getPreferPlaceLookup true, so
	 * 3 or any other value reads as neither.
	 */
	public void setAlternatePref(int preference)
	{
		m_alternateLookupPreference = preference;
	}

	public boolean getPreferStreetLookup( )
	{
		return m_alternateLookupPreference == 1;
	}
	public boolean getPreferPlaceLookup( ) 
	{
		return m_alternateLookupPreference == 2;
	}
	public int getAlternatePref()
	{
		return m_alternateLookupPreference;
	}

	public void setLookupStreetBaseOnly( boolean bLookup )
	{
		m_bLookupStreetBaseOnly = bLookup;
	}
	public void setLookupPlaceBaseOnly( boolean bLookup )
	{
		m_bLookupPlaceBaseOnly = bLookup;
	}
	public boolean getLookupStreetBaseOnly( )
	{
		return m_bLookupStreetBaseOnly;
	}
	public boolean getLookupPlaceBaseOnly( )
	{
		return m_bLookupPlaceBaseOnly;
	}
	
	
	/*
	 * Accessors
	 */
	public void setUseExpandedSearch( boolean flag )
	{
		// The expanded state has no flag of its own; it is the search level. In CASS mode true is
		// ignored, and false still ends at finance area because setSearchLevel forces it.
		if( flag == false )
			setSearchLevel( USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_CITY );
		else if (!isCassMode())
		{
			setSearchLevel( USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_EXPANDED );
		}
	}
	public boolean getUseExpandedSearch()
	{
		return(getSearchLevel() == USA_IConstraints.InternalSearchLevel.SEARCH_LEVEL_EXPANDED);
	}

	/**
	 *  The radius for an expanded/heuristic-based search
	 */
	public void setExpandedSearchRadiusInMiles( byte miles )
	{
		// Stored as given with no range check, so negative bytes are kept.
		m_expandedSearchRadius = miles;
	}
	public byte getExpandedSearchRadiusInMiles()
	{
		return m_expandedSearchRadius;
	}

	/**
	 *  Flag to limit the expanded search to the searched state
	 * @param flag
	 */
	public void setExpandedSearchLimitToState( boolean flag )
	{
		m_bExpandedSearchLimitToState = flag;
	}
	
	public boolean getExpandedSearchLimitToState()
	{
		return m_bExpandedSearchLimitToState;
	}

	public boolean getRemovedTypeForRetry()
    {
        return m_bRemovedTypeForRetry;
    }


	public void setRemovedTypeForRetry(boolean removedTypeForRetry)
	{
		m_bRemovedTypeForRetry = removedTypeForRetry;
	}




	public boolean isDpvMode()
	{
		return m_bDpvMode;
	}
	public void setDpvMode( boolean bDpvMode)
	{
		m_bDpvMode = bDpvMode;
	}


	public void setUseLACSLink( boolean flag )
	{
		m_bUseLACSLink = flag;
	}
	
	public boolean getUseLACSLink()
	{
		return m_bUseLACSLink;
	}


	public void setUseSuiteLink( boolean flag )
	{
		m_bUseSuiteSLink = flag;
	}
	
	public boolean getUseSuiteLink()
	{
		return m_bUseSuiteSLink;
	}


	public void setUseSingleLineAddress(boolean flag)
    {
        m_bUseSingleLineAddress = flag;
    }
	
	public boolean getUseSingleLineAddress()
	{
		return m_bUseSingleLineAddress;
	}
	
	public void setRetrySingleLineAddress(boolean flag)
    {
        m_bRetrySingleLine = flag;
    }
	
	public boolean getRetrySingleLineAddress()
	{
		return m_bRetrySingleLine;
	}
	
	public void increaseCityNameRetryCounter()
	{
		m_changeCityNameCounter++;
	}
	
	public void resetCityNameRetryCounter()
	{
		m_changeCityNameCounter = 0;
	}
	
	public int getCityNameRetryCounter()
	{
		return m_changeCityNameCounter;
	}
	
	public void setRemovedPreDirectionalForRetry(boolean flag)
	{
		m_removedPreDirectionalForRetry = flag;
	}
	
	public boolean getRemovedPreDirectionalForRetry()
	{
		return m_removedPreDirectionalForRetry;
	}

	public void setRemovedPostDirectionalForRetry(boolean flag)
	{
		m_removedPostDirectionalForRetry = flag;
	}
	
	public boolean getRemovedPostDirectionalForRetry()
	{
		return m_removedPostDirectionalForRetry;
	}

	public void setRetryFlag(boolean flag)
	{
		m_retryFlag = flag;
	}
	
	public boolean getRetryFlag()
	{
		return m_retryFlag;
	}

	/**
	 * Records that a direction was changed by the cardinal rule for the current address; this is
	 * separate from the CARDINAL_RULE custom string, which only sets the lookup preference.
	 */
	public void setCardinalRule(boolean flag)
	{
		m_changeDirByCardinalRule = flag;
	}
	
	public boolean isCardinalRuleSet()
	{
		return m_changeDirByCardinalRule;
	}

	public void setPreferZipMatchOverCity( boolean flag )
	{
		m_bPreferZipMatchOverCity = flag;
	}
	
	public boolean getPreferZipMatchOverCity( )
	{
		return m_bPreferZipMatchOverCity;
	}

	public boolean getUseWideSearch()
	{
		return m_bUseWideSearch;
	}


	public void setUseWideSearch(boolean flag)
	{
		m_bUseWideSearch = flag;
	}


	public void setDebugGeocoder(boolean value)
	{
		m_debugGeocoder = value;
	}
	
	public boolean getDebugGeocoder()
	{
		return m_debugGeocoder;
	}
}
