package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.Objects;

/**
 * The color adjustments applied to an image: brightness and contrast, each a percentage change
 * or null when not adjusted. Immutable.
 */
@PublicAPI
public final class ColorAdjustmentSet implements Serializable {

	private final Number m_brightness;
	private final Number m_contrast;

	/**
	 * Null means "not adjusted". Values are neither range-checked nor converted.
	 */
	public ColorAdjustmentSet(Number brightness, Number contrast) {
		m_brightness = brightness;
		m_contrast = contrast;
	}

	public Number getBrightness() {
		return m_brightness;
	}

	public Number getContrast() {
		return m_contrast;
	}

	public ColorAdjustmentSet getCopy() {
		return new ColorAdjustmentSet(m_brightness, m_contrast);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ColorAdjustmentSet that = (ColorAdjustmentSet) o;
		// Number.equals also compares the type, so brightness 10 (Integer) and 10.0 (Double) are
		// not equal.
		return Objects.equals(m_brightness, that.m_brightness) && Objects.equals(m_contrast, that.m_contrast);
	}

	@Override
	public int hashCode() {
		return Objects.hash(m_brightness, m_contrast);
	}
}
