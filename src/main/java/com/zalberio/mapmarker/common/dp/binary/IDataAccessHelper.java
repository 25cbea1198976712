package com.zalberio.mapmarker.common.dp.binary;

/**
 * Used to manage the data access records, data items and metadata record types.
 */
public interface IDataAccessHelper
{
    /**
     * Method to get an IDataFileDataItem instance.
     *
     * @return an IDataFileDataItem instance.
     */
    public IDataFileDataItem getDataItemType();

    /**
     * Method to get an MMJDataFileMetadata instance.
     *
     * @return an MMJDataFileMetadata instance.
     */
    public MMJDataFileMetadata getMetadataType();

    /**
     * Method to get a data record instance from a data item.
     *
     * @param item The data item.
     * @param metadata The metadata object for the data file.
     * @return a data record instance.
     */
    public Object makeDataRecord(IDataFileDataItem item, MMJDataFileMetadata metadata) throws LocalizationException;
}
