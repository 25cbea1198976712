package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.ud.util.log.UDLogger;

import java.util.EnumSet;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * All the Postal related properties of the  configuration file
 *
 */

public enum OEM_PostalTypeEnum implements IOEM_Enum
{
	POST_CODE("post_code");

	private final String name;
	static private final EnumSet<OEM_PostalTypeEnum> mandatoryFileds = EnumSet.of(OEM_PostalTypeEnum.POST_CODE);

	/**
	 * @param name property name in the configuration file
	 */
	private OEM_PostalTypeEnum(String name) {
		this.name = name;
	}

	public String getPropertyValue() {
		return this.name;
	}

	/**
	 * Checks that every Postal field mapped in the configuration file has keys and values
	 * @param rootNode root of the field mapping
	 * @return false if a mapped Postal field is empty
	 */
	public static boolean validate(JsonNode rootNode)	{
		// Starts false, but the set is never empty, so the loop always sets it. A root with no
		// post_code mapping passes; only a mapped post_code with no keys or no values fails.
		boolean flag = false;
		for (Iterator<OEM_PostalTypeEnum> iterator = OEM_PostalTypeEnum.mandatoryFileds.iterator(); iterator.hasNext();) {
			OEM_PostalTypeEnum type = iterator.next();			
			JsonNode fieldNode = rootNode.get(type.getPropertyValue());
			if(null!= fieldNode){
				if(fieldNode.get("keys").size() <= 0 || fieldNode.get("values").size() <= 0){
					flag = false;
					break;
				} else {
					flag = true;
				}
			} else {
				flag = true;
			}
		}
		if(!flag) {
			UDLogger.error("Post_code Information is mandatory for street data creation. please properly map the same");
		} else {
			flag = true;
		}
		return flag;
	}

}
