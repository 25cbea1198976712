package com.zalberio.arcgis.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * An ArcGIS spatial reference, such as {"wkid": 102100, "latestWkid": 3857}; 0 means unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SpatialReference implements Serializable {
	/**
	 * Both ints read as 0 when absent, which the class comment defines as unset. Check for 0
	 * before using either value.
	 */
	private int wkid;
	private int latestWkid;

	public int getWkid() {
		return wkid;
	}

	public void setWkid(int wkid) {
		this.wkid = wkid;
	}

	public int getLatestWkid() {
		return latestWkid;
	}

	public void setLatestWkid(int latestWkid) {
		this.latestWkid = latestWkid;
	}

}
