package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

/**
 * Table-related event. Fired to {@link IDataSourceTableListener}s registered with the table.
 */
@PublicAPI
public interface IDataSourceTableEvent
{
    /**
     * Returns the source of this event.
     * @return the source of this event; should never be <code>null</code>
     */
    IDataSourceTable getSource();
}
