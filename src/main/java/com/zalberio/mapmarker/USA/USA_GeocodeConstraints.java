/*
 * Holds USA-specific geocoding constraints on top of the general GeocodeConstraints, keeping most
 * settings both in typed fields and in the superclass's custom string map. The search level is the
 * main shared state: setSearchLevel, setUseExpandedSearch, setCassMode, setMatchMode and the
 * setCustomString override all write it, and CASS mode replaces any other choice with the
 * finance-area level. setCustomString handles the keys in m_usaKeySet to keep fields and stored
 * strings in step, then passes the key and value, possibly rewritten, to the superclass. Most
 * setters also raise UpdatedFlag, which stays true until setUpdateFlag clears it.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.DictionaryUsagePreference;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.user.GeocodeConstraints;

import java.util.HashMap;
import java.util.HashSet;

/**
 * 
 * This class holds the Constraints that the MapMarker Geocoders use to constrain
 * the geocodes that are returned.
 */
public class USA_GeocodeConstraints extends GeocodeConstraints {
	
	// Keys that the MapMarker Client uses for USA Property Info.
	public static final String KEY_MUST_MATCH_ZIPCODE = "KEY_MUST_MATCH_ZIPCODE";
	public static final String KEY_MUST_MATCH_STREET = "KEY_MUST_MATCH_STREET";
	public static final String KEY_MUST_MATCH_CITY = "KEY_MUST_MATCH_CITY";
	public static final String KEY_PREFER_USER_DICTIONARY = 
			"KEY_MUST_MATCH_USER_DICTIONARY";
		
	public static final String KEY_USE_EXPANDED_SEARCH           = "KEY_USE_EXPANDED_SEARCH";
	public static final String KEY_EXPANDED_SEARCH_RADIUS        = "KEY_EXPANDED_SEARCH_RADIUS";
	public static final String KEY_EXPANDED_SEARCH_LIMIT_TO_STATE= "KEY_EXPANDED_SEARCH_LIMIT_TO_STATE";
	public static final String KEY_SEARCH_LEVEL					 = "KEY_SEARCH_LEVEL";
	
	/**
	 * The three search levels; getSearchLevel and setCustomString match stored strings against
	 * these names ignoring case, and any other non-null string reads as SEARCH_LEVEL_CITY.
	 */
	public enum SearchLevel
	{
		SEARCH_LEVEL_FINANCE_AREA,
		SEARCH_LEVEL_EXPANDED,
		SEARCH_LEVEL_CITY
	};
	
	public static final String VALUE_SEARCH_LEVEL_FINANCE_AREA = SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name();
	public static final String VALUE_SEARCH_LEVEL_EXPANDED 	   = SearchLevel.SEARCH_LEVEL_EXPANDED.name();
	public static final String VALUE_SEARCH_LEVEL_CITY 		   = SearchLevel.SEARCH_LEVEL_CITY.name();  
		
	
	public static final String KEY_CASSRULES     = "KEY_CASS_RULES";      // Needs special treatment
	/**
	 * Match-mode string that marks CASS mode; isCassMode compares against it ignoring case.
	 */
	public static final String CASS_MODE         = "CASSMODE";
	public static final String KEY_CASS_DPV      = "KEY_CASS_DPV";        
	
	public static final String KEY_ALTERNATE_LOOKUP       = "KEY_ALTERNATE_LOOKUP";
	/**
	 * The alternate-lookup setters store any string as given, without checking it against these
	 * three values.
	 */
	public static final String VALUE_ALTERNATE_LOOKUP_STREET = "STREET_FIRST" ;
	public static final String VALUE_ALTERNATE_LOOKUP_PLACE = "PLACE_FIRST" ;
	public static final String VALUE_ALTERNATE_LOOKUP_OFF = "STREET_ONLY" ;
 
	public static final String KEY_LACSLINK      = "LACSLINK";
	public static final String KEY_ZIP_OVER_CITY = "ZIPOVERCITY";
	public static final String SUITELINK = "SUITELINK";

