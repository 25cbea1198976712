/*
 * Reads values out of a parsed JSON tree by dotted path and turns a configuration document into a
 * flat Properties object for a data builder. findValue resolves one path segment per recursive
 * call. getConfigurationPropertiesFromJson calls it once per setting, so any missing setting
 * becomes an empty string.
 */
package com.zalberio.mapmarker.gui;

import java.util.Properties;

import org.codehaus.jackson.JsonNode;
import org.eclipse.jetty.server.handler.HandlerWrapper;

public class AbstractDictionaryHandler extends HandlerWrapper
{

   public String findValue(JsonNode root, String element)
   {
      // A null root yields an empty string rather than null, so callers can store the result in
      // Properties without a null check.
      if (root == null)
      {
         return "";
      }
      // Example: for "configuration.country", idx is 13, so the child "configuration" is looked up
      // here and "country" is resolved recursively against it; a missing segment at any depth ends
      // the walk with "".
      int idx = element.indexOf('.');
      if (idx < 0)
      {

         JsonNode node = root.get(element);
         return (node == null) ? "" : node.asText();

      }
      else
      {
         JsonNode node = root.get(element.substring(0, idx));
         return (node == null) ? "" : findValue(node, element.substring(idx + 1));
      }
   }

   public Properties getConfigurationPropertiesFromJson(JsonNode root)
   {

      Properties properties = new Properties();

      properties.put("country", findValue(root, "configuration.country"));

      properties.put("dataProviderName", findValue(root, "configuration.dataProviderName"));

      // check for Oracle or TAB
      String dataReader = findValue(root, "configuration.dataReader");
      // Only the exact values "Oracle" and "Tab" pick their reader classes; any other value,
      // including the empty string for a missing setting, falls to the third reader class.
      if ("Oracle".equals(dataReader))
      {
         properties.put("dataReader", "com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_Reader");
      }
      else if ("Tab".equals(dataReader))
      {
         properties.put("dataReader", "com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader");
      }
      else
      {
         properties.put("dataReader", "com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader");
      }

      // The input path is always read from input.tab, whatever reader was chosen above.
      properties.put("inputPath", findValue(root, "input.tab.inputPath"));
      properties.put("dataName", findValue(root, "configuration.dataName"));

      properties.put("outputPath", findValue(root, "output.outputPath"));

      // The four AdditionalFields entries are always set to empty strings, never taken from the
      // JSON.
      properties.put("UnitAdditionalFields", "");
      properties.put("RangeAdditionalFields", "");
      properties.put("StreetAdditionalFields", "");
      properties.put("PostalAdditionalFields", "");

      return properties;
   }

}
