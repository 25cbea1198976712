package com.zalberio.midev.dp.tab.map.styles;

import java.util.Objects;

/**
 * A MapInfo 3.0 symbol: symbol number, RGB colour and size in points.
 */
public final class Symbol extends TABStyle {

	private static final long serialVersionUID = 1L;

	private final int m_shape;
	private final int m_color;
	private final int m_size;

	public Symbol(final int shape, final int color, final int size, final long useCount) {
		super(useCount);
		m_shape = shape;
		m_color = color;
		m_size = size;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Symbol)) {
			return false;
		}
		final Symbol symbol = (Symbol) o;
		// Shape, colour and size decide equality. The use count does not, so equal looks count as
		// one style.
		return m_shape == symbol.m_shape && m_color == symbol.m_color && m_size == symbol.m_size;
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_shape, m_color, m_size);
	}

	@Override
	public String toString() {
		return "Symbol (" + m_shape + "," + m_color + "," + m_size + ")";
	}
}
