/*
 * Quad-tree rectangle built on LongLatBox. It adds corner getters and setters that use two-element
 * arrays or x/y pairs, plus left/right/top/bottom aliases for west/east/north/south.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

import com.zalberio.mapmarker.autosuggest.utils.LongLatBox;

public class Rectangle extends LongLatBox
    {
	public Rectangle() {
		super();
	}

	public Rectangle(double west, double south, double east, double north) {
		super(west, south, east, north);
	}

	/**
	 * Arrays are read as [x, y]: index 0 is west or east, and index 1 is south or north.
	 */
	public Rectangle(double[] bottomLeft, double[] topRight) {
		super(bottomLeft[0], bottomLeft[1], topRight[0], topRight[1]);
	}

	public Rectangle(Rectangle rectangle) {
		super(rectangle);
	}

	public double[] getTopRight() {
		return new double[] {getEast(),getNorth()};
	}

	public double[] getBottomLeft() {
		return new double[] {getWest(),getSouth()};
	}

	public void setTopRight(double x, double y) {
		setEast(x);
		setNorth(y);
	}

	public void setBottomLeft(double x, double y) {
		setWest(x);
		setSouth(y);
	}

	/**
	 * Returns whether this rectangle fully contains rect, exactly as fullyContains does.
	 */
	public boolean fullyWithin(LongLatBox rect)
	{
		return fullyContains(rect);
	}

	public double getBottom() {
		return getSouth();
	}

	public double getTop() {
		return getNorth();
	}


	public double getLeft() {
		return getWest();
	}

	public double getRight() {
		return getEast();
	}

	@Override
	public String toString()
        {
		StringBuilder sb = new StringBuilder( "[Rectangle:");
        sb.append( " W: ").append( getWest());
        sb.append( ", S: ").append( getSouth());
        sb.append( ", E: ").append( getEast());
        sb.append( ", N: ").append( getNorth());
        sb.append( "]");
        
        return sb.toString();
        }
    }
