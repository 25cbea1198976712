package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.PublicAPI;

import java.util.Iterator;

/**
 * Interface representing point style.
 */
@PublicAPI
public interface IPointStyle extends IStyle, IMultiPass<ISymbol> {

	/**
	 * The offset along the x axis.
	 * @return the offset along the x axis.
	 */
	public Double	getXOffset();

	/**
	 * Sets the offset along the x axis.
	 * @param xOffset the offset along the x axis
	 */
	public void		setXOffset(Double xOffset);

	/**
	 * The offset along the y axis.
	 * @return the offset along the y axis.
	 */
	public Double	getYOffset();

	/**
	 * Sets the offset along the y axis.
	 * @param yOffset the offset along the y axis
	 */
	public void		setYOffset(Double yOffset);

	/**
	 * The angle of rotation.
	 * @return the angle of rotation.
	 */
	public Angle	getRotation();

	/**
	 * Sets the angle of rotation.
	 * @param rotation the angle of rotation
	 */
	public void		setRotation(Angle rotation);


	/**
	 * Narrows the copy type so callers get an IPointStyle without casting.
	 */
	public IPointStyle getCopy();


	public BoxBackground getBackground();

	public void setBackground(BoxBackground background);


	/**
	 * The default implementation is to throw UnsupportedOperationException.
	 */
	public static final IPointStyle NONE = new IPointStyle() {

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


		public BoxBackground getBackground() {
			throw new UnsupportedOperationException();
		}

		public void setBackground(BoxBackground background) {
			throw new UnsupportedOperationException();
		}




		public ISymbol get(int index) {
			throw new UnsupportedOperationException();
		}

		public ISymbol set(int index, ISymbol element) {
			throw new UnsupportedOperationException();
		}

		public boolean add(ISymbol element) {
			throw new UnsupportedOperationException();
		}

		public void add(int index, ISymbol element) {
			throw new UnsupportedOperationException();
		}

		public ISymbol remove(int index) {
			throw new UnsupportedOperationException();
		}

		public void clear() {
			throw new UnsupportedOperationException();
		}

		public Iterator<ISymbol> iterator() {
			throw new UnsupportedOperationException();
		}

		public int size() {
			throw new UnsupportedOperationException();
		}


		public boolean isEmpty() {
			throw new UnsupportedOperationException();
		}




		// Returns the shared instance on deserialization so identity with NONE holds.
		private Object readResolve() {
			return NONE;
		}

		// The copy of NONE is NONE itself.
		public IPointStyle getCopy() {
			return NONE;
		}
	};
}
