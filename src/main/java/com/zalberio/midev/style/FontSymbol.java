package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.PublicAPI;

/**
 * A mutable font symbol: characters drawn with a font.
 */
@PublicAPI
public final class FontSymbol implements IFontSymbol {

	/**
	 * Font symbol with no values defined; the same instance as {@link IFontSymbol#NONE}.
	 */
	public static final IFontSymbol NONE = IFontSymbol.NONE;

	/**
	 * Font and chars are never null once constructed, because the constructor goes through the
	 * checking setters.
	 */
	private IFont m_font;
	private String m_chars;
	/**
	 * Offsets and rotation are null until set.
	 */
	private Double m_xOffset;
	private Double m_yOffset;
	private Angle m_rotation;

	/**
	 * @param font the font, must <i>not</i> be <code>null</code>
	 * @param chars the chars, must <i>not</i> be <code>null</code>
	 */
	public FontSymbol(IFont font, String chars) {
		// These are the same setters callers use, so the null checks apply here too.
		setFont(font);
		setChars(chars);
	}

	public void setFont(IFont font) {
		if (font == null) throw new IllegalArgumentException("font");
		m_font = font;
	}

	public IFont getFont() {
		return m_font;
	}

	public void setChars(String chars) {
		if (chars == null) throw new IllegalArgumentException("chars");
		m_chars = chars;
	}

	public String getChars() {
		return m_chars;
	}

	public Double getXOffset() {
		return m_xOffset;
	}

	public void setXOffset(Double xOffset) {
		m_xOffset = xOffset;
	}

	public Double getYOffset() {
		return m_yOffset;
	}

	public void setYOffset(Double yOffset) {
		m_yOffset = yOffset;
	}

	public Angle getRotation() {
		return m_rotation;
	}

	public void setRotation(Angle rotation) {
		m_rotation = rotation;
	}

	public IFontSymbol getCopy() {
		// A shallow copy, as IFontSymbol asks.
		FontSymbol copy = new FontSymbol(m_font, m_chars);
		// Double and Angle values are immutable, so sharing them is enough. The font instance is
		// shared with the original.
		copy.m_xOffset = m_xOffset;
		copy.m_yOffset = m_yOffset;
		copy.m_rotation = m_rotation;
		return copy;
	}
}
