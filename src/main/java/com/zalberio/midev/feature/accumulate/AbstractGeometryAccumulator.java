/*
 * Turns each non-null geometry or raster input into a feature geometry and adds it to an
 * aggregated operation that a subclass supplies, so concrete accumulators only choose the
 * operation. The operation is built on the first accepted input, from that input's spatial info,
 * and its result becomes the output geometry; until then the accumulator reports null. The cached
 * spatial info and factory outlive initialize, so later runs with equal spatial info reuse one
 * factory.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.geometry.operations.IAggregatedOperation;
import com.zalberio.midev.raster.core.RasterUtilities;

/**
 * AbstractGeometryAccumulator converts geometry and raster-type inputs into
 * geometric elements and feeds them into an aggregated geometry operation
 * such as Buffer or Intersection.
 *
 */
abstract class AbstractGeometryAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instance of AbstractGeometryAccumulator.
   */
  protected AbstractGeometryAccumulator()
  {
  }
  
  /**
   * {@inheritDoc}
   */
  public void initialize()
  {
    // Only the operation is dropped here; the cached spatial info and factory stay for reuse.
    m_accumulator = null;
  }
  
  /**
   * {@inheritDoc}
   */
  public boolean isNull()
  {
    return m_accumulator == null;
  }

  /**
   * {@inheritDoc}
   */
  public void accumulate(final IAttributeValue inputAttribute)
  {
    if ((inputAttribute == null) || inputAttribute.isNull())
    {
      return;
    }

    final IFeatureGeometry geo;
    if (inputAttribute.getDataType() == AttributeType.FEATURE_GEOMETRY)
    {
      geo = inputAttribute.getFeatureGeometry();
    }
    else if (inputAttribute.getDataType() == AttributeType.RASTER)
    {
      // A raster contributes only the geometry returned for its geographic bounds.
      geo = RasterUtilities.calculateGeographicBounds(
              inputAttribute.getRasterDataset());
    }
    else
    {
      throw new IllegalArgumentException();
    }

    if (m_accumulator == null)
    {
      final SpatialInfo si = geo.getSpatialInfo();
      // A new factory is built only when the first input's spatial info differs from the cached
      // one; inputs after the first are added without any spatial info check.
      if (!si.equals(m_spatialInfo))
      {
        m_spatialInfo = si;
        m_geoFactory = new GeometryFactory(m_spatialInfo);
      }
      m_accumulator = constructGeometryAccumulator(m_geoFactory);
    }

    m_accumulator.add(geo);
  }

  public void getResult(final IAttributeValue result)
  {
    if (isNull())
    {
      result.setNull();
    }
    else
    {
      result.setFeatureGeometry(m_accumulator.result());
    }
  }

  protected abstract IAggregatedOperation constructGeometryAccumulator(
          GeometryFactory geoFactory);
  
  private IAggregatedOperation m_accumulator;
  private SpatialInfo m_spatialInfo = null;
  private GeometryFactory m_geoFactory = null;
}
