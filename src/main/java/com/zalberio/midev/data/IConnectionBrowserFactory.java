package com.zalberio.midev.data;

/**
 * Represents a factory for {@link IConnectionBrowser}.
 *
 * @see IConnectionBrowser
*/
public interface IConnectionBrowserFactory
{
   /**
    * Creates a connection browser. If a parameter is supplied then the browser will wrap this, if parameter is null then the
    * browser will be created "from scratch".
    *
    * @param parameter the optional encapsulated browser
    * @return the connection browser
    */
   IConnectionBrowser create(IConnectionBrowser parameter);
}
