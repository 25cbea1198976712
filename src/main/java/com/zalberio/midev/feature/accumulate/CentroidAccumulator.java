/*
 * Grows one bounding envelope over every non-null geometry input and reports the point at its
 * centre, so the result is the centre of the combined extent. For example, inputs bounded by
 * (0,0)-(2,2) and (4,4)-(6,6) give the envelope (0,0)-(6,6) and the point (3,3). Inputs of any
 * other type throw.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;

/**
 * Accumulates the centroid of a data set using the bounding box method.
 * 
 */
public final class CentroidAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instance of CentroidAccumulator.
   */
  public CentroidAccumulator()
  {
  }

  /**
   * {@inheritDoc}
   */
  public void initialize()
  {
    m_mbr = null;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isNull()
  {
    // An envelope that is still empty after accumulation also counts as null, so getCentroid sets
    // null instead of building a point.
    return m_mbr == null || m_mbr.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  public void accumulate(final IAttributeValue inputAttribute)
  {
    if (inputAttribute == null || inputAttribute.isNull())
    {
      return;
    }

    if (inputAttribute.getDataType() == AttributeType.FEATURE_GEOMETRY)
    {
      final IFeatureGeometry geo = inputAttribute.getFeatureGeometry();
      if (m_mbr == null)
      {
        // The first envelope is taken through getCopy because later extend calls change m_mbr in
        // place.
        m_mbr = geo.getEnvelope().getCopy();
      }
      else
      {
        m_mbr.extend(geo.getEnvelope());
      }
    }
    else
    {
      throw new IllegalArgumentException("Illegal argument type: "
                                                 + inputAttribute.getDataType());
    }
  }

  public void getCentroid(final IAttributeValue result)
  {
    if (isNull())
    {
      result.setNull();
    }
    else
    {
      final GeometryFactory gf = new GeometryFactory(m_mbr.getSpatialInfo());
      result.setFeatureGeometry(gf.newPoint(m_mbr.getCenter()));
    }
  }

  private Envelope m_mbr;
}
