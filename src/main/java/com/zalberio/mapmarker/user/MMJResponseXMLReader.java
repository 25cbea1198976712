/*
 * Turns the JDOM documents returned by the geocoding web service into client objects: geocode
 * results, reverse geocode results, geocode constraints, version information, dictionary search
 * order and license text. Most read methods start at the root, look for the expected response
 * element and, if it is absent, fall back to an ErrorResponse element, which handleErrorResponse
 * turns into MapMarkerFatalException or MapMarkerException according to its ErrorType. Geocode and
 * reverse geocode results are built top down, from candidate to range to range unit, through
 * readCandidates or readReverseGeocodeCandidates, then readRanges and readUnits. These use
 * inherited helpers such as readUniversalAddressXML and parsePoint to fill in addresses and
 * points. The class declares no fields, so each call works only on the document it is given.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MMGeneralGeocoderException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.MMJCommonXMLReader;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;
import com.zalberio.mapmarker.MMExceptionCodes;
import com.zalberio.midev.unit.Length;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Read responses from the Geocoder Web Service.
 *
  * This class is for internal use only. It is thread-safe but should not be used by other classes in this package.
 *
 */
class MMJResponseXMLReader extends MMJCommonXMLReader {

	/**
	 * Read response to Geocode Constraints request
	 * @param doc - JDOM Xml document
	 * @return a GeocodeConstraints object
	 */
	protected IGeocodeConstraints readConstraintsResponse(Document doc) {
		// The root's ConstraintsRequest child and its GeocodeConstraints child are required;
		// getChild returns null when a child is absent, and the next call on it would then throw
		// NullPointerException. The inherited readGeocodeConstraintsXML receives null as its
		// second argument.
		Element elRoot = doc.getRootElement();
		Element request = elRoot.getChild("ConstraintsRequest");
		return readGeocodeConstraintsXML(request.getChild("GeocodeConstraints"), null);
	}

	/**
	 * Read response to Versions dataSet Request
	 * @param doc - JDOM Xml document
	 * @return a VersionDescriptor object
	 */
	protected VersionDescriptor readVersionsResponse(Document doc) {

		// VersionsResponse and its CoreVersion child are required. PluginVersionList is optional,
		// and without it the descriptor gets an empty plugin map.
		Element elRoot = doc.getRootElement();
		Element request = elRoot.getChild("VersionsResponse");
		String coreVersion = request.getChild("CoreVersion").getText();
		Map pluginVersionMap = new HashMap();
		Element elPluginVersionList = request.getChild("PluginVersionList");
		if (elPluginVersionList != null) {
			for (Iterator i = elPluginVersionList.getChildren("PluginVersion").iterator(); i.hasNext(); ) {
				Element elPluginVersion = (Element) i.next();
				// The map keys are whatever ISO3166.findCountryByISO3 returns for the three-letter
				// Country text. If two PluginVersion entries resolve to the same key, the later
				// entry's Version replaces the earlier one in the HashMap.
				pluginVersionMap.put(ISO3166.findCountryByISO3(elPluginVersion.getChild("Country").getText()), elPluginVersion.getChild("Version").getText());
			}
		}

		// The empty braces create an anonymous subclass of VersionDescriptor rather than a plain
		// instance.
		return new VersionDescriptor(pluginVersionMap, coreVersion) {
		};
	}

	/**
	 * Read Response to a GeocodeRequest and return it in a ClientResponse
	 * @param	doc					- XML document
	 * @param	transactionID		- the transaction ID (null if not using group transaction)
	 * @return 						- a ClientResponse object
	 * @throws MapMarkerFatalException, MapMarkerException
	 */

