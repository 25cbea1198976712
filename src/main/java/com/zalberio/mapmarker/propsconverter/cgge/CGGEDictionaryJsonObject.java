/*
 * Builds one dictionary document as public maps for Jackson to serialize: configuration pairs,
 * per-field property maps, a CGGEDataReader, output settings, errata and advanced configs. Errata
 * and advanced configs are left out when empty. Reader calls pass through to the CGGEDataReader
 * unchanged. A field must first exist, through addField or addFieldProp, before the key, value and
 * alt-value helpers or fieldHasProp run, because they dereference field.get(fieldName) directly
 * and throw NullPointerException for an unknown field.
 */
package com.zalberio.mapmarker.propsconverter.cgge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

public class CGGEDictionaryJsonObject {
	
	public final Map<String, String> configuration;
	/**
	 * Maps each field name to its property map, which holds for example the "keys", "values" and
	 * "altValues" lists.
	 */
	public final Map<String, Map<String, Object>> field;
	public final CGGEDataReader dataReader;
	public final Map<String, String> output;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public final Map<String, Object> errata;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_EMPTY)
	public final Map<String, Object> advancedConfigs;
	
	public CGGEDictionaryJsonObject() {
		configuration = new HashMap<String, String>();
		field = new HashMap<String, Map<String, Object>>();
		
		dataReader = new CGGEDataReader();
		
		output = new HashMap<String, String>();
		errata = new HashMap<String, Object>();
		advancedConfigs = new HashMap<String, Object>();
	}
	
	public boolean fieldsHas(String fieldName) {
		return field.containsKey(fieldName);
	}
	
	/**
	 * Keeps a one-slot list, and each call overwrites slot 0, so the last key wins. The raw
	 * ArrayList cast needs the stored "keys" value to be an ArrayList; a different list stored
	 * through addFieldProp would throw ClassCastException.
	 */
	public void addSingleFieldKey(String fieldName, String leftKey) {
		if(!field.get(fieldName).containsKey("keys")) {
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			addFieldProp(fieldName, "keys", keysList);
		}
		((ArrayList) field.get(fieldName).get("keys")).set(0, leftKey);		
	}
	
	public void addSingleFieldValue(String fieldName, String leftValue) {
		if(!field.get(fieldName).containsKey("values")) {
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			addFieldProp(fieldName, "values", keysList);
		}
		((ArrayList) field.get(fieldName).get("values")).set(0, leftValue);
	}
	
	/**
	 * The left and right key and value helpers all append, so list positions follow call order.
	 * Left then right gives [left, right], and right then left reverses them.
	 */
	public void addLeftFieldKey(String fieldName, String leftKey) {
		if(!field.get(fieldName).containsKey("keys")) {
			List<String> keysList = new ArrayList<String>();
			addFieldProp(fieldName, "keys", keysList);
		}

		((ArrayList) field.get(fieldName).get("keys")).add(leftKey);
	}

	public void addLeftFieldValue(String fieldName, String leftValue) {
		if(!field.get(fieldName).containsKey("values")) {
			List<String> keysList = new ArrayList<String>();
			addFieldProp(fieldName, "values", keysList);
		}

		((ArrayList) field.get(fieldName).get("values")).add(leftValue);
	}

	/**
	 * altValues always has two slots, 0 for left and 1 for right, so call order doesn't matter and
	 * a side never set stays "".
	 */
	public void addLeftFieldAltValue(String fieldName, String leftAltValue) {
		if(!field.get(fieldName).containsKey("altValues")) {
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(fieldName, "altValues", keysList);
		}

		((ArrayList) field.get(fieldName).get("altValues")).set(0, leftAltValue);
	}

	public void addRightFieldKey(String fieldName, String rightKey) {
		if(!field.get(fieldName).containsKey("keys")) {
			List<String> keysList = new ArrayList<String>();
			addFieldProp(fieldName, "keys", keysList);
		}

		((ArrayList) field.get(fieldName).get("keys")).add(rightKey);
	}

	public void addRightFieldValue(String fieldName, String rightValue) {
		if(!field.get(fieldName).containsKey("values")) {
			List<String> keysList = new ArrayList<String>();
			addFieldProp(fieldName, "values", keysList);
		}

		((ArrayList) field.get(fieldName).get("values")).add(rightValue);
	}

	public void addRightFieldAltValue(String fieldName, String rightAltValue) {
		if(!field.get(fieldName).containsKey("altValues")) {
			List<String> keysList = new ArrayList<String>();
			keysList.add(0, "");
			keysList.add(1, "");
			addFieldProp(fieldName, "altValues", keysList);
		}
		
		((ArrayList) field.get(fieldName).get("altValues")).set(1, rightAltValue);
	}

	public boolean fieldHasProp(String fieldName, String propName) {
		return field.get(fieldName).containsKey(propName);
	}
	
	public void addConfiguration(String key, String value) {
		configuration.put(key, value);
	}
	
	/**
	 * Replaces any existing entry with an empty map, which discards that field's properties.
	 */
	public void addField(String name) {
		Map<String, Object> subField = new HashMap<String, Object>();
		field.put(name, subField);
	}

	public void addFieldProp(String name, String propName, Object value) {
		Map<String, Object> subField = field.get(name);
		// Creates the field on first use, so this is the only property setter that accepts an
		// unknown field.
		if(subField == null) {
			addField(name);
		}
		field.get(name).put(propName, value);
	}

	public void addReader(String name) {
		dataReader.addReader(name);
	}

	public void addReaderOption(String name, String key, String value) {
		dataReader.addReaderOption(name, key, value);
	}

	public void addOutputPath(String outputPath) {
		// Each call overwrites both entries, so only the last path is kept.
		output.put("Comments", "Mapping for output path where User Dictionary will be generated.");
		output.put("outputPath", outputPath);
	}

	public void addErrata(String key, Object value) {
		errata.put(key, value);
	}

	public void addAdvanceConfig(String key, Object value) {
		advancedConfigs.put(key, value);
	}
}
