package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.IGeocodeConstraints;
import com.zalberio.mapmarker.common.MMJCommonXMLWriter;
import com.zalberio.midev.coordsys.CoordSys;

import java.io.IOException;
import java.io.OutputStream;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
  * Writes geocode, dictionary search order and reverse geocode requests as XML.
  */
class MMJRequestXMLWriter extends MMJCommonXMLWriter
{
	XMLOutputter out;
	OutputStream outputStream;

	
	protected MMJRequestXMLWriter(XMLOutputter out, OutputStream outputStream)
	{
		this.out = out;
		this.outputStream = outputStream;
	}
	
	
    /**
     * Writes the xml string for the ClientRequestContainer object to the
     * java OutputStream defined in the constructor.  This method also handles the
     * RequestEnvelope information.
     * @param requestContainer
     */
    protected void write( ClientRequestContainer requestContainer ) throws IOException
    {
    	//Create the root XML Element RequestEnvelope
		Element envelope = new Element( "RequestEnvelope" );
		// The default constraints are appended after all addresses. Each address's own constraints
		// are written against those defaults.
		Element requestEl = new Element("GeocodeRequest");
		
		setAttribute(requestEl, "requestID", requestContainer.getID());
		
		ClientRequestContainer.ClientRequest[] requests = requestContainer.getRequests();
		
		for(ClientRequestContainer.ClientRequest request : requests)
		{
			Element addressEl = new Element("InputAddress");
			setAttribute(addressEl, "addressID", request.getAddress().getAddressID());
			
			writeUniversalAddressXML(addressEl, request.getAddress());

			if (request.getConstraints() != null)
			{
				writeGeocodeConstraintsXML(addressEl, request.getConstraints(), 
					requestContainer.getDefaultConstraints(), false);
			}
			requestEl.addContent(addressEl);
		}
		
		if (requestContainer.getDefaultConstraints() != null)
		{	
			writeGeocodeConstraintsXML(requestEl, 
				requestContainer.getDefaultConstraints(), null,false);					
		}
		envelope.addContent( requestEl );
		out.output( envelope, outputStream );
		// Every write method closes the stream it was given, so each writer instance can produce
		// only one request.
		outputStream.close();
    }

    /**
     * Writes a dictionary search order request to the Java OutputStream
     * defined in the constructor. This method also handles the RequestEnvelope
     * information.
     * 
     * @param countryCode The country string.
     * @param constraints IGeocodeConstraints object.
     * @throws java.io.IOException
     */
	protected void writeDictionarySearchOrderRequest(String countryCode, IGeocodeConstraints constraints) throws java.io.IOException
	{		   	
		//Create the root XML Element RequestEnvelope
		Element envelope = new Element( "RequestEnvelope" );
		Element requestEl = new Element("DictionarySearchOrderRequest");
		
		if (countryCode != null)
		{
			addChild(requestEl, "Country", countryCode);
		}

		if (constraints != null)
		{
			writeGeocodeConstraintsXML(requestEl, constraints, null,false);	
		}
			
		envelope.addContent( requestEl );						
		out.output( envelope, outputStream );
		outputStream.close();
	}
	
    /**
     * Writes a reverse geocode request to the Java OutputStream
     * defined in the constructor. This method also handles the RequestEnvelope
     * information.
     * 
     * @param   requestType The type of reverse geocode; omitted from the XML when 0.
     * @param   country Country of the point.
     * @param	location	The central search location for the reverse geocode and the coordinate system of that location.
     * @param	constraints	Additional search constraints and preferences.
     * @throws java.io.IOException
     */
	protected void writeReverseGeocodeRequest(int requestType, String country, 
			ReverseGeocodeLocation location,
			IReverseGeocodeConstraints constraints) throws java.io.IOException
	{		   	
		
		//Create the root XML Element RequestEnvelope
		Element envelope = new Element( "RequestEnvelope" );
		Element requestEl = new Element( "ReverseGeocode");

		Element inputEl = new Element( "ReverseGeocodeInput" );
		if (country != null)
		{
			setAttribute(inputEl, "country", country);
		}			
		// Type 0 is the default reverse geocode type, so it is left out of the XML.
		if (requestType != 0)
		{
			setAttribute(inputEl, "type", String.valueOf(requestType));
		}
		
		Element locEl = new Element("location");
		// This needs a non-null location. The coordinate system element is written only when
		// present.
		writeCoord(locEl, location.getPositionPoint());
		CoordSys csys = location.getCoordSysObject();
		if (csys != null)
		{
			writeCoordSys(locEl, csys);
		}
		write(locEl,"distance", location.getDistanceAsLength());

		
		inputEl.addContent(locEl);
		
		requestEl.addContent(inputEl);
		
		write(requestEl, constraints);
		
		envelope.addContent(requestEl);
		
		out.output(envelope, outputStream);
		outputStream.close();
	}
}
