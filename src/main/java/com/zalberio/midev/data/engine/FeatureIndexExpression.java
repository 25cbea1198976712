/*
 * Reads one column, selected by index, from whichever feature is currently bound. It takes its
 * type, width, coordinate system, expression type and text from a base expression, and it must be
 * bound before evaluate is called.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.language.InvalidExpressionException;
import com.zalberio.midev.language.misql.AbstractExpression;
import com.zalberio.midev.language.misql.ExpressionType;
import com.zalberio.midev.language.misql.IExpression;

class FeatureIndexExpression extends AbstractExpression {

	private int m_index = -1;
	private IExpression m_baseExpression = null;
	private IFeature m_feature = null;

	FeatureIndexExpression(int index, IExpression baseExpression) {
		m_index = index;
		m_baseExpression = baseExpression;
	}

	public boolean isResolved() { return true; }
	public void verifySemantics() throws InvalidExpressionException {
		// This expression is a leaf, so any child fails the check.
		assertNoChildren();
	}
	public AttributeType getValueType() { return m_baseExpression.getValueType(); }
	public int getValueWidth() { return m_baseExpression.getValueWidth(); }
	public CoordSys getValueCSys() { return m_baseExpression.getValueCSys(); }
	public ExpressionType getExpressionType() { return m_baseExpression.getExpressionType(); }
	public boolean isDeterministic() { return true; }
	public void evaluate(AllType result) throws IllegalStateException {
		if (m_feature == null) {
			throw new IllegalStateException("Column is not bound.");
		}
		// Reads the value at m_index of the bound feature into the caller's result object.
		result.setFromFeature(m_feature, m_index, false);
	}
	public IExpression getShallowCopy() { throw new UnsupportedOperationException(); }
	public String toString() { return m_baseExpression.toString(); }

	int getIndex() { return m_index; }

	public void bind(IFeature feature) {
		// A second bind without an unbind in between is rejected; unbind always succeeds, even
		// when nothing is bound.
		if (m_feature != null) {
			throw new IllegalStateException("Column is already bound.");
		}
		m_feature = feature;
	}

	public void unbind() {
		m_feature = null;
	}

	IExpression getBaseExpression() { return m_baseExpression; }
}
