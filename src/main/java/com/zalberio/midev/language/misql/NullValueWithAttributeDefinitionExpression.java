/*
 * A null constant that still carries a column's attribute definition, so it reports that column's
 * value type while evaluation always yields null.
 */
package com.zalberio.midev.language.misql;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.impl.AllType;

import java.util.Collections;
import java.util.List;

public final class NullValueWithAttributeDefinitionExpression implements IExpression {
	/**
	 * Set only in the constructor; if it is null, getValueType fails with a NullPointerException.
	 */
	private IAttributeDefinition m_attributeDefinition;
	
	public NullValueWithAttributeDefinitionExpression(IAttributeDefinition attributeDefinition) {
		m_attributeDefinition = attributeDefinition;
	}
	
	public IAttributeDefinition getAttributeDefinition() {
		return m_attributeDefinition;
	}
	
	@Override
	public IExpression getShallowCopy() {
		// The copy shares the same definition object.
		return new NullValueWithAttributeDefinitionExpression(m_attributeDefinition);
	}

	@Override
	public List<IExpression> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public AttributeType getValueType() {
		// The type comes from the definition even though the value is always null.
		return m_attributeDefinition.getDataType();
	}

	@Override
	public ExpressionType getExpressionType() {
		return ExpressionType.CONSTANT;
	}

	@Override
	public boolean isResolved() {
		return true;
	}

	@Override
	public void verifySemantics() {
	}

	@Override
	public void evaluate(AllType result) {
		result.setNull();
	}

	@Override
	public int getValueWidth() {
		// Width and coordinate system are not taken from the definition; they stay -1 and null
		// whatever the column.
		return -1;
	}

	@Override
	public CoordSys getValueCSys() {
		return null;
	}

	@Override
	public boolean isDeterministic() {
		return true;
	}

	@Override
	public String toString() {
		// Prints the same text as the shared null expression, so the two cannot be told apart in
		// rendered queries.
		return "null";
	}

}
