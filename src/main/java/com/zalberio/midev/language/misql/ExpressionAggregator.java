/*
 * Walks an expression tree to initialize, feed and release aggregate accumulators. Each method
 * recurses through children until it reaches an IAggregatingExpression, then hands the call to
 * that node and does not descend further. All three methods therefore reach the same set of nodes,
 * and any aggregate nested inside another aggregate is left to the outer one.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.impl.AllType;

public final class ExpressionAggregator
{
	private ExpressionAggregator()
	{
	}

	public static void initializeAccumulators(IExpression expression)
	{
		if (expression instanceof IAggregatingExpression)
			((IAggregatingExpression)expression).initializeAccumulators();
		else
		{
			for (IExpression childExpression : expression.getChildren())
			{
				initializeAccumulators(childExpression);
			}
		}
	}

	/**
	 * The same value is passed to every aggregating node found in the tree.
	 */
	public static void accumulate(IExpression expression, AllType value)
	{
		if (expression instanceof IAggregatingExpression)
			((IAggregatingExpression)expression).accumulate(value);
		else
		{
			for (IExpression childExpression : expression.getChildren())
			{
				accumulate(childExpression, value);
			}
		}
	}

	public static void destroyAccumulators(IExpression expression)
	{
		if (expression instanceof IAggregatingExpression)
			((IAggregatingExpression)expression).destroyAccumulators();
		else
		{
			for (IExpression childExpression : expression.getChildren())
			{
				destroyAccumulators(childExpression);
			}
		}
	}
}
