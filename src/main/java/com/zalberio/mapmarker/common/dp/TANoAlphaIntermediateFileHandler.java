package com.zalberio.mapmarker.common.dp;

import java.io.FileNotFoundException;

/**
 * This class is the same as TAIntermediateFileHandler except that it uses the non-alpha column. Subclasses of the
 * TAIntermediateFileHandler allow you to choose which column to use just based on constructor choice.
 */
public class TANoAlphaIntermediateFileHandler extends TAIntermediateFileHandler {

	/**
	 * Reads the ADD column, which holds only the numeric part of the house number, and logs a
	 * warning at construction.
	 */
	public TANoAlphaIntermediateFileHandler(String path) throws FileNotFoundException, DataSourceException {
		super(path, false);
	}
}
