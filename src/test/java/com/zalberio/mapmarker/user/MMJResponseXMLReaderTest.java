package com.zalberio.mapmarker.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;

/**
 * MMJClient turns the servlet's geocode response into a ClientGeocodeResponse.
 */
class MMJResponseXMLReaderTest
{
	private static Document parse(String xml) throws Exception
	{
		// Non-validating, so the XML fragments need no DOCTYPE.
		return new SAXBuilder(false).build(new StringReader(xml));
	}

	@Test
	void readsTheResponseOfTheRequest() throws Exception
	{
		Document doc = parse("<ResponseEnvelope><GeocodeResponse>"
				+ "<RequestResult addressID=\"7\"><GeocodeSummary>"
				+ "<TotalLocationsFound>5</TotalLocationsFound>"
				+ "<TotalCloseMatchesFound>1</TotalCloseMatchesFound>"
				+ "<dataLicensed>false</dataLicensed></GeocodeSummary>"
				+ "<Candidate closeMatch=\"true\" fmtdAddr=\"Hauptstr. 1\"><Address><Country>DEU</Country></Address></Candidate>"
				+ "<Candidate><Address><Country>DEU</Country></Address></Candidate>"
				+ "</RequestResult></GeocodeResponse></ResponseEnvelope>");

		ClientGeocodeResponse response = new MMJResponseXMLReader().readGeocodeResponse(doc, null).getResponse();

		// candidateCount counts the Candidate elements (2). The totals come from GeocodeSummary (5
		// and 1), and the two need not agree.
		assertEquals(2, response.candidateCount());
		assertEquals(5, response.totalPossibleCandidates());
		assertEquals(1, response.totalPossibleCloseMatchCandidates());
		assertFalse(response.isDataLicensed());
		// The addressID attribute of RequestResult is kept as a string.
		assertEquals("7", response.getAddressID());
		// Candidates keep document order. The fmtdAddr attribute becomes the formatted street
		// address.
		assertEquals("Hauptstr. 1", response.candidateAt(0).getFormattedStreetAddress());
	}

	@Test
	void aResultWithoutCandidatesHasNone() throws Exception
	{
		Document doc = parse("<ResponseEnvelope><GeocodeResponse><RequestResult addressID=\"1\"/>"
				+ "</GeocodeResponse></ResponseEnvelope>");

		ClientGeocodeResponse response = new MMJResponseXMLReader().readGeocodeResponse(doc, null).getResponse();

		assertEquals(0, response.candidateCount());
		// Reading past the last candidate throws rather than returning null.
		assertThrows(IndexOutOfBoundsException.class, () -> response.candidateAt(0));
		// With no parsed input element in the response, the parsed input is null.
		assertNull(response.getParsedInput());
	}

	@Test
	void anErrorResponseWithoutAnErrorTypeIsRejected() throws Exception
	{
		Document doc = parse("<ResponseEnvelope><ErrorResponse><ResponseCode>12</ResponseCode>"
				+ "<Message>no dictionary</Message></ErrorResponse></ResponseEnvelope>");

		// An ErrorResponse whose only children are a code and a message is not read into a
		// response. It throws.
		assertThrows(MapMarkerClientException.class, () -> new MMJResponseXMLReader().readGeocodeResponse(doc, null));
	}
}
