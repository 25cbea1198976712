/*
 * Replaces parameter references in an expression tree with the values bound to them. A childless
 * identifier is matched by name against the bound parameters, ignoring case and one leading ':' or
 * '@' on either side. The first match becomes a constant value expression, and anything else
 * resolves to null.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.BoundParameter;

import java.util.List;

public class BoundParameterResolver implements IResolver
{
    private final List<BoundParameter> m_parameters;

    public BoundParameterResolver(final List<BoundParameter> parameters)
    {
        m_parameters = parameters;
    }

    @Override
    public IExpression resolve(final IExpression expression)
    {
        // Only childless identifier expressions are candidates; every other expression falls
        // through to null.
        if (expression.getChildren().isEmpty() && expression instanceof IdentifierExpression)
        {
            final IdentifierExpression identifier = (IdentifierExpression) expression;
            final String id = trimParam(identifier.getIdentifier());
            for (final BoundParameter parameter : m_parameters)
            {
                final String name = trimParam(parameter.getName());
                // Example: identifier ":city" and parameter "@City" both trim to names that match
                // ignoring case. The first matching parameter in list order wins.
                if (name.equalsIgnoreCase(id))
                {
                    // The parameter's untrimmed name is kept, and the parameter itself serves as
                    // the value.
                    return new AttributeValueExpression(parameter.getName(), parameter);
                }
            }
        }

        return null;
    }

    private static String trimParam(final String param)
    {
        // Null or empty input is returned unchanged, so charAt(0) is never called on it.
        if (param == null || param.length() == 0)
        {
            return param;
        }

        final char firstChar = param.charAt(0);
        if (firstChar == ':' || firstChar =='@')
        {
            // Only one leading marker is stripped, so "::x" becomes ":x".
            return param.substring(1);
        }

        return param;
    }
}
