package com.zalberio.midev.util;

/**
 * An object that can produce an independent copy of itself.
 *
 * @param <T> the type of the copy
 */
@PublicAPI
public interface ICopiable<T> {

    /**
     * @return a copy that shares no mutable state with this object
     */
    T getCopy();
}
