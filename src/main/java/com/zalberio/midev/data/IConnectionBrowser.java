package com.zalberio.midev.data;

/**
 * Represents a support for browsing a connection to a data-source.
*/
public interface IConnectionBrowser
{
   /**
    * Return <code>true</code> if this connection browser supports the given connection.
    *
    * @param connection the connection to check
    * @param filter an implementation specific filter - typically used to filter the types of nodes that
    *               will be returned. Implementations can support multiple filters or ignore this
    *               paraemter. If this is <code>null</code> then the implementation will return all supported node types
    * @return <code>true</code> if this connection browser supports the given connection
    */
   boolean supports(IConnection connection, String filter);

   /**
    * Browse this connection for available tables.
    *
    * @param connection the connection to browse
    * @param filter an implementation specific filter - typically used to filter the types of nodes that
    *               will be returned. Implementations can support multiple filters or ignore this
    *               paraemter. If this is <code>null</code> then the implementation will return all supported node types
    * @param expandTree determines if the returned hierarchy should be expanded as much as possible (if <code>true</code>) or if only
    *                   the top level nodes should be expanded (if <code>false</code>)
    * @return an ordered tree of browsing nodes
    */
   IConnectionBrowserNode browse(IConnection connection, String filter, boolean expandTree);
}
