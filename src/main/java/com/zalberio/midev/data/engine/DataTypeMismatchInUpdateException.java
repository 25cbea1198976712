package com.zalberio.midev.data.engine;

import com.zalberio.midev.feature.AttributeType;

/**
 * Data type mismatch exception occured when updating an attribute.
 */
final public class DataTypeMismatchInUpdateException extends RuntimeException {

    /**
     * Thrown when a value of one attribute type is written to a column of a different type; both
     * type names appear in the message.
     */
    public DataTypeMismatchInUpdateException(AttributeType colValueType, AttributeType updateType) {
        super("Attempt to update column of type " + colValueType + " with data of type " + updateType + ".");
    }
}
