package com.zalberio.mapmarker.core;

import com.zalberio.mapmarker.core.parser.IParser;

/**
 * Implemented by the handler, not the parse handler; CoreParseHandler casts the handler to this
 * type to get its parser.
 */
public interface ICoreParseHandler
{
    /**
     * @return The parser
     */
    public IParser getParser();

    /**
     * @param parser The parser 
     */
    public void setParser(IParser parser);

}
