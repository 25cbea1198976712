package com.zalberio.midev.data;

import com.zalberio.midev.util.PublicAPI;

import java.util.EventListener;

/**
 * Listener for {@link IDataSourceTableEvent}s.
 */
@PublicAPI
public interface IDataSourceTableListener extends EventListener
{
    /**
     * This method is called when the table has been closed.
     * @param event the event; will never be <code>null</code>
     */
    void tableClosed(TableClosedEvent event);
}
