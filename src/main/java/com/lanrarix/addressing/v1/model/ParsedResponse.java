package com.lanrarix.addressing.v1.model;

/**
 * The answer to a parse request.
 */
public class ParsedResponse extends Response {
}
