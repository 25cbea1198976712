package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.IGeometry;

/**
 * Provides the buffer widths for a geometry together with the sign used when holes are buffered.
 */
public interface IWidthProvider {
	/**
	 * Get the sign of the width. This is used in hole buffering to swap the
	 * sign.
	 * 
	 * @return 0 means no buffering (point buffer only), 1 means positive buffer
	 *         and -1 means negative buffer
	 */
	int getSign();

	/**
	 * Create the pair of widths to use at the center of this geometry
	 * 
	 * @param geometry
	 *            Input geometry.
	 * @return non-null
	 */
	ConventionalBufferWidget.XYWidth create(final IGeometry geometry);
}
