package com.zalberio.midev.feature;

import com.zalberio.midev.util.PublicAPI;

/**
 * The type of primary or foreign key on a <code>IFeatureCollection</code>.
 */
@PublicAPI
public enum KeyType {
    /**
     * There is no key.
     */
    NONE,

    /**
     * Key implied by the members of the collection.
     */
    IMPLICIT,

    /**
     * Key based on values of attribute columns
     * that serve as a unique identifier for each feature
     * in a collection.
     */
    EXPLICIT
}
