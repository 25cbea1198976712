/*
 * Lets ORDER BY name a SELECT-list alias: a childless identifier whose text matches an alias,
 * ignoring case, is replaced by a shallow copy of that column's expression.
 */
package com.zalberio.midev.language.misql;

import java.util.List;

/**
 * Resolves identifiers from a projection list specified in an ORDER BY clause.
 */
public final class OrderByResolver implements IResolver {
    private final List<ColumnSpecification> m_projectionList;

    public OrderByResolver(List<ColumnSpecification> projectionList) {
        this.m_projectionList = projectionList;
    }

    @Override
	public IExpression resolve(IExpression expression) {

        if (expression.getChildren().isEmpty() && expression instanceof IdentifierExpression) {
            IdentifierExpression identifierExpression = (IdentifierExpression) expression;

            String identifier = identifierExpression.getIdentifier();
            // The first matching alias in projection order wins; no match, or any other kind of
            // expression, gives null.
            for (ColumnSpecification columnSpecification : m_projectionList) {
                // A column with a null alias never matches, since equalsIgnoreCase returns false
                // for null.
                if (identifier.equalsIgnoreCase(columnSpecification.getAlias())) {
                    return columnSpecification.getExpression().getShallowCopy();
                }
            }
        }
        return null;
    }
}
