/*
 * Acts as a client for a remote geocoding servlet. Each request is an HTTP POST, and most carry an
 * MI_XMLProtocolRequest header that names the kind of request. Geocode, dictionary and
 * reverse-geocode bodies are written by MMJRequestXMLWriter. Replies are parsed by getDocument
 * into a JDOM tree, and MMJResponseXMLReader turns that tree into result objects. Instance methods
 * all target the URL fixed at construction, while the static geocode and ping variants take a URL
 * string on each call. Depending on the method, failures either become MapMarkerClientException or
 * MapMarkerFatalException codes, or are swallowed and give null, false or an empty array.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.zalberio.mapmarker.common.VersionInfo;
import com.zalberio.mapmarker.utils.VersionDescriptor;
import com.zalberio.mapmarker.utils.net.HttpURLResponseStatus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * MMJClient is a client side proxy to the MapMarker Java geocoding servlet.  It
 * is able to submit a geocode request to the servlet and then parse the response and recreate
 * and return the ClientGeocodeResponse that was originally generated.
 */
public class MMJClient implements MapMarkerJavaAPI, ReverseGeocodeAPI {
  /**
   * MMJS sets a header to let us know it was really MMJ sending back the
   * response.  We can use this to perform a simple ping in server discovery
   * tools.
   *
   */
  protected final static String MMJS_RESPONSE_HEADER = "MMJS_RESPONSE";

  /**
   * Endpoint for every instance request, set once by the constructors. The URL constructor passes
   * a null through unchanged; handleRequest and setupConnection reject a null with code 2405.
   */
  private final URL m_url;

  /**
   * Constructor for MMJClient.
   *
   *@exception MalformedURLException
   */
  public MMJClient(String url) throws MalformedURLException {
    // An unparsable string makes new URL throw MalformedURLException, which reaches the caller
    // before any object exists.
    this(new URL(url));
  }

  /**
   * Constructor for MMJClient.
   */
  public MMJClient(URL url) {
    this.m_url = url;
  }

  public final static ClientGeocodeResponse geocode(
    int geocodeType, 
    InputAddress inputAddress, 
    IGeocodeConstraints settings,
    String servletURL)
    throws MapMarkerException, MapMarkerFatalException {
    // Converts the input to an Address and delegates to the static Address overload. A null
    // inputAddress throws NullPointerException at convert().
    return MMJClient.geocode(
      geocodeType, 
      inputAddress.convert(), 
      settings, 
      servletURL);
  }

  /**
   * One-off processing, for geocoding bulk or single addresses.
   */
  public final static ClientGeocodeResponse geocode(
    int geocodeType, 
    Address inputAddress, 
    IGeocodeConstraints settings,
    String servletURL)
    throws MapMarkerException, MapMarkerFatalException {
    // A null settings is replaced by fresh defaults. Otherwise the caller's own object is changed,
    // so the geocode type written below stays set on it after the call returns.
    if (settings == null) {
      settings = new GeocodeConstraints();
    }
    settings.setGeocodeType(geocodeType);
    ClientRequestContainer request =
      new ClientRequestContainer(inputAddress, settings);
    ClientResponseContainer response = null;
    try {
      // The URL is parsed on each call, and a malformed string is reported as client error 2400.
      // Network and parse failures come from handleRequest with their own codes.
      response = MMJClient.handleRequest(request, new URL(servletURL));
    } catch (MalformedURLException e) {
      throw new MapMarkerClientException(2400);
    }
    return response.getResponse();
  }

  /**
   * One-off processing, for geocoding bulk or single addresses.
   */
  @Override
  public final ClientGeocodeResponse geocode(
    int geocodeType, 
    InputAddress inputAddress, 
    IGeocodeConstraints settings)
    throws MapMarkerException, MapMarkerFatalException {

    // Converts the input and delegates to the instance Address overload, which posts to m_url.
    return this.geocode(geocodeType, inputAddress.convert(), settings);
  }

