package com.zalberio.arcgis.rest;

/**
 * Location that also carries the spatial reference of its coordinates, such as {"x": -73.98,
 * "y": 40.75, "spatialReference": {"wkid": 4326}}.
 */
public class LocationSpatial extends Location {
	/**
	 * Null when the point's JSON has no spatialReference. The x and y values come from Location.
	 */
	private SpatialReference spatialReference;

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

}
