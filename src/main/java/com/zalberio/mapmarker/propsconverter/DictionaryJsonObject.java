package com.zalberio.mapmarker.propsconverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable holder for the dictionary sections. All maps are HashMaps, so key order is not kept.
 */
public class DictionaryJsonObject {

	public final Map<String, String> configuration = new HashMap<String, String>();
	
	/**
	 * Maps a field name to its properties. "keys", "values" and "altValues" are two-element lists
	 * of the form [left, right].
	 */
	public final Map<String, Map<String, Object>> field = new HashMap<String, Map<String, Object>>();
	
	public final CGGEDataReader dataReader = new CGGEDataReader();
	
	public final Map<String, String> output = new HashMap<String, String>();
	
	public final Map<String, Map<String, String>> substitutionSet = new HashMap<String, Map<String, String>>();
	
	public final Map<String, Object> errata = new HashMap<String, Object>();
	
	public final List<String> libs = new ArrayList<String>();
	
	public boolean fieldsHas(String field)
	{
		return this.field.containsKey(field);
	}
	
	/**
	 * The field must already exist. Otherwise get returns null and this throws
	 * NullPointerException.
	 */
	public void addLeftFieldKey(String field, String value)
	{
		if (this.field.get(field).containsKey("keys") == false)
		{
			// Both slots start as "". Setting one side leaves the other at "", so
			// addLeftFieldKey("x","A") on a new "keys" gives ["A",""].
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(field, "keys", keysList);
		}
		// We want to have the left field at the 0 offset and the right hand at the 1
		((ArrayList)this.field.get(field).get("keys")).set(0, value);
	}
	
	/**
	 * Same pattern as addLeftFieldKey, applied to "values" at index 0.
	 */
	public void addLeftFieldValue(String field, String value)
	{
		if (this.field.get(field).containsKey("values") == false)
		{
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(field, "values", keysList);
		}
		// We want to have the left field at the 0 offset and the right hand at the 1
		((ArrayList)this.field.get(field).get("values")).set(0, value);
	}
	
	/**
	 * Same pattern, applied to "altValues" at index 0.
	 */
	public void addLeftFieldAltValue(String field, String value)
	{
		if (this.field.get(field).containsKey("altValues") == false)
		{
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(field, "altValues", keysList);
		}
		// We want to have the left field at the 0 offset and the right hand at the 1
		((ArrayList)this.field.get(field).get("altValues")).set(0, value);
	}
	
	/**
	 * Writes index 1 and keeps any left value already set at index 0.
	 */
	public void addRightFieldKey(String field, String value)
	{
		if (this.field.get(field).containsKey("keys") == false)
		{
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(field, "keys", keysList);
		}
		// We want to have the left field at the 0 offset and the right hand at the 1
		((ArrayList)this.field.get(field).get("keys")).set(1, value);
	}
	
	public void addRightFieldValue(String field, String value)
	{
		if (this.field.get(field).containsKey("values") == false)
		{
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(field, "values", keysList);
		}
		// We want to have the left field at the 0 offset and the right hand at the 1
		((ArrayList)this.field.get(field).get("values")).set(1, value);
	}
	
	public void addRightFieldAltValue(String field, String value)
	{
		if (this.field.get(field).containsKey("altValues") == false)
		{
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(field, "altValues", keysList);
		}
		// We want to have the left field at the 0 offset and the right hand at the 1
		((ArrayList)this.field.get(field).get("altValues")).set(1, value);
	}
	
	/**
	 * Throws NullPointerException for an unknown field.
	 */
	public boolean fieldHasProp(String field, String prop) {
		return this.field.get(field).containsKey(prop);
	}
	
	public void addConfiguration(String propKey, String value)
	{
		this.configuration.put(propKey, value);
	}
	
	/**
	 * Replaces any existing properties stored under that name.
	 */
	public void addField(String field)
	{
		final Map<String, Object> _subField = new HashMap<String, Object>();
		this.field.put(field, _subField);
	}
	
	public void addFieldProp(String fieldName, String prop, Object value)
	{
		// Creates the field on first use, so unlike the left/right setters this accepts a new
		// name.
		Map<String, Object> _subField = this.field.get(fieldName);
		if (_subField == null) {
			addField(fieldName);
		}
		this.field.get(fieldName).put(prop, value);
	}
	
	public void addReader(String readerName) {
		dataReader.addReader(readerName);
	}
	
	public void addReaderOption(String readerName, String option, String value) {
		dataReader.addReaderOption(readerName,option, value);
	}
	
	public void addSubDataReaderClassName(String readerName, String classNamePropKey) {
		dataReader.addSubDataReaderClassName(readerName, classNamePropKey);
	}
	
	public void addReaderClassName(String classNamePropKey, String readerClassName) {
		dataReader.addReaderClassName(classNamePropKey, readerClassName);
	}
	
	public void addOutputPath(String value) {
		this.output.put("outputPath", value);
	}
	
	/**
	 * An empty argument omits its key, but the folder entry is always stored, even as an empty
	 * map, and it replaces any earlier one. A null argument throws NullPointerException.
	 */
	public void addSubstitutionSet(String folder, String languageCharset, String subSetFiles) {
		final Map<String, String> _map = new HashMap<String, String>();
		if (languageCharset.isEmpty() == false) 
			_map.put("path", languageCharset);
		if (subSetFiles.isEmpty() == false)
			_map.put("setsToLoad", subSetFiles);
		this.substitutionSet.put(folder, _map);
	}
	
	public void addErrata(String prop, Object value) {
		this.errata.put(prop, value);
	}
	
	public void addLib(String value) {
		// Order is kept and duplicates are not removed.
		this.libs.add(value);
	}
}
