/*
 * Declares the USA-specific constraint settings as getter and setter pairs, covering CASS and DPV
 * modes, street and place lookup choices, retry flags, expanded and wide search, address-link
 * options, single-line addresses and the search level. It fixes signatures only; no behaviour or
 * defaults are defined here.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.IConstraints;

public interface USA_IConstraints extends IConstraints {

	/**
	 * Has the same three constant names as USA_GeocodeConstraints.SearchLevel but is a separate
	 * type, so values convert between them only by name, for example through
	 * valueOf(other.name()).
	 */
	public static enum InternalSearchLevel{
	    SEARCH_LEVEL_FINANCE_AREA,
	    SEARCH_LEVEL_EXPANDED,
	    SEARCH_LEVEL_CITY
	  } ;

	
	 public boolean isCassMode();

	public void setCassMode(boolean cassMode);

	 public boolean isDpvMode();

	 public void setDpvMode(boolean dpvMode);

	 public void setAlternatePref(int pref);

	 public void setPreferStreetLookup(boolean preferStreet);

	 public void setPreferPlaceLookup(boolean preferPlace);

	 public boolean getPreferStreetLookup();

	 public boolean getPreferPlaceLookup();

	 public void setLookupStreetBaseOnly(boolean streetBaseOnly);

	 public void setLookupPlaceBaseOnly(boolean placeBaseOnly);

	 public void setRemovedTypeForRetry(boolean removedType);

	 public boolean getLookupStreetBaseOnly();

	 public boolean getLookupPlaceBaseOnly();

	 public boolean getRemovedTypeForRetry();

	 public void setUseExpandedSearch(boolean flag);

	 public boolean getUseExpandedSearch();

	 public void setExpandedSearchRadiusInMiles(byte miles);

	 public byte getExpandedSearchRadiusInMiles();

	 public void setExpandedSearchLimitToState(boolean flag);

	 public boolean getExpandedSearchLimitToState();

	 public void setUseLACSLink(boolean useLACSLink);

	 public boolean getUseLACSLink();

	 public void setUseSuiteLink(boolean useSuiteLink);

	 public boolean getUseSuiteLink();

	 public void setRemovedPreDirectionalForRetry(boolean removedPreDirectional);

	 public boolean getRemovedPreDirectionalForRetry();

	 public void setRemovedPostDirectionalForRetry(boolean removedPostDirectional);

	 public boolean getRemovedPostDirectionalForRetry();

	 public void setRetryFlag(boolean retry);

	 public boolean getRetryFlag();

	 public void setCardinalRule(boolean cardinalRule);

	 public boolean isCardinalRuleSet();

	 public void setPreferZipMatchOverCity(boolean preferZipMatch);

	 public boolean getPreferZipMatchOverCity();

	 public void setUseSingleLineAddress(boolean singleLine);

	 public boolean getUseSingleLineAddress();

	 public void setRetrySingleLineAddress(boolean retrySingleLine);

	 public boolean getRetrySingleLineAddress();

	 /**
	  * This method will return a boolean for the Wide Search value.
	  */
	 public boolean getUseWideSearch();

	 /**
	  * Sets whether wide search is used.
	  * @param useWide
	  */
	 public void setUseWideSearch(boolean useWide);

	 /**
	  * Uses InternalSearchLevel, not SearchLevel, so a setSearchLevel(SearchLevel) method does not
	  * match this signature.
	  */
	 public InternalSearchLevel getSearchLevel();

	 public void setSearchLevel(InternalSearchLevel searchLevel);

}