	protected ClientResponseContainer readGeocodeResponse(Document doc, String transactionID) throws MapMarkerFatalException, MapMarkerException {

		// These locals are filled first from the GeocodeResponse envelope, then reset and refilled
		// for each RequestResult in the loop below.
		int responseCode;
		String responseMessage;
		String errorModule;
		String errorType;
		int intTotalFound;
		int intTotalClose;
		boolean bUniqueFound;
		boolean bDataLicensed;

		// The container carries the transaction ID, which is null outside a group transaction, and
		// receives one ClientGeocodeResponse per RequestResult.
		ClientResponseContainer response = new ClientResponseContainer(transactionID);

		// Fish around in the XML document for information
		// Start at the root node
		Element root = doc.getRootElement();
		// Know dive down to the top of the data
		Element geocodeResponseElement = root.getChild("GeocodeResponse");
		// If neither GeocodeResponse nor ErrorResponse is present the reply is rejected with
		// client error 2406. An ErrorResponse whose ErrorType is neither "Fatal" nor "Normal"
		// makes handleErrorResponse return without throwing, and the reply is then rejected
		// with client error 2406 as well.
		if (geocodeResponseElement == null) {
			Element errorResponseElement = root.getChild("ErrorResponse");
			if (errorResponseElement == null)
				throw new MapMarkerClientException(2406);
			else {
				handleErrorResponse(errorResponseElement);
				throw new MapMarkerClientException(2406);
			}
		}

		// See if an overall error occurred.

		// Check for a responseCode
		responseCode = 0;
		// An absent or empty ResponseCode leaves the code at 0. Non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		Element responseCodeElement = geocodeResponseElement.getChild("ResponseCode");
		if (responseCodeElement != null && responseCodeElement.getText().length() != 0)
			responseCode = Integer.parseInt(responseCodeElement.getText());

		// Check for a responseMessage
		responseMessage = null;
		Element responseMessageElement = geocodeResponseElement.getChild("Message");
		if (responseMessageElement != null && responseMessageElement.getText().length() != 0)
			responseMessage = responseMessageElement.getText();

		// Check for an errorModule
		errorModule = null;
		Element errorModuleElement = geocodeResponseElement.getChild("ErrorModule");
		if (errorModuleElement != null && errorModuleElement.getText().length() != 0)
			errorModule = errorModuleElement.getText();

		// Check for an errorType
		errorType = null;
		Element errorTypeElement = geocodeResponseElement.getChild("ErrorType");
		if (errorTypeElement != null && errorTypeElement.getText().length() != 0)
			errorType = errorTypeElement.getText();

		// If an error was found, throw an exception

		if ("Fatal".equals(errorType))
			throw new MapMarkerFatalException(responseMessage, responseCode, errorModule);
		else if ("Normal".equals(errorType))
			throw new MapMarkerException(responseMessage, responseCode, errorModule);

		// Otherwise start looking through the geocode list ***

		Iterator it = geocodeResponseElement.getChildren("RequestResult").iterator();
		// RequestResult elements are handled in document order. An error in any of them throws
		// before the container is returned, so responses already added for earlier results are
		// lost with it.
		while (it.hasNext()) {
			Element requestResultElement = (Element) it.next();

			// Check for a responseCode
			responseCode = 0;
			responseCodeElement = requestResultElement.getChild("ResponseCode");
			if (responseCodeElement != null && responseCodeElement.getText().length() != 0)
				responseCode = Integer.parseInt(responseCodeElement.getText());

			// Check for a responseMessage
			responseMessage = null;
			responseMessageElement = requestResultElement.getChild("Message");
			if (responseMessageElement != null && responseMessageElement.getText().length() != 0)
				responseMessage = responseMessageElement.getText();

			// Check for an errorModule
			errorModule = null;
			errorModuleElement = requestResultElement.getChild("ErrorModule");
			if (errorModuleElement != null && errorModuleElement.getText().length() != 0)
				errorModule = errorModuleElement.getText();

			// Check for an errorType
			errorType = null;
			errorTypeElement = requestResultElement.getChild("ErrorType");
			if (errorTypeElement != null && errorTypeElement.getText().length() != 0)
				errorType = errorTypeElement.getText();

			// Per-result error check. For example, if the second of three results has ErrorType
			// "Normal", a MapMarkerException carrying that result's Message, ResponseCode and
			// ErrorModule is thrown and no response is returned for any of the three.
			if ("Fatal".equals(errorType))
				throw new MapMarkerFatalException(responseMessage, responseCode, errorModule);
			else if ("Normal".equals(errorType))
				throw new MapMarkerException(responseMessage, responseCode, errorModule);

			String addressID = requestResultElement.getAttributeValue("addressID");
			// These defaults apply when GeocodeSummary or one of its fields is missing or empty:
			// nothing found, no unique close match, and data counted as licensed.
			intTotalFound = 0;
			intTotalClose = 0;
			bUniqueFound = false;
			bDataLicensed = true;

			Element geocodeSummaryElement = requestResultElement.getChild("GeocodeSummary");
			if (geocodeSummaryElement != null) {
				Element summaryFieldElement = geocodeSummaryElement.getChild("TotalLocationsFound");
				if (summaryFieldElement != null && summaryFieldElement.getText().length() != 0)
					intTotalFound = Integer.parseInt(summaryFieldElement.getText());
				summaryFieldElement = geocodeSummaryElement.getChild("TotalCloseMatchesFound");
				if (summaryFieldElement != null && summaryFieldElement.getText().length() != 0)
					intTotalClose = Integer.parseInt(summaryFieldElement.getText());
				// The summary booleans are compared case-insensitively, so "True" and "TRUE" both
				// count, unlike the candidate attributes, which must equal "true" exactly.
				// Example: a summary with TotalLocationsFound 3, TotalCloseMatchesFound 1,
				// UniqueCloseMatchFound "TRUE" and no dataLicensed gives 3, 1, true, true.
				summaryFieldElement = geocodeSummaryElement.getChild("UniqueCloseMatchFound");
				if (summaryFieldElement != null && summaryFieldElement.getText().length() != 0)
					bUniqueFound = summaryFieldElement.getText().equalsIgnoreCase("TRUE");
				summaryFieldElement = geocodeSummaryElement.getChild("dataLicensed");
				if (summaryFieldElement != null && summaryFieldElement.getText().length() != 0)
					bDataLicensed = summaryFieldElement.getText().equalsIgnoreCase("TRUE");
			}

			// readCandidates returns null rather than an empty list when there is no Candidate
			// child, so the response can be built with a null candidate list.
			List candidatesList = readCandidates(requestResultElement);
			// ParsedInput is optional. parsed stays null when either ParsedInput or its Address
			// child is missing.
			Element ParsedInputElement = requestResultElement.getChild("ParsedInput");
			ParsedInputAddress parsed = null;
			if (ParsedInputElement != null) {
				parsed = this.readParsed(ParsedInputElement);
			}
			// The trailing braces again make an anonymous subclass of ClientGeocodeResponse.
			response.addResponse(new ClientGeocodeResponse(addressID, intTotalFound, intTotalClose, bUniqueFound, bDataLicensed, candidatesList, parsed) {
			});

		}

		return response;

	}
	
