/*
 * Supplies a query expression whose value is read from one attribute of a bound feature. The
 * attribute definition fixed at construction answers type, width, coordinate-system and naming
 * questions without any feature present. A caller must bind a feature before evaluate and must
 * unbind before binding again, so one instance serves one feature at a time.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IGeometryAttributeDefinition;
import com.zalberio.midev.feature.impl.AllType;

/**
 * An expression whose value is the attribute (column) value from a feature
 * collection.
 */
public class FeatureAttributeExpression extends AbstractExpression {
    private final IAttributeDefinition m_columnMetadata;
    /**
     * Holds -1 while unbound; bind sets it and unbind resets it.
     */
    private int m_attributeIndex = -1;
    private IFeature m_feature = null;

    public FeatureAttributeExpression(IAttributeDefinition columnMetadata) {
        m_columnMetadata = columnMetadata;
    }

    public IAttributeDefinition getAttributeDefinition() {
        return m_columnMetadata;
    }

    /**
     * Binds a feature as the source of this expression's value.
     */
    public void bind(IFeature feature, int attributeIndex) {
        // Binding a null feature leaves the field null, so both this guard and evaluate still
        // treat the expression as unbound.
        if (m_feature != null) {
            throw new IllegalStateException("Column is already bound.");
        }
        this.m_feature = feature;
        this.m_attributeIndex = attributeIndex;
    }

    public void unbind() {
        this.m_feature = null;
        this.m_attributeIndex = -1;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public void verifySemantics() {
        assertNoChildren();
    }

    @Override
    public AttributeType getValueType() {
        return m_columnMetadata.getDataType();
    }

    @Override
    public int getValueWidth() {
        return m_columnMetadata.getWidth();
    }

    @Override
    public CoordSys getValueCSys() {
        // Only geometry definitions carry spatial info; every other column type reports no
        // coordinate system.
        if (m_columnMetadata instanceof IGeometryAttributeDefinition) {
            return ((IGeometryAttributeDefinition) m_columnMetadata)
                    .getSpatialInfo().getCoordSys();
        }
        return null;
    }

    @Override
    public ExpressionType getExpressionType() {
        return ExpressionType.FEATURE_VALUED;
    }

    @Override
    public boolean isDeterministic() {
        return true;
    }

    @Override
    public void evaluate(AllType result) {
        // Evaluating before bind, or after unbind, fails here rather than reading a stale feature.
        if (m_feature == null) {
            throw new IllegalStateException("Column is not bound.");
        }
        result.setFromFeature(m_feature, m_attributeIndex, false);
    }

    @Override
    public IExpression getShallowCopy() {
        // The copy keeps the same definition but starts unbound, so it can be bound separately
        // from this instance.
        return new FeatureAttributeExpression(m_columnMetadata);
    }

    @Override
    public String toString() {
        return this.m_columnMetadata.getName();
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (null == rhs) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals an instance of this class.
        if (rhs.getClass() != this.getClass()) {
            return false;
        }

        FeatureAttributeExpression rhsex = (FeatureAttributeExpression) rhs;
        return this.m_columnMetadata.equals(rhsex.m_columnMetadata);
    }

    @Override
    public int hashCode() {
        // Hashes on the name alone while equals compares whole definitions, so equal definitions
        // must report equal names for equal expressions to hash alike.
        return m_columnMetadata.getName().hashCode();
    }

    public String getName() {
        return m_columnMetadata.getName();
    }
}