  @Override
  public final ClientGeocodeResponse geocode(
    int geocodeType, 
    Address inputAddress, 
    IGeocodeConstraints settings)
    throws MapMarkerException, MapMarkerFatalException {

    // Same defaulting as the static variant: a null is replaced, but a supplied settings object
    // keeps the geocode type set on the next line.
    if (settings == null) {
      settings = new GeocodeConstraints();
    }
    settings.setGeocodeType(geocodeType);

    ClientRequestContainer request =
      new ClientRequestContainer(inputAddress, settings);
    // There is no URL-parsing step here because m_url was already parsed at construction.
    ClientResponseContainer response =
      MMJClient.handleRequest(request, this.m_url);

    return response.getResponse();
  }

  public final static String getVersion() {
    // Reports the local library version and makes no network call.
    return VersionInfo.getFullVersion();
  }

  public final static boolean ping(String servletURL) {
	// Starts as false, so any early exit or caught exception reports the server as not reachable.
	boolean bRc = false;

	try {
  	  // A malformed URL string throws MalformedURLException, a subclass of IOException, so it is
  	  // caught below and gives false.
  	  HttpURLConnection conn = MMJClient.connect(new URL(servletURL));
	  if ( conn != null ) {
	    conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "null");
	    // The body is a fixed HTML stub, not a protocol request. Only the status code and the
	    // response header are checked.
	    if ( conn.getOutputStream() != null) {
	      PrintWriter pw = new PrintWriter(conn.getOutputStream());
	      pw.println("<HTML></HTML>");
	      pw.flush();
	      pw.close();
		  int code = HttpURLResponseStatus.getResponseCode(conn);
          // Both a 200 status and the MMJS_RESPONSE header are needed. A 200 from some other
          // server that lacks the header still gives false.
          if (code == 200 ) {
		    String responseheader = conn.getHeaderField(MMJClient.MMJS_RESPONSE_HEADER);
			if (responseheader != null) {
			  bRc = true;
			}
		  }
		}
	  }
  	} catch (ProtocolException pe) {
		// ProtocolException and FileNotFoundException are both IOException subclasses; each catch
		// yields the same false as the final one.
		bRc = false;
	} catch (FileNotFoundException fe) {
		bRc = false;
	} catch (IOException ioe) {
		bRc = false;
	}

