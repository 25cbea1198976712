package com.zalberio.mapmarker.XWG.reverseGeocode;

import com.zalberio.mapmarker.MMInternalFatalException;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.XWG.dp.binary.XWG_DataManager;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.common.dp.binary.VendorDataType;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeInternalConstraints;
import com.zalberio.mapmarker.core.reverseGeocode.IReverseGeocodeSubHandler;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.StringWithTokens;
import com.zalberio.midev.feature.IFeature;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

/**
 *
 * @see org.apache.commons.lang3.StringUtils
 */
@SuppressWarnings("unused")
public class XWG_GeographicReverseGeocodeSubHandler extends XWG_AbstractReverseGeocodeSubHandler
	implements IReverseGeocodeSubHandler {

	/** Prefix of the geographic precision code; the result level is appended. */
	private static final String	GEOGRAPHIC_PRECISION_CODE_PREFIX	= "RG";

	/**
	 * Defines the static mapping of XWG-specific required field names, against the
	 * general field names from the smapi.
	 */
	/** Represents the smapi country field constant. */
	public static final String	GEOGRAPHIC_COUNTRY	= "GEOGRAPHIC_COUNTRY";
	/** Represents the smapi isocode first-level area name field constant. */
	public static final String	AREA_NAME_1 = "AREA_NAME_1";
	/** Represents the smapi isocode second-level area name field constant. */
	public static final String	AREA_NAME_2 = "AREA_NAME_2";
	/** Represents the smapi isocode third-level area name field constant. */
	public static final String	AREA_NAME_3 = "AREA_NAME_3";
	/** Represents the smapi isocode fourth-level area name field constant. */
	public static final String	AREA_NAME_4 = "AREA_NAME_4";
	/** Represents the smapi isocode sub-level area name field constant. */
	public static final String	SUB_AREA_NAME_4 = "SUB_AREA_NAME_4";
	/** Represents the smapi country (English) field constant. */
	public static final String	GEOGRAPHIC_COUNTRY_ENG = "GEOGRAPHIC_COUNTRY_ENG";
	/** Represents the smapi first-level area name (English) field constant. */
	public static final String	AREA_NAME_1_ENG	= "AREA_NAME_1_ENG";
	/** Represents the smapi second-level area name (English) field constant. */
	public static final String	AREA_NAME_2_ENG	= "AREA_NAME_2_ENG";
	/** Represents the smapi third-level area name (English) field constant. */
	public static final String	AREA_NAME_3_ENG	= "AREA_NAME_3_ENG";
	/** Represents the smapi fourth-level area name (English) field constant. */
	public static final String	AREA_NAME_4_ENG	= "AREA_NAME_4_ENG";
	/** Represents the smapi sub-level area name (English) field constant. */
	public static final String	SUB_AREA_NAME_4_ENG	= "SUB_AREA_NAME_4_ENG";
	/** Represents the smapi geographic id field constant. */
	public static final String	GEOGRAPHIC_ID = "GEOGRAPHIC_ID";
	
	/** Defines the default Geographic Country field attribute name. */
	public static final String	GEOGRAPHIC_COUNTRY_DEFAULT = "country";
	/** Defines the default Geographic ID field attribute name */
	public static final String	ID_DEFAULT = "featureid";
	/** Defines the default first level area name field attribute name. */
	public static final String	AREA_NAME_1_DEFAULT	= "L2";
	/** Defines the default second level area name field attribute name. */
	public static final String	AREA_NAME_2_DEFAULT	= "L3";
	/** Defines the default third level area name field attribute name. */
	public static final String	AREA_NAME_3_DEFAULT	= "L4";
	/** Defines the default fourth level area name field attribute name. */
	public static final String	AREA_NAME_4_DEFAULT	= "L5";
	/** Defines the default sub-level area name field attribute name. */
	public static final String	SUB_AREA_NAME_4_DEFAULT	= "L6";
	/** Defines the default country (English) field attribute name. */
	public static final String	GEOGRAPHIC_COUNTRY_ENG_DEFAULT	= "L1_nm_eng";
	/** Defines the default first level area name (English) field attribute name. */
	public static final String	AREA_NAME_1_ENG_DEFAULT	= "L2_nm_eng";
	/** Defines the default second level area name (English) field attribute name. */
	public static final String	AREA_NAME_2_ENG_DEFAULT	= "L3_nm_eng";
	/** Defines the default third level area name (English) field attribute name. */
	public static final String	AREA_NAME_3_ENG_DEFAULT	= "L4_nm_eng";
	/** Defines the default fourth level area name (English) field attribute name. */
	public static final String	AREA_NAME_4_ENG_DEFAULT	= "L5_nm_eng";
	/** Defines the default sub-level area name (English) field attribute name. */
	public static final String	SUB_AREA_NAME_4_ENG_DEFAULT	= "L6_nm_eng";
	/** Prefix of the VendorDataType names looked up for a vendor. */
	private static final String DATATYPE_PREFIX = "DATATYPE_";

	/** Defines the country attribute's index in the request array. */
	protected static final int COUNTRY_ATT_IDX = 0;
	/** Defines the geographic id attribute's index in the request array. */
	protected static final int ID_ATT_IDX = 1;
	/** Defines the first level area name attribute's index in the request array. */
	protected static final int AN1_ATT_IDX = 2;
	/** Defines the second level area name attribute's index in the request array. */
	protected static final int AN2_ATT_IDX = 3;
	/** Defines the third level area name attribute's index in the request array. */
	protected static final int AN3_ATT_IDX = 4;
	/** Defines the fourth level area name attribute's index in the request array. */
	protected static final int AN4_ATT_IDX = 5;
	/** Defines the sub-level area name attribute's index in the request array. */
	protected static final int AN5_ATT_IDX = 6;
	/** Defines the country English placenames attribute's index in the request array. */
	protected static final int ENG_COUNTRY_ATT_IDX	= 7;
	/** Defines the first-lev area name English placenames attribute's index in the request array. */
	protected static final int ENG_AN1_ATT_IDX	= 8;
	/** Defines the second-lev area name English placenames attribute's index in the request array. */
	protected static final int ENG_AN2_ATT_IDX	= 9;
	/** Defines the third-lev area name English placenames attribute's index in the request array. */
	protected static final int ENG_AN3_ATT_IDX	= 10;
	/** Defines the fourth-lev area name English placenames attribute's index in the request array. */
	protected static final int ENG_AN4_ATT_IDX	= 11;
	/** Defines the subarea name English placenames attribute's index in the request array. */
	protected static final int ENG_AN5_ATT_IDX	= 12;

	/** The list of requested attribute field names, in the order of the *_ATT_IDX constants. */
	static List<String>	requestedAttributes;
	/** The list of requested attribute field names, with English placenames */
	static List<String>	requestedAttributesPlusEnglish;
	
	/** 
	 * The static mapping of Country + Result-level to the non-default vendor IDs. The key is
	 * the country concatenated with the result level, where... <br/>
	 * - result level values range: 1-6 <br/>
	 * - value strings are a comma delimited set of ids from VendorDataType. <br/>
	 */
	static Map<String, String> LBS_NonDefaultVendorMap;

	/**
	 * Reads the requested attribute names (Country, ID, Level 1 to 4 area names and the sub-level
	 * area name, plus their English variants) from the XWG settings, and loads the vendor map.
	 */
	static{
		//-- store the attributes in our internal (interface) IDs, as user may have set them to non-default ID-names in the props file...
		List<String> attributes = new ArrayList<String>();
		// A null result here, or an IOException swallowed below, ends in the RuntimeException that
		// follows, so class initialization fails and every later use of this class throws.
		Properties properties = null;
		try {
			properties = DataManagerSettingsProvider.getInstance().getSettingsForCountry("XWG");
		} catch (IOException e) {}
		//-- ..and check that its setting will be found...
		if (properties == null) {
			// The message names the vendor-file key, but the throw happens whenever no XWG
			// settings are returned at all, before that key is read.
			throw new RuntimeException("MISSING XWG SETTINGS CONTAINING REQUIRED SETUP FILE KEY: LBS_INTERNAL_VENDOR_FILE");
		}
		// The add order must match the *_ATT_IDX constants, since populateAddressAttributes reads
		// each field back by position; inserting a field here shifts every later index.
		attributes.add(properties.getProperty(GEOGRAPHIC_COUNTRY, GEOGRAPHIC_COUNTRY_DEFAULT));
		attributes.add(properties.getProperty(GEOGRAPHIC_ID, ID_DEFAULT));
		attributes.add(properties.getProperty(AREA_NAME_1, AREA_NAME_1_DEFAULT));
		attributes.add(properties.getProperty(AREA_NAME_2, AREA_NAME_2_DEFAULT));
		attributes.add(properties.getProperty(AREA_NAME_3, AREA_NAME_3_DEFAULT));
		attributes.add(properties.getProperty(AREA_NAME_4, AREA_NAME_4_DEFAULT));
		attributes.add(properties.getProperty(SUB_AREA_NAME_4, SUB_AREA_NAME_4_DEFAULT));

		// Wrapped unmodifiable so the shared static list cannot be reordered by callers, which
		// would break the index lookups.
		requestedAttributes = Collections.unmodifiableList(attributes);
		
		// Copies the first seven names so the English names land at indexes 7 to 12, matching the
		// ENG_*_ATT_IDX constants.
		List<String> engAttributes = new ArrayList<String>(attributes);
		engAttributes.add(properties.getProperty(GEOGRAPHIC_COUNTRY_ENG, GEOGRAPHIC_COUNTRY_ENG_DEFAULT));
		engAttributes.add(properties.getProperty(AREA_NAME_1_ENG, AREA_NAME_1_ENG_DEFAULT));
		engAttributes.add(properties.getProperty(AREA_NAME_2_ENG, AREA_NAME_2_ENG_DEFAULT));
		engAttributes.add(properties.getProperty(AREA_NAME_3_ENG, AREA_NAME_3_ENG_DEFAULT));
		engAttributes.add(properties.getProperty(AREA_NAME_4_ENG, AREA_NAME_4_ENG_DEFAULT));
		engAttributes.add(properties.getProperty(SUB_AREA_NAME_4_ENG, SUB_AREA_NAME_4_ENG_DEFAULT));
		requestedAttributesPlusEnglish = Collections.unmodifiableList(engAttributes);
		
		//-- now process the Vendor file for special vendors for place names...
		String vendorFile = properties.getProperty("LBS_INTERNAL_VENDOR_FILE");
		// Without the key, an empty vendor map is installed, which makes getCandidateSource return
		// an empty vendor string for every candidate.
		if (vendorFile != null) {
			initializeLBS_SpecialVendorMap(new File(vendorFile));
		} else {
			LBS_NonDefaultVendorMap	= Collections.unmodifiableMap(new HashMap<String, String>());
		}
	}

	/**
	 *	Given a Geographic response feature, will populate an SMAPI Address with the corresponding relevant fields.
	 */
	@Override
	public Address populateAddressAttributes( IFeature responseLocation, IReverseGeocodeInternalConstraints internalConstraints) {

		AddressImpl candidateAddress = new AddressImpl();
		candidateAddress.setCountry(responseLocation.getString(
				requestedAttributes.get(COUNTRY_ATT_IDX)));
		candidateAddress.setAreaName1(responseLocation.getString(
				requestedAttributes.get(AN1_ATT_IDX)));
		candidateAddress.setAreaName2(responseLocation.getString(
				requestedAttributes.get(AN2_ATT_IDX)));
		candidateAddress.setAreaName3(responseLocation.getString(
				requestedAttributes.get(AN3_ATT_IDX)));
		candidateAddress.setAreaName4(responseLocation.getString(
				requestedAttributes.get(AN4_ATT_IDX)));
		candidateAddress.setGenericField1(responseLocation.getString(
				requestedAttributes.get(ID_ATT_IDX)));
		candidateAddress.setGenericField2(responseLocation.getString(
				requestedAttributes.get(AN5_ATT_IDX)));
		
		// English names are only read when the request asked for them, because only then does
		// reverseGeocode request those attributes from the feature.
		if (isReturnEnglishPlacenames(internalConstraints)) {
			HashMap<String, String> english	= new HashMap<String, String>(6);			
			// Keys in the result map are the smapi constant names, not the configured attribute
			// names, so callers see stable keys whatever the settings say.
			setIfNotNull(responseLocation, requestedAttributesPlusEnglish.get(ENG_COUNTRY_ATT_IDX), GEOGRAPHIC_COUNTRY_ENG, english);
			setIfNotNull(responseLocation, requestedAttributesPlusEnglish.get(ENG_AN1_ATT_IDX), AREA_NAME_1_ENG, english);
			setIfNotNull(responseLocation, requestedAttributesPlusEnglish.get(ENG_AN2_ATT_IDX), AREA_NAME_2_ENG, english);
			setIfNotNull(responseLocation, requestedAttributesPlusEnglish.get(ENG_AN3_ATT_IDX), AREA_NAME_3_ENG, english);
			setIfNotNull(responseLocation, requestedAttributesPlusEnglish.get(ENG_AN4_ATT_IDX), AREA_NAME_4_ENG, english);
			setIfNotNull(responseLocation, requestedAttributesPlusEnglish.get(ENG_AN5_ATT_IDX), SUB_AREA_NAME_4_ENG, english);
			candidateAddress.setAdditionalFields(english);
		}

		//-- now place the 2 special additional-fields...
		HashMap<String,String> additionalFields = candidateAddress.getAdditionalFields();
		// Covers the non-English path, where no map has been set on the address yet; on the
		// English path the English map is reused and gets the two extra keys.
		if (additionalFields == null) {
			additionalFields = new HashMap<String, String>();
			candidateAddress.setAdditionalFields(additionalFields);
		}
		// The vendor is computed after the area fields are set, because determineLevel reads them
		// from this same address.
		additionalFields.put("VENDOR", getCandidateSource(candidateAddress));
		additionalFields.put("FROM_WORLD_FALLBACK", "true");

		return candidateAddress;
	}

	/**
	 * {@inheritDoc}.
	 */
	public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation location, IReverseGeocodeInternalConstraints constraints) 
	throws MapMarkerInternalException, MMInternalFatalException {
		//-- create tabFile using XWG_DM's:geograph dict & path...
		String rgTabFile = XWG_DataManager.getReverseGeoDictFile();
		String rgTabPath = XWG_DataManager.getReverseGeoDictPath();
		// A missing dictionary file or path gives an empty response rather than an error.
		if (rgTabFile == null || rgTabPath == null) {
			return new ReverseGeocodeResponse(new ArrayList<>());
		}
		ArrayList<File> files = new ArrayList<File>(1);
		files.add(new File(rgTabPath, rgTabFile ));
		//-- now set the request list of attributes to queryFor...
		List<String> attributes = isReturnEnglishPlacenames(constraints) ? requestedAttributesPlusEnglish : requestedAttributes;
		//-- ..and reverseGeocode...
		ReverseGeocodeResponse rsp = findCandidates(files, attributes, location, constraints);
		return rsp;
	}

	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String calculatePrecisionCode(ReverseGeocodeCandidateAddress candidate) {
		// The level runs from 1 to 6, so the code runs from RG0 to RG5; for example, a candidate
		// with only area name 2 filled has level 3 and gets RG2.
		String precisionCode = GEOGRAPHIC_PRECISION_CODE_PREFIX + (determineLevel(candidate)-1);
		return precisionCode;
	}

	/**
	 * Returns XWG's source (vendor) ids for the candidate, looked up by its country and result
	 * level in the non-default vendor map.
	 * @param candidate The address created by the reverse geocode.
	 */
	 protected String getCandidateSource(Address candidate) {
		 //-- if no special vendors are configured, no vendor is returned...
		 if (LBS_NonDefaultVendorMap.isEmpty()) {
			 // An empty map means no vendor file was configured, or that every country in it was
			 // TOMTOM-only.
			 return "";
		 }
		 int level = determineLevel(candidate);
		 // The key has the same form as the map built from the vendor file, for example country
		 // "FRA" at level 3 gives "FRA3".
		 String key = candidate.getCountry() + level;
		 if (LBS_NonDefaultVendorMap.containsKey(key)) {
			 // A country listed in the file may lack the candidate's exact level, so a missing key
			 // falls back to the TOMTOM id.
			 return LBS_NonDefaultVendorMap.get(key);
		 } else {
			 //-- in pathological cases map may have "partial" country<->level-vendor combos
			 //-- ..so use the default clause...
			 return String.valueOf(VendorDataType.DATATYPE_TOMTOM.getDataType());
		 }
	 }

	/**
	 * Checks the constraints for a request-specific custom property indicating that English
	 * place names values are requested.
	 * 
	 * @return returns true if the constraint property is "true" (case-insensitive), false
	 * otherwise.
	 */
	protected boolean isReturnEnglishPlacenames(IReverseGeocodeInternalConstraints constraints) {
		// Null constraints, or a property that is missing or any value other than "true", all mean
		// no English names.
		return constraints != null && "true".equalsIgnoreCase(constraints.getCustomString("RETURN_ENGLISH_VALUES"));
	}

	/**
	 * Utility method to put a non-empty feature attribute value into the custom values map.
	 * @param responseFeature The feature to read the value from.
	 * @param featureAttributeID The feature attribute name.
	 * @param customAttribIdentifierName The key under which the value is placed.
	 * @param customValues The Map to which the attribute will be placed.
	 */
	protected void setIfNotNull(IFeature responseFeature, String featureAttributeID, String customAttribIdentifierName, Map<String, String> customValues) {
		if (responseFeature == null || customValues == null || customAttribIdentifierName == null || featureAttributeID == null) {
			return;
		}
		String value = responseFeature.getString(featureAttributeID);
		if (value != null && !value.isEmpty()) {
			customValues.put(customAttribIdentifierName, value);
		}
	}
	
	/**
	 * Determines the finest area level that is filled in the candidate.
	 * @return an integer between 1 and 6, inclusive, indicating that level.
	 */
	protected int determineLevel( Address foundCand ) {
		int level = 0;

		// Checked from the finest level down, so a filled finer level wins even when a coarser one
		// is empty.
		if (!StringUtils.isEmpty(foundCand.getGenericField2())){
			//-- this is the  aName5 (sub-level) param...
			level = 6;
		} else if(!StringUtils.isEmpty(foundCand.getAreaName4())) {
			level = 5;
		} else if(!StringUtils.isEmpty(foundCand.getAreaName3())) {
			level = 4;
		} else if(!StringUtils.isEmpty(foundCand.getAreaName2())) {
			level = 3;
		} else if(!StringUtils.isEmpty(foundCand.getAreaName1())) {
			level = 2;
		} else {
			// Country-only, or all area fields empty, gives level 1.
			level = 1;
	   }
		return level;
	}

	static void initializeLBS_SpecialVendorMap(File vendorFile) {
		BufferedReader reader = null;
		Map<String,HashMap<Integer,String>> countryToLevelVendorsMap = new HashMap<String,HashMap<Integer,String>>();
		Map<String,String> map = new HashMap<String, String>();
		try {
			reader = new BufferedReader(new FileReader(vendorFile));
			String line = reader.readLine();
			while (line != null) {
				// Any line containing "Country" is skipped as a header, including a data line that
				// happens to contain that word; the line after it is processed without another
				// header check.
				if (line.contains("Country")) { // skip header..
					line = reader.readLine();
					if (line == null) {
						break;
					}
				}				
				StringTokenizer st = new StringTokenizer(line, ";");
				// Lines with fewer than four ';'-separated fields are ignored; the columns are
				// level, country, an unused one, then the vendor.
				if( st.countTokens() > 3 ) {
					String level = st.nextToken();    
					String country = st.nextToken();   
					st.nextToken(); // unused column
					String vendor = st.nextToken();
					HashMap<Integer, String> levelToVendorMap = null;
					if (countryToLevelVendorsMap.containsKey(country)) {
						levelToVendorMap = countryToLevelVendorsMap.get(country); 
					} else {
						levelToVendorMap = new HashMap<Integer, String>();
						countryToLevelVendorsMap.put(country, levelToVendorMap);
					}
					// Only the last character of the level column is parsed, for example "L3"
					// gives 3; a non-digit there throws NumberFormatException, which no catch here
					// handles.
					int lvl = Integer.valueOf(level.substring(level.length()-1));
					// A repeated country and level keeps the last vendor read; vendors are
					// upper-cased so "TomTom" matches the TOMTOM check below.
					levelToVendorMap.put(lvl, vendor.toUpperCase());
				}
				line = reader.readLine();
			}
		} catch (FileNotFoundException fnf) {
			// A vendor file named in the settings but absent is fatal for class initialization.
			throw new RuntimeException("MISSING REQUIRED SETUP FILE: " + fnf.getMessage(), fnf);
		} catch (IOException e) {
			//-- keep whatever was read so far...
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		/*
		 * Iterate over the vendor sets discovered, skipping countries whose only vendor is TOMTOM.
		 * For the others, every level found gets the comma delimited ids of the vendors of that
		 * level and all lower levels (multiple vendors within a value get resolved by
		 * buildVendorString()).
		*/
		for (String country : countryToLevelVendorsMap.keySet()) {
			HashMap<Integer, String> levelToVendorMap = countryToLevelVendorsMap.get(country);
			HashSet<String> vendors = new HashSet<String>(levelToVendorMap.values());
			// A country served only by TOMTOM needs no entry, because lookups that miss already
			// fall back to TOMTOM.
			if (vendors.size() == 1 && vendors.contains("TOMTOM")) {
				continue;
			}
			//-- setup for the strBuilding by vendor for levels.
			//-- Since native vendors may be a subset, we need the level they were found,
			//-- then _add_ more vendorChars to that mapped entry's string value (and update the map)...
			vendors.clear();
			// Levels 1 to 6 in ascending order; for example, level 2 "A" and level 4 "B" give key
			// 2 the id of A and key 4 the ids of A and B.
			for (int levelKey = 1; levelKey < 7; levelKey++) {
				if (!levelToVendorMap.containsKey(levelKey)){
					continue;
				}
				else {
					String vendor = levelToVendorMap.get(levelKey);
					vendors.add(vendor);
					//-- add this next-level, plus the accumulated set of vendors from (prev)'ed levels...
					String vendorValue = buildVendorString(vendors);
					String mainKey = country + levelKey;
					map.put(mainKey, vendorValue);
				}
			}
		}
		//-- place the non-null map to the XWG_GeographicReverseGeocode class static member...
		LBS_NonDefaultVendorMap	= Collections.unmodifiableMap(map);
	}
	
	/**
	 * Returns a comma delimited string of the vendor ids of the given vendors; vendors joined
	 * by "/" are split into their parts.
	 */
	static String buildVendorString(HashSet<String> existingVendors) {
		StringBuilder vendorString = new StringBuilder();
		for (String vendor : existingVendors) {
			int cnt = 1;
			StringTokenizer toks = null;
			// A value like "A/B" is split so each part is looked up on its own.
			if (vendor.contains("/") == true) {
				toks = new StringTokenizer(vendor, "/");
				cnt = toks.countTokens();
			}
			for (int i = 0; i < cnt; i++) {
				// Only split parts are checked for duplicates; a whole-vendor id is appended even
				// if an earlier split part produced the same id.
				if (cnt > 1) {
					String Vendor = toks.nextToken().trim();
					String val = lookupVendorKey(Vendor);
					//-- check for repeated vendorKey values (single-digit char)
					if (!checkForDupe(vendorString.toString(), val)) {
						if (vendorString.length() != 0) {
							vendorString.append(",");
						}
						vendorString.append(val);
					}
				} else {
					if (vendorString.length() != 0) {
						vendorString.append(",");
					}
					vendorString.append(lookupVendorKey(vendor));
				}
			}
		}
		return vendorString.toString();
	}
	
	/**
	 *  checkForDupe() * Check to avoid duplications in vendorlookupCharacter
	 */
	static boolean checkForDupe(String vendstr, String vendval) {
		StringWithTokens str = new StringWithTokens(vendstr.toString(), ",");
		StringWithTokens.TokenIterator itr = str.iterator();
		while (itr.hasNext()) {
			String item = itr.next();
			if (vendval.equals(item)) {
				return true;
			}
		}
		return false;
	}
	
	static String lookupVendorKey(String vendor) {
		// The vendor name is looked up as a VendorDataType name with the "DATATYPE_" prefix, for
		// example "TOMTOM" becomes "DATATYPE_TOMTOM".
		VendorDataType type = VendorDataType.ChangeDataSetInNumericValue(DATATYPE_PREFIX+vendor);
		return String.valueOf(type.getDataType());
	}	
	

}