	/**
	 * Wraps the Address child, read by the inherited readUniversalAddressXML, in a
	 * ParsedInputAddress. Returns null when there is no Address child.
	 */
	private ParsedInputAddress readParsed(Element element) {
		ParsedInputAddress parsedInput = null;
		Element addrElement = element.getChild("Address");
		
		if (addrElement == null){
			return null;
		}
		Address addr = this.readUniversalAddressXML(addrElement);
		parsedInput =  new ParsedInputAddress(addr);
		return parsedInput;		
	}
	
	
	/**
	 * Read all the candidates and return List of response data
	 * @param element - XML
	 * @return a candidate list
	 */
	private List<CandidateAddress> readCandidates(Element element) throws MapMarkerException {

		// Stays null unless the element has at least one Candidate child. Otherwise each Candidate
		// yields exactly one CandidateAddress, in document order.
		List<CandidateAddress> candidatesList = null;
		// This list contains a set of Candidates
		List candidateElementsList = element.getChildren("Candidate");
		if (candidateElementsList != null && !candidateElementsList.isEmpty()) {
			candidatesList = new ArrayList<CandidateAddress>(candidateElementsList.size());
			for (Object o : candidateElementsList) {
				CandidateAddress candidate = null;
				Element candidateElement = (Element) o;
				if (candidateElement != null) {

					Element addrElement = candidateElement.getChild("Address");
					// The Address child is passed on without a null check.
					Address addr = this.readUniversalAddressXML(addrElement);
					candidate = new CandidateAddress(addr);

					// Creates a lat long coordinate for this candidate
					Element pointElement = candidateElement.getChild("Point");
					// Point is optional here, unlike in reverse geocoding. A parse failure is
					// rethrown as MapMarkerException with the same message, code and module, and
					// this is the only checked exception readCandidates declares.
					if (pointElement != null) {
						try {
							PointWithSRS pointWithSRS = parsePoint(pointElement);
							candidate.setLocation(pointWithSRS.getPoint());
							candidate.setCoordSysString(pointWithSRS.getSRS());
						} catch (MMGeneralGeocoderException MMGGEx) {
							throw new MapMarkerException(MMGGEx.getMessage(), MMGGEx.getErrorCode(), MMGGEx.getMessageModule());
						}
					}
					// The flag attributes are compared exactly with "true", so "TRUE" or "1" leave
					// a flag unset. An absent attribute yields null, which equals rejects.
					if ("true".equals(candidateElement.getAttributeValue("closeMatch")))
						candidate.setCloseMatch();
					// Intersection candidates get the intersection location precision
					if ("true".equals(candidateElement.getAttributeValue("intersection")))
						candidate.setLocationPrecision(6);
					if ("true".equals(candidateElement.getAttributeValue("addressNumberMatched")))
						candidate.setAddressNumberMatched();
					if ("true".equals(candidateElement.getAttributeValue("areaName1Matched")))
						candidate.setAreaName1Matched();
					if ("true".equals(candidateElement.getAttributeValue("areaName2Matched")))
						candidate.setAreaName2Matched();
					if ("true".equals(candidateElement.getAttributeValue("areaName3Matched")))
						candidate.setAreaName3Matched();
					if ("true".equals(candidateElement.getAttributeValue("areaName4Matched")))
						candidate.setAreaName4Matched();
					if ("true".equals(candidateElement.getAttributeValue("countryMatched")))
						candidate.setCountryMatched();
					if ("true".equals(candidateElement.getAttributeValue("genericField1Matched")))
						candidate.setGenericField1Matched();
					if ("true".equals(candidateElement.getAttributeValue("genericField2Matched")))
						candidate.setGenericField2Matched();
					if ("true".equals(candidateElement.getAttributeValue("genericField3Matched")))
						candidate.setGenericField3Matched();
					if ("true".equals(candidateElement.getAttributeValue("genericField4Matched")))
						candidate.setGenericField4Matched();
					if ("true".equals(candidateElement.getAttributeValue("postCode1Matched")))
						candidate.setPostalCode1Matched();
					if ("true".equals(candidateElement.getAttributeValue("postCode2Matched")))
						candidate.setPostalCode2Matched();
					// When streetNameFieldsMatched is "true", all five street flags are set at
					// once and the separate street attributes are not read. Otherwise each
					// separate attribute is checked on its own.
					if ("true".equals(candidateElement.getAttributeValue("streetNameFieldsMatched"))) {
						// Old-style 'Street Name Fields Matched' value
						candidate.setStreetNameMatched();
						candidate.setStreetPrefixAndSuffixMatched();
						candidate.setPreDirectionalMatched();
						candidate.setPostDirectionalMatched();
						candidate.setThoroughfareTypeMatched();
					} else {
						// New-style direct info
						if ("true".equals(candidateElement.getAttributeValue("streetNameMatched")))
							candidate.setStreetNameMatched();
						if ("true".equals(candidateElement.getAttributeValue("streetPrefixSuffixMatched")))
							candidate.setStreetPrefixAndSuffixMatched();
						if ("true".equals(candidateElement.getAttributeValue("preDirectionalMatched")))
							candidate.setPreDirectionalMatched();
						if ("true".equals(candidateElement.getAttributeValue("postDirectionalMatched")))
							candidate.setPostDirectionalMatched();
						if ("true".equals(candidateElement.getAttributeValue("thoroughfareTypeMatched")))
							candidate.setThoroughfareTypeMatched();
					}
					if ("true".equals(candidateElement.getAttributeValue("placeNameMatched")))
						candidate.setPlaceNameMatched();

					// fmtdAddr and fmtdLoc are copied as given, including an empty value. Only an
					// absent attribute is skipped.
					String tmpAttribute = candidateElement.getAttributeValue("fmtdAddr");
					if (tmpAttribute != null)
						candidate.setFormattedStreetAddress(tmpAttribute);
					tmpAttribute = candidateElement.getAttributeValue("fmtdLoc");
					if (tmpAttribute != null)
						candidate.setFormattedLocationAddress(tmpAttribute);
					tmpAttribute = candidateElement.getAttributeValue("srcStID");
					// srcStID is parsed as a long; non-numeric text throws NumberFormatException.
					if (tmpAttribute != null)
						candidate.setSourceStreetID(Long.parseLong(tmpAttribute));
					// This runs after the intersection step and overrides it. With
					// intersection="true" and matchPrecision="3" the candidate ends with precision
					// 3; with intersection alone it keeps 6.
					tmpAttribute = candidateElement.getAttributeValue("matchPrecision");
					if (tmpAttribute != null)
						candidate.setLocationPrecision(Integer.parseInt(tmpAttribute));
					if ("true".equals(candidateElement.getAttributeValue("fromUserDictionary")))
							candidate.setFromUserDictionary();
					// CfgOrder is optional here, while readReverseGeocodeCandidates requires it.
					tmpAttribute = candidateElement.getAttributeValue("CfgOrder");
					if (tmpAttribute != null)
						candidate.setConfiguredDictionaryNumber(Integer.parseInt(tmpAttribute));
					
					// TotalRangesFound is the count the service reports. It is stored separately
					// from the Range elements actually read below, so the two numbers can differ.
					// Empty text is skipped.
					String tmpString = candidateElement.getChildText("TotalRangesFound");
					if (tmpString != null && tmpString.length() != 0)
						candidate.setNumberOfReturnableRanges(Integer.parseInt(tmpString));

					List<CandidateRange> ranges = readRanges(candidateElement);
					for (CandidateRange range : ranges)
						candidate.addCandidateRange(range);

				}
				// Any null list entry still gets a default CandidateAddress, so the output has one
				// candidate per list entry.
				if (candidate == null)
					candidate = new CandidateAddress();
				candidatesList.add(candidate);
			}
		}
		return candidatesList;
	}

