package com.zalberio.mapmarker.CAN.dp.merge;

import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * <code>IInputRecordMerger</code> is the definition of the core class in
 * the merge process. It outputs <code>MergeOutputRecord</code> objects
 * which contain the results of a street name and point address merge.
 */
public interface IInputRecordMerger {

	/**
	 * @return a merge of the two streets and all the Range data associated with each of them.
	 * @throws com.zalberio.mapmarker.common.dp.DataSourceException
	 */
	public MergeOutputRecord merge(SingleSACMergeInputRecord inputRecord) throws DataSourceException;
}
