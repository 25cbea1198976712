/*
 * One stop of a thematic style: a threshold value mapped to a color, with an optional name. The
 * constructors route through the setters, so the non-null checks on color and value apply at
 * construction as well as on later changes. Name may stay null. equals and hashCode cover all
 * three fields, and null is tolerated only for the name.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.ArgumentValidator;

import java.awt.Color;
import java.io.Serializable;

/**
 * A thematic style inflection, as per the thematic model.
 */
public final class Inflection implements Serializable {
	private Color m_color;
	private InflectionValue m_value;
	private String m_name;

	public Inflection(
			InflectionValue value,
			Color color) {
		this(value, color, (String)null);
	}

	public Inflection(
			InflectionValue value,
			Color color,
			String name) {

		this.setColor(color);
		this.setValue(value);
		this.setName(name);
	}

	/**
	 * The new instance shares the same Color, InflectionValue and name references. This is enough
	 * because InflectionValue's fields are final and Color and String are immutable.
	 */
	public Inflection getCopy() {
		return new Inflection(m_value, m_color, m_name);
	}

	public Color getColor() {
		return m_color;
	}

	public void setColor(Color color) {
		ArgumentValidator.assertNotNullReference("color", color);
		m_color = color;
	}

	public InflectionValue getValue() {
		return m_value;
	}

	public void setValue(InflectionValue value) {
		ArgumentValidator.assertNotNullReference("value", value);
		m_value = value;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	@Override
	public String toString() {
		return "[Inflection: value = " + m_value + ", color = " + m_color + ", name = " + m_name + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ( ! (o != null && getClass() == o.getClass())) return false;
		Inflection inflection = (Inflection)o;
		if (!m_color.equals(inflection.m_color)) return false;
		if (!m_value.equals(inflection.m_value)) return false;
		return m_name != null ? m_name.equals(inflection.m_name) : inflection.m_name == null;
	}

	@Override
	public int hashCode() {
		int result = m_color.hashCode();
		result = 31 * result + m_value.hashCode();
		result = 31 * result + (m_name != null ? m_name.hashCode() : 0);
		return result;
	}
}
