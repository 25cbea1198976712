/*
 * Collects the layout constants and helper calls used to move geocoding data to and from flat
 * String arrays. Each numbered group pairs an array size with the slot index of every field, for
 * addresses, parsed addresses, several kinds of candidate, ranges, county lists and status
 * records. Other constants encode address types, precisions and house parity as numeric strings,
 * and distance units and match or database flags as ints. The methods build input addresses, read
 * candidates into arrays, and read or change settings held in geocode constraints.
 */
package com.zalberio.mapmarker.jni;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICountryGeographyInfo;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;

public interface IJNIHelper {
	/**
	 * Being negative, it cannot equal any non-negative type code, so an int type result can be
	 * tested against it.
	 */
	public static final int UNSUPPORTED_GEOCODE_TYPE = -1;

	/**
	 * Every *_STRING_ARRAY_SIZE is one more than the highest index in its group; here 7 plus 1
	 * gives 8. A String array of that size therefore has a slot for each named field, and adding a
	 * field means raising the size too.
	 */
	public static final int ADDRESS_STRING_ARRAY_SIZE = 8;
	public static final int ADDRESS_FIRM_STRING_INDEX = 0;
	public static final int ADDRESS_STREET_STRING_INDEX = 1;
	public static final int ADDRESS_STREET2_STRING_INDEX = 2;
	public static final int ADDRESS_CITY_STRING_INDEX = 3;
	public static final int ADDRESS_STATE_STRING_INDEX = 4;
	public static final int ADDRESS_POSTALCODE_STRING_INDEX = 5;
	public static final int ADDRESS_POSTAL_ADDON_CODE_STRING_INDEX = 6;
	public static final int ADDRESS_URBANIZATION_STRING_INDEX = 7;

	/**
	 * House-number parts take slots 0 to 4, street direction, type and name take 5 to 9, and
	 * postal box and unit follow at 10 to 12.
	 */
	public static final int PARSED_ADDRESS_STRING_ARRAY_SIZE = 13;
	public static final int PARSED_ADDRESS_HOUSE_PREFIX_STRING_INDEX = 0;
	public static final int PARSED_ADDRESS_HOUSE_NUMBER_STRING_INDEX = 1;
	public static final int PARSED_ADDRESS_HOUSE_SEPARATOR_STRING_INDEX = 2;
	public static final int PARSED_ADDRESS_HOUSE_COORD_STRING_INDEX = 3;
	public static final int PARSED_ADDRESS_HOUSE_SUFFIX_STRING_INDEX = 4;
	public static final int PARSED_ADDRESS_PRE_DIR_STRING_INDEX = 5;
	public static final int PARSED_ADDRESS_PRE_TYPE_STRING_INDEX = 6;
	public static final int PARSED_ADDRESS_NAME_STRING_INDEX = 7;
	public static final int PARSED_ADDRESS_POST_TYPE_STRING_INDEX = 8;
	public static final int PARSED_ADDRESS_POST_DIR_STRING_INDEX = 9;
	public static final int PARSED_ADDRESS_POSTAL_BOX_STRING_INDEX = 10;
	public static final int PARSED_ADDRESS_UNIT_TYPE_STRING_INDEX = 11;
	public static final int PARSED_ADDRESS_UNIT_VALUE_STRING_INDEX = 12;

	/**
	 * Fifteen slots, 0 to 14. The type, fields-matched and score slots come first, ahead of the
	 * address and delivery details.
	 */
	public static final int STREET_CANDIDATE_STRING_ARRAY_SIZE = 15;
	public static final int STREET_CANDIDATE_ADDRESS_TYPE_STRING_INDEX = 0;
	public static final int STREET_CANDIDATE_FIELDS_MATCHED_STRING_INDEX = 1;
	public static final int STREET_CANDIDATE_SCORE_STRING_INDEX = 2;
	public static final int STREET_CANDIDATE_BPMB_OUT_ADDR2_STRING_INDEX = 3;
	public static final int STREET_CANDIDATE_CENSUS_BLOCK_STRING_INDEX = 4;
	public static final int STREET_CANDIDATE_TABBED_ADDRESS_STRING_INDEX = 5;
	public static final int STREET_CANDIDATE_PRIMARY_STREET_STRING_INDEX = 6;
	public static final int STREET_CANDIDATE_LASTLINE_STRING_INDEX = 7;
	public static final int STREET_CANDIDATE_DELIVERY_POINT_STRING_INDEX = 8;
	public static final int STREET_CANDIDATE_CHECK_DIGIT_STRING_INDEX = 9;
	public static final int STREET_CANDIDATE_LACS_STRING_INDEX = 10;
	public static final int STREET_CANDIDATE_CARRIER_ROUTE_STRING_INDEX = 11;
	public static final int STREET_CANDIDATE_RECORD_TYPE_STRING_INDEX = 12;
	public static final int STREET_CANDIDATE_PMB_RANGE_STRING_INDEX = 13;
	public static final int STREET_CANDIDATE_PMB_STRING_INDEX = 14;

