package com.zalberio.mapmarker.gui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.HandlerWrapper;

/**
 * Serves the builder's web page (HTML and script) from the class path. Requests for anything
 * else are left unhandled, so the REST handlers can take them.
 */
public class StaticContentHandler extends HandlerWrapper
{
   /** Class path folder of the page */
   private static final String CONTENT_PATH = "/com/zalberio/mapmarker/gui/web";

   /**
    * Answers only GET requests for .html or .js resources found under CONTENT_PATH. Every other
    * case returns without setHandled.
    */
   public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      if (!"GET".equals(request.getMethod()))
      {
         return;
      }

      String path = request.getPathInfo();
      if ("/".equals(path))
      {
         // The site root serves the page's index.html.
         path = "/index.html";
      }

      String contentType;
      if (path.endsWith(".html"))
      {
         contentType = "text/html;charset=utf-8";
      }
      else if (path.endsWith(".js"))
      {
         contentType = "application/javascript;charset=utf-8";
      }
      else
      {
         return;
      }

      // The path info starts with "/", so it is appended as is: "/app.js" reads CONTENT_PATH +
      // "/app.js".
      InputStream is = StaticContentHandler.class.getResourceAsStream(CONTENT_PATH + path);
      if (is == null)
      {
         return;
      }

      try
      {
         response.setContentType(contentType);
         response.setStatus(HttpServletResponse.SC_OK);
         OutputStream os = response.getOutputStream();
         byte[] buffer = new byte[64 * 1024];
         int n = 0;
         while ((n=is.read(buffer))>0)
            os.write(buffer,0,n);
      }
      finally
      {
         // Closes the resource even if the copy throws. In that case setHandled below is not
         // reached.
         is.close();
      }
      baseRequest.setHandled(true);
   }
}
