/*
 * Helpers over expression trees: joining expressions into a comma-separated string, rebuilding a
 * tree through a node modifier, visiting every node in pre-order, detecting a bare '*' wildcard,
 * deep-copying lists, and searching a tree for named functions. The tree walks recurse through
 * getChildren.
 */
package com.zalberio.midev.language.misql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.Closure;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;

public final class ExpressionUtilities
{
	public interface IExpressionModifier
	{
		IExpression modify(IExpression exp);
	}

	/**
	 * Appends each expression followed by a comma, and getString drops the final comma. getString
	 * therefore needs at least one visited element, or substring(0, -1) throws.
	 */
	private static final class ExpressionToString implements Closure<IExpression>
	{
		private final StringBuilder m_stringBuilder = new StringBuilder();

		@Override
		public void execute(IExpression expression)
		{
			m_stringBuilder.append(expression).append(',');
		}

		public String getString()
		{
			return m_stringBuilder.substring(0, m_stringBuilder.length() - 1);
		}
	}

	private ExpressionUtilities()
	{
	}

	/**
	 * A null or empty list gives "" without visiting anything; a list [a, b] gives "a,b".
	 */
	static String toString_Expressions(List<? extends IExpression> groupBys)
	{
		if (CollectionUtils.isEmpty(groupBys))
			return "";

		ExpressionToString visitor = new ExpressionToString();
		IterableUtils.forEach(groupBys, visitor);
		return visitor.getString();
	}

	/**
	 * Return a (partial) deep copy of the expression. Modifier can modify nodes in a shallow copy.
	 */
	public static IExpression modify(IExpression exp, IExpressionModifier modifier)
	{
		// When the modifier returns its argument unchanged, a shallow copy is used so the result
		// does not reuse the original node. The children appended are always copies of the
		// original node's children, added after any the modifier's returned node already has.
		IExpression result = modifier.modify(exp);
		if (result == exp)
			result = result.getShallowCopy();
		if (exp.getChildren() == null || exp.getChildren().isEmpty())
			return result;

		for (IExpression child : exp.getChildren())
		{
			result.getChildren().add(modify(child, modifier));
		}
		return result;
	}

	/**
	 * Pre-order: the visitor sees each node before any of its children.
	 */
	public static void traverse(IExpression exp, Closure<IExpression> visitor)
	{
		visitor.execute(exp);
		if (exp.getChildren() != null)
			for (IExpression child : exp.getChildren())
			{
				traverse(child, visitor);
			}
	}

	/**
	 * Only a plain '*' with no children counts, so count(*), an identifier with a '*' child, does
	 * not match.
	 */
	public static boolean isWildcard(IExpression expression)
	{
		return expression instanceof IdentifierExpression
			&& expression.getChildren().isEmpty()
			&& "*".equals(((IdentifierExpression)expression).getIdentifier());
	}

	/**
	 * Null stays null, and an empty list becomes the immutable empty list, so that result cannot
	 * be added to. Otherwise each element is deep-copied with createCopy.
	 */
	public static List<? extends IExpression> getCopy(List<? extends IExpression> expressions)
	{
		if (expressions == null)
			return null;
		if (expressions.size() == 0)
			return Collections.emptyList();
		List<IExpression> copy = new ArrayList<IExpression>(expressions.size());
		for (IExpression expression : expressions)
		{
			copy.add(ExpressionFactory.createCopy(expression));
		}
		return copy;
	}

    /**
     * Function names are matched exactly, including case, against the set. Each node is checked
     * before its children, and the search stops at the first hit. A null expression gives false.
     */
    public static boolean containsFunction(IExpression expression, Set<String> functionNames)
    {
        if (expression != null)
        {
            if (expression instanceof AbstractFunctionExpression)
            {
                String name = ((AbstractFunctionExpression)expression).getSignature().getName();
                if (functionNames.contains(name))
                {
                    return true;
                }
            }
            if (CollectionUtils.isNotEmpty(expression.getChildren()))
            {
                for (IExpression children : expression.getChildren())
                {
                    if (containsFunction(children, functionNames))
                        return true;
                }
            }
        }

        return false;
    }
}
