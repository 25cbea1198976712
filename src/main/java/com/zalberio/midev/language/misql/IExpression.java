package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;

import java.util.List;

/**
 * A node of an MI SQL expression tree. Parsing yields identifiers; resolving replaces them by
 * columns, literals, functions and operators that can be evaluated.
 */
public interface IExpression {

    /**
     * The child list itself, so callers add and replace children in place.
     */
    List<IExpression> getChildren();

    /**
     * Evaluates this expression into the given holder.
     */
    void evaluate(AllType result);

    /**
     * Identifiers report UNKNOWN; a list reports CONSTANT only when every element is constant.
     */
    ExpressionType getExpressionType();

    /**
     * The type evaluate produces, or null when it is not known (unresolved or null values).
     */
    AttributeType getValueType();

    /**
     * The width of the value, or -1 when none is known.
     */
    int getValueWidth();

    CoordSys getValueCSys();

    /**
     * A copy of this node with an empty, modifiable child list.
     */
    IExpression getShallowCopy();

    /**
     * Identifiers report false; evaluate and verifySemantics throw on them.
     */
    boolean isResolved();

    /**
     * Throws when the expression is not valid, for example when arguments do not match.
     */
    void verifySemantics();

    /**
     * Identifiers report false, since their value is unknown until resolved.
     */
    boolean isDeterministic();
}
