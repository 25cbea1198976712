package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.IStyle;

import java.util.Objects;

/**
 * The style of a point: its symbol.
 */
public final class PointTABStyle extends TABStyle {

	private static final long serialVersionUID = 1L;

	private final Symbol m_symbol;

	public PointTABStyle(final Symbol symbol, final long useCount) {
		super(useCount);
		m_symbol = symbol;
	}

	/**
	 * Hands out the symbol, not this wrapper, so callers get the same kind of style that
	 * createPointStyle returns.
	 */
	public IStyle getPointStyle() {
		return m_symbol;
	}

	@Override
	public boolean equals(final Object o) {
		// Equal when the symbols are equal. Use counts take no part.
		return o instanceof PointTABStyle && Objects.equals(m_symbol, ((PointTABStyle) o).m_symbol);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(m_symbol);
	}

	@Override
	public String toString() {
		return String.valueOf(m_symbol);
	}
}
