package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IntegerKey;
import com.zalberio.midev.feature.LongKey;
import com.zalberio.midev.feature.impl.AllType;

/**
 * An expression whose value is the key of the bound feature, as MI_KEY resolves to.
 */
public class FeatureKeyExpression extends AbstractExpression {

    private final AttributeType m_type;
    private final String m_name;
    /**
     * Null while unbound; evaluate needs a bound feature, so bind must come before it and unbind
     * after it.
     */
    private IFeature m_feature = null;

    public FeatureKeyExpression(AttributeType type, String name) {
        m_type = type;
        m_name = name;
    }

    public String getName() {
        return m_name;
    }

    /**
     * Binds a feature as the source of the key; a second bind without unbind is rejected.
     */
    public void bind(IFeature feature) {
        // Rebinding without an unbind throws instead of silently replacing the bound feature.
        if (m_feature != null) {
            throw new IllegalStateException("Key is already bound.");
        }
        m_feature = feature;
    }

    public void unbind() {
        m_feature = null;
    }

    /**
     * Integer and long keys keep their numeric value; any other key reads as its string form.
     */
    @Override
    public void evaluate(AllType result) {
        if (m_feature == null) {
            throw new IllegalStateException("Key is not bound.");
        }
        IKey key = m_feature.getKey();
        // A feature without a key gives a null value.
        if (key == null) {
            result.setNull();
        } else if (key instanceof IntegerKey) {
            result.setInt(((IntegerKey) key).getKey());
        } else if (key instanceof LongKey) {
            result.setLong(((LongKey) key).getKey());
        } else {
            // Any other key type falls back to its string form.
            result.setString(key.toString());
        }
    }

    @Override
    public AttributeType getValueType() {
        return m_type;
    }

    @Override
    public int getValueWidth() {
        // -1 means the width is not known.
        return -1;
    }

    @Override
    public ExpressionType getExpressionType() {
        return ExpressionType.FEATURE_VALUED;
    }

    @Override
    public boolean isResolved() {
        return true;
    }

    @Override
    public void verifySemantics() {
        // A leaf node: having any children fails verification.
        assertNoChildren();
    }

    @Override
    public boolean isDeterministic() {
        return true;
    }

    /**
     * The copy has the same type and name and starts unbound.
     */
    @Override
    public IExpression getShallowCopy() {
        return new FeatureKeyExpression(m_type, m_name);
    }

    @Override
    public boolean equals(Object o) {
        // Compares only type and name, so a bound and an unbound expression with the same type and
        // name are equal.
        return super.equals(o) && m_type == ((FeatureKeyExpression) o).m_type
                && m_name.equals(((FeatureKeyExpression) o).m_name);
    }

    @Override
    public int hashCode() {
        // Hashes on the name alone; this stays consistent with equals, because equal expressions
        // share a name.
        return m_name.hashCode();
    }

    @Override
    public String toString() {
        return m_name;
    }
}