	/**
	 * City, state, postal code and add-on keep the same order as slots 3 to 6 of the address
	 * layout above, but start at 0 here.
	 */
	public static final int LASTLINE_STRING_ARRAY_SIZE = 4;
	public static final int LASTLINE_CITY_STRING_INDEX = 0;
	public static final int LASTLINE_STATE_STRING_INDEX = 1;
	public static final int LASTLINE_POSTALCODE_STRING_INDEX = 2;
	public static final int LASTLINE_POSTAL_ADDON_CODE_STRING_INDEX = 3;

	/**
	 * Precision comes first at slot 0, then X at 1 and Y at 2.
	 */
	public static final int POINT_STRING_ARRAY_SIZE = 3;
	public static final int POINT_PRECISION_STRING_INDEX = 0;
	public static final int POINT_X_STRING_INDEX = 1;
	public static final int POINT_Y_STRING_INDEX = 2;

	/**
	 * The coordinates take the last two slots, 10 and 11, and this layout has no precision slot
	 * before them as the point layout does.
	 */
	public static final int HWY_EXITS_STRING_ARRAY_SIZE = 12;
	public static final int HWY_EXITS_CANDIDATE_ID_STRING_INDEX = 0;
	public static final int HWY_EXITS_CANDIDATE_PRE_TYPE_STRING_INDEX = 1;
	public static final int HWY_EXITS_CANDIDATE_HWY_NAME_STRING_INDEX = 2;
	public static final int HWY_EXITS_CANDIDATE_POST_TYPE_STRING_INDEX = 3;
	public static final int HWY_EXITS_CANDIDATE_DIR_STRING_INDEX = 4;
	public static final int HWY_EXITS_CANDIDATE_NUM_STRING_INDEX = 5;
	public static final int HWY_EXITS_CANDIDATE_EXIT_NAME_STRING_INDEX = 6;
	public static final int HWY_EXITS_CANDIDATE_CITY_STRING_INDEX = 7;
	public static final int HWY_EXITS_CANDIDATE_STATE_STRING_INDEX = 8;
	public static final int HWY_EXITS_CANDIDATE_ZIPCODE_STRING_INDEX = 9;
	public static final int HWY_EXITS_CANDIDATE_X_STRING_INDEX = 10;
	public static final int HWY_EXITS_CANDIDATE_Y_STRING_INDEX = 11;

	/**
	 * The final constant ends in STRING_ID rather than STRING_INDEX, but it is still slot 20, the
	 * last one counted by the size of 21.
	 */
	public static final int AIRPORT_CANDIDATE_STRING_ARRAY_SIZE = 21;
	public static final int AIRPORT_CANDIDATE_LOCID_STRING_INDEX = 0;
	public static final int AIRPORT_CANDIDATE_NAME_STRING_INDEX = 1;
	public static final int AIRPORT_CANDIDATE_CFCC_STRING_INDEX = 2;
	public static final int AIRPORT_CANDIDATE_USE_STRING_INDEX = 3;
	public static final int AIRPORT_CANDIDATE_OWNER_STRING_INDEX = 4;
	public static final int AIRPORT_CANDIDATE_CONGES_LEV_STRING_INDEX = 5;
	public static final int AIRPORT_CANDIDATE_SERV_LEV_STRING_INDEX = 6;
	public static final int AIRPORT_CANDIDATE_HUB_SIZE_STRING_INDEX = 7;
	public static final int AIRPORT_CANDIDATE_TOWER_TYPE_STRING_INDEX = 8;
	public static final int AIRPORT_CANDIDATE_STATE_STRING_INDEX = 9;
	public static final int AIRPORT_CANDIDATE_FIPS_CNTY_STRING_INDEX = 10;
	public static final int AIRPORT_CANDIDATE_X_STRING_INDEX = 11;
	public static final int AIRPORT_CANDIDATE_Y_STRING_INDEX = 12;
	public static final int AIRPORT_CANDIDATE_ID_STRING_INDEX = 13;
	public static final int AIRPORT_CANDIDATE_ELEVATION_STRING_INDEX = 14;
	public static final int AIRPORT_CANDIDATE_LRG_CERT_ENP_STRING_INDEX = 15;
	public static final int AIRPORT_CANDIDATE_COMM_ENP_STRING_INDEX = 16;
	public static final int AIRPORT_CANDIDATE_AIR_TAXI_ENP_STRING_INDEX = 17;
	public static final int AIRPORT_CANDIDATE_FOREIGN_ENP_STRING_INDEX = 18;
	public static final int AIRPORT_CANDIDATE_IN_TRAN_ENP_STRING_INDEX = 19;
	public static final int AIRPORT_CANDIDATE_RECNO_STRING_ID = 20;

