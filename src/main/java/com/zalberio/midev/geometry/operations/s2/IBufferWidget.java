package com.zalberio.midev.geometry.operations.s2;

import com.zalberio.midev.geometry.IGeometry;

/**
 * This interface is implemented by classes that provide a widget that buffers
 * geometric objects. The design of a BufferWidget is based around passing in a
 * list of geometric objects and then collecting the buffer of the objects by
 * calling a passed-in delegate for each generated geometry.
 */
interface IBufferWidget {
	/**
	 * This widget outputs geometric objects to the registered outputting
	 * delegates. Do all buffering and output the resulting geometric objects,
	 * calling the registered clients' delegates. The method only returns when
	 * all the output calls have been made.
	 * 
	 * @param geoms
	 *            IGeometry to buffer
	 */
	void buffer(IGeometry geoms);

	/**
	 * Register a function to put the geometries somewhere. The output function
	 * can be called more than once.
	 */
	void registerOutput(BufferWidgetOutput sink);

	/**
	 * Adds another delegate as a watcher on the progress of the object The
	 * monitor must exist at least until the buffer function returns.
	 */
	void registerProgressMonitor(IProgressMonitor monitor);

	/**
	 * @return true if the output produced can be safely mixed. If this function
	 *         returns false, it is a likely indication that the buffer
	 *         encountered irregular geometry.
	 */
	boolean objectOutputsMixable();

	/**
	 * boolean if this buffer only produces outputs that are polygons.
	 * 
	 * @return true if this buffer only produces outputs that are polygons
	 *         (surfaces). Otherwise, returns false, since the output of this
	 *         buffer may also be rings/linestrings, which are likely to precede
	 *         any polygon geometries.
	 */
	boolean outputPolygonsOnly();

	/**
	 * Receives each geometry the widget produces; flushLocal marks the end of one producer's
	 * output.
	 */
	interface BufferWidgetOutput {
		/**
		 * method to be called when the provider would like to send back results
		 * 
		 * @param geom
		 *            possible object to merge
		 * @param closedRing
		 *            whether this object is closed
		 * @param clockwise
		 *            is the geometry ClockWise positioned
		 * @param inputType
		 *            how rings of the geometry are to be combined
		 */
		void add(IGeometry geom, boolean closedRing, boolean clockwise,
				InputType inputType);

		/**
		 * method called when the object generating the data no longer has any
		 * more information to provide
		 */
		void flushLocal();
	}
}