	public static final String WIDE_SEARCH = "WIDE_SEARCH";
	
	/**
	 * Radius used when a KEY_EXPANDED_SEARCH_RADIUS string does not parse as a byte; parseByte
	 * accepts only -128 to 127, so "300" falls back to this value.
	 */
	private static final byte   EXPANDED_SEARCH_RADIUS_DEFAULT  = 25; // miles
	
	// USA-Specific stuff.
	private String m_alternateLookupPref;
	
	private byte 	  m_expandedSearchRadius;
	private boolean   m_bExpandedSearchLimitToState;
	/**
	 * Cached level; getSearchLevel refreshes it from the stored KEY_SEARCH_LEVEL string whenever
	 * that string is present, so the string wins over the field.
	 */
	private SearchLevel m_searchLevel; 

	private boolean m_bUseLACSLink;
	private boolean m_bDPVMode;
	private boolean m_bUseSuiteLink;
	private boolean m_bPreferZipMatchOverCity;
	private boolean m_bUseWideSearch = false;
	
	/**
	 * Keys that setCustomString handles itself before storing; keys outside the set, apart from a
	 * CASS match mode, go to the superclass unchanged.
	 */
	private static final HashSet m_usaKeySet;

    private HashMap m_SelectedFields = new HashMap();
    
    /**
     * Change marker set true by most setters and by every call to this class's setCustomString;
     * only setUpdateFlag sets it back to false.
     */
    private boolean UpdatedFlag;
    
    private boolean m_SelectExtendedFields = false;
    
    private boolean m_SelectedAllFields = false;
   

	
	static
	{
		m_usaKeySet = new HashSet();
		m_usaKeySet.add(KEY_CASSRULES);
		m_usaKeySet.add(KEY_ALTERNATE_LOOKUP);
		m_usaKeySet.add(KEY_USE_EXPANDED_SEARCH);
		m_usaKeySet.add(KEY_EXPANDED_SEARCH_RADIUS);
		m_usaKeySet.add(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE); 
		m_usaKeySet.add(KEY_LACSLINK);
		m_usaKeySet.add(KEY_CASS_DPV);
		m_usaKeySet.add(SUITELINK);
		m_usaKeySet.add(KEY_ZIP_OVER_CITY);
		m_usaKeySet.add(KEY_SEARCH_LEVEL);
		
	}
	
	 
	
	
	public USA_GeocodeConstraints() 
	{
		// Only this constructor sets a level; the copy constructor leaves m_searchLevel unset, so
		// getSearchLevel then relies on a stored KEY_SEARCH_LEVEL custom string.
		setSearchLevel(SearchLevel.SEARCH_LEVEL_CITY); 
	}
	
	public USA_GeocodeConstraints(IGeocodeConstraints constraints) {
		super(constraints);
	}

	/**
	 * Implementation of setDefault
	 */
	public void setDefaultValues() {
		// Resets to the values in init; fields not set there, such as the LACSLink, SuiteLink, DPV
		// and wide search flags, keep their current values.
		init();
		
	}
	
	/**
	 * Sets some default initialization values. 
	 */
	protected void init() {
		
		setGeocodeType(0);
		
		setClientCoordinateSystem("epsg:4326");
		setClientLocale("en_US");
		setReturnCloseCandidatesOnly(false);
		setCornerOffset(25.0);
		setCornerOffsetUnits("ft");  
		setFallbackToGeographic(false);
		setFallbackToPostal(false); 
		setMaxCandidates(3);
		setMaxRanges(0);
		setMaxRangeUnits(0);
		setMustMatchAddressNumber(true);
		setMustMatchArea1(false);
		setMustMatchArea2(false);
		setMustMatchArea3(false);
		setMustMatchArea4(false);
		setMustMatchInput(false);
		setMustMatchCountry(true); 
		setStreetOffset(25.0); 
		setStreetOffsetUnits("ft");
		// CASS mode is switched off before the search level is set at the end, so the final
		// setSearchLevel is not forced to the finance area by an earlier CASS match mode.
		setCassMode(false);
		
		setMustMatchMainAddress(false);
		setMustMatchPostalCode(false); 	
		
		setAlternateLookupPreference(VALUE_ALTERNATE_LOOKUP_STREET);
		
		setExpandedSearchRadiusInMiles ((byte)25);
		setExpandedSearchLimitToState(true);

		setDictionaryUsage(DictionaryUsagePreference.AD_AND_UD);
		setCenterlineOffset(25.0);			
		setCenterlineOffsetUnit("ft");
		// Default search level is city.
		setSearchLevel(SearchLevel.SEARCH_LEVEL_CITY);
	
	}
	
