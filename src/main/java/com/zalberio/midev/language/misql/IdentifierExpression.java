package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.InvalidExpressionException;

/**
 * A name as written in the query: a column, pseudocolumn, function or operator. It has no value
 * until a resolver replaces it; its children are the arguments.
 */
public class IdentifierExpression extends AbstractExpression {

    private final String m_identifier;

    public IdentifierExpression(String identifier) {
        m_identifier = identifier;
    }

    public String getIdentifier() {
        return m_identifier;
    }

    @Override
    public boolean isResolved() {
        // Never resolved; a resolver must replace this node before the tree can be verified or
        // evaluated.
        return false;
    }

    @Override
    public void verifySemantics() {
        // An identifier left over after resolving fails verification, and the message names it.
        throw new InvalidExpressionException("Identifier = '" + m_identifier + "'");
    }

    @Override
    public void evaluate(AllType result) {
        // It has no value of its own, so evaluating it throws with the name in the message.
        throw new InvalidExpressionException("Identifier = '" + m_identifier + "'");
    }

    /**
     * Unknown until resolved.
     */
    @Override
    public AttributeType getValueType() {
        return null;
    }

    @Override
    public int getValueWidth() {
        return -1;
    }

    @Override
    public ExpressionType getExpressionType() {
        return ExpressionType.UNKNOWN;
    }

    @Override
    public boolean isDeterministic() {
        // Reports false, as its value is unknown until resolved.
        return false;
    }

    @Override
    public IExpression getShallowCopy() {
        return new IdentifierExpression(m_identifier);
    }

    @Override
    public boolean equals(Object o) {
        // The identifier is compared case-sensitively, along with whatever super.equals checks.
        return super.equals(o) && m_identifier.equals(((IdentifierExpression) o).m_identifier);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + m_identifier.hashCode();
    }

    @Override
    public String toString() {
        // Without children the bare name is printed; with children it prints as a call, such as
        // F(A,B).
        if (getChildren().isEmpty()) {
            return m_identifier;
        }
        StringBuilder sb = new StringBuilder(m_identifier).append('(');
        for (IExpression child : getChildren()) {
            sb.append(child).append(',');
        }
        // Turns the trailing comma into the closing bracket: "F(A,B," becomes "F(A,B)".
        sb.setCharAt(sb.length() - 1, ')');
        return sb.toString();
    }
}
