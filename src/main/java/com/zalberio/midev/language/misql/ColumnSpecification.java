/*
 * Pairs an expression with an optional alias to form one output column, and both can be replaced
 * after construction. Equality and hashing use both parts and allow null in either, while the text
 * form shows only the expression.
 */
package com.zalberio.midev.language.misql;

public final class ColumnSpecification
{
    private IExpression m_expression;
    private String m_alias;

    public ColumnSpecification(final IExpression expression, final String alias)
    {
        m_expression = expression;
        m_alias = alias;
    }

    public ColumnSpecification(final IExpression expression)
    {
        m_expression = expression;
        m_alias = null;
    }

    public String getAlias()
    {
        return m_alias;
    }

    public void setAlias(final String value)
    {
        m_alias = value;
    }

    public IExpression getExpression()
    {
        return m_expression;
    }

    public void setExpression(final IExpression value)
    {
        m_expression = value;
    }

    public ColumnSpecification getCopy()
    {
        // The expression is copied through ExpressionFactory, while the alias string is reused.
        return new ColumnSpecification(ExpressionFactory.createCopy(m_expression), m_alias);
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        final ColumnSpecification that = (ColumnSpecification) o;

        // Either field may be null; two nulls count as equal.
        if (m_alias != null ? !m_alias.equals(that.m_alias) : that.m_alias != null)
        {
            return false;
        }
        if (m_expression != null ? !m_expression.equals(that.m_expression) : that.m_expression != null)
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = m_expression != null ? m_expression.hashCode() : 0;
        // Example: a null expression and a null alias give 31*0+0 = 0.
        result = 31 * result + (m_alias != null ? m_alias.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // The alias is not part of the text.
        return m_expression.toString();
    }
}