	/**
	 * @see IConstraints#getCustomValues()
	 */
	@Override
	public HashMap getCustomValues() {
		HashMap map= super.getCustomValues();
		// KEY_SEARCH_LEVEL is only returned in the USA_GeocodeConstraints
		map.put(KEY_SEARCH_LEVEL, getSearchLevel().name());
		return map;
		
	}
	
	public boolean isCassMode() {
		return CASS_MODE.equalsIgnoreCase(getMatchMode()); 
	}
	
	public void setCassMode(boolean bCassMode) {
		if (bCassMode) {
			 setMatchMode(CASS_MODE); 
			setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
		}
		else
		{
		 // Clearing the match mode does not restore an earlier search level; it stays at the
		 // finance area until set again.
		 setMatchMode(null);
			 
		}  
		UpdatedFlag = true;
		
	}
	
	public String getAlternateLookupPreference() {
		return m_alternateLookupPref;
	}
	
	public void setAlternateLookupPreference(String preferred) {
		m_alternateLookupPref = preferred;
		UpdatedFlag = true;
        // Goes straight to the superclass, so the override's alternate-lookup branch does not run;
        // the field is already set above.
        super.setCustomString(KEY_ALTERNATE_LOOKUP, m_alternateLookupPref);
	}
	
	/**
	 * Overrides superclass.
	 */
	@Override
	public void setMatchMode(String MMString)
	{
		super.setMatchMode(MMString);
		// This comparison is case-sensitive, unlike isCassMode: "cassmode" makes isCassMode true
		// without forcing the level here, though later setSearchLevel calls then force it.
		if(CASS_MODE.equals(super.getMatchMode()))
			setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
	}
	
	
	public void setUseExpandedSearch(boolean flag) {
		// In CASS mode the call is ignored and UpdatedFlag is left as it was.
		if (isCassMode())
			return;
		if ( flag ) {
			setSearchLevel(SearchLevel.SEARCH_LEVEL_EXPANDED);
			super.setCustomString(KEY_SEARCH_LEVEL, SearchLevel.SEARCH_LEVEL_EXPANDED.name());
		}
		else {
			setSearchLevel(SearchLevel.SEARCH_LEVEL_CITY);
			super.setCustomString(KEY_SEARCH_LEVEL, SearchLevel.SEARCH_LEVEL_CITY.name());
		}
		UpdatedFlag = true;
	}
	
	public boolean getUseExpandedSearch() {
		return (m_searchLevel == SearchLevel.SEARCH_LEVEL_EXPANDED);
	}
	
	public void setExpandedSearchRadiusInMiles(byte miles) {
		m_expandedSearchRadius = miles;
		UpdatedFlag = true;
        super.setCustomString(KEY_EXPANDED_SEARCH_RADIUS, Byte.toString(miles));
	}
	
	public byte getExpandedSearchRadiusInMiles() {
		return m_expandedSearchRadius;
	}
	
	public void setExpandedSearchLimitToState(boolean flag) {
		m_bExpandedSearchLimitToState = flag;
		UpdatedFlag = true;
        super.setCustomString(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE, flag?"true":"false");
	}
	
	public boolean isExpandedSearchLimitToState() {
		return m_bExpandedSearchLimitToState;
	}
	
