package com.zalberio.midev.geometry.util;

/**
 * Flag to indicate whether a visitor should continue or stop processing a geometry.
 */
public enum VisitorResult {
    /**
     * If a visitor returns this value, traversal continues.
     */
    CONTINUE,

    /**
     * If a visitor returns this value, traversal stops at the current geometry.
     */
    STOP;
}
