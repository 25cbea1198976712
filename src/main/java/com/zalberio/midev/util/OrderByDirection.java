package com.zalberio.midev.util;

/**
 * The direction of an order-by clause.
 */
@PublicAPI
public enum OrderByDirection {
    ASCENDING,
    DESCENDING
}
