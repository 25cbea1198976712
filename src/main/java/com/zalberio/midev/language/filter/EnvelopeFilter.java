package com.zalberio.midev.language.filter;

import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

/**
 * A filter which selects the rows whose geometry has an envelope that intersects a search envelope.
 *
 * @see EnvelopeFilterCapability
 */
@PublicAPI
public final class EnvelopeFilter implements IFilter {

  /**
   * The geometry attribute name.
   */
  private final String m_geometryAttributeName;

  /**
   * The search envelope.
   */
  private final Envelope m_searchEnvelope;

  /**
   * Class constructor.
   *
   * @param geometryAttributeName The geometry attribute name.
   * @param searchEnvelope The search envelope.
   */
  public EnvelopeFilter(String geometryAttributeName, Envelope searchEnvelope) {
    // Both values are required, so the getters never return null.
    ArgumentValidator.assertNotNullReference("geometryAttributeName", geometryAttributeName);
    ArgumentValidator.assertNotNullReference("searchEnvelope", searchEnvelope);
    m_geometryAttributeName = geometryAttributeName;
    m_searchEnvelope = searchEnvelope;
  }

  /**
   * Obtain the geometry attribute name.
   *
   * @return The geometry attribute name.
   */
  public String getGeometryAttributeName() {
    return m_geometryAttributeName;
  }

  /**
   * Obtain the search envelope.
   *
   * @return The search envelope.
   */
  public Envelope getSearchEnvelope() {
    return m_searchEnvelope;
  }


  /**
   * Spatial, so a logical filter that mixes it with non-spatial operands also needs the
   * mixed-filter capability.
   */
  @Override
  public boolean isSpatial() {
    return true;
  }

}
