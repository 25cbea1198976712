package com.zalberio.mapmarker.CHE.dp;

import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.TAIntermediateFileHandler;

import java.io.FileNotFoundException;

/**
 * This class handles generates an intermediate file based on the third party
 * data and reads from that intermediate file and pass the data records one by
 * one to the class which called it
 */
public class CHE_TAIntermediateFileHandler extends TAIntermediateFileHandler {

	/**
	 * Constructor which takes input file.
	 * 
	 * @param inputFilePath
	 *            name/path of input file for which Intermediate file is to be
	 *            created
	 * @throws DataSourceException 
	 */
	public CHE_TAIntermediateFileHandler(String inputFilePath)	throws FileNotFoundException, DataSourceException {
		
		// Passes false as the second flag so every Swiss file handled here is processed the same
		// way; the flag's meaning lies in TAIntermediateFileHandler.
		super(inputFilePath, false);
	}		
}
