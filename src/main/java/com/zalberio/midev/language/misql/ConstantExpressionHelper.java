/*
 * Evaluates a binary operation while caching work tied to constant operands. Callers record each
 * side's ExpressionType and then call evaluate for each record. When one side is constant and the
 * other feature-valued, the constant operand is prepared once through the evaluator and reused.
 * When both sides are constant, the first result is stored and returned on every later call. The
 * cached operand and result are instance state, so one helper serves one expression node.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.geometry.operations.edge.prepared.PreparedGeometryFactory;

/**
 * If one side of the expression is a constant then we can optimize the evaluation of the
 * expression by caching the prepared constant operand.
 */
public final class ConstantExpressionHelper<L, R>
{
	/**
	 * Prepares a geometry operand by converting it into the other operand's coordinate system when
	 * that operand is non-null, then wrapping it as a prepared geometry so the converted form can
	 * be reused across calls.
	 */
	public abstract static class GeometryEvaluator implements IEvaluator<IFeatureGeometry, IFeatureGeometry>
	{
		@Override
		public IFeatureGeometry prepareLeft(IFeatureGeometry left, IFeatureGeometry right)
		{
			IFeatureGeometry result = left;
			if (right != null)
				result = GeometryUtilities.convertIfNecessary(left, right.getCoordSys());
			result = (IFeatureGeometry)PreparedGeometryFactory.prepare(result, true);
			return result;
		}

		@Override
		public IFeatureGeometry prepareRight(IFeatureGeometry left, IFeatureGeometry right)
		{
			IFeatureGeometry result = right;
			if (left != null)
				result = GeometryUtilities.convertIfNecessary(right, left.getCoordSys());
			result = (IFeatureGeometry)PreparedGeometryFactory.prepare(result, true);
			return result;
		}
	}

	/**
	 * Supplies the actual operation plus hooks that turn a constant operand into its cached form;
	 * each prepare call also receives the other operand, which may be null.
	 */
	public interface IEvaluator<L, R>
	{
		void evaluate(L lhsObj, R rhsObj, AllType result);

		L prepareLeft(L left, R right);

		R prepareRight(L left, R right);
	}

	private final IEvaluator<L, R> m_evaluator;
	/**
	 * Both types start as UNKNOWN, which matches none of the caching branches, so until the
	 * setters run every call goes straight to the evaluator.
	 */
	private ExpressionType m_lhsExpressionType = ExpressionType.UNKNOWN;
	private ExpressionType m_rhsExpressionType = ExpressionType.UNKNOWN;
	private L m_lhsObj = null;
	private R m_rhsObj = null;
	private AllType m_constantResult;

	public ConstantExpressionHelper(IEvaluator<L, R> evaluator)
	{
		m_evaluator = evaluator;
	}

	public void setLeftExpressionType(ExpressionType lhsExpressionType)
	{
		m_lhsExpressionType = lhsExpressionType;
	}

	public boolean isLeftConstant()
	{
		return m_lhsExpressionType == ExpressionType.CONSTANT;
	}

	/**
	 * Only the first call prepares and stores the value, and later calls are ignored. Preparation
	 * here passes no right operand, so a geometry evaluator does no coordinate conversion at this
	 * point.
	 */
	public void setLeftAsConstant(L left)
	{
		if (m_lhsObj == null)
		{
			m_lhsObj = m_evaluator.prepareLeft(left, null);
		}
	}

	public void setRightExpressionType(ExpressionType rhsExpressionType)
	{
		m_rhsExpressionType = rhsExpressionType;
	}

	public boolean isRightConstant()
	{
		return m_rhsExpressionType == ExpressionType.CONSTANT;
	}

	/**
	 * The cached-result check comes first, so once both sides have been evaluated as constants the
	 * evaluator is not called again. A cached operand is prepared from the arguments of the first
	 * qualifying call and then used in place of that side's argument on every later call.
	 */
	public void evaluate(L left, R right, AllType result)
	{
		if (m_constantResult != null)
		{
			result.setValue(m_constantResult);
			return;
		}
		if (m_lhsExpressionType == ExpressionType.CONSTANT && m_rhsExpressionType == ExpressionType.FEATURE_VALUED)
		{
			// if lhs value is a constant and rhs value is a feature
			// then try to cache the constant value
			if (m_lhsObj == null)
			{
				m_lhsObj = m_evaluator.prepareLeft(left, right);
			}
			m_evaluator.evaluate(m_lhsObj, right, result);
		}
		else if (m_lhsExpressionType == ExpressionType.FEATURE_VALUED && m_rhsExpressionType == ExpressionType.CONSTANT)
		{
			// if rhs value is a constant and lhs value is a feature
			// then try to cache the constant value
			if (m_rhsObj == null)
			{
				m_rhsObj = m_evaluator.prepareRight(left, right);
			}
			m_evaluator.evaluate(left, m_rhsObj, result);
		}
		else
		{
			m_evaluator.evaluate(left, right, result);
		}
		// The result is copied into a separate AllType, so later changes to the caller's result
		// object do not alter the cached value.
		if (m_lhsExpressionType == ExpressionType.CONSTANT && m_rhsExpressionType == ExpressionType.CONSTANT)
		{
			m_constantResult = new AllType();
			m_constantResult.setValue(result);
		}
	}
}
