package com.zalberio.mapmarker.gui;

import com.zalberio.mapmarker.cgge.address.FieldType;

import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

/**
 * Serves the GET endpoints that list data readers and predefined field names as JSON.
 */
public class DataReaderMetadataHandler extends AbstractDictionaryHandler
{
	@Override
	public void handle(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		String path = request.getPathInfo();
		
		// Only GET requests to the two known paths are marked handled. Any other request is left
		// for later handlers.
		if("GET".equals(request.getMethod()))
		{
			if("/rest/listDataReaders".equals(path))
			{
				this.listDataReaders(target, baseRequest, request, response);
				baseRequest.setHandled(true);
			}
			else if("/rest/listPredefinedFieldNames".equals(path))
			{
				this.listPredefinedFieldNames(target, baseRequest, request, response);
				baseRequest.setHandled(true);
			}
		}
	}
	
	/**
	 * /rest/listDataReaders returns a JSON object with a single field "dataReaders", an array of objects
	 * with "name" and "classname" properties.
	 */
	public void listDataReaders(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{
		// The map keeps insertion order, so readers appear in the JSON in the order GuiPulldowns
		// adds them.
		Map<String, String> readers = GuiPulldowns.listDataReaders();
		
		StringBuilder sb = new StringBuilder();
		sb.append("{ \"dataReaders\" : [\n");
		for(Map.Entry<String,String> entry : readers.entrySet())
		{
			// Keys and class names go into the JSON as they are, so they must not contain quotes
			// or backslashes.
			sb.append(String.format("  { \"name\" : \"%s\", \"classname\" : \"%s\" },\n", entry.getKey(), entry.getValue()));
		}
		// This assumes at least one entry was written, so that the last two characters are the
		// ",\n" of the final entry.
		sb.setLength(sb.length()-2);  //crop off the last newline and comma
		sb.append("\n]}\n");
		response.getWriter().write(sb.toString());
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("application/json;charset=utf-8");
	}
	
	/**
	 * Rest handler for listPredefinedFieldNames returning a JSON object with a single "fields"
	 * field containing an array of objects with "key" and "name" fields.
	 */
	public void listPredefinedFieldNames(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException
	{
		baseRequest.setHandled(true);
		StringBuilder sb = new StringBuilder();
		sb.append("{ \"fields\" : [\n");
		
		// The key is written as a bare number through %d and the name as a quoted string.
		for(FieldType fieldType : FieldType.getPredefinedFieldTypes())
		{
			sb.append(String.format("  { \"key\" : %d, \"name\" : \"%s\" },\n",
					fieldType.getKey(),
					fieldType.getName()));
		}
		
		// Like listDataReaders, this needs at least one predefined field type to cut a trailing
		// ",\n".
		sb.setLength(sb.length()-2);  //crop off the last newline and comma
		sb.append("\n]}\n");
		response.getWriter().write(sb.toString());
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("application/json;charset=utf-8");
	}
	
	

}
