package com.zalberio.midev.dp.tab.map.styles;

import java.util.Objects;

/**
 * A MapInfo brush: fill pattern number, foreground and background RGB colours, and whether the
 * background is transparent.
 */
public final class Brush extends TABStyle {

	private static final long serialVersionUID = 1L;

	private final int m_pattern;
	private final int m_foreColor;
	private final int m_backColor;
	private final boolean m_isTransparent;

	public Brush(final int pattern, final int foreColor, final int backColor, final boolean isTransparent,
			final long useCount) {
		super(useCount);
		m_pattern = pattern;
		m_foreColor = foreColor;
		m_backColor = backColor;
		m_isTransparent = isTransparent;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Brush)) {
			return false;
		}
		final Brush brush = (Brush) o;
		// Use count takes no part in equality or hash, as TABStyle requires.
		return m_pattern == brush.m_pattern && m_foreColor == brush.m_foreColor && m_backColor == brush.m_backColor
				&& m_isTransparent == brush.m_isTransparent;
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_pattern, m_foreColor, m_backColor, m_isTransparent);
	}

	@Override
	public String toString() {
		// A transparent brush shows no background, so its background colour is left out of the
		// text. Equality still compares it.
		return m_isTransparent ? "Brush (" + m_pattern + "," + m_foreColor + ")"
				: "Brush (" + m_pattern + "," + m_foreColor + "," + m_backColor + ")";
	}
}
