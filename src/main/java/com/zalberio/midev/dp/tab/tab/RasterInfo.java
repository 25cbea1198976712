package com.zalberio.midev.dp.tab.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.IRasterStyle;

/**
 * The raster part of a raster TAB file.
 */
public final class RasterInfo {

	private final String m_rasterFileName;

	public RasterInfo(String rasterFileName, CoordSys coordSys, RasterRegistrationInfo registrationInfo,
			IRasterStyle rasterStyle, boolean isGrid) {
		m_rasterFileName = rasterFileName;
	}

	/**
	 * @return the raster file name as written in the TAB file
	 */
	public String getRasterFileName() {
		// Returned exactly as passed in. It is not resolved to a path here.
		return m_rasterFileName;
	}
}
