/*
 * Maps the fixed pseudocolumn names onto expressions over the datasource's attributes or primary
 * key, matching names ignoring case. The geometry names pick the first geometry attribute, falling
 * back to the first raster one, the style name picks the first style attribute, and the key name
 * builds a key expression from the primary key metadata. Unknown identifiers yield null, while
 * non-identifier expressions pass through unchanged. isPseudoColumn gives the same name test
 * statically.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.language.InvalidExpressionException;

import java.util.List;

/**
 * This object is used to resolve the MapInfo defined pseudocolumns.  The
 * following psuedocolumns are supported:
 * <ul>
 * <li>obj</li>
 * <li>mi_geometry</li>
 * <li>mi_style</li>
 * <li>mi_key</li>
 * </ul>
 *
 */
public final class PseudocolumnResolver implements  IResolver {
    private final AttributeDefinitionCollection m_attributeDefs;
    private final PrimaryKeyMetadata m_primaryKeyMetadata;
    private static final String PSEUDO_COLUMN_OBJ = "obj";
    private static final String PSEUDO_COLUMN_MI_GEOMETRY = "mi_geometry";
    private static final String PSEUDO_COLUMN_MI_STYLE = "mi_style";
    private static final String PSEUDO_COLUMN_MI_KEY = "mi_key";

    /**
     * Neither argument is checked: attributeDefs is iterated whenever a geometry or style name is
     * resolved, and a null primaryKeyMetadata makes resolving the key name throw.
     */
    public PseudocolumnResolver(AttributeDefinitionCollection attributeDefs,
                                PrimaryKeyMetadata primaryKeyMetadata) {
        m_attributeDefs = attributeDefs;
        m_primaryKeyMetadata = primaryKeyMetadata;
    }

    /**
     * Attempts to resolve an expression to a built in pseudo column.  An identifier
     * that is not a pseudo column resolves to null; any other expression is
     * returned unchanged.
     *
     * @param identifier The indentifier to resolve to a pseudo column.
     * @return A buit in psuedo column expression.
     */
    public IExpression resolve(IExpression identifier) {
        if (identifier instanceof IdentifierExpression) {
            return resolve((IdentifierExpression) identifier);
        }

        return identifier;
    }

    /**
     * Returns null when the identifier matches none of the four names.
     */
    private IExpression resolve(IdentifierExpression identifier) {
    String id = identifier.getIdentifier();

    if (id.equalsIgnoreCase(PSEUDO_COLUMN_OBJ)
        || id.equalsIgnoreCase(PSEUDO_COLUMN_MI_GEOMETRY)) {
      FeatureAttributeExpression expression = getFirstColumn(AttributeType.
          FEATURE_GEOMETRY);

      // With no geometry attribute the first raster attribute is used instead; if neither exists
      // the result is null.
      if (expression == null) {
        expression = getFirstColumn(AttributeType.RASTER);
      }

      return expression;
    }

    else if (id.equalsIgnoreCase(PSEUDO_COLUMN_MI_STYLE)) {
      return getFirstColumn(AttributeType.STYLE);
    }

    else if (id.equalsIgnoreCase(PSEUDO_COLUMN_MI_KEY)) {
      // The key name needs metadata that exists, has a key type other than NONE and lists at least
      // one attribute; otherwise it throws InvalidExpressionException instead of returning null.
      if ( (m_primaryKeyMetadata != null)
          && (m_primaryKeyMetadata.getKeyType() != KeyType.NONE)
          && (!m_primaryKeyMetadata.getAttributes().isEmpty())) {
        List<IAttributeDefinition> attributes = m_primaryKeyMetadata.
            getAttributes();

        // A single-attribute key resolves to that attribute's name and type; a compound key
        // becomes one STRING key named by the identifier as written, e.g. two key attributes and
        // id "MI_KEY" give a STRING key named "MI_KEY".
        if (attributes.size() == 1) {
          IAttributeDefinition ad = attributes.get(0);
          return new FeatureKeyExpression(ad.getDataType(), ad.getName());
        }
        else {
          return new FeatureKeyExpression(AttributeType.STRING,id);
        }
      }
      else {
        throw new InvalidExpressionException(
            "Unable to resolve MI_KEY for table with no primary key for expression "
            + id);
      }
    }
    return null;
  }

  /**
   * Scans the attributes in collection order and wraps the first one whose data type equals type,
   * or returns null when none does.
   */
  private FeatureAttributeExpression getFirstColumn(AttributeType type) {
      for(IAttributeDefinition def : m_attributeDefs) {
          if (def.getDataType() == type) {
              return new FeatureAttributeExpression(def);
          }
      }
      return null;
  }
  
    /**
     * Null is never a pseudocolumn; other names are lower-cased before the exact comparison,
     * matching the case-insensitive test in resolve.
     */
    public static boolean isPseudoColumn(String name) {
        if (name == null) {
            return false;
        }

        name = name.toLowerCase();

        return name.equals(PSEUDO_COLUMN_OBJ)
            || name.equals(PSEUDO_COLUMN_MI_GEOMETRY)
            || name.equals(PSEUDO_COLUMN_MI_STYLE)
            || name.equals(PSEUDO_COLUMN_MI_KEY);
    }
}
