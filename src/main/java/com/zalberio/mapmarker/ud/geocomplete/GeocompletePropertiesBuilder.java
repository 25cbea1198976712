/*
 * Turns a parsed JSON configuration into the flat Properties used for a geocomplete dictionary
 * build. loadProperties copies the textual entries of the configuration and output objects. When
 * dataReader is present, it resolves a reader class name, using class names found in a jar from
 * the folder location, and copies that reader's textual options. It then adds comma-joined
 * additional field lists and search and format templates derived from the field and errata
 * objects. Errata field names are mapped to internal keys through CGGEOEMUtil lookups, defaults
 * fill in outputPath and the templates, and verbose mode dumps the result to stdout and to a debug
 * file.
 */
package com.zalberio.mapmarker.ud.geocomplete;

import com.zalberio.mapmarker.AbstractPropertiesBuilder;
import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.JsonNode;

public class GeocompletePropertiesBuilder extends AbstractPropertiesBuilder
{
    /**
     * These names serve both as the keys looked up case-insensitively under field and as the
     * property names written to the output.
     */
    private static final String POSTAL_ADDITIONAL_FIELDS = "PostalAdditionalFields";
    private static final String STREET_ADDITIONAL_FIELDS = "StreetAdditionalFields";
    private static final String RANGE_ADDITIONAL_FIELDS = "RangeAdditionalFields";
    private static final String UNIT_ADDITIONAL_FIELDS = "UnitAdditionalFields";

    public GeocompletePropertiesBuilder(boolean verbose, boolean usePackagedLib)
    {
        super(verbose, usePackagedLib);
    }

