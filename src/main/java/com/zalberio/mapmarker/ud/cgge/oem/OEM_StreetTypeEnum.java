/*
 * Checks that the JSON mapping node for street data has a usable street name mapping and at least
 * one area or post code mapping. validate is reached from OEM_ValidatoinUtil.validatetype when the
 * type is "street". It returns false at the first failed rule, after logging a message.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.ud.util.log.UDLogger;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.EnumSet;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public enum OEM_StreetTypeEnum implements IOEM_Enum {
	STREET_NAME("StreetName"), AREA_NAME_1("AreaName1"), AREA_NAME_2("AreaName2"), AREA_NAME_3("AreaName3"), AREA_NAME_4(
			"AreaName4"), POST_CODE("PostCode");

	private final String name;

	OEM_StreetTypeEnum(String name) {
		this.name = name;
	}

	public String getPropertyValue() {
		return name;
	}
	/**
	 * Only the street name is required. Each field in this set must exist and have non-empty keys
	 * and values text.
	 */
	private final static EnumSet<OEM_StreetTypeEnum> mandatoryFileds=EnumSet.of(STREET_NAME);
    private final static EnumSet<OEM_StreetTypeEnum> optionalFileds=EnumSet.of(AREA_NAME_1, AREA_NAME_2, AREA_NAME_3, AREA_NAME_4, POST_CODE);
	public static boolean validate(JsonNode rootNode) {
		
		Iterator<OEM_StreetTypeEnum> keyIterator = mandatoryFileds.iterator();
		while(keyIterator.hasNext()){
			final OEM_StreetTypeEnum key=keyIterator.next();
			JsonNode fieldNode =  rootNode.get(key.getPropertyValue());
			if(null == fieldNode){
				 UDLogger.error("Street Information is mandatory for street data creation. please properly map the same");
				 return false;
			 }
			else{
				// The mandatory field's keys and values are read as text, unlike the optional
				// fields below, which are measured by element count.
				if(StringUtilities.isEmpty(fieldNode.get("keys").getTextValue()) ||  StringUtilities.isEmpty(fieldNode.get("values").getTextValue())){
				    UDLogger.error("Street Information is mandatory for street data creation. please properly map the same");
				    return false;
				}
			}
		}
		keyIterator = optionalFileds.iterator();
		boolean flag =false;
		while(keyIterator.hasNext()){
			final OEM_StreetTypeEnum key=keyIterator.next();
			JsonNode fieldNode = rootNode.get(key.getPropertyValue());
			// The first optional field with non-empty keys and values arrays is enough. For
			// example a mapped PostCode alone passes even when all four area names are absent.
			if(null != fieldNode && fieldNode.get("keys").size() != 0  &&  fieldNode.get("values").size() != 0 ){
			    flag =true;
				break;
			}
		}
		// A missing geographic mapping is logged at info level but still fails validation.
		if(!flag){
			UDLogger.info("Should have atleast some one geographic value available in json");
			return false;
		}
	    return true;
	}
}
