/*
 * Supplies the R-tree with each value's envelope as a new Envelope constructed from the value's
 * bounds, rather than handing over the bounds object itself, so the tree works on its own envelope
 * instance.
 */
package com.zalberio.mapmarker.cgge.dp.index.spatial.binary;

import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.index.rtree.IEnvelopeDecorator;

public class SpatialIndexValueEnvelopeDecorator implements IEnvelopeDecorator<SpatialIndexValue> {
	private static final SpatialInfo SPATIAL_INFO = new SpatialInfo(CoordSysConstants.longLatWGS84);

	@Override
	public Envelope getEnvelope(SpatialIndexValue value) {
		final Envelope bounds = value.getBounds();
		return new Envelope(bounds);
	}
}
