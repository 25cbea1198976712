package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.dp.DataSetInfo;

/**
 * Links a component to the dataset it was set up for.
 */
public interface IDataSetComponent {
    /**
     * Returns DataSetidentifier with which the Handler was intitialized
     */
    DataSetInfo getDataSetInfo();
    /**
     * Inserts the DatasetIdentifier into the Loaded Country
     * @param dataSetInfo
     */
    void setDataSetInfo(DataSetInfo dataSetInfo);
}
