/*
 * Factory for this engine that returns a CGGEPropertiesBuilder with the given verbose and
 * packaged-library flags and a CGGEUDDataCreatorDelegator for the named main class. It also
 * returns a fixed DataBuilder class name, whatever properties are passed in.
 */
package com.zalberio.mapmarker.ud.cgge;

import com.zalberio.mapmarker.IPropertiesBuilder;
import com.zalberio.mapmarker.IUDDataCreater;
import com.zalberio.mapmarker.IUDEngineDataDelegator;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.util.Properties;

public class CGGEUDDataCreater implements IUDDataCreater
{

	@Override
	public IPropertiesBuilder getPropertiesBuilder(boolean verbose, boolean usePackagedLib)
	{
		return new CGGEPropertiesBuilder(verbose, usePackagedLib);
	}

	@Override
	public IUDEngineDataDelegator getUDEngineForDataCreation(String mainClassName) throws UDDataBuildingException
	{
		return new CGGEUDDataCreatorDelegator(mainClassName);
	}

	@Override
	public String getDataBuilderClass(Properties props)
	{
		return "com.zalberio.mapmarker.cgge.dp.builder.DataBuilder";
	}
}
