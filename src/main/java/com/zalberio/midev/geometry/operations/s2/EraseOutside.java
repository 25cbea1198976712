/*
 * Collects geometry and cutter-type pairs and sweeps them with RingXOR through a
 * PlaneSweepMultiErase, adding a ring that spans the whole double range as an extra INTERIOR
 * cutter. The static eraseOutside instead sweeps one target tagged NONE with the given cutter and
 * that same ring, both tagged EXTERIOR.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.LineString;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;
import com.zalberio.midev.geometry.impl.Ring;
import com.zalberio.midev.geometry.impl.XYDirectPositionArray;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Erases the outside of a collection of geometries.
 * 
 */
public final class EraseOutside {
	private final List<Pair<IGeometry, CutterType>> m_geoms = new ArrayList<>();

	private final SpatialInfo m_spatialInfo;

	public EraseOutside(final SpatialInfo spatialInfo) {
		m_spatialInfo = spatialInfo;
	}

	public void add(final IGeometry geometry, final CutterType cutterType) {
		m_geoms.add(new ImmutablePair<IGeometry, CutterType>(geometry,
				cutterType));
	}

	public IFeatureGeometry result() {
		final PlaneSweepMultiErase sweep = new PlaneSweepMultiErase(
				m_spatialInfo, 0);

		for (final Pair<IGeometry, CutterType> geom : m_geoms) {
			sweep.addGeometry(geom.getLeft(), geom.getRight(), InputType.RingXOR);
		}

		// A new ring is built on each call and is not stored, so m_geoms holds only caller input.
		final Ring extra_cutter = createExtraCutter(m_spatialInfo);
		sweep.addGeometry(extra_cutter, CutterType.INTERIOR, InputType.RingXOR);

		final List<IGeometry> result = new ArrayList<>();
		// m_geoms is not cleared here, so calling result() again re-sweeps every pair added so far
		// along with a fresh extra ring.
		sweep.sweep(result);

		return S2Utilities.toMinimalFeatureGeometry(m_spatialInfo, result);
	}

	public static IFeatureGeometry eraseOutside(final IGeometry target,
			final IGeometry cutter) {
		// An empty target yields an empty collection before any ring is built.
		if (target.isEmpty()) {
			return new MultiFeatureGeometry(target.getSpatialInfo());
		}

		final PlaneSweepErase sweep = new PlaneSweepErase(
				target.getSpatialInfo(), 0);

		final Ring extra_cutter = createExtraCutter(target.getSpatialInfo());

		sweep.addGeometry(target, CutterType.NONE, InputType.RingXOR);
		sweep.addGeometry(cutter, CutterType.EXTERIOR, InputType.RingXOR);
		sweep.addGeometry(extra_cutter, CutterType.EXTERIOR, InputType.RingXOR);

		return sweep.sweep();
	}

	/**
	 * @return non-null
	 */
	private static Ring createExtraCutter(final SpatialInfo spatialInfo) {
		// The five positions trace the corners at plus and minus Double.MAX_VALUE
		// counter-clockwise in x-right, y-up axes. The first is repeated to close the ring, which
		// bounds every finite coordinate.
		final IDirectPositionList coords = new XYDirectPositionArray(
				new DirectPosition(-Double.MAX_VALUE, -Double.MAX_VALUE),
				new DirectPosition(Double.MAX_VALUE, -Double.MAX_VALUE),
				new DirectPosition(Double.MAX_VALUE, Double.MAX_VALUE),
				new DirectPosition(-Double.MAX_VALUE, Double.MAX_VALUE),
				new DirectPosition(-Double.MAX_VALUE, -Double.MAX_VALUE));

		return new Ring(spatialInfo, new LineString(spatialInfo, coords));
	}
}
