/*
 * Contract for turning a databuilder properties set and a column-mapping properties set into a
 * JSON configuration written to outputFile.
 */
package com.zalberio.mapmarker.propsconverter;

import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public interface IPropertiesToJsonConverter {

	public void convert(Properties dbBuilderProps, Properties colMappingProps, File outputFile) throws IOException, UDDataBuildingException;
}
