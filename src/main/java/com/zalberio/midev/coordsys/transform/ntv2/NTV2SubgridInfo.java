/*
 * Lookup data for one sub-grid: its bounds, steps, parent name and flat shift array.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

class NTV2SubgridInfo
{
	String name;
	String parent;
	double s_lat;
	double n_lat;
	double e_long;
	double w_long;
	double lat_inc;
	double long_inc;
	float[] shiftCache;

	public NTV2SubgridInfo.Shift getShift(final int record)
	{
		// Record r occupies floats 2r and 2r+1.
		int offset = 2 * record;
		return new Shift(shiftCache[offset], shiftCache[offset + 1]);
	}

	static final class Shift
	{
		final float x;
		final float y;

		Shift(float x, float y)
		{
			this.x = x;
			this.y = y;
		}
	}
}
