/*
 * Turns a bare identifier into a column reference when the identifier names an attribute in the
 * given collection; any other expression, or a name the collection does not hold, yields null.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * Resolves simple attribute (column) identifiers if they match a column name
 * from the provided attribute definition collection.
 */
public final class FeatureAttributeResolver implements IResolver {
    private final AttributeDefinitionCollection m_columns;

    public FeatureAttributeResolver(
            AttributeDefinitionCollection attributeDefinitionCollection) {
        this.m_columns = attributeDefinitionCollection;
    }

    @Override
    public IExpression resolve(IExpression expression) {
        // Identifiers that have children are left unresolved.
        if (expression instanceof IdentifierExpression
                && expression.getChildren().isEmpty()) {
            IdentifierExpression identifier = (IdentifierExpression) expression;
            IAttributeDefinition def = this.m_columns.get(identifier
                    .getIdentifier());
            if (def != null) {
                // Each successful call builds a new, unbound expression over the matched
                // definition.
                return new FeatureAttributeExpression(def);
            }
        }
        return null;
    }
}
