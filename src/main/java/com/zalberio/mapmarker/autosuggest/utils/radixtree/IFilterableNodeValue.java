package com.zalberio.mapmarker.autosuggest.utils.radixtree;

import com.zalberio.mapmarker.cgge.utils.io.ICGGEDataInput;
import com.zalberio.mapmarker.cgge.utils.io.IDataItem;

import java.io.IOException;

/**
 * Interface to be implemented by tree node values in order for them to be able to filter their values when being read
 * from disk.
 */
public interface IFilterableNodeValue extends IDataItem {

    /**
     * Read the value from the given input using the specified filter
     *
     * @param in the input to read the value from
     * @param nodeFilter the filter to filter out non-wanted data on read
     * @throws IOException if there's an error on the data read
     */
    public void read(ICGGEDataInput in, INodeValueFilter<IFilterableNodeValue> nodeFilter) throws IOException;

    /**
     * Iff the value has been deemed unusable by the {@link #read} method this call will return {@code false}
     *
     * @return {@code true} if the value can be used
     */
    public boolean isUsable();

    /**
     * {@code True} if all the data has been read
     *
     * @return {@code true} if all data read, false if only partial data read
     */
    public boolean isFullyRead();
}
