package com.zalberio.mapmarker.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.MMJCommonXMLReader;
import com.zalberio.mapmarker.user.GeocodeConstraints;
import com.zalberio.mapmarker.user.MMJEngine;
import com.zalberio.mapmarker.user.MapMarkerException;
import com.zalberio.mapmarker.user.MapMarkerFatalException;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Stand-in for the XML-protocol geocoding server (the geocoding servlet) that
 * com.zalberio.mapmarker.user.MMJClient talks to, which can't be had here. It answers the requests
 * MMJClient sends, named by their MI_XMLProtocolRequest header: GeocodeRequest, ReverseGeocode,
 * ConstraintsRequest, VersionsRequest, LicenseInformationRequest and DictionarySearchOrderRequest,
 * by reading the request XML, running it through the product's engine (MMJEngine, with the
 * dictionaries its DataManagerSettings name) and writing the engine's answer, or the exception
 * it threw, as MMJClient's response reader reads it. A POST without that header is the client's
 * ping. Every reply carries the MMJS_RESPONSE header the client looks for.
 *
 * Start: java -cp CLASSPATH com.zalberio.mapmarker.server.MMJServer PORT (it listens on
 * 127.0.0.1:PORT, any path).
 */
public class MMJServer extends MMJCommonXMLReader implements HttpHandler
{
	private final MMJEngine engine = new MMJEngine();

	/**
	 * The server's constraints: what a request leaves unsaid, and the answer to a
	 * ConstraintsRequest.
	 */
	private final IGeocodeConstraints constraints = new GeocodeConstraints();

	public static void main(String[] args) throws IOException
	{
		start(Integer.parseInt(args[0]));
	}

	/**
	 * Starts serving on 127.0.0.1:port; stop it with the returned server's stop.
	 */
	public static HttpServer start(int port) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new MMJServer());
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String request = exchange.getRequestHeaders().getFirst("MI_XMLProtocolRequest");
		exchange.getResponseHeaders().set("MMJS_RESPONSE", "true");
		try
		{
			byte[] body = answer(request, exchange.getRequestBody());
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		catch (JDOMException | RuntimeException e)
		{
			// Not a request MMJClient writes.
			exchange.sendResponseHeaders(400, -1);
		}
		finally
		{
			exchange.close();
		}
	}

	private byte[] answer(String request, InputStream in) throws IOException, JDOMException
	{
		if (request == null)
		{
			// The ping: only the status and the header count.
			in.readAllBytes();
			return new byte[0];
		}
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Element requestEl = builder.build(in).getRootElement();
		Element envelope = new Element("ResponseEnvelope");
		MMJResponseXMLWriter out = new MMJResponseXMLWriter(envelope);
		try
		{
			switch (request)
			{
				case "GeocodeRequest":
					geocode(requestEl.getChild("GeocodeRequest"), out);
					break;
				case "ReverseGeocode":
					reverseGeocode(requestEl.getChild("ReverseGeocode"), out);
					break;
				case "ConstraintsRequest":
					out.writeConstraints(constraints);
					break;
				case "VersionsRequest":
					out.writeVersions(engine.getSupportedVersions());
					break;
				case "LicenseInformationRequest":
					out.writeLicenseInformation(engine.getLicenseInformation());
					break;
				case "DictionarySearchOrderRequest":
					Element dsoEl = requestEl.getChild("DictionarySearchOrderRequest");
					out.writeDictionarySearchOrderResponse(engine.getDictionaryInformation(dsoEl.getChildText("Country"),
						readGeocodeConstraintsXML(dsoEl.getChild("GeocodeConstraints"), constraints)));
					break;
				default:
					throw new IllegalArgumentException(request);
			}
		}
		catch (MapMarkerException | MapMarkerFatalException e)
		{
			out.writeErrorResponse(e);
		}
		catch (MapMarkerInternalException e)
		{
			out.writeErrorResponse(new MapMarkerException(e, Locale.getDefault()));
		}
		return new XMLOutputter().outputString(new Document(envelope)).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Each InputAddress is geocoded with the request's constraints (MMJClient sends no constraints
	 * of an address's own); the geocode type is their requestType.
	 */
	private void geocode(Element requestEl, MMJResponseXMLWriter out) throws IOException
	{
		IGeocodeConstraints defaults = readGeocodeConstraintsXML(requestEl.getChild("GeocodeConstraints"), constraints);
		List addresses = requestEl.getChildren("InputAddress");
		Object[] results = new Object[addresses.size()];
		String[] addressIDs = new String[addresses.size()];
		for (int i = 0; i < results.length; i++)
		{
			Element addressEl = (Element) addresses.get(i);
			Address address = readUniversalAddressXML(addressEl.getChild("Address"));
			address.setAddressID(addressEl.getAttributeValue("addressID"));
			addressIDs[i] = address.getAddressID();
			try
			{
				results[i] = engine.geocode(defaults.getGeocodeType(), address, defaults);
			}
			catch (MapMarkerException | MapMarkerFatalException e)
			{
				results[i] = e;
			}
		}
		out.writeGeocodeResponse(results, addressIDs);
	}

	private void reverseGeocode(Element requestEl, MMJResponseXMLWriter out)
		throws IOException, MapMarkerInternalException, MapMarkerException, MapMarkerFatalException
	{
		Element inputEl = requestEl.getChild("ReverseGeocodeInput");
		Element locationEl = inputEl.getChild("location");
		Element csysEl = locationEl.getChild("CoordinateReferenceSystem");
		ReverseGeocodeLocation location = new ReverseGeocodeLocation(parseCoords(locationEl.getChild("coord")),
			csysEl == null ? null : buildCoordSysFromXML(csysEl), readDistance(locationEl.getChild("distance")));
		String type = inputEl.getAttributeValue("type");
		out.writeReverseGeocodeResponse(engine.reverseGeocode(type == null ? 0 : Integer.parseInt(type),
			inputEl.getAttributeValue("country"), location, readReverseGeocodeConstraints(requestEl.getChild("constraints"))));
	}
}
