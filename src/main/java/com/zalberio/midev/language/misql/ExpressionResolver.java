/*
 * Turns a parsed expression tree into a resolved one by replacing identifier nodes with the first
 * non-null result from an ordered chain of resolvers. Caller-supplied resolvers are tried first,
 * then the function resolver, then the operator resolver. Resolution works bottom-up: children are
 * resolved first, then the node itself is resolved or shallow-copied and given those children.
 * verifyResolved then checks that no identifier node remains.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.language.InvalidExpressionException;
import com.zalberio.midev.language.misql.function.MapInfoSqlFunctionResolver;
import com.zalberio.midev.language.misql.operator.MapInfoSqlOperatorResolver;

import java.util.ArrayList;
import java.util.List;

public final class ExpressionResolver
{
	private static final IResolver FUNCTION_RESOLVER = MapInfoSqlFunctionResolver.instance();
	private static final IResolver OPERATOR_RESOLVER = MapInfoSqlOperatorResolver.instance();
	/**
	 * Order matters, because the first resolver that returns non-null wins.
	 */
	private final List<IResolver> m_resolvers = new ArrayList<IResolver>();

	public ExpressionResolver()
	{
		this(null);
	}

	public ExpressionResolver(List<? extends IResolver> resolvers)
	{
		if (resolvers != null)
		{
			m_resolvers.addAll(resolvers);
		}
		init();
	}

	public IExpression resolve(IExpression expression)
	{
		if (expression.isResolved())
		{
			return expression;
		}
		// COUNT(*) is a special case. Its '*' child is not resolved as an identifier; instead the
		// count identifier is resolved as a whole and returned at once, with no children attached
		// here.
		if (expression instanceof IdentifierExpression
			&& ((IdentifierExpression)expression).getIdentifier().equalsIgnoreCase("count")
			&& !expression.getChildren().isEmpty())
		{
			IExpression childExpression = expression.getChildren().get(0);
			if (childExpression instanceof IdentifierExpression && ((IdentifierExpression)childExpression).getIdentifier().equals("*"))
			{
				return resolveIdentifierExpression((IdentifierExpression)expression);
			}
		}
		// Children are resolved in place in the input's own child list, so the input tree is
		// changed as well.
		List<IExpression> children = expression.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			IExpression childExpression = children.get(i);
			children.set(i, resolve(childExpression));
		}
		IExpression resolvedExpression;
		if (expression instanceof IdentifierExpression)
		{
			resolvedExpression = resolveIdentifierExpression((IdentifierExpression)expression);
		}
		else
		{
			resolvedExpression = expression.getShallowCopy();
		}
		// The resolved node receives the resolved children. If a resolver returned a node that
		// already had children, these are appended after them.
		resolvedExpression.getChildren().addAll(children);
		return resolvedExpression;
	}

	private IExpression resolveIdentifierExpression(IdentifierExpression identifierExpression)
	{
		for (IResolver resolver : m_resolvers)
		{
			IExpression resolvedExpression = resolver.resolve(identifierExpression);
			if (resolvedExpression != null)
				return resolvedExpression;
		}
		throw new InvalidExpressionException("Identifier = '" + identifierExpression.getIdentifier() + "'");
	}

	private void init()
	{
		m_resolvers.add(FUNCTION_RESOLVER);
		m_resolvers.add(OPERATOR_RESOLVER);
	}

	/**
	 * Throws on the first identifier met in a depth-first walk, so any node that resolve would
	 * have replaced is reported.
	 */
	public void verifyResolved(IExpression expression)
	{
		if (expression instanceof IdentifierExpression)
		{
			IdentifierExpression identifier = (IdentifierExpression)expression;
			throw new InvalidExpressionException("Identifier = '" + identifier.getIdentifier() + "'");
		}
		for (IExpression childExpression : expression.getChildren())
		{
			verifyResolved(childExpression);
		}
	}
}
