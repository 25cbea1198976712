/*
 * Keeps a list of expressions tied to feature data, so that one bind call points all of them at
 * the same feature and unbind releases them together. Attribute expressions carry a column index,
 * while key and index expressions bind to the feature as a whole. FeatureIndexExpression entries
 * throw if they are bound again without an unbind in between.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.language.misql.FeatureAttributeExpression;
import com.zalberio.midev.language.misql.FeatureKeyExpression;
import com.zalberio.midev.language.misql.IExpression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * A set of bindings between IExpression objects and features.
 * Binding a feature binds every expression in the set to it.
 */
public class FeatureExpressionBindings {

	private class FeatureExpressionBinding {
		private IExpression m_expr;
		/**
		 * Stays -1 for key and index entries; only the attribute constructor sets it.
		 */
		private int m_idx = -1;
		FeatureExpressionBinding(FeatureAttributeExpression expression, int columnIndex) {
			m_expr = expression;
			m_idx = columnIndex;
		}
		FeatureExpressionBinding(FeatureKeyExpression expression) {
			m_expr = expression;
		}
		FeatureExpressionBinding(FeatureIndexExpression expression) {
			m_expr = expression;
		}

		public void bind(IFeature feature) {
			// The else branch assumes a FeatureIndexExpression, since the constructors only accept
			// these three types.
			if (m_expr instanceof FeatureAttributeExpression) {
				((FeatureAttributeExpression)m_expr).bind(feature, m_idx);
			} else if ( m_expr instanceof FeatureKeyExpression ) {
				((FeatureKeyExpression)m_expr).bind(feature);
			} else {
				((FeatureIndexExpression)m_expr).bind(feature);
			}
		}

		public void unbind() {
			if (m_expr instanceof FeatureAttributeExpression) {
				((FeatureAttributeExpression)m_expr).unbind();
			} else if ( m_expr instanceof FeatureKeyExpression ) {
				((FeatureKeyExpression)m_expr).unbind();
			} else {
				((FeatureIndexExpression)m_expr).unbind();
			}
		}

		IExpression getExpression() {
			return m_expr;
		}

		String getAttributeName() {
			// Non-attribute entries have no attribute name and return null.
			return m_expr instanceof FeatureAttributeExpression
				? ((FeatureAttributeExpression)m_expr).getAttributeDefinition().getName()
				: null;
		}

		int getIndex() {
			// Attribute entries return the stored column index; other entries ask the expression
			// for its own index.
			return m_expr instanceof FeatureAttributeExpression
				? m_idx
				: ((FeatureIndexExpression)m_expr).getIndex();
		}
	}

	/**
	 * Entries are bound and unbound in insertion order.
	 */
	List<FeatureExpressionBinding> m_bindings = new ArrayList<FeatureExpressionBinding>();

	public void add(FeatureAttributeExpression expression, int columnIndex) {
		m_bindings.add(new FeatureExpressionBinding(expression, columnIndex));
	}

	public void add(FeatureKeyExpression expression) {
		m_bindings.add( new FeatureExpressionBinding(expression) );
	}

	public void add(FeatureIndexExpression expression) {
		m_bindings.add( new FeatureExpressionBinding(expression) );
	}

	/**
	 * If one binding throws, the loop stops and the earlier entries stay bound.
	 */
	public void bind(IFeature feature) {
		for ( Iterator<FeatureExpressionBinding> it = m_bindings.iterator(); it.hasNext(); ) {
			FeatureExpressionBinding binding = it.next();
			binding.bind(feature);
		}
	}

	public void unbind() {
		for ( Iterator<FeatureExpressionBinding> it = m_bindings.iterator(); it.hasNext(); ) {
			FeatureExpressionBinding binding = it.next();
			binding.unbind();
		}
	}

	private boolean contains(IExpression expression) {
		for ( Iterator<FeatureExpressionBinding> it = m_bindings.iterator(); it.hasNext(); ) {
			FeatureExpressionBinding faeb = it.next();
			// An entry matches only when its class is the same; attribute expressions then compare
			// names ignoring case, so "Name" matches "NAME", and other expressions use equals.
			if ( faeb.getExpression().getClass().equals(expression.getClass()) ) {
				if ( expression instanceof FeatureAttributeExpression
					&& faeb.getAttributeName().equalsIgnoreCase( ((FeatureAttributeExpression)expression).getAttributeDefinition().getName() ) )
				{
					return true;
				} else if ( faeb.getExpression().equals(expression) ) {
					return true;
				}
			}
		}
		return false;
	}
}
