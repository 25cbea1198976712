/*
 * Converts a parsed JSON build configuration into one flat Properties set for a data build.
 * loadProperties copies textual entries from the "configuration" and "output" sections. It then
 * picks a sub data reader class from a jar located through folderLocation and copies that reader's
 * options. Next it adds comma-joined field lists built from per-field flags under "field", copies
 * textual errata, and keeps the result in the props field. populateSac later reaches that same
 * object through getDBProps to overlay country-specific search and scoring lists, and that overlay
 * is skipped while props is still null.
 */
package com.zalberio.mapmarker.ud.cgge;

import com.zalberio.mapmarker.AbstractPropertiesBuilder;
import com.zalberio.mapmarker.ud.cgge.util.CGGEOEMUtil;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.Mapper;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.MapperKeyValues;
import com.zalberio.mapmarker.ud.cgge.xmlmapper.OEMJSONKeysMapper;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.codehaus.jackson.JsonNode;

public class CGGEPropertiesBuilder extends AbstractPropertiesBuilder
{
	private static final String		TO_RIGHT						= "ToRight";

	private static final String		TO_LEFT							= "ToLeft";

	private static final String		FROM_RIGHT						= "FromRight";

	private static final String		FROM_LEFT						= "FromLeft";

	private static final String		POSTAL_ADDITIONAL_FIELDS		= "PostalAdditionalFields";

	private static final String		STREET_ADDITIONAL_FIELDS		= "StreetAdditionalFields";

	private static final String		RANGE_ADDITIONAL_FIELDS			= "RangeAdditionalFields";

	private static final String		UNIT_ADDITIONAL_FIELDS			= "UnitAdditionalFields";

	private static final String		SAC_SEARCH_FILEDS				= "SacSearchFields";

	private static final String		STREET_SEARCH_FILEDS			= "StreetSearchFields";

	private static final String		RANGE_ADDRESS_SCORING_FIELDS	= "RangeAddressScoringFields";

	private static final String		STREET_ADDRESS_SCORING_FIELDS	= "StreetAddressScoringFields";

	private static final String		GEO_SCORING_FILEDS				= "GeoScoringFields";



	/**
	 * Holds the Properties from the latest loadProperties call and is null before it.
	 * populateCountrySpecificDBProperties reads it through getDBProps and, in its fallback branch,
	 * also writes to it directly.
	 */
	private Properties				props							= null;

	public CGGEPropertiesBuilder(boolean verbose, boolean usePackagedLib)
	{
		super(verbose, usePackagedLib);
	}

