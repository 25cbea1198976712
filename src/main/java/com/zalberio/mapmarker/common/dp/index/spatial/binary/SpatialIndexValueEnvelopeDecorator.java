/*
 * Gives the R-tree the bounds of a SpatialIndexValue as its envelope, so the bounds must be set
 * before indexing.
 */
package com.zalberio.mapmarker.common.dp.index.spatial.binary;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.index.rtree.IEnvelopeDecorator;

public class SpatialIndexValueEnvelopeDecorator
  implements IEnvelopeDecorator<SpatialIndexValue>
{

  @Override
  public Envelope getEnvelope(SpatialIndexValue value) {
    return value.getBounds();
  }

}
