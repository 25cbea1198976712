/*
 * Engine step that builds the dictionary from the flat properties; createDictionaries calls it
 * before writing the description file and packaging.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.util.Properties;

public interface IUDEngineDataDelegator {
	/**
	 * 
	 * @param props configuration properties
	 * @throws UDDataBuildingException
	 */

	public void createDictionary(final Properties props) throws UDDataBuildingException;

}
