/*
 * Supplies a data creator's properties builder, the builder class name derived from properties,
 * and the engine delegator that createDictionaries runs for that class.
 */
package com.zalberio.mapmarker;

import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.util.Properties;

public interface IUDDataCreater {

	public abstract IPropertiesBuilder getPropertiesBuilder(boolean isVerbose,boolean usePackagedLib) ;

	public abstract IUDEngineDataDelegator getUDEngineForDataCreation(String dataBuilderClass) throws UDDataBuildingException;

	public abstract String getDataBuilderClass(Properties props);

}
