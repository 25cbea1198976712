/*
 * Collects geometry and cutter-type pairs, and result() feeds them all with RingXOR into one
 * PlaneSweepMultiErase, then reduces the swept output to a minimal feature geometry. The static
 * erase runs a PlaneSweepErase over one target tagged NONE and one cutter tagged INTERIOR.
 */
package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.MultiFeatureGeometry;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Erases a geometry from a set of geometries.
 */
public final class Erase {
	private final List<Pair<IGeometry, CutterType>> m_geoms = new ArrayList<>();

	private final SpatialInfo m_spatialInfo;

	public Erase(final SpatialInfo spatialInfo) {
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

		final List<IGeometry> result = new ArrayList<>();
		sweep.sweep(result);
		// Clearing the pairs lets the instance gather a new batch; calling result() again without
		// new adds sweeps nothing.
		m_geoms.clear();

		return S2Utilities.toMinimalFeatureGeometry(m_spatialInfo, result);
	}

	public static IFeatureGeometry erase(final IGeometry target,
			final IGeometry cutter) {
		// An empty target returns an empty collection in the target's spatial info without running
		// a sweep.
		if (target.isEmpty()) {
			return new MultiFeatureGeometry(target.getSpatialInfo());
		}

		final PlaneSweepErase sweep = new PlaneSweepErase(
				target.getSpatialInfo(), 0);
		sweep.addGeometry(target, CutterType.NONE, InputType.RingXOR);
		sweep.addGeometry(cutter, CutterType.INTERIOR, InputType.RingXOR);

		return sweep.sweep();
	}
}
