/*
 * Carries one worker's results back to the manager: the temporary directory to delete, the
 * original geoinfo and street paths, and the sac2fn file inside that directory to merge.
 */
package com.zalberio.mapmarker.common.dp.gui.ud.multipledata;

import java.io.File;

public class WorkerOutPut {
	private File tempStreetPath;
	private String actualGeoInfoDataPath;
	private String actualStreetDataPath;
	private String tempSac2fnPath;

	public WorkerOutPut(File streetTempPath, String geoinfoSourcePath,
			String streetSourcePath,String sac2fnPath) {
		this.tempStreetPath = streetTempPath;
		this.actualGeoInfoDataPath = geoinfoSourcePath;
		this.actualStreetDataPath = streetSourcePath;
		this.tempSac2fnPath = sac2fnPath;
	}

	public File getTempStreetPath() {
		return this.tempStreetPath;
	}

	public String getGeoInfoSourcePath() {
		return this.actualGeoInfoDataPath;
	}

	public String getStreetSourcePath() {
		return this.actualStreetDataPath;
	}

	public String getTempSac2fnPath() {
		return this.tempSac2fnPath;
	}

	/**
	 * This is the only field that can change; the others are set once in the constructor.
	 */
	public void setTempSac2fnPath(String tempSac2fnPath) {
		this.tempSac2fnPath = tempSac2fnPath;
	}
}