	/**
	 * The code, CMRA and false-positive slots come first, then six footnote slots at 3 to 8,
	 * giving 9 in all.
	 */
	public static final int DPV_INFO_STRING_ARRAY_SIZE = 9;
	public static final int DPV_INFO_CODE_STRING_INDEX = 0;
	public static final int DPV_INFO_CMRA_STRING_INDEX = 1;
	public static final int DPV_INFO_FALSE_POSITIVE_STRING_INDEX = 2;
	public static final int DPV_INFO_FOOTNOTE_1_STRING_INDEX = 3;
	public static final int DPV_INFO_FOOTNOTE_2_STRING_INDEX = 4;
	public static final int DPV_INFO_FOOTNOTE_3_STRING_INDEX = 5;
	public static final int DPV_INFO_FOOTNOTE_4_STRING_INDEX = 6;
	public static final int DPV_INFO_FOOTNOTE_5_STRING_INDEX = 7;
	public static final int DPV_INFO_FOOTNOTE_6_STRING_INDEX = 8;

	/**
	 * Address-type codes are numeric strings, not ints, so they must be compared with equals. Here
	 * "0" is the unknown type.
	 */
	public static final String ADDRESS_TYPE_INTERSECTION = "17";
	public static final String ADDRESS_TYPE_STREET = "10";
	public static final String ADDRESS_TYPE_ZIP = "12";
	public static final String ADDRESS_TYPE_PLACE = "11";
	public static final String ADDRESS_TYPE_UNKNOWN = "0";

	/**
	 * Precision codes go from "0" through "1" to "3", then rise in steps of ten from "10" to "40".
	 * As strings, "10" sorts before "2", so compare them with equals or parse them to int before
	 * ordering.
	 */
	public static final String PRECISION_CODE_NO_COORDS = "0";
	public static final String PRECISION_CODE_ZIP_CENTROID = "1";
	public static final String PRECISION_CODE_ZIP2_CENTROID = "2";
	public static final String PRECISION_CODE_ZIP4_CENTROID = "3";
	public static final String PRECISION_CODE_SHAPE_PATH = "10";
	public static final String PRECISION_CODE_STREET_ADDRESS = "20";
	public static final String PRECISION_CODE_INTERSECTION = "30";
	public static final String PRECISION_CODE_POINT_ZIP = "40";

	/**
	 * Five slots that break a street name into direction, type and name parts, with the names at
	 * slot 2.
	 */
	public static final int BROWSE_CANDIDATE_STRING_ARRAY_SIZE = 5;
	public static final int BROWSE_CANDIDATE_PRE_DIR_STRING_INDEX = 0;
	public static final int BROWSE_CANDIDATE_PRE_TYPE_STRING_INDEX = 1;
	public static final int BROWSE_CANDIDATE_STREET_NAMES_STRING_INDEX = 2;
	public static final int BROWSE_CANDIDATE_POST_TYPE_STRING_INDEX = 3;
	public static final int BROWSE_CANDIDATE_POST_DIR_STRING_INDEX = 4;

