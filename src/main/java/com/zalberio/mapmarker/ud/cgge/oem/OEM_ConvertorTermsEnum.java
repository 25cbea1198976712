/*
 * Names the optional candidate convertor settings and loads them into a Properties object.
 * prepareParserConfiguration checks the supplied keys against the constant names and asks the
 * configurator to copy each single-valued setting into a fresh Properties. It then runs validate
 * on the result, which drops empty entries and rewrites the formatted street and location field
 * lists into a bracketed pattern form. A static set built from FieldType's predefined types backs
 * isValidFieldType.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * All optional convertor config properties of  configuration file
 *
 */

public enum OEM_ConvertorTermsEnum implements IOEM_Enum
{
    META_CHARS_ASSOCIATION("meta_chars_association"),
    SET_FORMATTED_STREET("set_formatted_street"),
    SET_FORMATTED_LOCATION("set_formatted_location"),
    REMOVE_SUCCESSIVEAREANAMES("remove_successiveAreaNames"),
    SET_ADDITIONAL_FIELD("set_additional_field");
	

	/**
	 * Holds every constant, so the load loop in prepareParserConfiguration requests all five
	 * properties.
	 */
	static private final EnumSet<OEM_ConvertorTermsEnum> singleValueSet = EnumSet.of(META_CHARS_ASSOCIATION, SET_FORMATTED_STREET, SET_FORMATTED_LOCATION, REMOVE_SUCCESSIVEAREANAMES, SET_ADDITIONAL_FIELD);
	private static final String startingBracket="[";
	private static final String endingBracket="]";
	/**
	 * Placed between fields in the rewritten list; together with the brackets it turns "a,b" into
	 * "[a]{ (?)}[b]".
	 */
	private static final String delimiter="]{ (?)}[";
	/**
	 * Filled once at class load by the static block below from the names of FieldType's predefined
	 * types; only isValidFieldType reads it.
	 */
	private static Set<String> predefinedFieldType = new HashSet<String>();
	
	static {
		FieldType[] fieldTypeArray = FieldType.getPredefinedFieldTypes();
		for(int i=0; i < fieldTypeArray.length; i++) {
			predefinedFieldType.add(fieldTypeArray[i].getName());
		}
	}

	private final String name;

	/**
	 * @param name property name in the configuration file
	 */
	private OEM_ConvertorTermsEnum(String name) {
		this.name = name;
	}

	public String getPropertyValue() {
		return this.name;
	}

	/**
	 * Validates the keys from the configuration file against OPtional Convertor configuration properties of  configuration file
	 * @param configurator
	 * @param fieldList keys read from the configuration file
	 * @return the loaded convertor properties
	 */

	public static Properties prepareParserConfiguration(IOEMCountryConfigurator configurator, List<String> fieldList)	{
		List<String> enumList = OEM_ValidatoinUtil.getEnumValues(OEM_ConvertorTermsEnum.values());
		OEM_ValidatoinUtil.validate(fieldList, enumList, "CandidateConvertorSettings");
		java.util.Properties config = new java.util.Properties();
		
		for (Iterator<OEM_ConvertorTermsEnum> iterator = OEM_ConvertorTermsEnum.singleValueSet.iterator(); iterator.hasNext();) {
			OEM_ConvertorTermsEnum type = iterator.next();
			configurator.handleSingleValueProps(type.getPropertyValue(),config,"CandidateConvertorSettings");

		}
		validate(config);
		return config;
	}
	
	
	public static void validate(Properties config){
		String value = null;
		// propertyNames() returns keys from a table built for this call, so removing or replacing
		// entries inside the loop does not disturb the enumeration.
		for (Enumeration<String> e = (Enumeration<String>)config.propertyNames(); e.hasMoreElements();) {
			String key = e.nextElement();
			value = config.getProperty(key);
			if (StringUtilities.isEmpty(value)){
				IOEMCountryConfigurator.m_logger.warn("Error loading candidate convertor for key=" + key + ", value=" + value);
				config.remove(key);
			} else if (key.contains(SET_FORMATTED_STREET.getPropertyValue()) || key.contains(SET_FORMATTED_LOCATION.getPropertyValue())){

				// Keys are matched with contains, so any key holding either name gets this
				// rewrite. Only the whole value is trimmed, not each token, and split drops
				// trailing empty tokens: " a, b," gives ["a", " b"] and then "[a]{ (?)}[ b]",
				// while a single field "x" becomes "[x]".
				String[] tokenizedValue = value.trim().split(",");

				// comma separated field list becomes "[a]{ (?)}[b]...[z]"
				StringBuilder builder = new StringBuilder();
				boolean validTokens = true;
				builder.append(startingBracket);
				for (int i = 0; i < tokenizedValue.length; i++) {
					builder.append(tokenizedValue[i]);
					if(i<tokenizedValue.length-1){
						builder.append(delimiter);
					}else{
						builder.append(endingBracket);
					}
				}
				if(validTokens){
					config.put(key, builder.toString());
				}
			}
		}
	}
	
		
	/**
	 * Exact, case-sensitive match against the predefined FieldType names gathered at class load.
	 */
	public static boolean isValidFieldType(String fieldType){
		return predefinedFieldType.contains(fieldType);
	}
}
