package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.IStyle;

/**
 * Makes the styles that features and legends carry from .MAP file definitions.
 */
public final class StyleFactory {

	private StyleFactory() {
	}

	/**
	 * Lines and points are styled by the pen or symbol itself. Only areas get a wrapper.
	 */
	public static IStyle createLineStyle(final Pen pen) {
		return pen;
	}

	public static IStyle createAreaStyle(final Pen pen, final Brush brush) {
		return new AreaTABStyle(pen, brush, 0);
	}

	public static IStyle createPointStyle(final Symbol symbol) {
		return symbol;
	}
}
