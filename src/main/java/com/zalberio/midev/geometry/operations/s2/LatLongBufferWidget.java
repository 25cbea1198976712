/*
 * Buffers lat-long curves on a sphere of radius 6370997 metres. parametersUpdated derives the
 * radius and a table of evenly spaced unit directions. From these, rawBuffer turns a centre into a
 * closed circle of destination points. The segment buffer bisects each segment until latitudes are
 * close enough. For each consecutive pair it joins both circles and four side points, takes their
 * convex hull and outputs it as a polygon.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.ICurveSegment;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.Polygon;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.ArrayList;
import java.util.List;

public class LatLongBufferWidget extends ConventionalBufferWidget {
	/**
	 * latitude above which no sub-division is done
	 */
	private static final double MAX_SUBDIVIDE = 89.9;

	/**
	 * Maximum length ratio of 4th side vs. 1st side
	 */
	private static final double MAX_DIFF_MULTIPLIER = 0.80;

	/**
	 * buffer radius
	 * 
	 * @param width
	 *            in metres
	 * @param resolution
	 *            number of segments
	 */
	public LatLongBufferWidget(final double width, final int resolution) {
		// Both widths get the same value because parametersUpdated rejects differing X and Y
		// widths.
		setWidth(new XYWidth(width, width));
		setResolution(resolution);
	}

	/**
	 * return offset point
	 * 
	 * @param center
	 *            lat-long position
	 * @param unitDir
	 *            unit direction to move in
	 * @param radius_meters
	 *            radius in meters
	 * @return the offset lat-long position
	 */
	static DirectPosition oneTrueOffset(final DirectPosition center,
			final DirectPosition unitDir, final double radius_meters) {
		final double cx = center.getX();
		final double cy = center.getY();

		final DirectPosition coord = new DirectPosition();
		coord.setZ(center.getZ());

		final double cnty = Math.toRadians(cy);
		final double c = radius_meters / 6370997;
		final double sin_c = Math.sin(c);
		final double cos_c = Math.cos(c);
		final double sin_cnty = Math.sin(cnty);
		final double cos_cnty = Math.cos(cnty);

		// unitDir acts as east and north parts of a bearing in a great-circle destination formula,
		// with c the distance in radians. Example: centre (0, 0), unitDir (0, 1) and about 111195
		// m give c of one degree, so latitude is asin(sin c) = 1 and the longitude change is
		// atan2(0, cos c) = 0.
		final double x = unitDir.getX();
		final double y = unitDir.getY();

		// convert to lat-lon coordinates
		coord.setX(cx
				+ (180 * Math.atan2(x * sin_c, cos_cnty * cos_c - y
						* sin_cnty * sin_c)) / Math.PI);
		coord.setY((180 * Math.asin(cos_c * sin_cnty + y * sin_c * cos_cnty))
				/ Math.PI);

		return coord;
	}

	@Override
	IDirectPositionList rawBuffer(final DirectPosition pt) {
		final double cx = pt.getX();
		double cy = pt.getY();
		// Clamping to the poles keeps the trigonometry on a real latitude.
		if (cy > 90.0) {
			cy = 90.0;
		} else if (cy < -90.0) {
			cy = -90.0;
		}
		final IDirectPositionList points = new DirectPositionArray(
				getResolution() + 1);

		final DirectPosition coord = new DirectPosition();
		coord.setZ(pt.getZ());

		final double cnty = Math.toRadians(cy);
		final double c = m_radius_meters / 6370997;
		final double sin_c = Math.sin(c);
		final double cos_c = Math.cos(c);
		final double sin_cnty = Math.sin(cnty);
		final double cos_cnty = Math.cos(cnty);

		final DirectPosition tmp = new DirectPosition();
		for (int i = 0; i < m_dirs.size(); ++i) {
			m_dirs.getDirectPosition(i, tmp);
			// Scaling by m_radius_meters cancels, since both atan2 arguments carry it and y is
			// divided by it again in asin, so each vertex equals oneTrueOffset for that direction.
			final double x = m_radius_meters * tmp.getX();
			final double y = m_radius_meters * tmp.getY();

			coord.setX(cx
					+ (180 * Math.atan2(x * sin_c, m_radius_meters * cos_cnty
							* cos_c - y * sin_cnty * sin_c)) / Math.PI);
			coord.setY((180 * Math.asin(cos_c * sin_cnty + y * sin_c * cos_cnty
					/ m_radius_meters)) / Math.PI);

			points.add(coord);
		}
		if (points.size() == 0) {
			points.add(pt);
		}

		points.add(points.getDirectPosition(0, new DirectPosition())); // closed
																		// ring

		return points;
	}

	static void subDivide(final List<DirectPosition> pts,
			final DirectPosition pt1, final DirectPosition pt2) {
		// When the endpoints lie on opposite sides of the equator, the smaller absolute latitude
		// becomes 0 because the piece passes through it.
		final double maxY = Math.max(Math.abs(pt1.getY()),
				Math.abs(pt2.getY()));
		double minY = Math.min(Math.abs(pt1.getY()), Math.abs(pt2.getY()));

		if ((pt1.getY() > 0) && (pt2.getY() < 0)) {
			minY = 0.0;
		} else if ((pt1.getY() < 0) && (pt2.getY() > 0)) {
			minY = 0.0;
		}

		// maxOkY >= maxY holds when the cosine of the larger absolute latitude is at least 0.8
		// times that of the smaller. From 0 to 60 the limit is acos(0.8) = 36.87, so the piece
		// splits at 30. Then 30 to 60 gives 46.15 and splits at 45, and 45 to 60 gives 55.55 and
		// splits at 52.5, after which all pieces stop.
		final double maxOkY = Math.toDegrees(Math.acos(Math.cos(Math
				.toRadians(minY))
				* MAX_DIFF_MULTIPLIER));
		// Only each accepted piece's start is added, so pieces share no duplicate and the caller
		// appends the final end itself.
		if ((minY > MAX_SUBDIVIDE) || (maxOkY >= maxY)) {
			// add to the list and quit
			pts.add(pt1);
			return;
		}

		final DirectPosition midPt = new DirectPosition((pt1.getX() + pt2.getX())
				/ 2.0, (pt1.getY() + pt2.getY()) / 2.0, (pt1.getZ() + pt2.getZ()) / 2.0);

		subDivide(pts, pt1, midPt);
		subDivide(pts, midPt, pt2);
	}

	@Override
	boolean buffer(final ICurveSegment seg, final boolean enclosable) {
		final IDirectPositionList coords = seg.getControlPoints();

		if (coords.size() == 1) {
			super.buffer(seg.getSpatialInfo(), coords.getDirectPosition(0,
					new DirectPosition()));
			return true;
		}

		// for each section of the line, divide it into N pieces
		final List<DirectPosition> pts = new ArrayList<>();
		for (int k = 0; k + 1 < coords.size(); ++k) {
			subDivide(pts, coords.getDirectPosition(k, new DirectPosition()),
					coords.getDirectPosition(k + 1, new DirectPosition()));
		}

		// add final position
		pts.add(coords.getDirectPosition(coords.size() - 1, new DirectPosition()));

		setCoordsAdded(0);
		setTotalCoords(pts.size() - 1);

		DirectPosition pt1 = pts.get(0);
		// Each circle is computed once: the end circle becomes the next start circle, and the
		// start circle's list is reused as the sausage since it is not needed again.
		IDirectPositionList ball1 = rawBuffer(pt1);
		for (int endIdx = 1; endIdx < pts.size(); ++endIdx) {
			final DirectPosition pt2 = pts.get(endIdx);
			final IDirectPositionList sausage = ball1;
			final IDirectPositionList ball2 = rawBuffer(pt2);

			sausage.addAll(ball2);

			// calculate perpendicular vector:
			DirectPosition perpVec = new DirectPosition(pt2.getY() - pt1.getY(), -(pt2
					.getX() - pt1.getX()));
			final double len = Math.sqrt(perpVec.getX() * perpVec.getX() + perpVec.getY()
					* perpVec.getY());
			// A zero-length step has no perpendicular, so only the two circles feed the hull.
			// Otherwise the degree-space normal (dy, -dx) is offset to both sides of both ends.
			if (len != 0) {
				perpVec.setX(perpVec.getX() / len);
				perpVec.setY(perpVec.getY() / len);

				// add sausage part:
				sausage.add(oneTrueOffset(pt1, perpVec, m_radius_meters));
				sausage.add(oneTrueOffset(pt2, perpVec, m_radius_meters));
				perpVec = new DirectPosition(-perpVec.getX(), -perpVec.getY());
				sausage.add(oneTrueOffset(pt1, perpVec, m_radius_meters));
				sausage.add(oneTrueOffset(pt2, perpVec, m_radius_meters));
			}

			// isolate the convex hull of these objects
			ConvexHull.compute(sausage);

			Assert.assertCondition(sausage.size() > 3);
			setCoordsAdded(getCoordsAdded() + 1);

			output(new Polygon(seg.getSpatialInfo(), new Ring(
					seg.getSpatialInfo(), new LineString(seg.getSpatialInfo(),
							sausage))), true, true, InputType.RingXOR);

			pt1 = pt2;
			ball1 = ball2;
		}

		Assert.assertCondition(getCoordsAdded() == getTotalCoords());

		return false;
	}

	@Override
	void parametersUpdated() {
		// Only one metre radius is used, so unequal X and Y widths throw.
		if (getWidth().getFirst() != getWidth().getSecond()) {
			throw new IllegalArgumentException("X & Y width  must match");
		}

		if (getWidth().getFirst() > 0) {
			setSign(1);
		} else if (getWidth().getFirst() < 0) {
			setSign(-1);
		} else {
			setSign(0);
		}

		m_dirs.clear();
		// A zero width leaves m_dirs empty, so rawBuffer then returns only the centre point,
		// repeated to close the ring.
		if (getSign() != 0) {
			// Directions start at (1, 0) and run counter-clockwise; resolution 4 gives about (1,
			// 0), (0, 1), (-1, 0), (0, -1).
			for (int i = 0; i < getResolution(); ++i) {
				m_dirs.add(new DirectPosition(
						Math.cos(2.0 * Math.PI * i / getResolution()),
						Math.sin(2.0 * Math.PI * i / getResolution())));
			}
		}

		// A negative width draws the same circles as a positive one, and setSign records the sign
		// instead.
		m_radius_meters = Math.abs(getWidth().getSecond());
	}

	/**
	 * buffer radius in meters
	 */
	private double m_radius_meters;

	/**
	 * buffer directions
	 */
	private final IDirectPositionList m_dirs = new DirectPositionArray();
}