    @Override
    protected Properties loadProperties(final JsonNode root) throws UDDataBuildingException
    {
        final Properties props = new Properties();

        // Output entries are read after configuration entries, so a name present in both ends up
        // with the output value.
        final List<String> fields = Arrays.asList("configuration", "output");
        for (String f : fields)
        {
            final JsonNode node = root.get(f);
            if (node != null)
            {
                final Iterator<String> names = node.getFieldNames();
                while (names.hasNext())
                {
                    final String name = names.next();
                    final JsonNode node2 = node.get(name);
                    // Only textual values are copied; numbers, booleans, nested objects and arrays
                    // are skipped silently.
                    if (node2 != null && node2.isTextual())
                    {
                        String nodeText = node2.asText();
                        // Country is upper-cased because it later forms part of a package name.
                        // For example, "gbr" becomes "GBR" and leads to the package
                        // com.zalberio.mapmarker.GBR.dp.
                        if (null != name && name.equalsIgnoreCase("country"))
                        {
                            nodeText = nodeText.toUpperCase();
                        }
                        // For example, "/data/out" becomes "/data/out/UD" when the separator is a
                        // slash.
                        if (null != name && name.equalsIgnoreCase("outputPath") && !nodeText.isEmpty())
                        {
                            // "UD" is appended to a non-empty outputPath; an empty one is left
                            // for the ./output default below.
                            nodeText = nodeText + File.separator + "UD";
                        }
                        props.put(name, nodeText);
                    }
                }
            }
        }
        // readerList stays null unless folderLocation is non-empty and the jar scan returns
        // exactly one path.
        if (root.has("dataReader"))
        {
            List<String> readerList = null;
            if (root.has("folderLocation"))
            {
                final CGGEOEMUtil oemUtil = new CGGEOEMUtil();
                final String folderLocation = root.get("folderLocation").asText();

                if (!StringUtilities.isEmpty(folderLocation))
                {
                    try
                    {
                        String tempLibLocation = folderLocation;
                        // With the packaged-library flag set, the JSON folder only decides whether
                        // this branch runs; jars are searched in lib under the working directory
                        // instead.
                        if(isUsePackagedLib())
                        {
                            tempLibLocation = System.getProperty("user.dir") + File.separator + "lib";
                        }
                        final String[] jarPath = oemUtil.loadConfigurationJar(new File(tempLibLocation));
                        // If no jar or several jars are found, readerList stays null, and the
                        // reader name is then chosen by the CGGEOEMUtil getters with a null list.
                        if (jarPath != null && jarPath.length == 1)
                        {
                            // The package searched depends on country having already been read
                            // from configuration or output. For example, country USA gives
                            // com.zalberio.mapmarker.USA.dp, while a missing country puts the text
                            // null into the package name.
                            readerList = CGGEOEMUtil.getClasseNamesInPackage(jarPath[0],
                                    "com.zalberio.mapmarker." + props.getProperty("country") + ".dp");
                        }
                    }
                    catch (IOException e)
                    {
                        // A scan failure is printed and otherwise ignored, leaving readerList
                        // null.
                        e.printStackTrace();
                    }

                }
            }


            final JsonNode dataReader = root.get("dataReader");
            JsonNode options = null;
            // Only one reader source is used, with tab taking priority over oracle. Any other
            // content is treated as postgre, so a postgre object must exist for the options loop
            // below.
            if (dataReader.has("tab"))
            {
                final String readerClassName = CGGEOEMUtil.getTabSpecificReaderName(readerList);
                props.put("dataReader", readerClassName);
                options = dataReader.get("tab");
            }
            else if (dataReader.has("oracle"))
            {
                final String readerClassName = CGGEOEMUtil.getOracleSpecificReaderName(readerList);
                options = dataReader.get("oracle");
                props.put("dataReader", readerClassName);
            }
            else
            {
                final String readerClassName = CGGEOEMUtil.getPostgreSpecificReaderName(readerList);
                options = dataReader.get("postgre");
                props.put("dataReader", readerClassName);
            }

            // Reader options share the same flat namespace, so an option named like a
            // configuration entry replaces that entry.
            final Iterator<String> names = options.getFieldNames();
            while (names.hasNext())
            {
                final String name = names.next();
                final JsonNode node = options.get(name);
                if (node != null && node.isTextual())
                {
                    props.put(name, node.asText());
                }
            }
        }
        // The configured country is passed on as the supported countries
        props.put("supportedCountries", props.getProperty("country", ""));
        // Each additional-field value is a comma-joined list, or an empty string when field is
        // missing or lists no matching keys.
        props.put(UNIT_ADDITIONAL_FIELDS, getAdditionalUnitFields(root));
        props.put(RANGE_ADDITIONAL_FIELDS, getAdditionalRangeFields(root));
        props.put(STREET_ADDITIONAL_FIELDS, getAdditionalStreetFields(root));
        props.put(POSTAL_ADDITIONAL_FIELDS, getAdditionalPostalFields(root));
        // Without errata, the search fields and both templates are empty strings; their defaults
        // apply only once errata exists.
        props.put("searchFields", getSearchableFields(root));
        props.put("set_formatted_street", getFormattedStreet(root));
        props.put("set_formatted_location", getFormattedLocation(root));
        // Dictionary type is stored in lower case
        final String dictionaryType = (String) props.get("dictionaryType");
        if (dictionaryType != null)
        {
            props.put("dictionaryType", dictionaryType.toLowerCase());
        }
        // This check runs after the reader options, so an outputPath taken from them is kept. An
        // empty outputPath from configuration gets ./output, without the UD suffix.
        final String outputPath = (String) props.get("outputPath");
        if (outputPath == null || outputPath.isEmpty())
        {
            // outputPath path not specifies hence default folder is selected
            props.put("outputPath", "./output");
        }


        // Set unconditionally, replacing any userDictionary value read from the JSON.
        props.put("userDictionary", "true");
        if (isVerbose())
        {
            try
            {
                System.out.println("---- properties for data build ----");
                props.store(System.out, null);
                System.out.println("---- ------------------------- ----");
                // The debug copy is written to the current working directory and replaced on each
                // verbose run, and a write failure becomes UDDataBuildingException.
                final Writer w = new FileWriter("debug-dictionary-builder.properties");
                props.store(w, null);
                w.close();
            }
            catch (IOException e)
            {
                throw new UDDataBuildingException(e.getMessage());
            }
        }
        return props;
    }

