/*
 * Adds a settable spatial reference to the Extent bounds it inherits.
 */
package com.zalberio.arcgis.rest;

public class ExtentSpatial extends Extent{
	private SpatialReference spatialReference;

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

}
