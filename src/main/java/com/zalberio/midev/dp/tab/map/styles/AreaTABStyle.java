package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.IStyle;

import java.util.Objects;

/**
 * The style of an area: its border pen and its fill brush.
 */
public final class AreaTABStyle extends TABStyle {

	private static final long serialVersionUID = 1L;

	private final Pen m_pen;
	private final Brush m_brush;

	public AreaTABStyle(final Pen pen, final Brush brush, final long useCount) {
		super(useCount);
		m_pen = pen;
		m_brush = brush;
	}

	/**
	 * The area style is this object itself, since pen and brush together make the whole style.
	 */
	public IStyle getAreaStyle() {
		return this;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof AreaTABStyle)) {
			return false;
		}
		final AreaTABStyle style = (AreaTABStyle) o;
		// Use counts are left out, so two areas with the same look are equal.
		return Objects.equals(m_pen, style.m_pen) && Objects.equals(m_brush, style.m_brush);
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_pen, m_brush);
	}

	@Override
	public String toString() {
		return m_pen + " " + m_brush;
	}
}
