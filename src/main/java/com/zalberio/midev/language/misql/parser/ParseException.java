package com.zalberio.midev.language.misql.parser;

/**
 * Thrown by MISqlParserImpl when the text does not follow the MI SQL grammar; the message tells
 * what was found, where, and what was expected.
 */
public class ParseException extends Exception {

    /**
     * The message is the only detail kept; position and expected tokens exist only in its text.
     */
    public ParseException(String message) {
        super(message);
    }
}