	/**
	 * Read all the ranges for a candidate and return List of response data
	 * @param element - XML
	 * @return a range list
	 */
	private List<CandidateRange> readRanges(Element element) {

		// Always returns a non-null list, which is empty when there are no Range children. Every
		// field of a Range is optional.
		List rangeElements = element.getChildren("Range");
		List<CandidateRange> ranges = new ArrayList<CandidateRange>(rangeElements.size());
		for (Object o : rangeElements) {
			Element rangeElement = (Element) o;
			CandidateRange range = new CandidateRange();

			// getChildText gives null only when the child is absent. An empty low or high address
			// number is therefore stored as an empty string, whereas an empty streetSide or
			// rangeType makes Integer.parseInt throw NumberFormatException.
			String tmpString = rangeElement.getChildText("lowAddressNumber");
			if (tmpString != null)
				range.setLowAddress(tmpString);
			tmpString = rangeElement.getChildText("highAddressNumber");
			if (tmpString != null)
				range.setHighAddress(tmpString);
			tmpString = rangeElement.getChildText("streetSide");
			if (tmpString != null)
				range.setLeftRightIndicator(Integer.parseInt(tmpString));
			tmpString = rangeElement.getChildText("rangeType");
			if (tmpString != null)
				range.setOddEvenIndicator(Integer.parseInt(tmpString));

			Element tmpRangeElement = rangeElement.getChild("Address");
			if (tmpRangeElement != null) {
				Address rangeAddr = this.readUniversalAddressXML(tmpRangeElement);
				range.setRangeAddress(rangeAddr);
			}

			tmpRangeElement = rangeElement.getChild("AdditionalFields");
			if (tmpRangeElement != null) {
				// Each range gets its own HashMap, filled by the inherited
				// readAdditionalFieldsXML, so ranges never share an additional-fields map.
				HashMap addFlds = new HashMap();
				this.readAdditionalFieldsXML(tmpRangeElement, addFlds);
				range.setAdditionalFields(addFlds);
			}

			// As with TotalRangesFound, the reported unit count is kept separate from the
			// RangeUnit elements actually attached below.
			tmpString = rangeElement.getChildText("TotalRangeUnitsFound");
			if (tmpString != null && tmpString.length() != 0)
				range.setNumberOfReturnableRangeUnits(Integer.parseInt(tmpString));

			List<CandidateRangeUnit> units = readUnits(rangeElement);
			for (CandidateRangeUnit unit : units)
				range.addRangeUnit(unit);

			ranges.add(range);
		}
		return ranges;
	}

