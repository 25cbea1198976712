/*
 * A text style pairs an IFont with a BoxBackground and returns its own type from getCopy. NONE
 * throws UnsupportedOperationException from all four accessors. It returns itself from getCopy and
 * readResolve, so it remains a single instance that callers detect with ==.
 */
package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

/**
 * Interface representing text style.
 */
@PublicAPI
public interface ITextStyle extends IStyle {

	public BoxBackground getBackground();

	public IFont getFont();

	public void setBackground(BoxBackground background);

	public void setFont(IFont font);



	public ITextStyle getCopy();

	/**
	 * The default implementation is to throw UnsupportedOperationException.
	 */
	public static final ITextStyle NONE = new ITextStyle() {

		private Object readResolve() {
			return NONE;
		}


		public BoxBackground getBackground() {
			throw new UnsupportedOperationException();
		}

		public IFont getFont() {
			throw new UnsupportedOperationException();
		}

		public void setBackground(BoxBackground background) {
			throw new UnsupportedOperationException();
		}

		public void setFont(IFont font) {
			throw new UnsupportedOperationException();
		}

		public ITextStyle getCopy() {
			return NONE;
		}
	};
}
