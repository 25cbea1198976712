package com.zalberio.mapmarker.gui;

import com.zalberio.mapmarker.DictionaryBuilder;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Request;

/**
 * POST /rest/buildDictionary takes the configuration the page posts (the same JSON as a saved
 * configuration file) and builds the dictionary it describes with DictionaryBuilder.
 */
public class BuilderHandler extends AbstractDictionaryHandler
{

   /**
    * Handles only POST to /rest/buildDictionary. Any other request returns without setHandled, so
    * the next handler can take it.
    */
   public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      if ("POST".equals(request.getMethod()) && "/rest/buildDictionary".equals(request.getPathInfo()))
      {
         buildDictionary(target, baseRequest, request, response);
         // Reached only when buildDictionary returns, and it has then written a status and a
         // message. An exception thrown out of it skips this.
         baseRequest.setHandled(true);
      }
   }

   public void buildDictionary(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      ObjectMapper mapper = new ObjectMapper();
      // The whole body is parsed before the try. Malformed JSON throws from here to the caller and
      // gets none of the replies below.
      JsonNode root = mapper.readTree(request.getInputStream());

      // DictionaryBuilder installs the user libraries and the column mapping as the thread's
      // context class loader; the server thread gets its own loader back afterwards.
      Thread thread = Thread.currentThread();
      // Saved before the builder replaces it, so the finally block can put it back.
      ClassLoader loader = thread.getContextClassLoader();
      try
      {
         DictionaryBuilder builder = new DictionaryBuilder(root, false);
         Properties props = builder.init(root);
         // A null from init means the columns do not match the data source. Nothing is built and
         // the reply is 400.
         if (props == null)
         {
            response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
            response.getWriter().println("The field columns do not match the data source.");
            return;
         }
         builder.createDictionary(props);
         response.setStatus(HttpServletResponse.SC_OK);
         response.getWriter().println("Dictionary " + props.get("dataName") + " built in " + props.get("outputPath"));
      }
      catch (Exception e)
      {
         e.printStackTrace();
         response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
         // Reports the exception's cause when there is one, otherwise the exception itself.
         response.getWriter().println("Build failed: " + (e.getCause() != null ? e.getCause() : e));
      }
      finally
      {
         // Runs on every path out of the try, including the 400 return, so the server thread never
         // keeps the builder's loader.
         thread.setContextClassLoader(loader);
      }
   }
}
