package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.geometry.operations.s2.Buffer;
import com.zalberio.midev.unit.ComputationType;
import com.zalberio.midev.unit.Offset;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Buffers each accumulated geometry by a fixed distance; all settings are fixed at construction
 * and reused for every operation built.
 */
public final class BufferAccumulator extends AbstractGeometryAccumulator
{
  /**
   * Creates a new instance of BufferAccumulator.
   *
   * @param bufferDistance    the distance buffered to produce the new
   *                          geometry.
   * @param resolution        the number of vertices to use for the arc tolerance
   *                          value.
   * @param computationType   the type of computation to use
   */
  public BufferAccumulator(final Offset bufferDistance,
                           final int resolution,
                           final ComputationType computationType)
  {
    // Both references are checked up front so a null fails here rather than when the first
    // geometry arrives.
    ArgumentValidator.assertNotNullReference("bufferDistance", bufferDistance);
    ArgumentValidator.assertNotNullReference("computationType", computationType);

    m_bufferDistance = bufferDistance;
    m_resolution = resolution;
    m_computationType = computationType;
  }

  /**
   * {@inheritDoc}
   */
  protected IAggregatedOperation constructGeometryAccumulator(
          final GeometryFactory geoFactory)
  {
    // The Buffer takes its spatial info from the factory, which matches the first accumulated
    // geometry.
    return new Buffer(geoFactory.getSpatialInfo(),
                      m_bufferDistance,
                      m_resolution,
                      m_computationType);
  }

  private final Offset m_bufferDistance;
  private final int m_resolution;
  private final ComputationType m_computationType;
}
