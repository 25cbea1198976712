package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.IStyle;

/**
 * A style definition kept in a .MAP file, with the number of objects that use it. Definitions
 * are immutable; two definitions are equal when they look the same, whatever their use counts.
 */
public abstract class TABStyle implements IStyle {

	private static final long serialVersionUID = 1L;

	private final long m_useCount;

	/**
	 * Package private, so only the style classes in this package extend it.
	 */
	TABStyle(final long useCount) {
		m_useCount = useCount;
	}

	/**
	 * @return the number of objects in the .MAP file that use this definition
	 */
	public long getUseCount() {
		return m_useCount;
	}

	@Override
	public IStyle getCopy() {
		// Definitions are immutable, so the instance serves as its own copy.
		return this;
	}
}
