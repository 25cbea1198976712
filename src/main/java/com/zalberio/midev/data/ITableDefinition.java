package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Identifies a table by its data provider and short name.
 */
@PublicAPI
public interface ITableDefinition {

    /**
     * Returns the underlying data provider for this table.
     * @return data provider
     */
    IDataProvider getDataProvider();

    /**
     * Returns the (short) name for this resource; for example the file name for file-based resources.
     * @return base name
     */
    String getName();
}