	/**
	 * Slot 0 is named for the house parity given by the HOUSE_PARITY codes below. The house bounds
	 * take 1 and 2, the unit type and unit bounds 3 to 5, and the postal and route fields 6 to 10.
	 */
	public static final int RANGE_STRING_ARRAY_SIZE = 11;
	public static final int RANGE_HOUSE_PARITY_STRING_INDEX = 0;
	public static final int RANGE_FROM_HOUSE_STRING_INDEX = 1;
	public static final int RANGE_TO_HOUSE_STRING_INDEX = 2;
	public static final int RANGE_UNIT_TYPE_STRING_INDEX = 3;
	public static final int RANGE_FROM_UNIT_STRING_INDEX = 4;
	public static final int RANGE_TO_UNIT_STRING_INDEX = 5;
	public static final int RANGE_ZIPCODE_STRING_INDEX = 6;
	public static final int RANGE_ZIP4_STRING_INDEX = 7;
	public static final int RANGE_PLACENAME_STRING_INDEX = 8;
	public static final int RANGE_LACS_STRING_INDEX = 9;
	public static final int RANGE_CARRIER_ROUTE_STRING_INDEX = 10;

	/**
	 * Parity codes are strings too, "0" odd, "1" even and "2" both, compared as text.
	 */
	public static final String HOUSE_PARITY_ODD = "0";
	public static final String HOUSE_PARITY_EVEN = "1";
	public static final String HOUSE_PARITY_BOTH = "2";

	/**
	 * Two slots per county entry, the FIPS code at 0 and the county name at 1.
	 */
	public static final int CNTYFIPS_STRING_ARRAY_SIZE = 2;
	public static final int CNTYFIPS_FIPS_STRING_INDEX = 0;
	public static final int CNTYFIPS_CNTYNAME_STRING_INDEX = 1;

	/**
	 * A single slot with no index constant, so element 0 is the only one.
	 */
	public static final int DB_AVAILABILITY_STRING_ARRAY_SIZE = 1;

	/**
	 * Fourteen int unit codes, 0 through 13. The string abbreviations below cover only four of
	 * them: foot, mile, meter and kilometer.
	 */
	public static final int DIST_UNIT_FOOT = 0;
	public static final int DIST_UNIT_DEGREE = 1;
	public static final int DIST_UNIT_INCH = 2;
	public static final int DIST_UNIT_LINK = 3;
	public static final int DIST_UNIT_SURVEY_FOOT = 4;
	public static final int DIST_UNIT_YARD = 5;
	public static final int DIST_UNIT_ROD = 6;
	public static final int DIST_UNIT_CHAIN = 7;
	public static final int DIST_UNIT_MILE = 8;
	public static final int DIST_UNIT_NAUTICAL_MILE = 9;
	public static final int DIST_UNIT_MILLIMETER = 10;
	public static final int DIST_UNIT_CENTIMETER = 11;
	public static final int DIST_UNIT_METER = 12;
	public static final int DIST_UNIT_KILOMETER = 13;

	public static final String STRING_DIST_UNIT_FOOT = "ft";
	public static final String STRING_DIST_UNIT_MILE = "mi";
	public static final String STRING_DIST_UNIT_METER = "m";
	public static final String STRING_DIST_UNIT_KILOMETER = "km";

	/**
	 * Each flag is a single bit from bit 0 to bit 12, so flags combine with | and are tested with
	 * &. For example, name plus postal code gives 8 | 64 = 72, and (72 & FIELDS_MATCHED_NAME) != 0
	 * holds. The top flag, 1<<12 = 4096, fits easily in an int.
	 */
	public static final int FIELDS_MATCHED_NON_CLOSE_MATCH = 1<<0;
	public static final int FIELDS_MATCHED_CLOSE_MATCH = 1<<1;
	public static final int FIELDS_MATCHED_PREDIR = 1<<2;
	public static final int FIELDS_MATCHED_NAME = 1<<3;
	public static final int FIELDS_MATCHED_POSTDIR = 1<<4;
	public static final int FIELDS_MATCHED_TYPE = 1<<5;
	public static final int FIELDS_MATCHED_POSTAL_CODE = 1<<6;
	public static final int FIELDS_MATCHED_HOUSE_NUMBER = 1<<7;
	public static final int FIELDS_MATCHED_USER_DICT = 1<<8;
	public static final int FIELDS_MATCHED_CITY = 1<<9;
	public static final int FIELDS_MATCHED_INTERSECT_STREET1 = 1<<10;
	public static final int FIELDS_MATCHED_INTERSECT_STREET2 = 1<<11;
	public static final int FIELDS_MATCHED_FIRM = 1<<12;