	public void setSearchLevel(SearchLevel searchLevel)
	{ 
		// In CASS mode the search level is always the finance area.
		if (isCassMode())
		{
			// Replaces the requested level, so setSearchLevel(SEARCH_LEVEL_CITY) in CASS mode
			// stores SEARCH_LEVEL_FINANCE_AREA.
			searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA; 
			super.setCustomString(KEY_SEARCH_LEVEL, SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name());

		}

		m_searchLevel = searchLevel;
		
		// Writes through super.setCustomString so the override does not parse it again; field and
		// stored string must agree because getSearchLevel reads the string. Outside CASS mode a
		// null level throws NullPointerException here.
		super.setCustomString(KEY_SEARCH_LEVEL, m_searchLevel.name());
	}
	
	
	public SearchLevel getSearchLevel()
	{
		String value = getCustomString(KEY_SEARCH_LEVEL);
		
		if (value != null)
		{
			if(SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name().equalsIgnoreCase(value))
				m_searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
			else if(SearchLevel.SEARCH_LEVEL_EXPANDED.name().equalsIgnoreCase(value))
				m_searchLevel = SearchLevel.SEARCH_LEVEL_EXPANDED;
			else 
				m_searchLevel = SearchLevel.SEARCH_LEVEL_CITY;
		}
	
		return m_searchLevel;
	}
	
	/**
	 * Street, city, state and zip checks map onto the superclass's main address, area 3, area 1
	 * and postal code checks.
	 */
	public boolean isMustMatchStreet() {
		return isMustMatchMainAddress();
	}
	
	public void setMustMatchStreet(boolean bMatch) {
		setMustMatchMainAddress(bMatch);
		UpdatedFlag = true;
	}
	
	public boolean isMustMatchCity() {
		return isMustMatchArea3();
	}
	
	public void setMustMatchCity(boolean bMatch) {
		setMustMatchArea3(bMatch);
		UpdatedFlag = true;
	}
	
	public boolean isMustMatchState() {
		return isMustMatchArea1(); 
	}
	
	public void setMustMatchState(boolean bMatch) {
		setMustMatchArea1(bMatch);	
		UpdatedFlag = true;
	}
	
	public boolean isMustMatchZipcode() {
		return isMustMatchPostalCode();

	}
	
	public void setMustMatchZipcode(boolean bMatch) {
		setMustMatchPostalCode(bMatch);	
		UpdatedFlag = true;
	}
	
	@Override
	public String setCustomString(String key, String value) {
		
		if (m_usaKeySet.contains(key)) {
			if (key.equals(KEY_CASSRULES)) {
				// A null value throws NullPointerException here, as in the other boolean and
				// lookup branches. The finance-area call applies only when CASS mode is on.
				setCassMode(value.equalsIgnoreCase("true"));
				if (isCassMode())
					setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);

			} else if (key.equals(KEY_ALTERNATE_LOOKUP)) {	
				m_alternateLookupPref = value;
			} else if (key.equals(KEY_USE_EXPANDED_SEARCH)) {					
				if (!(isCassMode()) && value.equalsIgnoreCase("true"))
					m_searchLevel = SearchLevel.SEARCH_LEVEL_EXPANDED;
				else
					m_searchLevel = SearchLevel.SEARCH_LEVEL_CITY; 
				
				// The flag is stored as a search level: "true" outside CASS mode becomes
				// KEY_SEARCH_LEVEL = "SEARCH_LEVEL_EXPANDED", while any other value, or CASS mode,
				// gives "SEARCH_LEVEL_CITY"; no KEY_USE_EXPANDED_SEARCH entry is written.
				key = KEY_SEARCH_LEVEL;
				value =  m_searchLevel.name();

			} else if (key.equals(KEY_EXPANDED_SEARCH_RADIUS)) {
				try {
						m_expandedSearchRadius = Byte.parseByte(value);
				}catch (NumberFormatException NFEx) {
					// Only the field falls back; the raw string, such as "300", is still passed on
					// to the superclass.
					m_expandedSearchRadius = EXPANDED_SEARCH_RADIUS_DEFAULT;
				}
			} else if (key.equals(KEY_EXPANDED_SEARCH_LIMIT_TO_STATE)) {
				m_bExpandedSearchLimitToState = value.equalsIgnoreCase("true");
			}
			else if(key.equals(KEY_SEARCH_LEVEL))
			{
				if (!(isCassMode()))
				{
					if(SearchLevel.SEARCH_LEVEL_FINANCE_AREA.name().equalsIgnoreCase(value))
						m_searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
					else if(SearchLevel.SEARCH_LEVEL_EXPANDED.name().equalsIgnoreCase(value))
						m_searchLevel = SearchLevel.SEARCH_LEVEL_EXPANDED;
					else 
						m_searchLevel = SearchLevel.SEARCH_LEVEL_CITY;
				}
				else
				{
					m_searchLevel = SearchLevel.SEARCH_LEVEL_FINANCE_AREA;
				}
				// The canonical name is stored, so "search_level_expanded" becomes
				// "SEARCH_LEVEL_EXPANDED" and "foo" becomes "SEARCH_LEVEL_CITY".
				value = m_searchLevel.name();
			}
		}
		else if ("MatchMode".equals(key) && "CASSMODE".equals(value))
		{
				// setSearchLevel assigns the finance-area level whatever isCassMode returns, so
				// the level is set before the match-mode string is stored below.
				setSearchLevel(SearchLevel.SEARCH_LEVEL_FINANCE_AREA);
		}
		