	  return bRc;
  }

  
  /**
   * Same handshake as the static ping, sent to m_url.
   */
  public final boolean ping() {
	boolean bRc = false;

	try {
  	  HttpURLConnection conn = MMJClient.connect(this.m_url);
	  if ( conn != null ) {
	    conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "null");
	    if ( conn.getOutputStream() != null) {
	      PrintWriter pw = new PrintWriter(conn.getOutputStream());
	      pw.println("<HTML></HTML>");
	      pw.flush();
	      pw.close();
		  int code = HttpURLResponseStatus.getResponseCode(conn);
          if (code == 200 ) {
		    String responseheader = conn.getHeaderField(MMJClient.MMJS_RESPONSE_HEADER);
			if (responseheader != null) {
			  bRc = true;
			}
		  }
		}
	  }
  	} catch (ProtocolException pe) {
		bRc = false;
	} catch (FileNotFoundException fe) {
		bRc = false;
	} catch (IOException ioe) {
		bRc = false;
	}

	  return bRc;
  }

  
  private static HttpURLConnection connect(URL url) {
    HttpURLConnection uc = null;
    try {
      // openConnection only creates the connection object; the network exchange starts when the
      // output or input stream is requested. A non-HTTP URL makes the cast throw
      // ClassCastException, which is not caught here.
      uc = (HttpURLConnection) (url.openConnection());
    } catch (java.io.IOException e) {
      // An IOException leaves uc null, so callers get null instead of an exception and must test
      // for it.
      ;
    }
    return uc;
  }
  //method that actually handles the requests, working with the Servlet Container
  private static ClientResponseContainer handleRequest(
    ClientRequestContainer request, 
    URL servletURL)
    throws MapMarkerException, MapMarkerFatalException {

    // A null URL is reported as client error 2405 before any connection is attempted.
    if (servletURL == null) {
      throw new MapMarkerClientException(2405);
    } else {
      HttpURLConnection conn = MMJClient.connect(servletURL);
      try {
        // The three header values tell the servlet that the body is a geocode request and which
        // protocol version the XML follows.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "text/xml");
        conn.setRequestProperty(
          "MI_XMLProtocolRequest", 
           "GeocodeRequest");
        conn.setRequestProperty(
          "MI_XMLProtocolVersion", 
          "MI_XML_Protocol_GeocodeRequestAndResponse_3_0");

        XMLOutputter outputter = new XMLOutputter();
        MMJRequestXMLWriter writer =
          new MMJRequestXMLWriter(outputter, conn.getOutputStream());
        // The request XML must be fully written before the response stream is read, because
        // HttpURLConnection sends the request when the response is first requested.
        writer.write(request);

        // The stream is fetched through the helper before the status is checked. A null stream
        // gives 2401, and a stream with a non-200 status gives fatal error 2308 carrying the
        // server's status message.
        InputStream is = HttpURLResponseStatus.getInputStream(conn);
        if (is == null) {
          throw new MapMarkerClientException(2401);
        }
        if ( conn.getResponseCode() != 200 ) {
          throw new MapMarkerFatalException(
            conn.getResponseMessage(), 
            2308,
            "Core");
        }

        MMJResponseXMLReader reader = new MMJResponseXMLReader();
        // The request ID is passed so that the reader can relate the parsed reply to this request.
        return reader.readGeocodeResponse(MMJClient.getDocument(is), request.getID());
      } catch (org.jdom.JDOMException jde) {
        throw new MapMarkerClientException(
          2402, 
          jde);
      } catch (java.io.IOException ioe) {
        throw new MapMarkerClientException(
          2404, 
          ioe);
      }
    }
  }

  /** 
   * gets the client constraints from the servlet and returns them in an
   * IGeocodeConstraints object. If the attempt to get them fails for any
   * reason a null will be returned.
   */
  public IGeocodeConstraints getConstraintsFromServer() {
    // Stays null on every failure path, so callers cannot tell a connection problem from a bad
    // status or a parse error.
    IGeocodeConstraints result = null;
    try {
      HttpURLConnection conn = MMJClient.connect(m_url);
      if (conn == null) {
        return result;
      }
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "text/xml");
      conn.setRequestProperty(
        "MI_XMLProtocolRequest", "ConstraintsRequest");
      // Requesting the output stream is the point where the connection is actually opened; a
      // failure here throws IOException and is swallowed below.
      if (conn.getOutputStream() == null) {
        return result;
      }
      PrintWriter pw = new PrintWriter(conn.getOutputStream());
      pw.print("<GetConstraints></GetConstraints>");
      pw.flush();
      pw.close();
      // Only a 200 status is parsed. Any other status returns null at once.
      if (conn.getResponseCode() == 200) {
        InputStream is = HttpURLResponseStatus.getInputStream(conn);
        MMJResponseXMLReader reader = new MMJResponseXMLReader();
        result = reader.readConstraintsResponse(MMJClient.getDocument(is));
      } else {
        return null;
      }
    } catch (ProtocolException pe) {
      // eat the exception.
    } catch (org.jdom.JDOMException je) {
      // eat the exception
    } catch (FileNotFoundException fe) {
      // eat the exception
    } catch (IOException ioe) {
      // eat the exception
    }
    return result;
  }

  @Override
  public VersionDescriptor getSupportedVersions() {
    // Follows the same pattern as getConstraintsFromServer: null on connect failure, non-200
    // status or any caught exception.
    VersionDescriptor result = null;
    try {
      HttpURLConnection conn = MMJClient.connect(m_url);
      if (conn == null) {
        return result;
      }
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "text/xml");
      conn.setRequestProperty(
        "MI_XMLProtocolRequest", "VersionsRequest");
      if (conn.getOutputStream() == null) {
        return result;
      }
      PrintWriter pw = new PrintWriter(conn.getOutputStream());
      pw.print("<GetVersions></GetVersions>");
      pw.flush();
      pw.close();
      if (conn.getResponseCode() == 200) {
        InputStream is = HttpURLResponseStatus.getInputStream(conn);
        MMJResponseXMLReader reader = new MMJResponseXMLReader();
        result = reader.readVersionsResponse(MMJClient.getDocument(is));
      } else {
        return null;
      }
    } catch (ProtocolException pe) {
      // eat the exception.
    } catch (FileNotFoundException fe) {
      // eat the exception
    } catch (org.jdom.JDOMException je) {
      // eat the exception
    } catch (IOException ioe) {
      // eat the exception
    }
    return result;
  }

  @Override
  public String[] getLicenseInformation() {

    // This empty array is returned on connect failure and on any caught exception.
    final String[] result = new String[0];
    try {
      HttpURLConnection conn = MMJClient.connect(m_url);
      if (conn == null) {
        return result;
      }
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "text/xml");
      conn.setRequestProperty(
        "MI_XMLProtocolRequest", "LicenseInformationRequest");
      if (conn.getOutputStream() == null) {
        return result;
      }
      PrintWriter pw = new PrintWriter(conn.getOutputStream());
      pw.print("<GetLicenseInformation></GetLicenseInformation>");
      pw.flush();
      pw.close();
      // On a non-200 status the result is a one-element array holding the status message. That
      // element is null if HttpURLConnection could not read a message.
      if (HttpURLResponseStatus.getResponseCode(conn) == 200) {
        InputStream is = HttpURLResponseStatus.getInputStream(conn);
        MMJResponseXMLReader reader = new MMJResponseXMLReader();
        return reader.readLicenseInformationResponse(MMJClient.getDocument(is));
      } else {
        String[] ret = new String[1];
        ret[0] = conn.getResponseMessage();
        return ret;
      }
    } catch (ProtocolException pe) {
      // eat the exception.
    } catch (org.jdom.JDOMException je) {
      // eat the exception
    } catch (FileNotFoundException fe) {
      // eat the exception
    } catch (IOException ioe) {
      // eat the exception
    }
    return result;
  }
  private static Document getDocument(InputStream in)
    throws JDOMException, IOException {
    // The false argument makes the builder non-validating.
    SAXBuilder builder = new SAXBuilder(false);
    // do not resolve external entities from server responses
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // Parse failures surface as JDOMException and stream failures as IOException; both propagate
    // to the caller.
    return builder.build(in);
  }

  /**
   * @see MapMarkerJavaAPI#getDictionaryInformation(String, IGeocodeConstraints)
   */
  @Override
  public IDictionarySearchOrder getDictionaryInformation(
    String countryCode, 
    IGeocodeConstraints constraints) 
    throws MapMarkerException, MapMarkerFatalException {
    // Unlike the geocode path, a failed connect gives null instead of an exception.
    try {
      HttpURLConnection conn = MMJClient.connect(m_url);
      if (conn == null) {
        return null;
      }
      conn.setDoOutput(true);
      conn.setDoInput(true);
      conn.setRequestMethod("POST");
      conn.setRequestProperty("Content-Type", "text/xml");
      conn.setRequestProperty(
        "MI_XMLProtocolRequest", 
        "DictionarySearchOrderRequest");
      MMJRequestXMLWriter writer =
        new MMJRequestXMLWriter(new XMLOutputter(), conn.getOutputStream());
      writer.writeDictionarySearchOrderRequest(countryCode, constraints);

      // Here the status is checked before the stream is fetched, so a non-200 reply gives fatal
      // error 2308 without looking at the body.
      if (HttpURLResponseStatus.getResponseCode(conn) != 200) {
        throw new MapMarkerFatalException(
          conn.getResponseMessage(), 
          2308,
          "Core");
      }
      InputStream is = HttpURLResponseStatus.getInputStream(conn);
      if (is == null) {
        throw new MapMarkerClientException(2401);
      }
      MMJResponseXMLReader reader = new MMJResponseXMLReader();
      return reader.readDictionarySearchOrderResponse(
        MMJClient.getDocument(is));
    } catch (JDOMException jde) {
      // Parse errors map to 2402 and transport errors to 2404, the same codes handleRequest uses.
      throw new MapMarkerClientException(
        2402, 
        jde);
    } catch (IOException ioe) {
      throw new MapMarkerClientException(
        2404, 
        ioe);
    }
  }

  /**
   *  Reverse geocode a location
   *
   *@param  constraints       parameters in client request
   *@param  country           country of the location
   *@param  location          ReverseGeocode information for this location
   *@return                   ReverseGeocodeResponse
   *@exception  MapMarkerException     when an error occurs
   */
  @Override
  public ReverseGeocodeResponse reverseGeocode(
    String country, 
    ReverseGeocodeLocation location, 
    IReverseGeocodeConstraints constraints)
    throws MapMarkerException, MapMarkerFatalException {

    // Delegates with reverse-geocode type 0 and leaves the other arguments unchanged.
    return this.reverseGeocode(
      0,
      country, 
      location, 
      constraints);
  }

  /**
   * Reverse geocode a location.
   */
  @Override
  public ReverseGeocodeResponse reverseGeocode(
    int reverseGeocodeType,
    String country, 
    ReverseGeocodeLocation location, 
    IReverseGeocodeConstraints constraints)
    throws MapMarkerException, MapMarkerFatalException {

    HttpURLConnection conn = null;
    try {
      // setupConnection throws 2405 when m_url is null and applies the common POST headers with
      // the request kind "ReverseGeocode".
      conn = setupConnection("ReverseGeocode");
      MMJRequestXMLWriter writer =
        new MMJRequestXMLWriter(new XMLOutputter(), conn.getOutputStream());
      writer.writeReverseGeocodeRequest(
      	reverseGeocodeType, 
      	country, 
      	location, 
      	constraints);
      // A non-200 status becomes fatal error 2308 with the server's message; a missing stream
      // after that becomes 2401.
      if (!(HttpURLResponseStatus.getResponseCode(conn) == 200)) {
        throw new MapMarkerFatalException(
          conn.getResponseMessage(), 
          2308,
          "Core");

      }
      InputStream is = HttpURLResponseStatus.getInputStream(conn);
      if (is == null) {
        throw new MapMarkerClientException(2401);
      }
      MMJResponseXMLReader reader = new MMJResponseXMLReader();
      return reader.readReverseGeocodeResponse(MMJClient.getDocument(is));

    } catch (IOException IOEx) {
      throw new MapMarkerClientException(
        2404, 
        IOEx);
    } catch (JDOMException JDOMEx) {
      throw new MapMarkerClientException(
        2402, 
        JDOMEx);
    } finally {
      // This is the only method in the class that disconnects explicitly. It runs on success and
      // on every exception, once a connection object exists.
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Handle the error document returned from the servlet. A JDOM document is
   * returned and is REALLY expected to have a known root element, but we will
   * handle it gracefully anyway.
   */
  private void handleError(HttpURLConnection conn)
    throws MapMarkerException, MapMarkerFatalException {
    // Returns silently when there is nothing to read or the document lacks the expected shape.
    // Only MMJResponseXMLReader.handleErrorResponse can raise a MapMarker exception from here.
    try {
      InputStream is = HttpURLResponseStatus.getInputStream(conn);
      if (is == null) {
        return;
      }
      // A zero from available() is taken as an empty body, so no parse is attempted.
      if (is.available() == 0) {
        return;
      }
      Document errorDoc = MMJClient.getDocument(is);
      if (errorDoc == null) {
        return;
      }
      Element root = errorDoc.getRootElement();
      if (root == null) {
        return;
      }
      // The error element is looked up as a direct child of the root, not as the root itself.
      final Element error =
        root.getChild("ErrorResponse");
      if (error == null) {
        return;
      }
      MMJResponseXMLReader errorReader = new MMJResponseXMLReader();
      // Whether this throws depends on the reader; if it returns normally, so does this method.
      errorReader.handleErrorResponse(error);
    } catch (IOException ioe) {
    } catch (JDOMException jde) {
    }
  }

  /**
   * Holds the connection setup shared by the instance requests: POST, text/xml, both directions
   * enabled, and the request kind as a header.
   */
  private HttpURLConnection setupConnection(String requestType)
    throws IOException, MapMarkerClientException {
    if (m_url == null) {
      throw new MapMarkerClientException(2405);
    }
    // Unlike connect, an IOException from openConnection propagates to the caller here instead of
    // turning into null.
    HttpURLConnection conn = (HttpURLConnection) m_url.openConnection();
    //setup the default HTTP connection
    conn.setDoOutput(true);
    conn.setDoInput(true);
    conn.setRequestMethod("POST");
    conn.setRequestProperty("Content-Type", "text/xml");
    conn.setRequestProperty(
      "MI_XMLProtocolRequest", requestType);
    return conn;
  }
}
