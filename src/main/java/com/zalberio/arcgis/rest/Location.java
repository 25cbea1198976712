package com.zalberio.arcgis.rest;

import java.io.Serializable;

/**
 * A point given by its x and y coordinates.
 */
public class Location implements Serializable {
	/**
	 * Primitives: an absent coordinate reads as 0, never as null.
	 */
	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

}
