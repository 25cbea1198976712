/*
 * Supplies fixed lookup data for GUI pulldowns and REST listings: predefined address fields, data
 * reader names with their class names, the option names of each reader, and country codes. Each
 * method builds its collection fresh on every call, so callers share no state. The map-returning
 * methods use insertion-ordered maps, so entries are listed in the order of the put calls.
 */
package com.zalberio.mapmarker.gui;

import com.zalberio.mapmarker.FieldDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GuiPulldowns
{
	/**
	 * List built-in fields.
	 */
	public static List<FieldDefinition> listPredefinedFields() 
	{
		// Arrays.asList gives a fixed-size list, so callers can replace entries but not add or
		// remove them. In each entry the number after the label equals how many column names the
		// array holds: one for Street, two for each Left/Right pair.
		return Arrays.asList(
				new FieldDefinition("street_name", new String[] {"Street"}, "Street", 1,"off"),
				new FieldDefinition("post_code", new String[] {"LeftPostcode", "RightPostcode"}, "Post Code", 2, "off"),
				new FieldDefinition("area_name_1", new String[] {"LeftAreaName1", "RightAreaName1"}, "Area Name 1", 2, "off"),
				new FieldDefinition("area_name_2", new String[] {"LeftAreaName2", "RightAreaName2"}, "Area Name 2", 2, "off"),
				new FieldDefinition("area_name_3", new String[] {"LeftAreaName3", "RightAreaName3"}, "Area Name 3", 2, "off"),
				new FieldDefinition("area_name_4", new String[] {"LeftAreaName4", "RightAreaName4"}, "Area Name 4", 2, "off"),
				new FieldDefinition("address_number_from", new String[] {"FromLeft", "FromRight"}, "Address Number (from)", 2,"disabled"),
				new FieldDefinition("address_number_to", new String[] {"ToLeft", "ToRight"}, "Address Number (to)", 2,"disabled"),
				new FieldDefinition("struct", new String[] {"LeftStruct", "RightStruct"}, "Struct", 2,"disabled"),
				new FieldDefinition("generic_field_3", new String[] {"GenericField3"}, "Category", 1, "off"),
				new FieldDefinition("generic_field_4", new String[] {"GenericField4"}, "Subcategory", 1, "off")
				);
	}
	
	/**
	 * Map of data reader name to class name. 
	 */
	public static Map<String,String>listDataReaders()
	{
		// LinkedHashMap keeps oracle before tab, which is the order in which
		// DataReaderMetadataHandler writes the dataReaders JSON array.
		final Map<String, String> dataReaderClasses = new LinkedHashMap<String,String>();
		
		dataReaderClasses.put("oracle", "com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.oracle.Oracle_Reader");
		dataReaderClasses.put("tab", "com.zalberio.mapmarker.cgge.dp.builder.reader.TAB_Reader");
		
		return dataReaderClasses;
	}

	/**
	 * Lists the option names of the given data reader, or an empty list for an unknown reader.
	 */
	public static List<String> listDataReaderProperties(String dataReader)
	{
		final Map<String, List<String>> dataReaderOptions = new LinkedHashMap<String, List<String>>();
		dataReaderOptions.put("oracle", Arrays.asList("connection_url","user_id","password","select_statment","coordinate_system"));
		dataReaderOptions.put("tab", Arrays.asList("TABFile", "inputPath"));

		// A null or unknown reader name fails this check, so the caller gets an immutable empty
		// list rather than null.
		if(!dataReaderOptions.containsKey(dataReader))
			return Collections.emptyList();

		return dataReaderOptions.get(dataReader);
	}
	
	


	public static Map<String,String>listCountries()
	{
			final Map<String, String> countries= new LinkedHashMap<String, String>();
			countries.put("USA", "United States");
			countries.put("AUS", "Australia");
			countries.put("AUT", "Austria");
			countries.put("CAN", "Canada");
			countries.put("GBR", "Great Britain");
			countries.put("JPN", "Japan");
		
			return countries;
	}
}
