/*
 * A raster style holds opacity, brightness and contrast as Number, a grayscale flag, and a
 * transparent color whose use is switched by a separate Boolean. NONE is the shared "no raster
 * style" value. Its getters throw UnsupportedOperationException, and getCopy and readResolve
 * return NONE, so copies and deserialized instances stay identical to it.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;

/**
 * Interface representing raster style.
 */
@PublicAPI
public interface IRasterStyle extends IStyle {

	/**
	 * Compare with the IStyle constants FULLY_TRANSPARENT (0.0) and FULLY_OPAQUE (1.0).
	 */
	public Number getOpacity();
	public void setOpacity(Number opacity);

	public Number getBrightness();
	public void setBrightness(Number brightness);

	public Number getContrast();
	public void setContrast(Number contrast);

	public Boolean getRenderGrayscale();
	public void setRenderGrayscale(Boolean renderGrayscale);

	public Color getTransparentColor();
	public void setTransparentColor(Color transparentColor);

	/**
	 * Returns a Boolean object rather than a boolean, so a caller that unboxes a null result in a
	 * condition gets a NullPointerException.
	 */
	public Boolean isTransparentColorEnabled();
	public void setTransparentColorEnabled(Boolean enableTransparentColor);

	public IRasterStyle getCopy();

	public static final IRasterStyle NONE = new IRasterStyle() {
		
		public Number getOpacity() {throw new UnsupportedOperationException();}
		public void setOpacity(Number opacity) {throw new UnsupportedOperationException();}
		
		public Number getBrightness() {throw new UnsupportedOperationException();}
		public void setBrightness(Number brightness) {throw new UnsupportedOperationException();}
		
		public Number getContrast() {throw new UnsupportedOperationException();}
		public void setContrast(Number contrast) {}
		
		public Boolean getRenderGrayscale() {throw new UnsupportedOperationException();}
		public void setRenderGrayscale(Boolean renderGrayscale) {throw new UnsupportedOperationException();}
		
		public Color getTransparentColor() {throw new UnsupportedOperationException();}
		public void setTransparentColor(Color transparentColor) {throw new UnsupportedOperationException();}
		
		public Boolean isTransparentColorEnabled() {throw new UnsupportedOperationException();}
		public void setTransparentColorEnabled(Boolean enableTransparentColor) {throw new UnsupportedOperationException();}

		// Serialization calls this after reading and keeps the returned constant, so a
		// deserialized NONE is the same object as IRasterStyle.NONE.
		private Object readResolve() {return IRasterStyle.NONE;}
		public IRasterStyle getCopy() {return IRasterStyle.NONE;}
	};
}
