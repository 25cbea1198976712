/*
 * Contract for types that supply one string value through getPropertyValue.
 */
package com.zalberio.mapmarker.ud.cgge.oem;

public interface IOEM_Enum {
	public String getPropertyValue();
}