    /**
     * Collects every entry of the keys array under the field entry named RangeAdditionalFields,
     * matched case-insensitively, so a matching entry must have a keys array. Because a HashSet
     * drops duplicates, the joined order need not follow the JSON order: keys ["b","a","b"] give
     * "a,b" or "b,a".
     */
    public String getAdditionalRangeFields(JsonNode root)
    {
        final Set<String> additionalFields = new HashSet<String>();
        if (root.has("field"))
        {
            final JsonNode fields = root.get("field");
            final Iterator<String> names = fields.getFieldNames();
            while (names.hasNext())
            {
                final String name = names.next();
                final JsonNode node = fields.get(name);
                if (null != name && name.equalsIgnoreCase(RANGE_ADDITIONAL_FIELDS))
                {
                    final JsonNode keys = node.get("keys");
                    final Iterator<JsonNode> itr = keys.getElements();
                    while (itr.hasNext())
                    {
                        final JsonNode jsonNode = itr.next();
                        additionalFields.add(jsonNode.asText());
                    }
                }
            }
        }
        if (additionalFields.isEmpty())
        {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        for (String field : additionalFields)
        {
            sb.append(field);
            sb.append(",");
        }
        // Cuts the trailing comma by keeping everything before the last comma, so the builder text
        // "x,y," yields "x,y".
        return sb.substring(0, sb.lastIndexOf(","));
    }

    /**
     * Same collection and joining as the range variant, reading UnitAdditionalFields.
     */
    public String getAdditionalUnitFields(JsonNode root)
    {
        final Set<String> additionalFields = new HashSet<String>();
        if (root.has("field"))
        {
            final JsonNode fields = root.get("field");
            final Iterator<String> names = fields.getFieldNames();
            while (names.hasNext())
            {
                final String name = names.next();
                final JsonNode node = fields.get(name);
                if (null != name && name.equalsIgnoreCase(UNIT_ADDITIONAL_FIELDS))
                {
                    final JsonNode keys = node.get("keys");
                    final Iterator<JsonNode> itr = keys.getElements();
                    while (itr.hasNext())
                    {
                        final JsonNode jsonNode = itr.next();
                        additionalFields.add(jsonNode.asText());
                    }
                }
            }
        }
        if (additionalFields.isEmpty())
        {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (String field : additionalFields)
        {
            sb.append(field);
            sb.append(",");
        }
        return sb.substring(0, sb.lastIndexOf(","));
    }

    /**
     * Same collection and joining as the range variant, reading PostalAdditionalFields.
     */
    public String getAdditionalPostalFields(JsonNode root)
    {
        final Set<String> additionalFields = new HashSet<String>();
        if (root.has("field"))
        {
            final JsonNode fields = root.get("field");
            final Iterator<String> names = fields.getFieldNames();
            while (names.hasNext())
            {
                final String name = names.next();
                final JsonNode node = fields.get(name);
                if (null != name && name.equalsIgnoreCase(POSTAL_ADDITIONAL_FIELDS))
                {
                    final JsonNode keys = node.get("keys");
                    final Iterator<JsonNode> itr = keys.getElements();
                    while (itr.hasNext())
                    {
                        final JsonNode jsonNode = itr.next();
                        additionalFields.add(jsonNode.asText());
                    }
                }
            }
        }

        if (!additionalFields.isEmpty())
        {
            final StringBuilder sb = new StringBuilder();
            for (String field : additionalFields)
            {
                sb.append(field);
                sb.append(",");
            }

            return sb.substring(0, sb.lastIndexOf(","));
        }
        return "";
    }

    /**
     * Same collection and joining as the range variant, reading StreetAdditionalFields.
     */
    public String getAdditionalStreetFields(JsonNode root)
    {
        final Set<String> additionalFields = new HashSet<String>();
        if (root.has("field"))
        {
            final JsonNode fields = root.get("field");
            final Iterator<String> names = fields.getFieldNames();
            while (names.hasNext())
            {
                final String name = names.next();
                final JsonNode node = fields.get(name);
                if (null != name && name.equalsIgnoreCase(STREET_ADDITIONAL_FIELDS))
                {
                    final JsonNode keys = node.get("keys");
                    final Iterator<JsonNode> itr = keys.getElements();
                    while (itr.hasNext())
                    {
                        final JsonNode jsonNode = itr.next();
                        additionalFields.add(jsonNode.asText());
                    }
                }
            }
        }
        if (!additionalFields.isEmpty())
        {
            final StringBuilder sb = new StringBuilder();
            for (String field : additionalFields)
            {
                sb.append(field);
                sb.append(",");
            }
            return sb.substring(0, sb.lastIndexOf(","));
        }
        return "";
    }

    /**
     * Passes the errata SearchFields text through two mapping tables in turn: first
     * TypeaheadSearchFieldsValidationKeys, then SearchFields. Each pass replaces only the names
     * that have a mapping. If the mapped result is empty, or errata lacks SearchFields, the
     * default list is used.
     */
    public String getSearchableFields(JsonNode root)
    {
        String searchString = "";
        if (root.has("errata"))
        {
            final JsonNode errataNode = root.get("errata");
            if (errataNode.has("SearchFields"))
            {
                searchString = convertFieldsToMMKeys(errataNode.get("SearchFields").asText(), "TypeaheadSearchFieldsValidationKeys");
                searchString = convertFieldsToMMKeys(searchString, "SearchFields");
                if (StringUtils.isEmpty(searchString))
                {
                    searchString = "street_name,area_name_4,area_name_3,post_code";
                }
            }
            else
            {
                searchString = "street_name,area_name_4,area_name_3,post_code";
            }
        }
        return searchString;
    }

    /**
     * Maps the field names in the Formatted Street template through the
     * TypeaheadSearchFieldsValidationKeys table only. The default template is used when the key is
     * absent or the mapping yields an empty result.
     */
    public String getFormattedStreet(JsonNode root)
    {
        String formattedStreet = "";
        if (root.has("errata"))
        {
            final JsonNode errataNode = root.get("errata");
            if (errataNode.has("Formatted Street"))
            {
                formattedStreet = convertFieldsToMMKeys(errataNode.get("Formatted Street").asText(), "TypeaheadSearchFieldsValidationKeys");
                if (StringUtils.isEmpty(formattedStreet))
                {
                    formattedStreet = "[address_number]{ }[street_name]";
                }
            }
            else
            {
                formattedStreet = "[address_number]{ }[street_name]";
            }
        }
        return formattedStreet;
    }
    
    /**
     * Same approach as getFormattedStreet, applied to the Formatted Location template with its own
     * default.
     */
    public String getFormattedLocation(JsonNode root)
    {
        String formattedLocation = "";
        if (root.has("errata"))
        {
            final JsonNode errataNode = root.get("errata");
            if (errataNode.has("Formatted Location"))
            {
                formattedLocation = convertFieldsToMMKeys(errataNode.get("Formatted Location").asText(), "TypeaheadSearchFieldsValidationKeys");
                if (StringUtils.isEmpty(formattedLocation))
                {
                    formattedLocation = "[area_name_3]{, }[area_name_1]{, }[post_code]";
                }
            }
            else
            {
                formattedLocation = "[area_name_3]{, }[area_name_1]{, }[post_code]";
            }
        }
        return formattedLocation;

    }

	/**
	 * StringTokenizer treats each character of the delimiter string as a separate delimiter, so
	 * tokens split on comma, brace and space, while brackets stay on the tokens and are stripped
	 * next. For example, "[address_number]{ }[street_name]" yields "[address_number]" and
	 * "[street_name]".
	 */
	private String convertFieldsToMMKeys(String searchString,String xmlNodeToUse )
	{
		if(!StringUtils.isEmpty(searchString))
		{
			StringTokenizer serachFieldsTokens = new StringTokenizer(searchString, ",{ }{, }{}");
			while (serachFieldsTokens.hasMoreTokens()) 
			{
				String searchField = serachFieldsTokens.nextToken();
				if(!StringUtils.isEmpty(searchField))
				{
				searchField = searchField.replaceAll("\\[", "").replaceAll("\\]", "");
				// Only a non-empty mapping triggers a replacement, so unmapped names remain as
				// written.
				final String keyNotMapped = CGGEOEMUtil.getMMKeyForOEMKey(true, xmlNodeToUse, searchField);
				if(!StringUtils.isEmpty(keyNotMapped))
				{
				// The word boundaries keep a name from matching inside a longer one: replacing
				// area_name_3 leaves area_name_30 untouched. Every whole-word occurrence is
				// replaced, and the field name is used as a regex pattern.
				searchString =searchString.replaceAll("\\b"+searchField+"\\b", keyNotMapped);
				}
				}
			}
		}
		return searchString;
	}

}
