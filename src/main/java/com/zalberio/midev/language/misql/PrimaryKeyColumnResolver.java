/*
 * Resolves an identifier expression to a feature key expression when the primary key is of
 * implicit type and one of its attributes matches the name ignoring case. Any other expression
 * type, key type or unmatched name yields null.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.List;

public final class PrimaryKeyColumnResolver implements IResolver {
    /** primary key metadata for the datasource we are resolving against */
    private final PrimaryKeyMetadata m_primaryKeyMetadata;

    /**
     * Null metadata is rejected here, so resolve uses it without checks.
     */
    public PrimaryKeyColumnResolver(PrimaryKeyMetadata primaryKeyMetadata) {
        ArgumentValidator.assertNotNullReference("primaryKeyMetadata", primaryKeyMetadata);

        m_primaryKeyMetadata = primaryKeyMetadata;
    }

    public IExpression resolve(IExpression identifier) {
        if (identifier instanceof IdentifierExpression) {
            String id = ( (IdentifierExpression) identifier).getIdentifier();
            List<IAttributeDefinition> attributeDefs = m_primaryKeyMetadata.getAttributes();
            KeyType keyType = m_primaryKeyMetadata.getKeyType();

            // Only IMPLICIT keys are matched; with any other key type a matching name still falls
            // through to null.
            if (keyType == KeyType.IMPLICIT) {
                for(IAttributeDefinition def : attributeDefs) {
                    // The first match wins, and the key expression takes the attribute's own name
                    // and type; e.g. id "ID" matching attribute "id" yields a key named "id".
                    if (id.equalsIgnoreCase(def.getName())) {
                        return new FeatureKeyExpression(def.getDataType(),def.getName());
                    }
                }
            }
        }

        return null;
    }
}
