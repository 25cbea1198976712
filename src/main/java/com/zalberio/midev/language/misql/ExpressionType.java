package com.zalberio.midev.language.misql;

/**
 * Set on ConstantExpressionHelper so it can decide which operand to prepare and cache.
 */
public enum ExpressionType
{
	/**
	 * the expression is an aggregation of record data
	 */
	AGGREGATING,
	/**
	 * the expression is a function of the feature
	 */
	FEATURE_VALUED,
	/**
	 * this expression evaluates to a constant. If this occurs
	 *   within a function on the lhs or rhs, then the expression
	 *   as a whole will optimize its evaluation.
	 */
	CONSTANT,
	/**
	 * the ExpressionType hasn't yet been determined
	 */
	UNKNOWN;
}
