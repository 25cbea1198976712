/*
 * Chooses a legacy buffer widget for the computation type; the choices differ only in how the
 * width is supplied.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Offset;

public final class BufferWidgetProvider
{
	private BufferWidgetProvider()
	{
	}

	public static IBufferWidget create(Offset offset, int resolution, CoordSys coordSys, ComputationType computationType)
	{

		// Spherical width comes from the offset alone, Cartesian width also uses the coordinate
		// system, and any other type throws.
		switch (computationType)
		{
			case SPHERICAL:
				return new LegacyBufferWidget(new FauxSphericalWidthProvider(offset), resolution);

			case CARTESIAN:
				return new LegacyBufferWidget(new StaticWidthProvider(offset, coordSys), resolution);

			default:
				throw new UnsupportedOperationException("Unknown computation type: " + computationType);
		}

	}
}