	/**
	 * Read all the ranges units for a range and returns a List of response data
	 * @param element - XML
	 * @return a List of {@link com.zalberio.mapmarker.CandidateRangeUnit} objects
	 */
	private List<CandidateRangeUnit> readUnits(Element element) {

		// Same pattern as readRanges: returns a non-null list, empty when there is no RangeUnit
		// child, and each unit field is optional.
		List unitElements = element.getChildren("RangeUnit");
		List<CandidateRangeUnit> units = new ArrayList<CandidateRangeUnit>(unitElements.size());
		for (Object o : unitElements) {
			Element unitElement = (Element) o;
			CandidateRangeUnit rangeUnit = new CandidateRangeUnit();

			String tmpString = unitElement.getChildText("lowUnit");
			if (tmpString != null)
				rangeUnit.setLowUnitNumber(tmpString);
			tmpString = unitElement.getChildText("highUnit");
			if (tmpString != null)
				rangeUnit.setHighUnitNumber(tmpString);

			Element addressElement = unitElement.getChild("Address");
			if (addressElement != null) {
				Address rangeUnitAddr = this.readUniversalAddressXML(addressElement);
				rangeUnit.setRangeUnitAddress(rangeUnitAddr);
			}

			Element addFieldsElement = unitElement.getChild("AdditionalFields");
			if (addFieldsElement != null) {
				// Each unit gets its own map, as ranges do.
				HashMap addFlds = new HashMap();
				this.readAdditionalFieldsXML(addFieldsElement, addFlds);
				rangeUnit.setAdditionalFields(addFlds);
			}

			units.add(rangeUnit);
		}
		return units;
	}

