package com.zalberio.midev.style;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * The box drawn behind a text or a point symbol: its interior and its border. Immutable.
 */
@PublicAPI
public final class BoxBackground implements Serializable {

	private final IAreaStyle m_areaStyle;

	/**
	 * @param areaStyle the interior and border of the box. May not be null.
	 */
	public BoxBackground(IAreaStyle areaStyle) {
		ArgumentValidator.assertNotNullReference("areaStyle", areaStyle);
		// The style is copied on the way in, so a caller changing its own style later leaves the
		// box unchanged.
		m_areaStyle = areaStyle.getCopy();
	}

	public IAreaStyle getAreaStyle() {
		// A copy, so the box stays unchanged.
		return m_areaStyle.getCopy();
	}
}
