package com.zalberio.mapmarker.CAN.dp.merge.close.rules;

import com.zalberio.mapmarker.CAN.dp.merge.SingleSACMergeInputRecord;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchHelper;
import com.zalberio.mapmarker.CAN.dp.merge.close.ICloseMatchOutput;
import com.zalberio.mapmarker.common.dp.DataSourceException;

/**
 * This interface represents the close matching rules it is designed as an object
 * to promote decoupling rules from the control flow and context information used
 * in close matching.  This interface defines a single method - apply().  This
 * method is designed to take a parsed street name, a ICloseMatchHelper object
 * and to return a ICloseMatchOutput object.
 */
public interface ICloseMatchRule
{
    /**
     * This method is specified to take a SingleSACMergeIRecord and use the
     * references in a ICloseMatchHelper object to submit data to the close matcher.
     * If no output is returned by the close matcher <code>null</code> should
     * be returned by this method.  If a ICloseMatchOutput object is obtained from
     * a single merge then it should be returned.
     *
     * @param input SingleSACMergeIRecord the Record to be merged 
     * @param helper ICloseMatchHelper the ICloseMatchHelper object which contains
     *               references to the MergeAPIHandler and MergeSource used in the
     *               close match merger.
     * @return ICloseMatchOutput the close match merge output.
     * @throws DataSourceException if a data bus exception occurs during the processing of a merge
     * */
    public ICloseMatchOutput apply(SingleSACMergeInputRecord input, ICloseMatchHelper helper)
            throws DataSourceException;
}
