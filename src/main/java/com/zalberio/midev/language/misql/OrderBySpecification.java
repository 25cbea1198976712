/*
 * Pairs one ORDER BY expression with a direction; both can be changed through setters, and the
 * direction defaults to ascending when only an expression is given.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.util.OrderByDirection;

public final class OrderBySpecification {

    /**
     * The direction to apply the ordering.
     */
    private OrderByDirection m_direction;

    /**
     * The expression, possibly itself an ordinal value (Integer LiteralExpression).
     */
    private IExpression m_expression;

    public OrderBySpecification(IExpression expression) {
        this(expression, OrderByDirection.ASCENDING);
    }

    /**
     * Accepts a null direction, which toString_OrderBys prints as an implied ascending order.
     */
    public OrderBySpecification(IExpression expression, OrderByDirection orderByDirection) {
        this.m_expression = expression;
        this.m_direction = orderByDirection;
    }

    public OrderByDirection getDirection() {
        return m_direction;
    }

    public void setDirection(OrderByDirection orderByDirection) {
        this.m_direction = orderByDirection;
    }

    public IExpression getExpression() {
        return m_expression;
    }

    public void setExpression(IExpression expression) {
        this.m_expression = expression;
    }

    /**
     * The expression goes through the expression factory's copy, while the direction reference is
     * reused.
     */
    public OrderBySpecification getCopy() {
        // Assume immutable for Direction, and do not duplicate this field
        return new OrderBySpecification(ExpressionFactory.createCopy(this.m_expression), this.m_direction);
    }

    @Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderBySpecification that = (OrderBySpecification) o;

        // Directions are enum constants, so comparing references matches equals; a null direction
        // matches only null.
        if (m_direction != that.m_direction) return false;
        if (m_expression != null ? !m_expression.equals(that.m_expression) : that.m_expression != null)
            return false;

        return true;
    }

    @Override
	public int hashCode() {
        // Folds the expression hash and then the direction hash; with both null the result is 0.
        int result = m_expression != null ? m_expression.hashCode() : 0;
        result = 31 * result + (m_direction != null ? m_direction.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null parts are printed as the word null.
        return "[Order By: " + m_expression + " " + m_direction + "]";
    }
}
