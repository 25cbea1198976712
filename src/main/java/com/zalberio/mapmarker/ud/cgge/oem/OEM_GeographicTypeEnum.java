package com.zalberio.mapmarker.ud.cgge.oem;

import com.zalberio.mapmarker.ud.util.log.UDLogger;

import java.util.EnumSet;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * All the Geographic related properties of the  configuration file
 *
 */

public enum OEM_GeographicTypeEnum implements IOEM_Enum
{
	AREA_NAME_1("area_name_1"),
	AREA_NAME_2("area_name_2"),
	AREA_NAME_3("area_name_3"),
	AREA_NAME_4("area_name_4");

	private final String name;
	static private final EnumSet<OEM_GeographicTypeEnum> mandatoryFileds = EnumSet.of(OEM_GeographicTypeEnum.AREA_NAME_1, OEM_GeographicTypeEnum.AREA_NAME_2, OEM_GeographicTypeEnum.AREA_NAME_3,
			OEM_GeographicTypeEnum.AREA_NAME_4);

	/**
	 * @param name property name in the configuration file
	 */
	private OEM_GeographicTypeEnum(String name) {
		this.name = name;
	}

	public String getPropertyValue() {
		return this.name;
	}

	/**
	 * Checks that every Geographic field mapped in the configuration file has keys and values
	 * @param rootNode root of the field mapping
	 * @return false if a mapped Geographic field is empty
	 */
	public static boolean validate(JsonNode rootNode)	{
		// Starts true, so a root with none of the area fields mapped passes; only a mapped field
		// with no keys or no values fails.
		boolean flag = true;
		for (Iterator<OEM_GeographicTypeEnum> iterator = OEM_GeographicTypeEnum.mandatoryFileds.iterator(); iterator.hasNext();) {
			OEM_GeographicTypeEnum type = iterator.next();			
			JsonNode fieldNode = rootNode.get(type.getPropertyValue());
			if(null!= fieldNode){
				// A mapped field must have both "keys" and "values" children. The first field that
				// has either one empty ends the loop with false.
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
			UDLogger.error("Geographic Information is mandatory for street data creation. please properly map the same");
		}
		return flag;
	}
}
