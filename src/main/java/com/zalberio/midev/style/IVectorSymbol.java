/*
 * A vector symbol adds a java.awt Shape, a PaperLength size and an IAreaStyle to the offsets and
 * rotation of ISymbol. NONE implements both the inherited and the new accessors by throwing
 * UnsupportedOperationException, so callers must recognise it by identity before use. Its getCopy
 * and readResolve hand back NONE, so copying or deserializing never yields a second instance.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.PaperLength;

import java.awt.Shape;

/**
 * Interface representing a vector symbol.
 */
public interface IVectorSymbol extends ISymbol {
	public Shape getShape();
	public PaperLength getSize();

    public IAreaStyle getAreaStyle();

    public void setShape(Shape shape);
	public void setSize(PaperLength size);

    public void setAreaStyle(IAreaStyle areaStyle);

    public IVectorSymbol getCopy();


	/**
	 * The default implementation is to throw UnsupportedOperationException.
	 */
	public static final IVectorSymbol NONE = new IVectorSymbol() {

		public Double getXOffset() {
			throw new UnsupportedOperationException();
		}

		public void setXOffset(Double xOffset) {
			throw new UnsupportedOperationException();
		}

		public Double getYOffset() {
			throw new UnsupportedOperationException();
		}

		public void setYOffset(Double yOffset) {
			throw new UnsupportedOperationException();
		}

		public Angle getRotation() {
			throw new UnsupportedOperationException();
		}

		public void setRotation(Angle rotation) {
			throw new UnsupportedOperationException();
		}

		public Shape getShape() {
			throw new UnsupportedOperationException();
		}

		public PaperLength getSize() {
			throw new UnsupportedOperationException();
		}

		public void setShape(Shape shape) {
			throw new UnsupportedOperationException();
		}

		public void setSize(PaperLength size) {
			throw new UnsupportedOperationException();
		}

		public IAreaStyle getAreaStyle() {
			throw new UnsupportedOperationException();
		}

		public void setAreaStyle(IAreaStyle areaStyle) {
			throw new UnsupportedOperationException();
		}

		// This private serialization hook is needed because without it a deserialized NONE would
		// be a distinct object and == NONE checks would fail.
		private Object readResolve() {
			return NONE;
		}

		// Returning the sentinel keeps copies identical to it.
		public IVectorSymbol getCopy() {
			return NONE;
		}
	};
}