		UpdatedFlag = true;
		return super.setCustomString(key, value);
	}

	public void setUseLACSLink(boolean flag) {
		m_bUseLACSLink = flag;
		// KEY_LACSLINK, KEY_CASS_DPV, SUITELINK and KEY_ZIP_OVER_CITY have no branch in
		// setCustomString, so setting them there stores the string but leaves the fields these
		// getters return; only the dedicated setters update both.
		setCustomString(KEY_LACSLINK,flag?"true":"false");
		UpdatedFlag = true;
		
	}
	
	public boolean isUseLACSLink() {
		return m_bUseLACSLink;
	}

	public void setDPVMode(boolean flag){
		m_bDPVMode = flag;
		setCustomString(KEY_CASS_DPV, flag?"true":"false");
		UpdatedFlag = true;
	}
	
	public boolean isDPVMode(){
		return m_bDPVMode;
	}
	
	public void setUseSuiteLink(boolean flag) {
		m_bUseSuiteLink = flag;
		setCustomString(SUITELINK,flag?"true":"false");
		UpdatedFlag = true;
	}
	
	public boolean isUseSuiteLink( ){
		return m_bUseSuiteLink;
	}
	
	public void setPreferZipMatchOverCity(boolean flag) {
		// Ignored in CASS mode, leaving the field, the stored string and UpdatedFlag unchanged.
		if (isCassMode())
			return;
		m_bPreferZipMatchOverCity = flag;
		setCustomString(KEY_ZIP_OVER_CITY,flag?"true":"false");
		UpdatedFlag = true;
	}
	
	public boolean getPreferZipMatchOverCity() {
		return m_bPreferZipMatchOverCity;
	}
	
	/**
	 * Sets whether wide search is used; in CASS mode it is always off.
	 * @param flag
	 */
	public void setUseWideSearch(boolean flag) 
	{
		if (isCassMode())
		{
			// CASS mode forces wide search off whatever flag is passed; UpdatedFlag is still
			// raised by setCustomString.
			m_bUseWideSearch = false;
			setCustomString(WIDE_SEARCH, "false");
			return;
		}
		m_bUseWideSearch = flag;
		setCustomString(WIDE_SEARCH, flag?"true":"false");
		UpdatedFlag = true;
	}
	/**
	 * This method will return a boolean for the Wide Search value.
	 */
	public boolean getUseWideSearch() {
		return m_bUseWideSearch;
	}
	
	public void setUpdateFlag(boolean flag){
		UpdatedFlag = flag;
	}
	public boolean getUpdateFlag(){
		return UpdatedFlag;
	}
}
