/*
 * Serves three REST paths for a GUI: loading a JSON configuration file by name, saving a
 * configuration posted as JSON, and producing a default template. handle dispatches on HTTP method
 * and path info to one method per path. Load and save both turn the name into a File relative to
 * the process working directory, adding ".json" when it is missing. The template is written as raw
 * text by a chain of add* helpers into one shared PrintWriter, then parsed by Jackson and
 * re-serialized with indentation. Each helper ends its fragment without a trailing comma, so the
 * caller must write the separating commas.
 */
package com.zalberio.mapmarker.gui;

import com.zalberio.mapmarker.FieldDefinition;
import com.zalberio.mapmarker.cgge.address.FieldType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.eclipse.jetty.server.Request;

public class ConfigurationFileHandler extends AbstractDictionaryHandler
{

   /**
    * Only GET on the load and default paths and POST on the save path are served and marked
    * handled; every other method and path combination returns without marking baseRequest.
    */
   public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      String path = request.getPathInfo();
      if ("GET".equals(request.getMethod()))
      {
         if ("/rest/loadConfigurationFile".equals(path))
         {
            loadConfigurationFile(target, baseRequest, request, response);
            baseRequest.setHandled(true);
         }
         else if ("/rest/defaultConfigurationFile".equals(path))
         {
            defaultConfigurationFile(target, baseRequest, request, response);
            baseRequest.setHandled(true);
         }
      }
      else if ("POST".equals(request.getMethod()) && "/rest/saveConfigurationFile".equals(path))
      {
         saveConfigurationFile(target, baseRequest, request, response);
         baseRequest.setHandled(true);
      }
   }

   public void loadConfigurationFile(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
   {
      // get config file(s)
      String configFileName = request.getParameter("configurationFile");

      // A missing or empty request parameter gets a 404 with a plain text body.
      if (configFileName == null || configFileName.isEmpty())
      {
          response.setStatus(HttpServletResponse.SC_NOT_FOUND);
          response.getWriter().println("Configuration Filename property is missing.");
          System.out.println(">>> config file missing");
          return;
      }
      
      // Rejecting every name that contains a forward or back slash means the File below is built
      // from a bare name and resolved in the working directory.
      if (configFileName.contains("/") || configFileName.contains("\\"))
      {
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
          response.getWriter().println("Configuration Filename is missing or contains '/' or ''");
          System.out.println(">>> config file has '/' or '' ");
          return;
      }

      // Example: "roads" becomes "roads.json", while "roads.json" is left unchanged.
      if (!configFileName.endsWith(".json")) configFileName += ".json";
      File file = new File(configFileName);

      System.out.println( "reading from: '"+file.getAbsolutePath()+"'" );

      // A missing, non-regular or unreadable file gets a 404 with an empty body.
      if (!file.exists() || !file.isFile() || !file.canRead())
      {
         response.setStatus(404);
         System.out.printf("'%s': not found!\n",file.getAbsolutePath());
         return;
      }
      
      StringWriter w = new StringWriter();
      Reader r = null;
      try
      {
         r = new FileReader(file);
         // The file is copied in 64K-character chunks into memory; the loop ends when read returns
         // -1 at end of stream.
         char[] buffer = new char[64 * 1024];
         int n = 0;
         while ((n=r.read(buffer))>0)
            w.write(buffer,0,n);
      }
      finally
      {
         if (r!=null) r.close();
      }
      
      w.flush();
      
      
      
      response.setContentType("application/json;charset=utf-8");
      ObjectMapper mapper = new ObjectMapper();
      // Parsing and re-serializing reformats the stored text; a file that is not valid JSON makes
      // readTree throw, and nothing is printed to the response.
      JsonNode root = mapper.readTree(w.toString());
      
      mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
      response.getWriter().println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root));

   }

   public void saveConfigurationFile(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException 
   {
      // The request is marked handled before any checks, so every early return below still counts
      // as handled.
      baseRequest.setHandled(true);

      InputStream is = request.getInputStream();
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buffer = new byte[64 * 1024];
      int n = 0;
      // The whole request body is buffered in memory before it is parsed.
      while ((n=is.read(buffer))>0)
         os.write(buffer,0,n);

      os.flush();
      ObjectMapper mapper = new ObjectMapper();
      mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
      mapper.enable(SerializationConfig.Feature.SORT_PROPERTIES_ALPHABETICALLY);
      JsonNode root = mapper.readTree(os.toByteArray());
 
      // The target file name comes from the posted JSON itself; findValue returns "" rather than
      // null when it is absent, so the isEmpty test covers that case.
      String configFileName = findValue(root, "configuration.configurationFile");

      if (configFileName == null || configFileName.isEmpty())
      {
          response.setStatus(HttpServletResponse.SC_NOT_FOUND);
          response.getWriter().println("Configuration Filename property is missing.");
          System.out.println(">>> config file missing");
          return;
      }
      
      if (configFileName.contains("/") || configFileName.contains("\\"))
      {
          response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
          response.getWriter().println("Configuration Filename is missing or contains '/' or ''");
          System.out.println(">>> config file has '/' or '' ");
          return;
      }
      
      if (!configFileName.endsWith(".json")) configFileName += ".json";
      File file = new File(configFileName);

      System.out.println( "writing to: '"+file.getAbsolutePath()+"'" );

      // FileWriter replaces any existing file of that name and encodes with the platform default
      // charset.
      Writer w = new FileWriter(file);
      w.write(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root));
      w.flush();
      w.close();
      System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root));
      // Success is a 200 with an empty body.
      response.setStatus(200);
      return;

   }

   /**
    * Writes the configuration object with empty string values; the only prefilled value is the
    * main class name.
    */
   void addConfiguration(PrintWriter pw)
   {
      pw.println("  \"configuration\" : {\n");
      pw.println("    \"country\" : \"\", ");
      pw.println("    \"dataName\" : \"\", ");
      pw.println("    \"dataProviderName\" : \"\", ");
      pw.println("    \"dataReader\" : \"\", ");
      pw.println("    \"dictionaryType\" : \"\", ");
      pw.println("    \"configurationFile\" : \"\", ");
      pw.println("    \"mainClassname\" : \"com.zalberio.mapmarker.autosuggest.dp.builder.DataBuilder\"");
      pw.print  ("    }");
   }

   /**
    * Entries come from GuiPulldowns.listPredefinedFields; the first flag puts a comma before every
    * entry except the first. One-column fields get plain string keys, values and altValues, and
    * two-column fields get two-element arrays. Fields with any other column count get neither.
    */
   void addPredefinedFields(PrintWriter pw, FieldType[] fieldTypes)
   {

      boolean first = true;
      pw.println("  \"field\" : {\n");
      for (FieldDefinition field : GuiPulldowns.listPredefinedFields())
      {
         if (!first)
         {
            pw.print(",\n");
         }
         pw.printf("    \"%s\" : {\n", field.getFieldName());
         pw.printf("      \"label\" : \"%s\",\n", field.getLabel());
         if (field.getColumns() == 1)
         {
            pw.printf("      \"keys\" : \"%s\",\n", field.getDatabaseKeys()[0]);
            pw.printf("      \"values\" : \"\",\n");
            pw.printf("      \"altValues\" : \"\",\n");
         }
         else if (field.getColumns() == 2)
         {
            pw.printf("      \"keys\" : [ \"%s\", \"%s\" ],\n", field.getDatabaseKeys()[0], field.getDatabaseKeys()[1]);
            pw.printf("      \"values\" : [ \"\", \"\" ],\n");
            pw.printf("      \"altValues\" : [ \"\", \"\" ],\n");
         }
         pw.printf("      \"searchable\" : \"%s\",\n", field.getSearchable());
         pw.println("      \"userDefined\" : \"false\"");
         pw.print("    }");
         first = false;
      }
      pw.printf("\n  }");
   }

   /**
    * Writes one object per data reader, holding its class name and an options object with an empty
    * string for each property name that GuiPulldowns lists for that reader; a reader with no
    * listed properties gets an empty options object.
    */
   void addDataReaderProperties(PrintWriter pw, Map<String, String> dataReaders)
   {
      boolean first = true;
      pw.println("  \"dataReader\": {");
      for (Map.Entry<String, String> entry : dataReaders.entrySet())
      {
         if (!first)
         {
            pw.println(",");
         }
         first = false;
         pw.printf("      \"%s\" : {\n", entry.getKey());
         pw.printf("        \"readerClassname\" : \"%s\",\n", entry.getValue());
         pw.printf("        \"options\" : {\n", entry.getValue());
         List<String> keys = GuiPulldowns.listDataReaderProperties(entry.getKey());
         boolean f = true;
         for (String key : keys)
         {
            if (!f)
            {
               pw.println(",");
            }
            f = false;
            pw.printf("          \"%s\" : \"\"", key);
         }
         pw.print("\n        }");
         pw.print("\n      }");
      }
      pw.print("\n  }");

   }

   /**
    * Writes an output section whose outputPath starts empty.
    */
   void addOutputProperties(PrintWriter pw)
   {
      pw.println("  \"output\" : {");
      pw.println("    \"outputPath\" : \"\"");
      pw.print("  }");

   }

   /**
    * Writes an empty format object as a placeholder; the substitutionSet, libs and errata helpers
    * below do the same for their sections.
    */
   void addFormats(PrintWriter pw)
   {
      pw.println("  \"format\" : {");
      pw.print("  }");
   }

   void addSubstitutionSet(PrintWriter pw)
   {
      pw.println("  \"substitutionSet\" : {\n");
      pw.print("  }");
   }

   void addLibraries(PrintWriter pw)
   {
      pw.println("  \"libs\" : [");
      pw.print("  ]");
   }

   void addErrata(PrintWriter pw)
   {
      pw.println("  \"errata\" : {");
      pw.print("  }");
   }

   /**
    * Writes each map entry as a quoted key and quoted value, with a comma before every entry
    * except the first.
    */
   void addCountries(PrintWriter pw, Map<String, String> countries)
   {
      boolean first = true;
      pw.println("    \"countries\" : [");
      for (Map.Entry<String, String> entry : countries.entrySet())
      {
         if (!first)
         {
            pw.println(",");
         }
         first = false;
         pw.printf("        \"%s\" : \"%s\"", entry.getKey(), entry.getValue());
      }
      pw.println("\n    ]");
   }

   /**
    * Writes the sections in a fixed order with a comma printed between each pair, then closes with
    * an empty pulldowns object and the outer brace.
    */
   public void defaultConfigurationFile(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
   {
      StringWriter w = new StringWriter();
      PrintWriter pw = new PrintWriter(w);

      pw.println("{");
      addConfiguration(pw);
      pw.println(",");
      addPredefinedFields(pw, FieldType.getPredefinedFieldTypes());
      pw.println(",");
      addDataReaderProperties(pw,GuiPulldowns.listDataReaders());
      pw.println(",");
      addOutputProperties(pw);
      pw.println(",");
      addFormats(pw);
      pw.println(",");
      addSubstitutionSet(pw);
      pw.println(",");
      addLibraries(pw);
      pw.println(",");
      addErrata(pw);
      pw.println(",");
      pw.println("  \"pulldowns\" : {");
      pw.println();
      pw.println("  }");
      pw.println("}");

      pw.flush();
      
      System.out.println(w.toString());
      
      response.setContentType("application/json;charset=utf-8");
      ObjectMapper mapper = new ObjectMapper();
      // The assembled text is parsed back before it is sent, so a malformed fragment from any
      // helper fails here as a parse exception instead of reaching the client.
      JsonNode root = mapper.readTree(w.toString());
      
      mapper.enable(SerializationConfig.Feature.INDENT_OUTPUT);
      response.getWriter().println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(root));
   }


}
