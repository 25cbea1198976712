/*
 * Combines the bounding envelopes of all non-null geometry and raster inputs into one envelope,
 * then returns it as a rectangle geometry built in the envelope's spatial info. A raster
 * contributes the envelope of its geographic-bounds geometry; any other type throws.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.raster.core.RasterUtilities;

public class EnvelopeAccumulator implements ISingleInputAccumulator
{
  /**
   * Creates a new instance of EnvelopeAccumulator.
   */
  public EnvelopeAccumulator()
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
    // An envelope left empty after accumulation is reported as null, so getEnvelope sets null
    // rather than building a rectangle.
    return m_mbr == null || m_mbr.isEmpty();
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
      geo = RasterUtilities.calculateGeographicBounds(
              inputAttribute.getRasterDataset());
    }
    else
    {
      throw new IllegalArgumentException();
    }

    if (m_mbr == null)
    {
      // Copied on first use because later extend calls change m_mbr in place.
      m_mbr = geo.getEnvelope().getCopy();
    }
    else
    {
      // Each later envelope widens the box; for example, (0,0)-(1,1) extended by (3,2)-(4,5) gives
      // (0,0)-(4,5).
      m_mbr.extend(geo.getEnvelope());
    }
  }

  public void getEnvelope(final IAttributeValue result)
  {
    if (isNull())
    {
      result.setNull();
    }
    else
    {
      final GeometryFactory gf = new GeometryFactory(m_mbr.getSpatialInfo());
      result.setFeatureGeometry(gf.newRectangle(m_mbr));      
    }
  }

  private Envelope m_mbr;
}
