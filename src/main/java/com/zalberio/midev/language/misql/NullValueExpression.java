/*
 * Provides the single shared constant expression for SQL null: it has no children, no type, no
 * width and no coordinate system, and evaluating it only marks the result as null.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

import java.util.Collections;
import java.util.List;

/**
 * NullExpression represents a constant expression whose value is the SQL null
 * value, that is, no value. It has not type.
 */
public final class NullValueExpression implements IExpression {

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static final NullValueExpression m_singleton = new NullValueExpression();

    public static NullValueExpression getInstance() {
        return m_singleton;
    }

    private NullValueExpression() {
    }

    @Override
    public IExpression getShallowCopy() {
        // The instance holds no state, so a copy can be the same object and identity checks
        // against getInstance still hold for copies.
        return this;
    }

    @Override
    public List<IExpression> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public AttributeType getValueType() {
        // No value type, unlike the null expression that carries an attribute definition.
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
    }

    @Override
    public void evaluate(AllType result) {
        result.setNull();
    }

    @Override
    public int getValueWidth() {
        // -1 is returned because there is no typed value to have a width.
        return -1;
    }

    @Override
    public CoordSys getValueCSys() {
        return null;
    }

    @Override
    public boolean isDeterministic() {
        return true;
    }

    @Override
    public String toString() {
        return "null";
    }
}
