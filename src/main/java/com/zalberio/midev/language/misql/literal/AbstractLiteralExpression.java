package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.misql.AbstractExpression;
import com.zalberio.midev.language.misql.ExpressionType;

/**
 * A constant value written in the query or built by the engine. Instances come from
 * MapInfoSqlLiteralFactory.
 */
public abstract class AbstractLiteralExpression extends AbstractExpression {

    /**
     * Set once. evaluate copies from it, and nothing in this class writes to it.
     */
    private final AllType m_value;

    protected AbstractLiteralExpression(AllType value) {
        m_value = value;
    }

    /**
     * Copies the value into the holder; the literal itself is never changed.
     */
    @Override
    public void evaluate(AllType result) {
        result.setValue(m_value);
    }

    @Override
    public AttributeType getValueType() {
        return m_value.getDataType();
    }

    /**
     * The length of a string literal; -1 for every other type.
     */
    @Override
    public int getValueWidth() {
        if (m_value.getDataType() == AttributeType.STRING) {
            // Counts characters, e.g. 'abc' gives 3. A CHAR literal gives -1.
            return m_value.getString().length();
        }
        return -1;
    }

    @Override
    public CoordSys getValueCSys() {
        // Only a geometry literal carries a coordinate system; every other type gives null.
        if (m_value.getDataType() == AttributeType.FEATURE_GEOMETRY) {
            return m_value.getFeatureGeometry().getCoordSys();
        }
        return null;
    }

    @Override
    public ExpressionType getExpressionType() {
        return ExpressionType.CONSTANT;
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
    public boolean isDeterministic() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        // The cast is reached only when super.equals has returned true.
        return super.equals(o) && m_value.equals(((AbstractLiteralExpression) o).m_value);
    }

    @Override
    public int hashCode() {
        // Hashes the value alone, so literals with equal values get equal hashes.
        return m_value.hashCode();
    }

    /**
     * Strings and chars are written quoted as in MI SQL, numbers and booleans plainly.
     */
    @Override
    public String toString() {
        switch (m_value.getDataType()) {
            case STRING:
            case CHAR:
                // Embedded quotes are doubled, so the text it's is written as 'it''s'.
                return "'" + m_value.getString().replace("'", "''") + "'";
            case DOUBLE:
            case FLOAT:
            case DBASE_DECIMAL:
                // All three decimal kinds print as a Java double, e.g. 2.5 gives 2.5 and 3 gives
                // 3.0.
                return Double.toString(m_value.getDouble());
            case BOOLEAN:
            case BYTE:
            case SHORT_INTEGER:
            case INTEGER:
            case LONG_INTEGER:
            case DATE:
            case TIME:
            case DATE_TIME:
            case DATE_TIME_ZONE:
            case TIMESPAN:
                return m_value.getString();
            default:
                // Other types, such as geometry or style, print their type name rather than their
                // value.
                return m_value.getDataType().toString();
        }
    }
}
