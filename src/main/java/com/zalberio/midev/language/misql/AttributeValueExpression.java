/*
 * A leaf expression that wraps one named attribute value and stands for it as a constant. Type,
 * width and coordinate system are read from the wrapped value, and evaluation hands that value to
 * the result holder. Semantic checks only confirm that no children were attached.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

public class AttributeValueExpression extends AbstractExpression
{
    private final String m_name;
    private final IAttributeValue m_value;

    public AttributeValueExpression(final String name, final IAttributeValue value)
    {
        m_name = name;
        m_value = value;
    }

    public String getName()
    {
        return m_name;
    }

    @Override
    public IExpression getShallowCopy()
    {
        // The copy keeps the same value object instead of duplicating it.
        return new AttributeValueExpression(m_name, m_value);
    }

    @Override
    public AttributeType getValueType()
    {
        return m_value.getDataType();
    }

    @Override
    public int getValueWidth()
    {
        // Width is the character count for a non-null string and the byte count for non-null
        // binary; null values and other types give -1. Example: "abc" gives 3.
        if (!m_value.isNull() && m_value.getDataType() == AttributeType.STRING)
        {
            return m_value.getString().length();
        }

        if (!m_value.isNull() && m_value.getDataType() == AttributeType.BINARY)
        {
            return m_value.getBinary().length;
        }

        return -1;
    }

    @Override
    public CoordSys getValueCSys()
    {
        // Only a non-null geometry value has a coordinate system; every other value reports null.
        if (!m_value.isNull() && m_value.getDataType() == AttributeType.FEATURE_GEOMETRY)
        {
            return m_value.getFeatureGeometry().getCoordSys();
        }

        return null;
    }

    @Override
    public boolean isDeterministic()
    {
        return true;
    }

    @Override
    public ExpressionType getExpressionType()
    {
        return ExpressionType.CONSTANT;
    }

    @Override
    public boolean isResolved()
    {
        return true;
    }

    @Override
    public void verifySemantics()
    {
        assertNoChildren();
    }

    @Override
    public void evaluate(final AllType result)
    {
        result.setValue(m_value, false);
    }

    @Override
    public boolean equals(final Object rhs)
    {
        if (this == rhs)
        {
            return true;
        }
        if (null == rhs)
        {
            return false;
        }
        if (rhs.getClass() != getClass())
        {
            return false;
        }
        final AttributeValueExpression rhsex = (AttributeValueExpression) rhs;

        // Names compare ignoring case, so "City" and "city" match. The values must then compare
        // EQUAL under Compare.
        if (!m_name.equalsIgnoreCase(rhsex.m_name))
        {
            return false;
        }

        return Compare.Compare(m_value, rhsex.m_value) == CompareResult.EQUAL;
    }

    @Override
    public int hashCode()
    {
        // The hash uses the name alone.
        return m_name.hashCode();
    }

    @Override
    public String toString()
    {
        // Prints the name in double quotes, not the value.
        return '"' + m_name + '"';
    }
}
