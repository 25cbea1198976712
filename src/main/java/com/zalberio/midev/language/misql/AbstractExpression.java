/*
 * Base for expression tree nodes, owning a mutable list of child expressions that is filled
 * through getChildren. Resolution, coordinate system lookup and semantic checks all walk that
 * list. Equality compares the concrete class and the children in order.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.language.InvalidExpressionException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpression implements IExpression
{
    private final List<IExpression> m_children = new ArrayList<IExpression>();

    protected AbstractExpression()
    {
    }

    @Override
    public List<IExpression> getChildren()
    {
        // Returns the live list, so adding to it is how children are attached.
        return m_children;
    }

    @Override
    public boolean isResolved()
    {
        // A node with no children counts as resolved; otherwise a single unresolved child makes
        // the node unresolved.
        for (final IExpression expression : m_children)
        {
            if (!expression.isResolved())
            {
                return false;
            }
        }
        return true;
    }

    protected void assertChildSemantics()
    {
        for (final IExpression expression : m_children)
        {
            expression.verifySemantics();
        }
    }

    protected void assertNoChildren()
    {
        // Leaf types call this from verifySemantics to reject any attached children.
        if (!m_children.isEmpty())
        {
            throw new InvalidExpressionException("IExpression type does not support child expressions.");
        }
    }

    @Override
    public CoordSys getValueCSys()
    {
        CoordSys cs = null;
        // The first child with a non-null coordinate system decides the result; if no child has
        // one, null is returned.
        for (final IExpression child : m_children)
        {
            cs = child.getValueCSys();
            if (cs != null)
            {
                break;
            }
        }

        return cs;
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

        final AbstractExpression that = (AbstractExpression) o;

        // Children compare in order, so the same children in a different order are unequal.
        return m_children.equals(that.m_children);

    }

    @Override
    public int hashCode()
    {
        return m_children.hashCode();
    }
}