	/**
	 * Reads a DictionarySearchOrderResponse. It applies the same envelope and error-field checks
	 * as readGeocodeResponse, then passes the response element on to be turned into the search
	 * order.
	 */
	protected IDictionarySearchOrder readDictionarySearchOrderResponse(Document doc) throws MapMarkerFatalException, MapMarkerException {
		
		// Fish around in the XML document for information
		// Start at the root node
		Element root = doc.getRootElement();
		// Know dive down to the top of the data
		Element dictResponseElement = root.getChild("DictionarySearchOrderResponse");
		// Same envelope handling as readGeocodeResponse: a missing ErrorResponse gives 2406. An
		// ErrorResponse with an unknown ErrorType also gives 2406.
		if (dictResponseElement == null) {
			Element errorResponseElement = root.getChild("ErrorResponse");
			if (errorResponseElement == null) {
				throw new MapMarkerClientException(2406);
			} else {
				handleErrorResponse(errorResponseElement);
				throw new MapMarkerClientException(2406);
			}
		}

		int responseCode;
		String responseMessage;
		String errorModule;
		String errorType;

		// See if an overall error occurred.

		// Check for a responseCode
		responseCode = 0;
		Element responseCodeElement = dictResponseElement.getChild("ResponseCode");
		// A non-empty but non-numeric ResponseCode throws NumberFormatException here, before the
		// ErrorType is looked at.
		if (responseCodeElement != null && responseCodeElement.getText().length() != 0)
		responseCode = Integer.parseInt(responseCodeElement.getText());

		// Check for a responseMessage
		responseMessage = null;
		Element responseMessageElement = dictResponseElement.getChild("Message");
		if (responseMessageElement != null && responseMessageElement.getText().length() != 0)
		responseMessage = responseMessageElement.getText();

		// Check for an errorModule
		errorModule = null;
		Element errorModuleElement = dictResponseElement.getChild("ErrorModule");
		if (errorModuleElement != null && errorModuleElement.getText().length() != 0)
		errorModule = errorModuleElement.getText();

		// Check for an errorType
		errorType = null;
		Element errorTypeElement = dictResponseElement.getChild("ErrorType");
		if (errorTypeElement != null && errorTypeElement.getText().length() != 0)
		errorType = errorTypeElement.getText();

		// If an error was found, throw an exception

		if ("Fatal".equals(errorType))
			throw new MapMarkerFatalException(responseMessage, responseCode, errorModule);
		else if ("Normal".equals(errorType))
			throw new MapMarkerException(responseMessage, responseCode, errorModule);
		// Because the argument is an Element, this calls the overload that takes an Element, not
		// this Document method recursively.
		return this.readDictionarySearchOrderResponse(dictResponseElement);
	}

	/**
	 * Returns the point element's srsName attribute, or null when it is absent.
	 */
	private static String parseSRS (Element point){
		return point.getAttributeValue("srsName");
	}

