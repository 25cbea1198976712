/*
 * Describes one declared argument of a function: its name, expected attribute type, whether it may
 * be left out, and an optional default expression. Function expressions read these to count and
 * type-check their children and to supply defaults for missing optional arguments.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;

public final class ArgumentSignature
{
    private final String m_name;
    private final AttributeType m_type;
    private final boolean m_optional;
    private final AbstractExpression m_default;

    public ArgumentSignature(final String name, final AttributeType type)
    {
        // The two-argument form makes a required argument with no default.
        this(name, type, false);
    }

    public ArgumentSignature(final String name, final AttributeType type, final AbstractExpression defaultValue)
    {
        m_name = name;
        m_type = type;
        // Supplying a default always marks the argument optional.
        m_optional = true;
        m_default = defaultValue;
    }

    public ArgumentSignature(final String name, final AttributeType type, final boolean optional)
    {
        m_name = name;
        m_type = type;
        m_optional = optional;
        // This form never has a default. If optional is true and the argument is left out at
        // evaluation, the function expression throws instead of evaluating.
        m_default = null;
    }

    public String getName()
    {
        return m_name;
    }

    public AttributeType getType()
    {
        return m_type;
    }

    public boolean getOptional()
    {
        return m_optional;
    }

    public AbstractExpression getDefault()
    {
        return m_default;
    }
}
