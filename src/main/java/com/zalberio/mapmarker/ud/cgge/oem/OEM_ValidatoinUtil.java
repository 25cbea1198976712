package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonNode;

/**
 * Compares the field names from the JSON against the property names of the configuration enums.
 */
public class OEM_ValidatoinUtil {
	
	/**
	 * validates the field names coming from the json file against the given enum values.
	 * does following validation 
	 * 1. duplicate key checks in json
	 * 2. field names from the json file which have no corresponding enum value are removed from the list
	 * @param fieldNamesFromJson
	 * @param enumValues
	 * @param nodeName 
	 */
	public static void validate(List<String>   fieldNamesFromJson,List<String>  enumValues, String nodeName){
		checkDuplicate(fieldNamesFromJson,nodeName);
		checkValidKeyForNode(fieldNamesFromJson,enumValues,nodeName);
	}
	/**
	 * checks if the list contains  duplicate entries
	 * @param fieldNames
	 * @param nodeName 
	 */
	private static void checkDuplicate(List<String> fieldNames, String nodeName){
		// Duplicates are only logged and never removed, so a repeated key can still be loaded more
		// than once later on.
		if(null !=fieldNames && fieldNames.size() >=2){
			String fieldName = null;
			Set<String> checkDuplicates = new HashSet<String>();
			for(int i =0;i<fieldNames.size();i++){
				fieldName=  fieldNames.get(i);
				if(!checkDuplicates.add(fieldName))
				{
					IOEMCountryConfigurator.m_logger.warn("duplicate key= "+fieldName +" for configuration element ="+nodeName);
				}
			}
		}
	}
	/**
	 * Removes, in place, every name whose base key is not an enum value. For a numbered name such
	 * as chars_replace_3, the base key is chars_replace_.
	 */
	private static void checkValidKeyForNode(List<String> fieldNamesFromJson, List<String> enumValues,String nodeName) {
		if(null != fieldNamesFromJson && fieldNamesFromJson.size() !=0){
			String fieldName = null;
			String fieldName1 = null;
			for(int i =0;i<fieldNamesFromJson.size();i++){
				fieldName=  fieldNamesFromJson.get(i);
				if(!checkIfSequenceKey(fieldName)){
					if(!enumValues.contains(fieldName)){
						// Removing an element shifts the later ones left, so i-- makes the loop
						// revisit the same index instead of skipping the next name.
						fieldNamesFromJson.remove(fieldName);
						i--;
						IOEMCountryConfigurator.m_logger.warn("invalid key= "+fieldName +" for configuration element ="+nodeName);
					}
				}else{
					fieldName1 = getKeyForSequenceField(fieldName);
					if( null !=fieldName1 && !enumValues.contains(fieldName1)){
						fieldNamesFromJson.remove(fieldName);
						i--;
						IOEMCountryConfigurator.m_logger.warn("invalid key= "+fieldName +" for configuration element ="+nodeName);
					}
				}
			}
		}

	  
	}
	/**
	 *  checks if  the param fieldName has numeric sequence at the end like chars_remplace_0, chars_remplace_1 etc
	 * @param fieldName
	 */
	private static boolean checkIfSequenceKey(String fieldName) {
		 boolean sequenceField = false;
		if(null == fieldName || fieldName.length() ==0 ){
			return sequenceField;
		}else{
			int index = fieldName.lastIndexOf("_");
			if(index >-1){
				String probableNumericValue = fieldName.substring(index+1, fieldName.length());
				if(StringUtilities.isNumeric(probableNumericValue)){
					sequenceField =true;
				}
			}
			return sequenceField;
		}
	}
	  /**
	   * returns  the key actual key , e.g the input is chars_remplace_1, then it will retrun chars_remplace_
	   * @param fieldName
	   * @return
	   */
		private static String getKeyForSequenceField(String fieldName){
			String key = null;
			if(checkIfSequenceKey(fieldName)){
				int index = fieldName.lastIndexOf("_");
				key = fieldName.substring(0, index+1);
			}
			return key;
		}
	
		public static  List<String>  getEnumValues(IOEM_Enum[] oemEnums){
			List<String> enumValues = new ArrayList<String>();
			for(IOEM_Enum oemEnum: oemEnums){
				enumValues.add(oemEnum.getPropertyValue());
			}
			return enumValues;
		}
		
		/**
		 * Type validation is the only thing that can fail here. A mismatch between the keys and
		 * values counts is logged, but the method still returns true.
		 */
		public static boolean validateUDFieldsElement(JsonNode rootNode, String sacFields, String type) {
            boolean flag = true;
			if (!validatetype(rootNode, type)) {
				return false;
			}
			final Iterator<String> fildNodeIterator = rootNode.getFieldNames();
			JsonNode fieldNode = null;
			while (fildNodeIterator.hasNext()) {
				String fieldName = fildNodeIterator.next();
				fieldNode = rootNode.get(fieldName);
				if (fieldNode.has("keys") && fieldNode.has("values")
						&& fieldNode.get("keys").size() != fieldNode.get("values").size()) {
                    IOEMCountryConfigurator.m_logger.info("Number of elements in keys and values should be same for nodeName " +fieldName+" Please refer to "+fieldNode);
				}
				
			}
		
			return flag;
		}

		/**
		 * Types other than street, geographic or postal, compared without regard to case, pass
		 * without any check.
		 */
		private static boolean validatetype(JsonNode rootNode, String type) {
			boolean flag = true;
			if (type.equalsIgnoreCase("street")) {
				flag = OEM_StreetTypeEnum.validate(rootNode);
			} else if (type.equalsIgnoreCase("geographic")) {
				flag = OEM_GeographicTypeEnum.validate(rootNode);
			} else if (type.equalsIgnoreCase("postal")) {
				flag = OEM_PostalTypeEnum.validate(rootNode);
			}
			return flag;
		}
  
}
