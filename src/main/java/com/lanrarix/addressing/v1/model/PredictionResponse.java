package com.lanrarix.addressing.v1.model;

/**
 * The answer to a predict (type-ahead) request.
 */
public class PredictionResponse extends Response {
}