	/**
	 * These are also bit masks, 1, 2 and 4, so any mix is a sum such as 0x03 for streets plus
	 * centroids.
	 */
	public static final int DB_FLAGS_STREETS = 0x01;
	public static final int DB_FLAGS_CENTROIDS = 0x02;
	public static final int DB_FLAGS_USER_DICT = 0x04;

	/**
	 * Two slots for the indicator and the result code, in that order.
	 */
	public static final int LACSLINK_STRING_ARRAY_SIZE = 2;
	public static final int LACSLINK_INDICATOR_STRING_INDEX = 0;
	public static final int LACSLINK_RESULT_CODE_STRING_INDEX = 1;

	/**
	 * Three slots: indicator at 0, range at 1, second address line at 2.
	 */
	public static final int PMBINFO_STRING_ARRAY_SIZE = 3;
	public static final int PMBINFO_INDICATOR_STRING_INDEX = 0;
	public static final int PMBINFO_RANGE_STRING_INDEX = 1;
	public static final int PMBINFO_ADDR2_STRING_INDEX = 2;

	/**
	 * The four area names take 0 to 3, ahead of the result, precision, coordinates, FIPS and rank.
	 */
	public static final int GEOGRAPHIC_STRING_ARRAY_SIZE = 10;
	public static final int GEOGRAPHIC_AREANAME1_STRING_INDEX = 0;
	public static final int GEOGRAPHIC_AREANAME2_STRING_INDEX = 1;
	public static final int GEOGRAPHIC_AREANAME3_STRING_INDEX = 2;
	public static final int GEOGRAPHIC_AREANAME4_STRING_INDEX = 3;
	public static final int GEOGRAPHIC_GEORESULT_STRING_INDEX = 4;
	public static final int GEOGRAPHIC_PRECISION_STRING_INDEX = 5;
	public static final int GEOGRAPHIC_X_STRING_INDEX = 6;
	public static final int GEOGRAPHIC_Y_STRING_INDEX = 7;
	public static final int GEOGRAPHIC_FIPS_STRING_INDEX = 8;
	public static final int GEOGRAPHIC_RANK_STRING_INDEX = 9;

	//geocode type methods
	public int getAirportByCodeGeocodeType ();
	/**
	 * Like the method above, each of these returns an int type code rather than a boolean,
	 * including the three check methods.
	 */
	public int getAirportByStateGeocodeType ();
	public int getHwyExitGeocodeType ();
	public int getCountyFIPSListGeocodeType ();
	public int checkDBAvailabilityGeocodeType ();
	public int checkDPVSupportGeocodeType ();
	public int checkLACSLinkSupportGeocodeType ();

	//input address factory methods
	public Address createStreetInputAddress (
		String areaName3, String areaName2, String areaName1, String postalCode, String postalAddonCode,
		String primaryStreet1, String primaryStreet2, String firmName);
	/**
	 * Unlike createStreetInputAddress, which takes area names in the order 3, 2, 1, this factory
	 * takes last-line and address-line text as arrays plus a single area name.
	 */
	public Address createFormattedStreetInputAddress (String[] lastLineStrings, String[] addressLineStrings,
		String urbanization, String country, String postalAddonCode, String areaName1);
	public Address createPostalInputAddress (String postalCode, String postalAddonCode);
	public Address createAirportByCodeInputAddress (String locationId);
	public Address createAirportByStateInputAddress (String locationId);
	public Address createHwyExitsInputAddress (String highwayName, String exitNumber);
	public Address createCntyFIPSInputAddress (String stateName);
	public Address createLastLineInputAddress (String lastLineInputAddress);
	/**
	 * Area names come in the order 1, 2, 3 here, the reverse of createStreetInputAddress, so
	 * argument order must be checked when switching between the two.
	 */
	public Address createGeographicInputAddress (String countryCode, String areaName1, String areaName2, String areaName3);

