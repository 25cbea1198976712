/*
 * Serves the GET /rest/listTabColumnNames endpoint, which reads the column names of a TAB file
 * through MetadataUtil and returns them as a JSON object with a "columns" array of objects that
 * each have a "name". Requests with another method or path are not marked as handled, so other
 * handlers can take them.
 */
package com.zalberio.mapmarker.gui;

import com.zalberio.mapmarker.MetadataUtil;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;

public class TabFileMetadataHandler extends AbstractDictionaryHandler
{
	@Override
	public void handle(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		String path = request.getPathInfo();
		
		if("GET".equals(request.getMethod()))
		{
			if("/rest/listTabColumnNames".equals(path))
			{
				this.listTabColumnNames(target, baseRequest, request, response);
				baseRequest.setHandled(true);
			}
		}
	}
	
	public void listTabColumnNames(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException 
			{
		baseRequest.setHandled(true);
		System.out.println("getting column names...");
		// These parameter names match the options listed for the "tab" reader in
		// GuiPulldowns.listDataReaderProperties.
		final String inputPath = request.getParameter("inputPath");
		final String tabFile = request.getParameter("TABFile");
		
		if((inputPath == null) || inputPath.isEmpty() || (tabFile == null) || tabFile.isEmpty())
		{
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.getWriter().println("Missing parameter: inputPath and/or tabFile");			
			return;
		}
		
		final List<String> columns = MetadataUtil.listColumnNames(inputPath, tabFile);
		
		StringBuilder sb = new StringBuilder("{ \"columns\" : [");
		for(String column : columns)
		{
			sb.append(String.format(" { \"name\" : \"%s\" },\n", column));
		}
		// Every entry ends in a comma and a newline, so dropping the last two characters leaves
		// the final entry without a trailing comma before the closing bracket is appended.
		sb.setLength(sb.length()-2); //trim the last comma and newline
		sb.append("\n]}\n");
		
		response.getWriter().write(sb.toString());
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("application/json;charset=utf-8");
		
			}
}
