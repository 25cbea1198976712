/*
 * Extends GeocodeResult with a match code string and an integer result code; the accessors only
 * store and return them, with no checks or defaults.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodeResult;

public class USA_GeocodeResult extends GeocodeResult {

	private String GeoStanMatchCode;
	private int GeoStanResultCode;

	/**
	 * @return GeoStanMatchCode
	 */
	public String getGeoStanMatchCode() {
		return GeoStanMatchCode;
	}

	/**
	 * @param matchCode
	 *            GeoStanMatchCode
	 */
	public void setGeoStanMatchCode(String matchCode) {
		GeoStanMatchCode = matchCode;
	}

	/**
	 * @return GeoStanResultCode
	 */
	public int getGeoStanResultCode() {
		return GeoStanResultCode;
	}

	/**
	 * @param resultCode
	 *            GeoStanResultCode
	 */
	public void setGeoStanResultCode(int resultCode) {
		GeoStanResultCode = resultCode;
	}

}
