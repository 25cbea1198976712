package com.zalberio.midev.dp.file;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.IDataSourceTable;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.language.filter.FilterSearch;

public final class FileBrowserUtils
{
    private FileBrowserUtils() { }

    /**
     * Find the rows count for a given table.
     *
     * @param dataSourceTable The table to get count for.
     * @return The rows count.
     */
    public static long getRowCount(IDataSourceTable dataSourceTable)
    {
        long count = 0;

        ITableMetadata nativeTableMetadata = dataSourceTable.getMetadata();
        if (nativeTableMetadata.isCountKnown())
            // shortcut to save having to compute count which could involve reading all data from disk.
            count = nativeTableMetadata.getCount();
        else
        {
            // An empty filter search is used so every row is returned and counted; the null second
            // argument is passed as is.
            FilterSearch search = new FilterSearch();
            ICursor cursor = dataSourceTable.search(search, null);
            try
            {
                while (cursor.hasNext())
                {
                    cursor.next();
                    count++;
                }
            }
            finally
            {
                // Dispose in finally so the cursor is released even when iteration throws part
                // way.
                cursor.dispose();
            }
        }

        return count;
    }
}
