package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;

/**
 * A mutable raster style. Every property is null until set.
 */
@PublicAPI
public final class RasterStyle implements IRasterStyle {

	/**
	 * A null property means it is not set. None of the setters check or bound their values.
	 */
	private Number m_opacity;
	private Number m_brightness;
	private Number m_contrast;
	private Boolean m_renderGrayscale;
	private Color m_transparentColor;
	/**
	 * Kept apart from the transparent color, so a color can stay stored while it is disabled.
	 */
	private Boolean m_transparentColorEnabled;

	public RasterStyle() {
	}

	public Number getOpacity() {
		return m_opacity;
	}

	public void setOpacity(Number opacity) {
		m_opacity = opacity;
	}

	public Number getBrightness() {
		return m_brightness;
	}

	public void setBrightness(Number brightness) {
		m_brightness = brightness;
	}

	public Number getContrast() {
		return m_contrast;
	}

	public void setContrast(Number contrast) {
		m_contrast = contrast;
	}

	public Boolean getRenderGrayscale() {
		return m_renderGrayscale;
	}

	public void setRenderGrayscale(Boolean renderGrayscale) {
		m_renderGrayscale = renderGrayscale;
	}

	public Color getTransparentColor() {
		return m_transparentColor;
	}

	public void setTransparentColor(Color transparentColor) {
		m_transparentColor = transparentColor;
	}

	/**
	 * Returns null, not false, when it was never set.
	 */
	public Boolean isTransparentColorEnabled() {
		return m_transparentColorEnabled;
	}

	public void setTransparentColorEnabled(Boolean enableTransparentColor) {
		m_transparentColorEnabled = enableTransparentColor;
	}

	public IRasterStyle getCopy() {
		// Every property is immutable, so a field by field copy is independent of this style.
		RasterStyle copy = new RasterStyle();
		copy.m_opacity = m_opacity;
		copy.m_brightness = m_brightness;
		copy.m_contrast = m_contrast;
		copy.m_renderGrayscale = m_renderGrayscale;
		copy.m_transparentColor = m_transparentColor;
		copy.m_transparentColorEnabled = m_transparentColorEnabled;
		return copy;
	}
}