	/**
	 * Returns the trimmed text of each LicenseInformation element in document order. Service
	 * errors are not thrown; they come back as a one-element array holding the error message.
	 */
	public String [] readLicenseInformationResponse (Document doc){
		List defs = new ArrayList();
		// Start at the root node
		Element root = doc.getRootElement();
		// Know dive down to the top of the data
		Element elLicenseResponse = root.getChild("LicenseInformationResponse");
		if (elLicenseResponse != null){
			// Once LicenseInformationResponse is present, its LicenseInformationList child is
			// required.
			Element elLicenseInformationList = elLicenseResponse.getChild("LicenseInformationList");
			List infElements = elLicenseInformationList.getChildren("LicenseInformation");
			for (int i=0; i < infElements.size(); i++){
				Element elDef = (Element)infElements.get(i);
				defs.add(elDef.getTextTrim());
			}
		}
		else {
			Element errorResponseElement = root.getChild("ErrorResponse");
			if (errorResponseElement == null){
				String [] ret = new String[1];
				ret[0]="Null response from server on license information request.";
				return ret;
			}
			else {
				// If handleErrorResponse returns normally (ErrorType missing or neither "Fatal"
				// nor "Normal"), control falls through to the final return, which yields a
				// zero-length array.
				try {
					this.handleErrorResponse(errorResponseElement);
				}
				catch (MapMarkerException MMEx){
					String [] ret = new String[1];
					ret[0]=MMEx.getMessage();
					return ret;
				}
				catch( MapMarkerFatalException MMFEx){
					String [] ret = new String[1];
					ret[0]=MMFEx.getMessage();
					return ret;
				}
			}
		}
		return (String [])defs.toArray(new String[0]);
	}

	/**
	 * Throws only when ErrorType is exactly "Fatal" or "Normal", case-sensitive. Otherwise it
	 * returns normally, and each caller decides what that means: the geocode and dictionary
	 * readers throw client error 2406, readReverseGeocodeResponse returns null, and
	 * readLicenseInformationResponse returns an empty array.
	 */
	public void handleErrorResponse(Element errorElement) throws MapMarkerException, MapMarkerFatalException {
		int responseCode;
		String responseMessage;
		String errorModule;
		String errorType;

		// See if an overall error occurred.

		// Check for a responseCode
		responseCode = 0;
		Element responseCodeElement = errorElement.getChild("ResponseCode");
		// As in the other readers, a non-numeric ResponseCode throws NumberFormatException before
		// any service exception is built.
		if (responseCodeElement != null && responseCodeElement.getText().length() != 0)
		responseCode = Integer.parseInt(responseCodeElement.getText());

		// Check for a responseMessage
		responseMessage = null;
		Element responseMessageElement = errorElement.getChild("Message");
		if (responseMessageElement != null && responseMessageElement.getText().length() != 0)
		responseMessage = responseMessageElement.getText();

		// Check for an errorModule
		errorModule = null;
		Element errorModuleElement = errorElement.getChild("ErrorModule");
		if (errorModuleElement != null && errorModuleElement.getText().length() != 0)
		errorModule = errorModuleElement.getText();

		// Check for an errorType
		errorType = null;
		Element errorTypeElement = errorElement.getChild("ErrorType");
		if (errorTypeElement != null && errorTypeElement.getText().length() != 0)
		errorType = errorTypeElement.getText();
		// If an error was found, throw an exception
		if ("Fatal".equals(errorType))
			throw new MapMarkerFatalException(responseMessage, responseCode, errorModule);
		else if ("Normal".equals(errorType))
			throw new MapMarkerException(responseMessage, responseCode, errorModule);

	}
	
	/**
	 * Returns null instead of throwing when an ErrorResponse, either at the top level or inside
	 * the result, has an ErrorType other than "Fatal" or "Normal", so callers must check for null.
	 */
	protected final ReverseGeocodeResponse readReverseGeocodeResponse(Document doc) throws MapMarkerFatalException,
			MapMarkerException {

		// Fish around in the XML document for information
		// Start at the root node
		Element root = doc.getRootElement();
		// Know dive down to the top of the data
		Element rgResponse = root.getChild("ReverseGeocodeResponse");
		if (rgResponse == null) {
			Element errorResponseElement = root.getChild("ErrorResponse");
			if (errorResponseElement != null) {
				handleErrorResponse(errorResponseElement);
				return null;
			} else {
				throw new MapMarkerClientException (2406);
			}
		}

		// Exactly one ReverseGeocodeResult is read. If it is missing, client error 2406 is thrown.
		Element rgResultElement = rgResponse.getChild("ReverseGeocodeResult");
		if (rgResultElement == null){
			throw new MapMarkerClientException (2406);
		}

		// An error nested inside the result is checked before any candidate is read, so a result
		// holding both an error and candidates yields an exception or null, never candidates.
		Element errorElement = rgResultElement.getChild("ErrorResponse");

		if (errorElement != null) {
			handleErrorResponse(errorElement);
			return null;
		}
		// dataLicensed is applied only when the attribute is present, and only an exact "true"
		// counts, so "TRUE" sets it false. When the attribute is absent, the response keeps
		// whatever value its constructor gave it.
		String licensedAttr = rgResultElement.getAttributeValue("dataLicensed");
		ReverseGeocodeResponse response =  new ReverseGeocodeResponse(readReverseGeocodeCandidates(rgResultElement));
		if (licensedAttr != null) {
			response.setDataLicensed("true".equals(licensedAttr));
		}
		return response;
	}

