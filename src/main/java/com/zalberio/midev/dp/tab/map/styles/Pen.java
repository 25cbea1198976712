package com.zalberio.midev.dp.tab.map.styles;

import java.util.Objects;

/**
 * A MapInfo pen: line width, pattern number and RGB colour. Widths from 1 to 7 are pixels;
 * larger values are points as 10 + tenths of a point, as in MapBasic.
 */
public final class Pen extends TABStyle {

	private static final long serialVersionUID = 1L;

	private final int m_width;
	private final int m_pattern;
	private final int m_color;

	public Pen(final int width, final int pattern, final int color, final long useCount) {
		super(useCount);
		m_width = width;
		m_pattern = pattern;
		m_color = color;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof Pen)) {
			return false;
		}
		final Pen pen = (Pen) o;
		// Widths are compared as stored, with no conversion between pixels and points. So 15, half
		// a point, never equals any pixel width.
		return m_width == pen.m_width && m_pattern == pen.m_pattern && m_color == pen.m_color;
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_width, m_pattern, m_color);
	}

	@Override
	public String toString() {
		return "Pen (" + m_width + "," + m_pattern + "," + m_color + ")";
	}
}
