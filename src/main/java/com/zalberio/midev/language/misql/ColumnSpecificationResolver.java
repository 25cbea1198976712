package com.zalberio.midev.language.misql;

/**
 * This class resolves a ColumnSpecification, and adds an alias if the generated
 *   expression produces a column named differently than the expression.
 */
public final class ColumnSpecificationResolver
{
	private final ExpressionResolver m_expressionResolver;

	public ColumnSpecificationResolver(ExpressionResolver expressionResolver)
	{
		m_expressionResolver = expressionResolver;
	}

	/**
	 * The expression is resolved even when an alias is already given; only pseudocolumn
	 * identifiers without an alias get their identifier as the alias.
	 */
	public ColumnSpecification resolve(ColumnSpecification columnSpecification)
	{
		IExpression exp = columnSpecification.getExpression();
		IExpression resolvedExp = m_expressionResolver.resolve(exp);
		String alias = columnSpecification.getAlias();
		if (alias == null && exp instanceof IdentifierExpression)
		{
			IdentifierExpression ie = (IdentifierExpression)exp;
			if (PseudocolumnResolver.isPseudoColumn(ie.getIdentifier()))
			{
				// Keeps the pseudocolumn name so the output column carries it even after
				// resolution replaced the identifier.
				alias = ie.getIdentifier();
				// do not return the alias if it is the same as the underlying
				//   attribute name
				if (resolvedExp instanceof FeatureAttributeExpression)
				{
					FeatureAttributeExpression fae = (FeatureAttributeExpression)resolvedExp;
					// Case-insensitive, so an attribute named "ID" drops the alias "id" as
					// redundant.
					if (fae.getAttributeDefinition().getName().equalsIgnoreCase(alias))
						alias = null;
				}
			}
		}
		return new ColumnSpecification(resolvedExp, alias);
	}
}
