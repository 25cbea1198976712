/*
 * Creates the classic properties builder and picks the data creator class from how many property
 * sets it produced. getPropertiesBuilder must be called, and the builder's
 * generateDataBuildProperties run, before the other two methods, which read its property list.
 */
package com.zalberio.mapmarker.ud.classic;

import com.zalberio.mapmarker.IPropertiesBuilder;
import com.zalberio.mapmarker.IUDDataCreater;
import com.zalberio.mapmarker.IUDEngineDataDelegator;
import com.zalberio.mapmarker.ud.exception.UDDataBuildingException;

import java.util.Properties;

public class ClassicUDDataCreater implements IUDDataCreater {

	private static final String MULTIPLE_DATA_CREATOR = "com.zalberio.mapmarker.ud.classic.MultipleDataCreationManagerCustom";
	private static final String DATA_CREATOR = "com.zalberio.mapmarker.common.dp.binary.UDDataCreator";
	private ClassicPropertiesBuilder propBuilder;
	private String[] args;

	public ClassicUDDataCreater(String[] args) {
		this.args = args;
	}

	@Override
	public IPropertiesBuilder getPropertiesBuilder(boolean verbose, boolean usePackagedLib) {
		propBuilder = new ClassicPropertiesBuilder(verbose, usePackagedLib, args);
		return propBuilder;
	}

	@Override
	public IUDEngineDataDelegator getUDEngineForDataCreation(String mainClassName) throws UDDataBuildingException {
		return new ClassicUDDataCreatorDelegator(mainClassName, propBuilder.getPropList());
	}

	@Override
	public String getDataBuilderClass(Properties properties) {
		// More than one property set, e.g. two matched TAB files, selects the multiple-data
		// creator; a single set selects the plain creator.
		return propBuilder.getPropList().size() > 1 ? MULTIPLE_DATA_CREATOR : DATA_CREATOR;
	}

}
