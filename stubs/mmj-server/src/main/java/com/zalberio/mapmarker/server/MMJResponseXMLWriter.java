package com.zalberio.mapmarker.server;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.CandidateRange;
import com.zalberio.mapmarker.CandidateRangeUnit;
import com.zalberio.mapmarker.ICandidateRangeIterator;
import com.zalberio.mapmarker.ICandidateRangeUnitIterator;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.MMJCommonXMLWriter;
import com.zalberio.mapmarker.user.ClientGeocodeResponse;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.user.ReverseGeocodeResponse;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.mapmarker.utils.VersionDescriptor;

import java.io.IOException;
import java.util.Map;

import org.jdom.Element;

/**
 * Part of the stand-in for the XML-protocol geocoding server (see MMJServer): writes the engine's
 * answers in the form MMJClient's response reader (MMJResponseXMLReader) reads, into the response
 * envelope given to the constructor.
 */
class MMJResponseXMLWriter extends MMJCommonXMLWriter
{
	private final Element envelope;

	MMJResponseXMLWriter(Element envelope)
	{
		this.envelope = envelope;
	}

	/**
	 * A GeocodeResponse with one RequestResult per address, in request order. Each result is
	 * either a ClientGeocodeResponse or the exception the engine threw for that address.
	 */
	void writeGeocodeResponse(Object[] results, String[] addressIDs) throws IOException
	{
		Element responseEl = new Element("GeocodeResponse");
		for (int i = 0; i < results.length; i++)
		{
			Element resultEl = new Element("RequestResult");
			setAttribute(resultEl, "addressID", addressIDs[i]);
			if (results[i] instanceof Exception)
			{
				writeError(resultEl, (Exception) results[i]);
			}
			else
			{
				ClientGeocodeResponse response = (ClientGeocodeResponse) results[i];
				Element summary = new Element("GeocodeSummary");
				addChild(summary, "TotalLocationsFound", response.totalPossibleCandidates());
				addChild(summary, "TotalCloseMatchesFound", response.totalPossibleCloseMatchCandidates());
				addChild(summary, "UniqueCloseMatchFound", response.isUniqueCloseMatchFound());
				addChild(summary, "dataLicensed", response.isDataLicensed());
				resultEl.addContent(summary);
				for (int c = 0; c < response.candidateCount(); c++)
				{
					writeCandidate(resultEl, response.candidateAt(c));
				}
				if (response.getParsedInput() != null)
				{
					Element parsedEl = new Element("ParsedInput");
					writeUniversalAddressXML(parsedEl, response.getParsedInput());
					resultEl.addContent(parsedEl);
				}
			}
			responseEl.addContent(resultEl);
		}
		envelope.addContent(responseEl);
	}

	private void writeCandidate(Element parent, CandidateAddress candidate) throws IOException
	{
		Element el = writeResponseCandidate(parent, candidate);
		flag(el, "closeMatch", candidate.isCloseMatch());
		flag(el, "addressNumberMatched", candidate.doesAddressNumberMatch());
		flag(el, "areaName1Matched", candidate.doesAreaName1Match());
		flag(el, "areaName2Matched", candidate.doesAreaName2Match());
		flag(el, "areaName3Matched", candidate.doesAreaName3Match());
		flag(el, "areaName4Matched", candidate.doesAreaName4Match());
		flag(el, "countryMatched", candidate.doesCountryMatch());
		flag(el, "genericField1Matched", candidate.doesGenericField1Match());
		flag(el, "genericField2Matched", candidate.doesGenericField2Match());
		flag(el, "genericField3Matched", candidate.doesGenericField3Match());
		flag(el, "genericField4Matched", candidate.doesGenericField4Match());
		flag(el, "postCode1Matched", candidate.doesPostalCode1Match());
		flag(el, "postCode2Matched", candidate.doesPostalCode2Match());
		flag(el, "streetNameMatched", candidate.doesStreetNameMatch());
		flag(el, "streetPrefixSuffixMatched", candidate.doStreetPrefixAndSuffixMatch());
		flag(el, "preDirectionalMatched", candidate.doesPreDirectionalMatch());
		flag(el, "postDirectionalMatched", candidate.doesPostDirectionalMatch());
		flag(el, "thoroughfareTypeMatched", candidate.doesThoroughfareTypeMatch());
		flag(el, "placeNameMatched", candidate.doesPlaceNameMatch());
		setAttribute(el, "srcStID", String.valueOf(candidate.getSourceStreetID()));
		setAttribute(el, "matchPrecision", String.valueOf(candidate.getLocationPrecision()));
	}

	/**
	 * A ReverseGeocodeResponse holding one ReverseGeocodeResult.
	 */
	void writeReverseGeocodeResponse(ReverseGeocodeResponse response) throws IOException
	{
		Element resultEl = new Element("ReverseGeocodeResult");
		setAttribute(resultEl, "dataLicensed", String.valueOf(response.getDataLicensed()));
		for (int c = 0; c < response.candidateCount(); c++)
		{
			ReverseGeocodeCandidateAddress candidate = response.candidateAt(c);
			Element el = writeResponseCandidate(resultEl, candidate);
			setAttribute(el, "pointPrecision", String.valueOf(candidate.getLocationPrecision()));
			write(el, "distance", candidate.getLength());
		}
		Element responseEl = new Element("ReverseGeocodeResponse");
		responseEl.addContent(resultEl);
		envelope.addContent(responseEl);
	}

