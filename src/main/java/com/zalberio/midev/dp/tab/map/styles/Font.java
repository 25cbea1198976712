package com.zalberio.midev.dp.tab.map.styles;

import java.util.Objects;

/**
 * A font name used by text objects and font symbols.
 */
public final class Font extends TABStyle {

	private static final long serialVersionUID = 1L;

	private final String m_name;

	public Font(final String name, final long useCount) {
		super(useCount);
		m_name = name;
	}

	@Override
	public boolean equals(final Object o) {
		// A null name equals only another null name. Use counts take no part.
		return o instanceof Font && Objects.equals(m_name, ((Font) o).m_name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(m_name);
	}

	@Override
	public String toString() {
		return "Font (\"" + m_name + "\")";
	}
}
