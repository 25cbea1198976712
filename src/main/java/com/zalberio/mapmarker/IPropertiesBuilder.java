/*
 * Turns a configuration JSON tree into the flat Properties that drive a dictionary build.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.util.Properties;

import org.codehaus.jackson.JsonNode;

public interface IPropertiesBuilder {
	/**
	 * Key names used in the configuration JSON; GenericUDBuilder writes the folder path under
	 * FOLDERLOCATION before the tree is converted.
	 */
	public static final String CONFIGURATION = "configuration";
	public static final String FIELD = "field";
	public static final String SUBDATA_READER = "subDataReader";
	public static final String DATA_READER = "dataReader";
	public static final String OUTPUT = "output";
	public static final String FORMAT = "format";
	public static final String SUBSTITUTION_SET = "substitutionSet";
	public static final String LIBRARIES = "libs";
	public static final String ERRATA = "errata";
	public static final String FOLDERLOCATION = "folderLocation";
	public static final String CUSTOM_CONFIGURATION = "advancedConfigs";
	
	/**
	 * A null result makes createUserDictionary stop without building.
	 */
	public Properties generateDataBuildProperties(JsonNode jsonNode)throws UDDataBuildingException;
 
}