	/**
	 * Read all the candidates and return List of response data
	 * @param element - XML
	 * @return a candidate list
	 */
	private List<ReverseGeocodeCandidateAddress> readReverseGeocodeCandidates(Element element) throws MapMarkerException {

		// Stricter than readCandidates: CfgOrder, pointPrecision and Point are all required for
		// each candidate. Returns null when there is no Candidate child.
		List<ReverseGeocodeCandidateAddress> candidatesList = null;
		// This list contains a set of Candidates
		List candidateElementsList = element.getChildren("Candidate");
		if (candidateElementsList != null && !candidateElementsList.isEmpty()) {
			candidatesList = new ArrayList<ReverseGeocodeCandidateAddress>(candidateElementsList.size());
			for (Object o : candidateElementsList) {
				Element candidateElement = (Element) o;
				Element addrElement = candidateElement.getChild("Address");
				Length distance;
				// The distance is read first because the constructor below needs it. A failure in
				// the inherited readDistance is rethrown as MapMarkerException.
				Element distanceElement = candidateElement.getChild("distance");
				try {
					distance = readDistance(distanceElement);
				} catch (MMGeneralGeocoderException MMGGEx) {
					throw new MapMarkerException(MMGGEx.getMessage(), MMGGEx.getErrorCode(), MMGGEx.getMessageModule());
				}
				// A missing CfgOrder attribute makes Integer.parseInt(null) throw
				// NumberFormatException.
				ReverseGeocodeCandidateAddress candidate = new ReverseGeocodeCandidateAddress(
						readUniversalAddressXML(addrElement), Integer.parseInt(candidateElement.getAttributeValue("CfgOrder")), distance);
				String tmpAttribute = candidateElement.getAttributeValue("fmtdAddr");
				if (tmpAttribute != null)
					candidate.setFormattedStreetAddress(tmpAttribute);
				tmpAttribute = candidateElement.getAttributeValue("fmtdLoc");
				if (tmpAttribute != null)
					candidate.setFormattedLocationAddress(tmpAttribute);
				if ("true".equals(candidateElement.getAttributeValue("fromUserDictionary")))
						candidate.setFromUserDictionary();
	
				try {
					// Creates a lat long coordinate for this candidate
					Element pointElement = candidateElement.getChild("Point");
					// A missing Point is reported as ERROR_UNSUPPORTED_XML_PROTOCOL and goes
					// through the same conversion to MapMarkerException as a parse failure.
					if (pointElement == null) {
						throw new MMGeneralGeocoderException(MMExceptionCodes.ERROR_UNSUPPORTED_XML_PROTOCOL);
					}
					PointWithSRS point = parsePoint(pointElement);
					candidate.setLocation(point.getPoint());
					candidate.setCoordSysString(point.getSRS());
				} catch (MMGeneralGeocoderException MMGGEx) {
					throw new MapMarkerException(MMGGEx.getMessage(), MMGGEx.getErrorCode(), MMGGEx.getMessageModule());
				}
	
				// pointPrecision is required; when it is absent, Integer.parseInt(null) throws
				// NumberFormatException.
				candidate.setLocationPrecision(Integer.parseInt(candidateElement.getAttributeValue("pointPrecision")));
	
				String tmpString = candidateElement.getChildText("TotalRangesFound");
				if (tmpString != null && tmpString.length() != 0)
					candidate.setNumberOfReturnableRanges(Integer.parseInt(tmpString));
	
				List<CandidateRange> ranges = readRanges(candidateElement);
				for (CandidateRange range : ranges)
					candidate.addCandidateRange(range);
	
				candidatesList.add(candidate);
			}
		}
		return candidatesList;
	}
}
