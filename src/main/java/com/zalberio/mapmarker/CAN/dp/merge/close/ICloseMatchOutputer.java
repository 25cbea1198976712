package com.zalberio.mapmarker.CAN.dp.merge.close;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;

import java.io.IOException;

/**
 * Interface for creating the close matches and the segments that were
 * not merged.
 *
 *
 *
 */

public interface ICloseMatchOutputer {
	/**
	 * Opens the outputer
	 *
	 * @param outputPath the path to ouput the file(s)
	 * @param province the province
	 * @throws IOException if an I/O error occured when opening the file(s).
	 */
	public void open(String outputPath, String province)
		throws IOException;

	/**
	 * Close the file
	 */
	public void close()
	    throws IOException;

	/**
	 * Writes the merged data to file
	 *
	 * @param output the merge output.
	 * @param ruleNumber the rule that merged the data.
	 * @throw DataSourceException if an error occurred writing the file
	 */
	public void output(ICloseMatchOutput output, int ruleNumber)
	    throws DataSourceException;

	/**
	 * Outputs the SingleSACMergeInputRecord.
	 *
	 * @param output the SingleSACMergeInputRecord.  Can not be null
	 * @throw DataSourceException if an error occurred writing the file
	 */
	public void output(SingleSACMergeInputRecord output)
	    throws DataSourceException;
}