	@Override
	protected Properties loadProperties(JsonNode root) throws UDDataBuildingException
	{
		// Each call replaces the shared object, so a Properties returned by an earlier call is no
		// longer what getDBProps returns.
		props = new Properties();
		// Only these two sections are copied, and non-textual values inside them are skipped. For
		// a key present in both sections, the "output" value wins because that section is
		// processed second.
		List<String> fields = Arrays.asList("configuration", "output");
		for (String field : fields)
		{
			JsonNode node = root.get(field);
			if (node != null)
			{
				Iterator<String> names = node.getFieldNames();
				while (names.hasNext())
				{
					String name = names.next();
					JsonNode node2 = node.get(name);
					if (node2 != null && node2.isTextual())
					{
						String nodeText = node2.asText();

						// Change country name to upper case
						if (null != name && name.equalsIgnoreCase("country"))
							nodeText = nodeText.toUpperCase();

						// Add UD to output path
						if (null != name && name.equalsIgnoreCase("outputPath") && !nodeText.isEmpty())
							nodeText = nodeText + File.separator + "UD";
						props.put(name, nodeText);
					}
				}
			}
		}
		// Handle data reader
		if (root.has("dataReader"))
		{
			List<String> readerList = null;
			// readerList stays null if folderLocation is absent or empty, if loading throws, or if
			// the jar lookup does not return exactly one path. The reader-name lookups below then
			// receive null.
			if (root.has("folderLocation"))
			{

				CGGEOEMUtil oemUtil = new CGGEOEMUtil();
				String folderLocation = root.get("folderLocation").asText();
				if (!StringUtilities.isEmpty(folderLocation))
				{
					try
					{
						String tempLibLocation = folderLocation;

						// With packaged libraries the jar is searched in the working directory's
						// lib folder, and folderLocation only has to be non-empty.
						if (isUsePackagedLib())
							tempLibLocation = System.getProperty("user.dir") + File.separator + "lib";
						String[] jarPath = oemUtil.loadConfigurationJar(new File(tempLibLocation));
						if (jarPath != null && jarPath.length == 1)
						{
							// The package depends on "country" already being in props, upper-cased
							// by the loop above, so "deu" gives com.zalberio.mapmarker.DEU.dp.
							readerList = CGGEOEMUtil.getClasseNamesInPackage(jarPath[0], "com.zalberio.mapmarker."
																+ props.getProperty("country") + ".dp");
						}
					}
					catch (IOException e)
					{
						// The exception is only printed, and the build continues with readerList
						// null.
						e.printStackTrace();
					}

				}
			}

			JsonNode dataReader = root.get("dataReader");
			JsonNode options = null;
			// "tab" is checked before "oracle", and any other configuration is treated as
			// "postgre".
			if (dataReader.has("tab"))
			{
				String readerClassName = CGGEOEMUtil.getTabSpecificReaderName(readerList);
				props.put("subDataReader", readerClassName);
				options = dataReader.get("tab");
			}
			else if (dataReader.has("oracle"))
			{
				String readerClassName = CGGEOEMUtil.getOracleSpecificReaderName(readerList);
				options = dataReader.get("oracle");
				props.put("subDataReader", readerClassName);
			}
			else
			{
				String readerClassName = CGGEOEMUtil.getPostgreSpecificReaderName(readerList);
				options = dataReader.get("postgre");
				props.put("subDataReader", readerClassName);
			}

			// Reader option keys are copied unchanged, so they overwrite same-named configuration
			// or output entries.
			Iterator<String> names = options.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = options.get(name);
				if (node != null && node.isTextual())
					props.put(name, node.asText());
			}

			// Hardcoded to use SACSortingReader for CGGE engine
			props.put("dataReader", "com.zalberio.mapmarker.cgge.dp.builder.SACSortingReader");
			// Both values are set after the options loop, so a reader option with either name is
			// replaced. They exist only when root has "dataReader".
			props.put("buildNumber", "001");
		}

		// Creating additional fields entry in properties files 
		props.put(UNIT_ADDITIONAL_FIELDS, getAdditionalUnitFields(root));
		props.put(RANGE_ADDITIONAL_FIELDS, getAdditionalRangeFields(root));
		props.put(STREET_ADDITIONAL_FIELDS, getAdditionalStreetFields(root));
		props.put(POSTAL_ADDITIONAL_FIELDS, getAdditionalPostalFields(root));
		
		// Creating searchable fields
		props.put(SAC_SEARCH_FILEDS, getSacSearchableFields(root));
		props.put(STREET_SEARCH_FILEDS, getStreetSearchableFields(root));
		props.put(RANGE_ADDRESS_SCORING_FIELDS, getRangeScoringFields(root));
		props.put(STREET_ADDRESS_SCORING_FIELDS, getStreetAddressScoringFields(root));
		props.put(GEO_SCORING_FILEDS, getGeoScoringFields(root));

		// Errata are applied after the derived lists, so a textual errata entry such as
		// GeoScoringFields replaces the computed value. SacFromFile is skipped here because
		// populateSac reads it separately.
		if (root.has("errata"))
		{
			JsonNode errata = root.get("errata");
			Iterator<Map.Entry<String, JsonNode>> iter = errata.getFields();
			while (iter.hasNext())
			{
				Map.Entry<String, JsonNode> entry = iter.next();
				if (entry.getValue().isTextual() && !entry.getKey().equalsIgnoreCase("SacFromFile"))
				{
					props.put(entry.getKey(), entry.getValue().asText());
				}
			}
		}