	//candidate string array factory methods
	public String[] getAddressStrings (CandidateAddress candidateAddress);
	/**
	 * These read one candidate into a String array, and the constant groups above name the slots
	 * of such arrays.
	 */
	public String[] getPointStrings (CandidateAddress candidateAddress);
	public String[] getStreetCandidateStrings (CandidateAddress candidateAddress);
	public String[] getHwyExitsCandidateStrings (CandidateAddress candidateAddress);
	public String[] getAirportCandidateStrings (CandidateAddress candidateAddress);
	public String[] getCntyFIPSStrings (CandidateAddress candidateAddress);
	public String[] getPostalCandidateStrings (CandidateAddress candidateAddress);
	public String[] getBrowseStrings (CandidateAddress candidateAddress);
	/**
	 * Among the candidate extractors, only this one takes a second argument, a zone string.
	 */
	public String[] getBrowsedPlacesStrings (CandidateAddress candidateAddress, String zone);
	/**
	 * Reads an Address rather than a candidate, and the PARSED_ADDRESS constants name its slots.
	 */
	public String[] getParsedAddressStrings(Address inputAddress);

	/**
	 * distUnitsSupported is an int, the same form as the DIST_UNIT codes above.
	 */
	public String[] getRangeStrings(CandidateRange candidateRange, int distUnitsSupported);
	public String[] getDPVInfoStrings(CandidateAddress candidate);
	/**
	 * Takes the new mode and returns a boolean, while getDPVMode reads the mode back from the same
	 * constraints.
	 */
	public boolean setDPVMode(IGeocodeConstraints geocodeConstraints, boolean dpvMode);
	public boolean getDPVMode(IGeocodeConstraints geocodeConstraints);
	/**
	 * Needs both the request address and its parsed form, plus an int indicator.
	 */
	public String[] getDPVSpecialInfoStrings(Address requestAddress, Address parsedAddress, int dpvSpecialIndicator);

	public String[] getDBAvailabilityStrings(CandidateAddress candidateAddress);
	public String[] getLastLineStrings(CandidateAddress candidateAddress);
	public String[] getGeographicCandidateStrings(CandidateAddress candidateAddress);

	public int updateLocalSettingsFile (String localConfigurationFileName);
	/**
	 * Takes the geocode type as a String, while the geocode type methods above return ints.
	 */
	public IGeocodeConstraints getDefaultConstraints(String incomingGeocodeType);
	public IReverseGeocodeConstraints getReverseGeocodeDefaultConstraints();
	public void translateConstraints(IGeocodeConstraints constraints, JNI_Geo_Eng_Cfg_Parms tempParams);
	public void updateConstraints(IGeocodeConstraints constraints, JNI_Geo_Eng_Cfg_Parms tempParms);
	/**
	 * dbFlags packs DB_FLAGS bits into a short; for example 0x05 means streets plus user
	 * dictionary.
	 */
	public void applyDbFlagsToConstraints(IGeocodeConstraints constraints, short dbFlags);
	public boolean isMultiUnit(CandidateAddress candidateAddr);
	public String reformatStatesLicensedList(String statesLicensed);
	public String getStatesFoundString(ICountryGeographyInfo countryGeoInfo);
	/**
	 * Each directory is paired with its own boolean, so the streets path and the centroids path
	 * are controlled separately.
	 */
	public void setDataPaths(String streetsDir, String centroidsDir, boolean generateStreetsPath, boolean generateCentroidsPath);

	public boolean isDefaultFlagSet(CandidateAddress candidateAddr);

	//DPV methods
	public boolean isDPVSupported(CandidateAddress candidateAddr);

	//LACSLink methods
	public boolean isLACSLinkSupported(CandidateAddress candidateAddr);
	/**
	 * The LACSLINK constants above name the two slots of this array.
	 */
	public String[] getLACSLinkInfoStrings(CandidateAddress candidateAddr);
	/**
	 * Same shape as the DPV pair: a boolean mode goes in with the constraints, and a boolean comes
	 * back.
	 */
	public boolean setLACSLinkMode(IGeocodeConstraints geocodeConstraints, boolean lacslinkMode);
	public boolean getLACSLinkMode(IGeocodeConstraints geocodeConstraints);

	//PMBInfo methods
	public String[] getPMBInfoStrings(Address parsedAddress);

	//Point house number methods
	public void applyPointHouseSetting(IGeocodeConstraints geocodeConstraints, boolean pointHouseSetting);
	/**
	 * applyPointHouseSetting returns nothing, while setZipOverCity returns a boolean in the same
	 * way as the DPV and LACSLink setters.
	 */
	public boolean getPointHouseSetting(IGeocodeConstraints geocodeConstraints);
	public boolean setZipOverCity(IGeocodeConstraints geocodeConstraints, boolean zipOverCity);
	public boolean getZipOverCity(IGeocodeConstraints geocodeConstraints);
}
