/*
 * Pairs each column-mapping section with a short human-readable description, which getFieldComment
 * returns. Most constants are capitalized words, but geometry_name and tab are lowercase. The
 * AreaName1 to AreaName4 descriptions name State, District, Town and Locality, in that order.
 */
package com.zalberio.mapmarker.propsconverter;

public enum JSONComments {

	Country("Optional column mapping for Country column from source data."),
	StreetName("Mapping for Street Name and Street Name Alias from source data."),
	PlaceName("Mapping for Place Name from source data."),
	PostCode("Mapping for Post Code and Extended Post Code from source data."),
	AreaName1("Mapping for State from source data."),
	AreaName2("Mapping for District from source data."),
	AreaName3("Mapping for Town from source data."),
	AreaName4("Mapping for Locality from source data."),
	StreetSideIndicator("Mapping for Street Side Indicator from source data."),
	StartingAddressNumber("Mapping for Starting Address Number from source data."),
	EndingAddressNumber("Mapping for Ending Address Number from source data."),
	StreetAdditionalFields("Mapping for Additional Fields at Street level from source data."),
	RangeAdditionalFields("Mapping for Additional Fields at Range level from source data."),
	UnitAdditionalFields("Mapping for Additional Fields at Unit level from source data."),
	PostalAdditionalFields("Mapping for Additional Fields at Postal level from source data."),
	/**
	 * valueOf matches enum constant names exactly, so a lookup by name must use these lowercase
	 * spellings.
	 */
	geometry_name("Mapping for Geometry from source data."),
	tab("Mapping for input file path and TAB file name.");
	
	private final String _fieldComment;
	
	private JSONComments(String comments) {
		this._fieldComment = comments;
	}

	public String getFieldComment() { return this._fieldComment;}
}
