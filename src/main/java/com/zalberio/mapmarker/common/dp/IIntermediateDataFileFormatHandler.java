/*
 * Adds an intermediate-file existence check and connection closing to intermediate record
 * retrieval.
 */
package com.zalberio.mapmarker.common.dp;

public interface IIntermediateDataFileFormatHandler extends IIntermediateDataHandler {
	public static final int HNR_STRUCT = 5;

	public boolean doesIntermediateFileExists();
	public void closeConnections();
}
