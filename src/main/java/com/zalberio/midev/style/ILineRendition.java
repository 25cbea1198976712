/*
 * Describes one way to stroke a line: paint, width, opacity, cap, join, miter limit, offset, dash
 * and marker placement, plus getCopy for duplicates. The NONE constant stands for no rendition.
 * Each of its getters and setters throws UnsupportedOperationException, so callers must compare
 * against NONE before touching any property.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.io.Serializable;

/**
 * Interface representing a line rendition.
 */
@PublicAPI
public interface ILineRendition extends Serializable {

	static enum LineCap {
		BUTT ,
		ROUND ,
		SQUARE
	}

	static enum LineJoin {
		BEVEL ,
		MITER ,
		ROUND
	}

	/**
	 * The result is typed Object because the stroke can be set from either a Color or an IPaint,
	 * so callers have to test the runtime type before using it.
	 */
	public Object	getStroke();

	public void		setStroke(Color newStroke);

	public void		setStroke(IPaint newStroke);

	public PaperLength	getWidth();

	public void			setWidth(PaperLength newWidth);

	public Number			getOpacity();

	public void			setOpacity(Number newOpacity);

	public LineCap		getLineCap();

	public void			setLineCap(LineCap newLineCap);

	public LineJoin		getLineJoin();

	public void			setLineJoin(LineJoin newLineJoin);

	public Number			getMiterLimit();

	public void			setMiterLimit(Number miterLimit);

	public PaperLength		getOffset();

	public void			setOffset(PaperLength offset);

	public Dash			getDash();

	public void			setDash(Dash dash);

	public IMarkerPlacement	getMarkerPlacement();

	public void				setMarkerPlacement(
			IMarkerPlacement markerPlacement);




	public ILineRendition getCopy();


	public static final ILineRendition NONE = new ILineRendition() {

		public Object getStroke() {
			throw new UnsupportedOperationException();
		}
		public void setStroke(Color newStroke) {
			throw new UnsupportedOperationException();
		}
		public void setStroke(IPaint newStroke) {
			throw new UnsupportedOperationException();
		}
		public PaperLength getWidth() {
			throw new UnsupportedOperationException();
		}
		public void setWidth(PaperLength newWidth) {
			throw new UnsupportedOperationException();
		}
		public Number getOpacity() {
			throw new UnsupportedOperationException();
		}
		public void setOpacity(Number newOpacity) {
			throw new UnsupportedOperationException();
		}
		public LineCap getLineCap() {
			throw new UnsupportedOperationException();
		}
		public void setLineCap(LineCap newLineCap) {
			throw new UnsupportedOperationException();
		}
		public LineJoin getLineJoin() {
			throw new UnsupportedOperationException();
		}
		public void setLineJoin(LineJoin newLineJoin) {
			throw new UnsupportedOperationException();
		}
		public Number getMiterLimit() {
			throw new UnsupportedOperationException();
		}
		public void setMiterLimit(Number miterLimit) {
			throw new UnsupportedOperationException();
		}
		public PaperLength getOffset() {
			throw new UnsupportedOperationException();
		}
		public void setOffset(PaperLength offset) {
			throw new UnsupportedOperationException();
		}
		public Dash getDash() {
			throw new UnsupportedOperationException();
		}
		public void setDash(Dash dash) {
			throw new UnsupportedOperationException();
		}
		public IMarkerPlacement getMarkerPlacement() {
			throw new UnsupportedOperationException();
		}
		public void setMarkerPlacement(
				IMarkerPlacement markerPlacement) {
			throw new UnsupportedOperationException();
		}

		// Java serialization calls this after reading the object. Returning the shared constant
		// discards the freshly built instance, so a deserialized NONE is the same object as NONE
		// and identity tests with == keep working.
		protected Object readResolve() {
			// Never copy a singleton.
			return NONE;
		}

		// Copying the sentinel yields the sentinel itself, so a copied owner that had no rendition
		// still holds a reference equal to NONE.
		public ILineRendition getCopy() {
			return NONE;
		}

	};
}