	/**
	 * What forward and reverse candidates share: the address, point, formatted lines, dictionary
	 * and ranges.
	 */
	private Element writeResponseCandidate(Element parent, IResponseCandidate candidate) throws IOException
	{
		Element el = new Element("Candidate");
		writeUniversalAddressXML(el, candidate);
		writePoint(el, "Point", candidate.getLocationPoint(), candidate.getCoordSysString());
		setAttribute(el, "fmtdAddr", candidate.getFormattedStreetAddress());
		setAttribute(el, "fmtdLoc", candidate.getFormattedLocationAddress());
		flag(el, "fromUserDictionary", candidate.fromUserDictionary());
		setAttribute(el, "CfgOrder", String.valueOf(candidate.getConfiguredDictionaryNumber()));
		addChild(el, "TotalRangesFound", candidate.getNumberOfCandidateRanges());
		for (ICandidateRangeIterator it = candidate.rangeIterator(); it.hasNext();)
		{
			CandidateRange range = it.next();
			Element rangeEl = new Element("Range");
			optional(rangeEl, "lowAddressNumber", range.getLowAddress());
			optional(rangeEl, "highAddressNumber", range.getHighAddress());
			addChild(rangeEl, "streetSide", range.getLeftRightIndicator());
			addChild(rangeEl, "rangeType", range.getOddEvenIndicator());
			writeParts(rangeEl, range.getRangeAddress(), range.getAdditionalFields());
			addChild(rangeEl, "TotalRangeUnitsFound", range.getNumberOfRangeUnitsReturned());
			for (ICandidateRangeUnitIterator units = range.rangeUnitIterator(); units.hasNext();)
			{
				CandidateRangeUnit unit = units.next();
				Element unitEl = new Element("RangeUnit");
				optional(unitEl, "lowUnit", unit.getLowUnitNumber());
				optional(unitEl, "highUnit", unit.getHighUnitNumber());
				writeParts(unitEl, unit.getRangeUnitAddress(), unit.getAdditionalFields());
				rangeEl.addContent(unitEl);
			}
			el.addContent(rangeEl);
		}
		parent.addContent(el);
		return el;
	}

	private void writeParts(Element parent, Address address, Map additionalFields) throws IOException
	{
		if (address != null)
		{
			writeUniversalAddressXML(parent, address);
		}
		if (additionalFields != null && !additionalFields.isEmpty())
		{
			writeAdditionalFieldsXML(parent, additionalFields);
		}
	}

	/**
	 * The server's constraints, every value written, as the answer to a ConstraintsRequest.
	 */
	void writeConstraints(IGeocodeConstraints constraints) throws IOException
	{
		Element requestEl = new Element("ConstraintsRequest");
		writeGeocodeConstraintsXML(requestEl, constraints, null, true);
		envelope.addContent(requestEl);
	}

	void writeVersions(VersionDescriptor versions)
	{
		Element responseEl = new Element("VersionsResponse");
		addChild(responseEl, "CoreVersion", versions.getCoreVersion());
		Element listEl = new Element("PluginVersionList");
		for (ISO3166 country : versions.getSupportedCountries())
		{
			Element pluginEl = new Element("PluginVersion");
			addChild(pluginEl, "Country", country.getISO3Country());
			addChild(pluginEl, "Version", versions.getVersion(country));
			listEl.addContent(pluginEl);
		}
		responseEl.addContent(listEl);
		envelope.addContent(responseEl);
	}

	void writeLicenseInformation(String[] information)
	{
		Element listEl = new Element("LicenseInformationList");
		for (String line : information)
		{
			addChild(listEl, "LicenseInformation", line);
		}
		Element responseEl = new Element("LicenseInformationResponse");
		responseEl.addContent(listEl);
		envelope.addContent(responseEl);
	}

	void writeDictionarySearchOrderResponse(IDictionarySearchOrder order) throws IOException
	{
		writeDictionarySearchOrder(envelope, order);
	}

	/**
	 * An ErrorResponse in the envelope, for a request the engine refused as a whole.
	 */
	void writeErrorResponse(Exception e)
	{
		Element errorEl = new Element("ErrorResponse");
		writeError(errorEl, e);
		envelope.addContent(errorEl);
	}

	/**
	 * The code, message, module and type of a MapMarkerException ("Normal") or
	 * MapMarkerFatalException ("Fatal"), as the client reads them back into the same exception.
	 */
	private void writeError(Element parent, Exception e)
	{
		if (e instanceof MapMarkerFatalException fatal)
		{
			writeError(parent, fatal.getCode(), e.getMessage(), fatal.getModule(), "Fatal");
		}
		else
		{
			MapMarkerException normal = (MapMarkerException) e;
			writeError(parent, normal.getCode(), e.getMessage(), normal.getModule(), "Normal");
		}
	}

	private void writeError(Element parent, int code, String message, String module, String type)
	{
		addChild(parent, "ResponseCode", code);
		optional(parent, "Message", message);
		optional(parent, "ErrorModule", module);
		addChild(parent, "ErrorType", type);
	}

	private void optional(Element parent, String name, String value)
	{
		if (value != null)
		{
			addChild(parent, name, value);
		}
	}

	/**
	 * The reader takes a flag as set only when its attribute is "true", so unset flags are left out.
	 */
	private void flag(Element el, String name, boolean value)
	{
		if (value)
		{
			setAttribute(el, name, "true");
		}
	}
}
