package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Interface that indicates that the underlying data source type may not be persistent.
 */
@PublicAPI
public interface IHasVolatility
{
    /**
     * These tables can have different structure to the actual MapInfo tables.
     * Rows can also be virtual and are then calculated/fetched as required.
     * Querying the table only returns the latest stored value.
     * Some MapInfo Vector table operations cannot be undertaken on Remote Vector tables.
     * @return <code>true</code> if the data source is not persistent.
     */
    boolean isVolatile();
}
