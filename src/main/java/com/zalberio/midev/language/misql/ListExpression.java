package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

/**
 * The value list of IN and of quantified comparisons; its children are the list's elements. The
 * operator that owns it reads the elements, so the list has no value of its own.
 */
public class ListExpression extends AbstractExpression {

    public ListExpression() {
    }

    @Override
    public void evaluate(AllType result) {
        // Evaluating the list throws; the operator that owns it reads the elements one by one.
        throw new UnsupportedOperationException("A list has no single value.");
    }

    /**
     * The type of the first element, or null for an empty list.
     */
    @Override
    public AttributeType getValueType() {
        // Only the first element is looked at; the other elements' types are not compared with it.
        return getChildren().isEmpty() ? null : getChildren().get(0).getValueType();
    }

    @Override
    public int getValueWidth() {
        return -1;
    }

    /**
     * Constant only when every element is.
     */
    @Override
    public ExpressionType getExpressionType() {
        for (IExpression child : getChildren()) {
            // The first element that is not constant decides: for (1, COL, 2) the list takes COL's
            // expression type.
            if (child.getExpressionType() != ExpressionType.CONSTANT) {
                return child.getExpressionType();
            }
        }
        // An empty list also counts as constant.
        return ExpressionType.CONSTANT;
    }

    @Override
    public boolean isDeterministic() {
        for (IExpression child : getChildren()) {
            if (!child.isDeterministic()) {
                return false;
            }
        }
        // An empty list counts as deterministic.
        return true;
    }

    @Override
    public void verifySemantics() {
        assertChildSemantics();
    }

    @Override
    public IExpression getShallowCopy() {
        // The copy starts with no elements; callers add them again.
        return ExpressionFactory.createListExpression();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        for (IExpression child : getChildren()) {
            sb.append(child).append(',');
        }
        // Drops the trailing comma only when there are elements, so (1,2) prints as "(1,2)" and an
        // empty list as "()".
        if (sb.length() > 1) {
            sb.setLength(sb.length() - 1);
        }
        return sb.append(')').toString();
    }
}
