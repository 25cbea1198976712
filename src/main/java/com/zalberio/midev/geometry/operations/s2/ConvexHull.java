/*
 * Accumulates the nodes of added geometries in one position list and, on result(), reduces that
 * list in place to its convex hull using a monotone chain. The static compute sorts positions
 * through an index array with PointComparator and splits them into one chain that only turns CW
 * and one that only turns CCW. It then joins the first chain to the reverse of the second to form
 * a closed ring. result() picks the output type from the hull size: one position gives a Point, up
 * to three a multi-curve, and more a multi-polygon.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.DirectPositionArray;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.Point;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.cartesian.Cartesian;
import com.zalberio.midev.geometry.operations.s2.util.Assert;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Helper to compute the convex hull of a series of objects.
 */
public final class ConvexHull implements IAggregatedOperation {
	/**
	 * All points inside the convex hull will be discarded.
	 */
	private final IDirectPositionList m_points = new DirectPositionArray();

	private final SpatialInfo m_spatialInfo;

	public ConvexHull(final SpatialInfo spatialInfo) {
		m_spatialInfo = spatialInfo;
	}

	/**
	 * Adds the points of a geometry into this convex hull.
	 * 
	 * @param geom
	 */
	@Override
	public void add(final IGeometry geom) {
		// Nodes are written straight into m_points, and nothing is discarded until result() runs
		// compute.
		GeometryUtilities.getNodes(geom, m_points);
	}

	@Override
	public void addMultiple(final Iterable<? extends IGeometry> geoms) {
		for (final IGeometry geom : geoms) {
			add(geom);
		}
	}

	@Override
	public IFeatureGeometry result() throws UnsupportedOperationException {
		// With no nodes there is nothing to reduce, so an empty collection is returned rather than
		// a point or curve.
		if (m_points.isEmpty()) {
			return new MultiFeatureGeometry(m_spatialInfo);
		}

		// compute overwrites m_points with the hull, so a later add extends the hull rather than
		// the original nodes, and a second result() works on that reduced list.
		compute(m_points);
		// One position means every node coincided in XY. A count up to three cannot hold a closed
		// ring, which needs at least four positions with the first repeated.
		if (m_points.size() == 1) {
			return new Point(m_spatialInfo, m_points
					.getDirectPosition(0, new DirectPosition()));
		} else if (m_points.size() <= 3) {
			return new GeometryFactory(m_spatialInfo).newMultiCurve(m_points,
					GeometryType.LINE_STRING);
		}

		return new GeometryFactory(m_spatialInfo).newMultiPolygon(m_points,
				GeometryType.LINE_STRING);
	}

	/**
	 * Computes the convex hull of the given points.
	 * 
	 * The input points will be replaced by the convex hull in the array
	 * provided.
	 * 
	 * @param pts
	 */
	static void compute(final IDirectPositionList pts) {
		if (pts.size() == 0) {
			return;
		}

		// Sorting indices lets the comparator read positions through the list interface; the
		// sorted order is then copied back into pts.
		final Integer[] ptsindex = new Integer[pts.size()];
		for (int i = 0; i < pts.size(); ++i) {
			ptsindex[i] = i;
		}
		Arrays.sort(ptsindex, new Comparator<Integer>() {

			@Override
			public int compare(final Integer first, final Integer second) {
				return PointComparator.INSTANCE.compare(
						pts.getDirectPosition(first.intValue(),
								new DirectPosition()), pts
								.getDirectPosition(second.intValue(),
										new DirectPosition()));
			}
		});

		// The copy is needed because pts is overwritten slot by slot while positions are still
		// read by their old index.
		final IDirectPositionList oldPts = new DirectPositionArray(pts);
		final DirectPosition tmp = new DirectPosition();
		for (int i = 0; i < oldPts.size(); ++i) {
			pts.set(i, oldPts.getDirectPosition(ptsindex[i].intValue(), tmp));
		}

		final IDirectPositionList topEdge = new DirectPositionArray();
		final IDirectPositionList bottomEdge = new DirectPositionArray();
		compute(pts, topEdge, bottomEdge);

		// Both chains start at the first sorted position and end at the last, so the shared end is
		// dropped from the bottom chain to avoid repeating it in the joined ring.
		final DirectPosition lastTop = topEdge.getDirectPosition(
				topEdge.size() - 1, new DirectPosition());
		if (lastTop.equalsXY(bottomEdge.getDirectPosition(
				bottomEdge.size() - 1, new DirectPosition()))) {
			bottomEdge.remove(bottomEdge.size() - 1);
		}

		pts.clear();
		pts.addAll(topEdge);

		// if the lines were either degenerate or collinear
		// we're done
		if (((topEdge.size() == 1) && (bottomEdge.size() < 2))
				|| ((topEdge.size() == 2) && (bottomEdge.size() < 2))) {
			return;
		}

		// The bottom chain is appended back to front, so the ring returns along it and ends on the
		// first sorted position, which closes the ring. Example: for A, B, C with a CW turn at B,
		// top is A, B, C and bottom is A, C, trimmed to A, giving A, B, C, A.
		for (int i = 0, j = bottomEdge.size() - 1; i < bottomEdge.size(); ++i, --j) {
			final DirectPosition tmp1 = new DirectPosition();
			pts.add(bottomEdge.getDirectPosition(j, tmp1));
		}

		Assert.assertCondition(pts.size() >= 4);
	}

	/**
	 * Given an array of points, break into top and bottom edges.
	 * 
	 * @param sortedInput
	 * @param topEdge
	 * @param bottomEdge
	 */
	static void compute(final IDirectPositionList sortedInput,
			final IDirectPositionList topEdge,
			final IDirectPositionList bottomEdge) {
		// Each chain pops its last position while the turn from its last two positions to the new
		// one is not the wanted direction, so collinear middle positions are dropped too.
		for (int i = 0; i < sortedInput.size(); ++i) {
			final DirectPosition newPos = sortedInput.getDirectPosition(i,
					new DirectPosition());

			boolean done = false;

			while ((topEdge.size() >= 2) && !done) {
				final DirectPosition middle = topEdge.getDirectPosition(
						topEdge.size() - 1, new DirectPosition());

				final DirectPosition base = topEdge.getDirectPosition(
						topEdge.size() - 2, new DirectPosition());

				if (Cartesian.turn(base, middle, newPos) == Cartesian.Turn.CW) {
					done = true;
				} else {
					topEdge.remove(topEdge.size() - 1);
				}
			}

			// A position equal in XY to the chain's last one is skipped, which keeps repeated
			// input from making zero-length edges.
			if ((topEdge.size() == 0)
					|| !newPos
							.equalsXY(topEdge.getDirectPosition(
									topEdge.size() - 1, new DirectPosition()))) {
				topEdge.add(newPos);
			}

			done = false;
			while ((bottomEdge.size() >= 2) && !done) {
				final DirectPosition middle = bottomEdge.getDirectPosition(
						bottomEdge.size() - 1, new DirectPosition());

				final DirectPosition base = bottomEdge.getDirectPosition(
						bottomEdge.size() - 2, new DirectPosition());

				if (Cartesian.turn(base, middle, newPos) == Cartesian.Turn.CCW) {
					done = true;
				} else {
					bottomEdge.remove(bottomEdge.size() - 1);
				}
			}

			if ((bottomEdge.size() == 0)
					|| !newPos.equalsXY(bottomEdge.getDirectPosition(
							bottomEdge.size() - 1, new DirectPosition()))) {
				bottomEdge.add(newPos);
			}
		}
	}
}
