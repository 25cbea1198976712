/*
 * One 16-byte grid point record: four floats read in the order latitude shift, longitude shift,
 * latitude accuracy, longitude accuracy. GridShiftFile keeps only the two shifts.
 */
package com.zalberio.midev.coordsys.transform.ntv2;

import java.io.DataInput;
import java.io.IOException;

class NTV2Record
{
	final float lat_shift;
	final float long_shift;
	final float lat_accuracy;
	final float long_accuracy;

	public NTV2Record(float lat_shift, float long_shift, float lat_accuracy, float long_accuracy)
	{
		this.lat_shift = lat_shift;
		this.long_shift = long_shift;
		this.lat_accuracy = lat_accuracy;
		this.long_accuracy = long_accuracy;
	}

	static NTV2Record read(final DataInput in) throws IOException
	{
		float lat_shift = in.readFloat();
		float long_shift = in.readFloat();
		float lat_accuracy = in.readFloat();
		float long_accuracy = in.readFloat();
		return new NTV2Record(lat_shift, long_shift, lat_accuracy, long_accuracy);
	}
}
