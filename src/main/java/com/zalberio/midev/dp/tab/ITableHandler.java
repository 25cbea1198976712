package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.dp.tab.tab.TABFile;

/**
 * Opens the tables of one or more TAB file types. Handlers are found through the service loader
 * and tried in turn until one opens the table.
 */
public interface ITableHandler
{
    /**
     * @return the opened table, or null when this handler does not handle the TAB file's type
     */
    IDataSourceTable openTable(NativeDataSource dataSource, NativeTableDefinition tableDefinition, TABFile fileTAB);
}
