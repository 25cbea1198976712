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
import com.zalberio.midev.feature.IFeature;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("unused")
public class XWG_PostalReverseGeocodeSubHandler extends XWG_AbstractReverseGeocodeSubHandler
	implements IReverseGeocodeSubHandler {

	/** The postal precision code. */
	private static final String	POSTAL_PRECISION_CODE_PREFIX	= "RZ";

	/**
	 * Defines the static mapping of XWG-specific required field names, against the
	 * general field names from the smapi.
	 */
	/** Represents the smapi country field constant. */
	public static final String	POSTAL_COUNTRY	= "POSTAL_COUNTRY";
	/** Represents the smapi postcode field constant. */
	public static final String	POSTCODE	= "POSTCODE";
	/** Represents the smapi ID field constant. */
	public static final String	POSTAL_ID			= "POSTAL_ID";

	/** Defines the default Postal Country field attribute name. */
	public static final String	POSTAL_COUNTRY_DEFAULT	= "country";
	/** Defines the default Postal Code field attribute name. */
	public static final String	POSTCODE_DEFAULT	= "postcode";
	/** Defines the default ID field attribute name */
	public static final String	ID_DEFAULT					= "featureid";


	/** Defines the country attribute's index in the request array. */
	protected static final int COUNTRY_ATT_IDX		= 0;
	/** Defines the postcode attribute's index in the request array. */
	protected static final int POSTCODE_ATT_IDX	= 1;
	/** Defines the ID attribute's index in the request array. */
	protected static final int ID_ATT_IDX				= 2;

	/** The list of requested attribute field names, in the order of the *_ATT_IDX constants. */
	static List<String>	requestedAttributes;

	/**
	 * In the postal case, the Country, postcode, and ID fields are requested; their names come
	 * from the XWG settings, or the defaults.
	 */
	static{
		//-- place the Postal_* attribs in the List (or their set defaults), ordered by the *_ATT_IDX constant value...
		List<String> attributes = new ArrayList<String>();
		// Missing settings or an IOException fall through to the defaults below, unlike the
		// geographic handler, where they fail initialization.
		try {
			Properties properties = DataManagerSettingsProvider.getInstance().getSettingsForCountry("XWG");
			if (properties != null) {
				attributes.add(properties.getProperty(POSTAL_COUNTRY, POSTAL_COUNTRY_DEFAULT));
				attributes.add(properties.getProperty(POSTCODE, POSTCODE_DEFAULT));
				attributes.add(properties.getProperty(POSTAL_ID, ID_DEFAULT));
			}
		} catch (IOException e) {}
		
		// The list has either all three configured names or none, so this check means the settings
		// were not read.
		if (attributes.size() != 3) {
			attributes.clear();
			attributes.add(POSTAL_COUNTRY_DEFAULT);
			attributes.add(POSTCODE_DEFAULT);
			attributes.add(ID_DEFAULT);
		}
			
		// The order must stay country, postcode, ID to match the *_ATT_IDX constants used in
		// populateAddressAttributes.
		requestedAttributes = Collections.unmodifiableList(attributes);
	}
	
	/**
	 *	Given a Postal response feature, will populate an SMAPI Address with the corresponding relevant fields.
	 */
	@Override
	public Address populateAddressAttributes( IFeature responseLocation, IReverseGeocodeInternalConstraints internalConstraints ) {

		AddressImpl candidateAddress = new AddressImpl();
		candidateAddress.setCountry(responseLocation.getString(
				requestedAttributes.get(COUNTRY_ATT_IDX)));
		candidateAddress.setPostCode1(responseLocation.getString(
				requestedAttributes.get(POSTCODE_ATT_IDX)));
		candidateAddress.setGenericField1(responseLocation.getString(
				requestedAttributes.get(ID_ATT_IDX)));

		// A fresh AddressImpl is expected to have no additional-fields map, so one is created
		// before the two fixed keys are added.
		HashMap<String,String> additionalFields = candidateAddress.getAdditionalFields();
		if (additionalFields == null) {
			additionalFields = new HashMap<String, String>();
			candidateAddress.setAdditionalFields(additionalFields);
		}
		additionalFields.put("VENDOR", getCandidateSource(candidateAddress));
		additionalFields.put("FROM_WORLD_FALLBACK", "true");

		return candidateAddress;
	}

	/**
	 * {@inheritDoc}.
	 */
	public ReverseGeocodeResponse reverseGeocode(ReverseGeocodeLocation location, IReverseGeocodeInternalConstraints constraints) 
	throws MapMarkerInternalException, MMInternalFatalException {
		//-- create tabFile using XWG_DM's:postalDict & path...
		String rgTabFile = XWG_DataManager.getReversePostalDictFile();
		String rgTabPath = XWG_DataManager.getReversePostalDictPath();
		// Without a postal dictionary, the handler returns an empty response instead of failing.
		if (rgTabFile == null || rgTabPath == null) {
			return new ReverseGeocodeResponse(new ArrayList<>());
		}
		ArrayList<File> files = new ArrayList<File>(1);
		files.add(new File(rgTabPath, rgTabFile ));
		//-- ..and reverseGeocode...
		ReverseGeocodeResponse rsp = findCandidates(files, requestedAttributes, location, constraints);
		return rsp;
	}
	
	/**
	 * {@inheritDoc}.
	 */
	@Override
	public String calculatePrecisionCode(ReverseGeocodeCandidateAddress candidate) {
		// Postal results have no level, so the precision code is a fixed value with no suffix.
		return POSTAL_PRECISION_CODE_PREFIX;
	}

	/**
	 * {@inheritDoc}.
	 * <br/><b>Implementation Note: </b> Always returns the TOMTOM vendor id for this DB!
	 */
	 protected String getCandidateSource(Address candidate) {
		 // This handler never consults the vendor file, so every postal candidate reports the
		 // TOMTOM id.
		 return String.valueOf(VendorDataType.DATATYPE_TOMTOM.getDataType());
	 }


}
