package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.operations.GeometryOperationsUtilities;
import com.zalberio.midev.unit.LinearUnit;
import com.zalberio.midev.unit.Offset;

public class FauxSphericalWidthProvider implements IWidthProvider {
	private final Offset m_offset;

	public FauxSphericalWidthProvider(final Offset offset) {
		// The offset is always held in meters, so adjustPointsUsingDistance receives metric
		// distances.
		m_offset = Offset.convert(offset, LinearUnit.METER);
	}

	@Override
	public int getSign() {
		return (m_offset.getValue() == 0) ? 0
				: ((m_offset.getValue() > 0) ? 1 : -1);
	}

	/**
	 * Create the pair of widths to use at the center of this geometry
	 * 
	 * @param geometry
	 *            Input geometry.
	 * @return non-null
	 */
	@Override
	public ConventionalBufferWidget.XYWidth create(final IGeometry geometry) {
		// use the midpoint of the bounds as the basis for the buffer.
		final Envelope bounds = geometry.getEnvelope();
		final DirectPosition middle;
		// Empty bounds fall back to the origin as the point at which the distance is measured.
		if (bounds.isEmpty()) {
			middle = new DirectPosition(0.0, 0.0);
		} else {
			middle = bounds.getCenter();
		}

		// Unlike getSign, a zero offset gives -1 here; the magnitude is zero, so both widths come
		// out as -0.0.
		final int sign = (m_offset.getValue() > 0) ? 1 : -1;

		// offset the middle by the distance along x and along y and use the
		// coordinate differences as the buffer widths.
		final DirectPosition dpX = new DirectPosition(middle);
		final DirectPosition dpY = new DirectPosition(middle);
		// The same metric distance is applied along x only and then along y only; the coordinate
		// change is the local width in map units for each axis.
		GeometryOperationsUtilities.adjustPointsUsingDistance(middle, dpX,
				bounds.getSpatialInfo().getCoordSys(), m_offset, false, true);
		GeometryOperationsUtilities.adjustPointsUsingDistance(middle, dpY,
				bounds.getSpatialInfo().getCoordSys(), m_offset, false, false);
		double bufferDistanceX = sign
				* Math.abs(middle.getX() - dpX.getX());
		double bufferDistanceY = sign
				* Math.abs(middle.getY() - dpY.getY());

		final LinearUnit destinationUnit = CoordSysUtilities
				.getLinearUnit(geometry.getCoordSys());
		// The widths are converted only when the geometry's coordinate system has a known linear
		// unit other than meters.
		if ((destinationUnit != null)
				&& (destinationUnit != m_offset.getUnit())) {
			bufferDistanceX = LinearUnit.convert(bufferDistanceX,
					m_offset.getUnit(), destinationUnit);
			bufferDistanceY = LinearUnit.convert(bufferDistanceY,
					m_offset.getUnit(), destinationUnit);
		}

		return new ConventionalBufferWidget.XYWidth(bufferDistanceX,
				bufferDistanceY);
	}
}
