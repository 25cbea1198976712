/*
 * Consumes features one at a time and grows an envelope around the geometry in each feature's
 * default geometry attribute. The geometry index and the starting envelope are worked out once,
 * from the first accepted feature's attribute definitions, and reused for every later feature, so
 * all features are read with that first layout. getBounds returns null until a feature whose
 * definitions include a default geometry has been accepted.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.FeatureUtilities;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.IFeatureGeometry;

import java.util.Objects;

/**
 * An <code>IFeatureConsumer</code> which updates an enclosing <code>Envelope</code> from the consumed <code>IFeature</code> instances.
 *
 * Example usage:
 *
 * <pre class="prettyprint">
 * IFeatureIterator featureIterator = featureCollection.iterator();
 * BoundsAccumulator boundsAccumulator = new BoundsAccumulator();
 * new FeatureIteratorProcessor().add(boundsAccumulator).process(featureIterator);
 *
 * Envelope bounds = boundsAccumulator.getBounds();
 *</pre>
 * @see FeatureIteratorProcessor
 */
public final class BoundsAccumulator
    implements IFeatureConsumer
{
    // ----- public BoundsAccumulator() -----
    public BoundsAccumulator()
    {
    }


    // ----- public Envelope getBounds() -----
    public Envelope getBounds()
    {
        return m_bounds;
    }


    // ----- IFeatureConsumer -----
    @Override
    public void accept(IFeature feature)
    {
        Objects.requireNonNull(feature);

        // A null index means no feature has been seen yet. A boxed Integer keeps that state apart
        // from -1, which means there is no geometry attribute.
        if (m_defaultGeometryIndex == null) {
            AttributeDefinitionCollection attributeDefinitions = feature.getMetadata().getAttributeDefinitions();
            m_defaultGeometryIndex = FeatureUtilities.getDefaultGeometryIndex(attributeDefinitions);
            if (m_defaultGeometryIndex != -1) {
                IGeometryAttributeDefinition attributeDefinition = (IGeometryAttributeDefinition)attributeDefinitions.get(
                    m_defaultGeometryIndex);
                // The envelope starts from the geometry definition's spatial info before any
                // geometry is added to it.
                m_bounds = new Envelope(attributeDefinition.getSpatialInfo());
            }
        }

        // With index -1, every feature is ignored and the bounds stay null.
        if (m_defaultGeometryIndex != -1) {
            if (!feature.isNull(m_defaultGeometryIndex)) {
                IFeatureGeometry featureGeometry = feature.getFeatureGeometry(m_defaultGeometryIndex);
                Envelope bounds = featureGeometry.getEnvelope();
                // Empty geometry envelopes are skipped so they cannot change the accumulated
                // bounds.
                if (!bounds.isEmpty()) {
                    m_bounds.extend(bounds);
                }
            }
        }
    }


    // ----- private data -----
    private Envelope            m_bounds;
    private Integer             m_defaultGeometryIndex;
}
