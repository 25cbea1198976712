package com.zalberio.midev.type;

import com.zalberio.midev.util.PublicAPI;

/**
 * A multi-valued logic value: true, false or unknown.
 */
@PublicAPI
public enum MVL {
    /**
     * UNKNOWN is a third value of its own, apart from TRUE and FALSE.
     */
    TRUE,
    FALSE,
    UNKNOWN
}