		// Convert dictionary type to lowercase
		String dictionaryType = (String) props.get("dictionaryType");
		if (dictionaryType != null)
			props.put("dictionaryType",dictionaryType.toLowerCase());

        // The default applies when outputPath is missing or empty. It gets no UD suffix, unlike a
        // configured path.
        String outputPath = (String) props.get("outputPath");
        if(outputPath == null || outputPath.isEmpty()){
            props.put("outputPath", "./output");
        }

		
		// userDictionary is forced to "true" whatever the input says. A Comments key is dropped
		// whichever section supplied it.
		props.put("userDictionary", "true");
		if (props.containsKey("Comments"))
			props.remove("Comments");

		// The object is stored before it is returned so that populateSac can reach it later
		// through getDBProps.
		setDBProps(props);
		return props;
	}

	/**
	 * Maps a field's altValues columns into props. A textual key becomes Alt_<key>, except for
	 * Street. Array keys and array altValues are paired by index up to the shorter length: keys
	 * [LeftPostcode, City] with [lp2, city2] give LeftPostcodeEx=lp2 and Alt_City=city2. An
	 * unknown column is printed to stderr and sets the returned flag to false, but its mapping is
	 * still written. A mix of text and array only prints a message.
	 */
	@Override
	public boolean populateAltValues(String name, Properties props, JsonNode node, boolean columnsKnown,
										List<String> columnNames, boolean success, JsonNode keys)
	{
		if (node.has("altValues"))
		{
			JsonNode altValues = node.get("altValues");
			if (keys.isTextual() && altValues.isTextual())
			{
				final String columnName = altValues.asText();
				if (!columnName.isEmpty())
				{
					// In this branch the column name is looked up as written. The array branch
					// below looks up its lower-case form.
					if (columnsKnown && !columnNames.contains(columnName))
					{
						System.err.printf("unknown column: %s\n", columnName.toLowerCase());
						success = false; // carry on and show all bad columns
					}
					if (!keys.asText().equalsIgnoreCase("Street") && !StringUtilities.isEmpty(columnName))
						props.put("Alt_" + keys.asText(), columnName);
				}
			}
			else if (keys.isArray() && altValues.isArray())
			{
				for (int i = 0; i < keys.size() && i < altValues.size(); i++)
				{
					final String columnName = altValues.get(i).asText();
					if (!columnName.isEmpty())
					{
						if (columnsKnown && !columnNames.contains(columnName.toLowerCase()))
						{
							System.err.printf("unknown column: %s\n", columnName);
							success = false;
						}
						if (!StringUtilities.isEmpty(columnName))
						{
							// Postcode keys map to ...Ex entries instead of Alt_ entries.
							if (keys.get(i).asText().equalsIgnoreCase("LeftPostcode"))
								props.put("LeftPostcodeEx", columnName);
							else if (keys.get(i).asText().equalsIgnoreCase("RightPostcode"))
								props.put("RightPostcodeEx", columnName);
							else
								props.put("Alt_" + keys.get(i).asText(), columnName);
						}
					}
				}
			}
			else
			{
				System.out.println("mismatch between singleton and array!: " + name);
			}
		}
		return success;
	}

	/**
	 * Reads errata.SacFromFile into the column properties. Two non-empty array entries become
	 * LeftSac and RightSac. One non-empty array entry, or a non-empty string, becomes Sac. Each of
	 * these cases also sets IsSacFromFile=true, and other shapes add nothing.
	 */
	@Override
	public void populateSac(JsonNode root, Properties columns)
	{
		if (root.has("errata") && root.get("errata").has("SacFromFile"))
		{
			JsonNode sacFromFile = root.get("errata").get("SacFromFile");
			// The text "disabled", in any case, turns the SAC-from-file mapping off.
			if (!sacFromFile.asText().equalsIgnoreCase("disabled"))
			{
				// either an array with two columns, or a single column (array or text)
				if (sacFromFile.isArray() && sacFromFile.size() == 2 && !StringUtilities.isEmpty(sacFromFile.get(0).asText())
										&& !StringUtilities.isEmpty(sacFromFile.get(1).asText()))
				{
					columns.put("IsSacFromFile", "true");
					columns.put("LeftSac", sacFromFile.get(0).asText());
					columns.put("RightSac", sacFromFile.get(1).asText());
				}
				else if ((sacFromFile.isArray() && sacFromFile.size() == 1 && !StringUtilities.isEmpty(sacFromFile.get(0)
										.asText()))
										|| (sacFromFile.isTextual() && !StringUtilities.isEmpty(sacFromFile.getTextValue())))
				{
					columns.put("IsSacFromFile", "true");
					columns.put("Sac", sacFromFile.isTextual() ? sacFromFile.asText() : sacFromFile.get(0).asText());
				}
			}
		}
		// This runs whether or not SacFromFile is present, so the country overlay is applied on
		// every call.
		populateCountrySpecificDBProperties(getDBProps(), columns);
	}

	/**
	 * Builds a resource base name from the country plus _AP for address-point mappings or _Street
	 * otherwise. It then loads /columnMapping/<base>_DataBuilder.properties and replaces the
	 * search and scoring lists in dbProps. For example, country DEU with matching left and right
	 * columns loads DEU_AP_DataBuilder.properties.
	 */
	private void populateCountrySpecificDBProperties(Properties dbProps, Properties columnProps)
	{
		if (dbProps != null && columnProps != null)
		{
			String countryName = dbProps.getProperty("country");
			boolean isAPMapping = isAPColumnMapping(columnProps);
			Properties countryDBMapping = null;
			String baseName = "";

			if (isAPMapping)
				baseName = countryName + "_AP";
			else
				baseName = countryName + "_Street";

			try
			{
				// On a load failure the trace is printed and countryDBMapping stays null, which
				// the default branch below handles.
				countryDBMapping = populateCountrySpecificDBMapping(baseName);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

			if (countryDBMapping != null && !countryDBMapping.isEmpty())
			{
				if (isAPMapping)
				{
					// The resource's range list goes in front of the built one: resource "a,b" and
					// built "c" give "a,b,c". If the resource has no value, the result starts with
					// a comma, as in ",c".
					dbProps.put(RANGE_ADDITIONAL_FIELDS, countryDBMapping.getProperty(RANGE_ADDITIONAL_FIELDS, "") + ","
											+ dbProps.getProperty(RANGE_ADDITIONAL_FIELDS, ""));
					// Only address-point mappings also copy OEM key values to their MM keys.
					populateCtrySpecificColumnMappingFromOemXML(countryName, columnProps);
				}
				// These values replace the lists loadProperties computed from field flags. A key
				// missing from the resource produces "".
				dbProps.put(SAC_SEARCH_FILEDS, countryDBMapping.getProperty(SAC_SEARCH_FILEDS, ""));
				dbProps.put(STREET_SEARCH_FILEDS, countryDBMapping.getProperty(STREET_SEARCH_FILEDS, ""));
				dbProps.put(RANGE_ADDRESS_SCORING_FIELDS, countryDBMapping.getProperty(RANGE_ADDRESS_SCORING_FIELDS, ""));
				dbProps.put(STREET_ADDRESS_SCORING_FIELDS, countryDBMapping.getProperty(STREET_ADDRESS_SCORING_FIELDS, ""));
				dbProps.put(GEO_SCORING_FILEDS, countryDBMapping.getProperty(GEO_SCORING_FILEDS, ""));
			}
			else
			{
				// if country specific properties are not available then use these default settings
				// for searchable fields and scoring fields
				props.put(SAC_SEARCH_FILEDS, "area_name_4,area_name_3,post_code");
				props.put(GEO_SCORING_FILEDS, "area_name_4,area_name_3,area_name_1,post_code,post_code_ex");
			}

			// In verbose mode every property is printed and also written to
			// debug-dictionary-builder.properties in the working directory. IO errors are ignored.
			if (isVerbose())
			{
				try
				{
					System.out.println("---- properties for data build ----");
					props.store(System.out, null);
					System.out.println("---- ------------------------- ----");

					Writer w = new FileWriter("debug-dictionary-builder.properties");
					props.store(w, null);
					w.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Copies the active reader's textual options into the given props. This happens only when both
	 * configuration.dataReader and the root dataReader exist. Here "oracle" takes precedence over
	 * "tab", whereas loadProperties checks "tab" first.
	 */
	@Override
	public void generateColumnMappingInputFields(JsonNode root, Properties props)
	{
		if (root.has("configuration"))
		{
			JsonNode configuration = root.get("configuration");
			if (configuration.has("dataReader") && root.has("dataReader"))
			{
				JsonNode dataReader = root.get("dataReader");
				if (dataReader.has("oracle") || dataReader.has("tab") || dataReader.has("postgre"))
				{
					JsonNode childNodes = null;
					if (dataReader.get("oracle") != null)
						childNodes = dataReader.get("oracle");
					else if (dataReader.get("tab") != null)
						childNodes = dataReader.get("tab");
					else
						childNodes = dataReader.get("postgre");
					Iterator<String> itr = childNodes.getFieldNames();
					while (itr.hasNext())
					{
						String nodeName = itr.next();
						JsonNode node = childNodes.get(nodeName);
						if (node != null && node.isTextual())
							props.put(nodeName, node.asText());
					}
				}
			}
		}
	}

	/**
	 * Lists the "field" entries whose rangeAddressScoringFields is exactly the text "on", joined
	 * by commas, or returns "" if there are none. A HashSet collects them, so with City and Zip
	 * flagged the result may be "City,Zip" or "Zip,City".
	 */
	public String getRangeScoringFields(JsonNode root)
	{
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (node.has("rangeAddressScoringFields") && node.get("rangeAddressScoringFields").isTextual()
										&& "on".equals(node.get("rangeAddressScoringFields").asText()))
					additionalFields.add(name);
			}
		}

		if (additionalFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : additionalFields)
		{
			sb.append(",");
			sb.append(field);
		}

		// Each name is preceded by a comma, so dropping the first character removes the leading
		// one.
		return sb.substring(1);
	}

	/**
	 * Uses the same collection and joining as getRangeScoringFields, with the
	 * streetAddressScoringFields flag.
	 */
	public String getStreetAddressScoringFields(JsonNode root)
	{
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (node.has("streetAddressScoringFields") && node.get("streetAddressScoringFields").isTextual()
										&& "on".equals(node.get("streetAddressScoringFields").asText()))
					additionalFields.add(name);
			}
		}

		if (additionalFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : additionalFields)
		{
			sb.append(",");
			sb.append(field);
		}

		return sb.substring(1);
	}

	/**
	 * Uses the same collection and joining as getRangeScoringFields, with the geoScoringFields
	 * flag.
	 */
	public String getGeoScoringFields(JsonNode root)
	{
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (node.has("geoScoringFields") && node.get("geoScoringFields").isTextual()
										&& "on".equals(node.get("geoScoringFields").asText()))
					additionalFields.add(name);
			}

		}

		if (additionalFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : additionalFields)
		{
			sb.append(",");
			sb.append(field);
		}

		return sb.substring(1);
	}

	/* Get Additional range fields from the input configuration file */
	public String getAdditionalRangeFields(JsonNode root)
	{
		// Unlike the flag-based getters, this reads the "keys" array of the field entry named
		// RangeAdditionalFields, matched in any case. Keys [a, b, a] give "a,b" in set order, with
		// the duplicate dropped.
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (null != name && name.equalsIgnoreCase("RangeAdditionalFields"))
				{
					JsonNode keys = node.get("keys");
					Iterator<JsonNode> itr = keys.getElements();
					while (itr.hasNext())
					{
						JsonNode jsonNode = itr.next();
						additionalFields.add(jsonNode.asText());
					}
				}
			}

		}

		if (additionalFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : additionalFields)
		{
			sb.append(field);
			sb.append(",");
		}
		// Cutting at the last comma removes only the trailing separator added after the final
		// element.
		return sb.substring(0, sb.lastIndexOf(","));
	}

	/* Get Additional unit fields from the input configuration file */
	public String getAdditionalUnitFields(JsonNode root)
	{
		// Uses the same approach as getAdditionalRangeFields, for the UnitAdditionalFields entry.
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (null != name && name.equalsIgnoreCase("UnitAdditionalFields"))
				{
					JsonNode keys = node.get("keys");
					Iterator<JsonNode> itr = keys.getElements();
					while (itr.hasNext())
					{
						JsonNode jsonNode = itr.next();
						additionalFields.add(jsonNode.asText());
					}
				}
			}

		}

		if (additionalFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : additionalFields)
		{
			sb.append(field);
			sb.append(",");
		}
		return sb.substring(0, sb.lastIndexOf(","));
	}

	/* Get Additional Postal fields from the input configuration file */
	public String getAdditionalPostalFields(JsonNode root)
	{
		// Uses the same approach as getAdditionalRangeFields, for the PostalAdditionalFields
		// entry.
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (null != name && name.equalsIgnoreCase("PostalAdditionalFields"))
				{
					JsonNode keys = node.get("keys");
					Iterator<JsonNode> itr = keys.getElements();
					while (itr.hasNext())
					{
						JsonNode jsonNode = itr.next();
						additionalFields.add(jsonNode.asText());
					}
				}
			}

		}

		if (!additionalFields.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			for (String field : additionalFields)
			{
				sb.append(field);
				sb.append(",");
			}
			return sb.substring(0, sb.lastIndexOf(","));
		}

		return "";
	}

	/*
	 * Get Additional street fields from the input configuration file
	 */
	public String getAdditionalStreetFields(JsonNode root)
	{
		// Uses the same approach as getAdditionalRangeFields, for the StreetAdditionalFields
		// entry.
		Set<String> additionalFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (null != name && name.equalsIgnoreCase("StreetAdditionalFields"))
				{
					JsonNode keys = node.get("keys");
					Iterator<JsonNode> itr = keys.getElements();
					while (itr.hasNext())
					{
						JsonNode jsonNode = itr.next();
						additionalFields.add(jsonNode.asText());
					}
				}
			}

		}

		if (!additionalFields.isEmpty())
		{
			StringBuilder sb = new StringBuilder();
			for (String field : additionalFields)
			{
				sb.append(field);
				sb.append(",");
			}
			return sb.substring(0, sb.lastIndexOf(","));
		}

		return "";
	}

	/*
	 * Get list of fields that are searchable in the input configuration file
	 */
	protected String getSacSearchableFields(JsonNode root)
	{
		// Lists fields whose sacsearchable is "on". Fields whose optional is also "true" get a "?"
		// prefix, so an optional City and a plain Zip give "?City,Zip" in set order.
		Set<String> searchableFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (node.has("sacsearchable") && node.get("sacsearchable").isTextual() &&
										"on".equals(node.get("sacsearchable").asText()))
				{
					if (node.has("optional") && node.get("optional").isTextual() && "true".equals(node
											.get("optional").asText()))
						searchableFields.add("?" + name);
					else
						searchableFields.add(name);
				}
			}

		}
		if (searchableFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : searchableFields)
		{
			sb.append(",");
			sb.append(field);
		}

		return sb.substring(1);
	}

	/*
	 * Get list of fields that are searchable in the input configuration file
	 */
	protected String getStreetSearchableFields(JsonNode root)
	{
		// Uses the same rules as getSacSearchableFields, with the streetsearchable flag.
		Set<String> searchableFields = new HashSet<String>();
		if (root.has("field"))
		{
			JsonNode fields = root.get("field");
			Iterator<String> names = fields.getFieldNames();
			while (names.hasNext())
			{
				String name = names.next();
				JsonNode node = fields.get(name);
				if (node.has("streetsearchable") && node.get("streetsearchable").isTextual() &&
										"on".equals(node.get("streetsearchable").asText()))
				{
					if (node.has("optional") && node.get("optional").isTextual() && "true".equals(node
											.get("optional").asText()))
						searchableFields.add("?" + name);
					else
						searchableFields.add(name);
				}
			}

		}
		if (searchableFields.isEmpty())
			return "";

		StringBuilder sb = new StringBuilder();
		for (String field : searchableFields)
		{
			sb.append(",");
			sb.append(field);
		}

		return sb.substring(1);
	}

	/**
	 * Returns the shared object itself, so a caller's changes are what the country overlay later
	 * reads and updates.
	 */
	public Properties getDBProps()
	{
		return props;
	}

	public void setDBProps(Properties props)
	{
		this.props = props;
	}

	/**
	 * Compares FromLeft with FromRight, then ToLeft with ToRight, using
	 * StringUtilities.equalStringsIgnoreCase. When both pairs exist, the To result replaces the
	 * From result, so only the To pair decides.
	 */
	private boolean isAPColumnMapping(Properties columnProps)
	{
		boolean isAPMappings = false;
		if (columnProps.containsKey(FROM_LEFT) && columnProps.containsKey(FROM_RIGHT))
			isAPMappings = StringUtilities.equalStringsIgnoreCase(columnProps.getProperty(FROM_LEFT), columnProps
									.getProperty(FROM_RIGHT));
		if (columnProps.containsKey(TO_LEFT) && columnProps.containsKey(TO_RIGHT))
			isAPMappings = StringUtilities.equalStringsIgnoreCase(columnProps.getProperty(TO_LEFT), columnProps
									.getProperty(TO_RIGHT));
		return isAPMappings;
	}

	/**
	 * The argument is the full base name, such as DEU_Street. A missing resource yields empty
	 * Properties, which the caller handles like a failed load.
	 */
	private static Properties populateCountrySpecificDBMapping(String countryName) throws IOException
	{
		Properties columnMappingProperty = new Properties();

		if (!StringUtilities.isEmpty(countryName))
		{
			InputStream inputStreamStreet = CGGEPropertiesBuilder.class.getResourceAsStream("/columnMapping/" +
									countryName + "_DataBuilder" + ".properties");

			if (null != inputStreamStreet)
				columnMappingProperty.load(inputStreamStreet);
		}
		return columnMappingProperty;
	}

	/**
	 * For every mapper whose engine type equals countryName ignoring case, each MM key receives
	 * the column value stored under its OEM key. It receives "" when the OEM key is absent.
	 */
	private static void populateCtrySpecificColumnMappingFromOemXML(String countryName, Properties columnProps)
	{
		List<Mapper> finalList = OEMJSONKeysMapper.getInstance().getMapperList();
		Iterator<Mapper> iterator = finalList.iterator();
		while (iterator.hasNext())
		{
			Mapper xmlKeyValue = iterator.next();
			if (xmlKeyValue.getEngineType().equalsIgnoreCase(countryName))
			{
				List<MapperKeyValues> keyValueList = xmlKeyValue.getMapperKeyValueList();
				Iterator<MapperKeyValues> iterator2 = keyValueList.iterator();
				while (iterator2.hasNext())
				{
					MapperKeyValues mapperKeyValues = iterator2.next();
					columnProps.put(mapperKeyValues.getMmKey(), columnProps.getProperty(mapperKeyValues.getOemKey(), ""));
				}
			}
		}
	}
}
