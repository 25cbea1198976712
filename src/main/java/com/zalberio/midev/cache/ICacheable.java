package com.zalberio.midev.cache;

/**
 * An object that may be kept in a cache as long as what it was built from is unchanged.
 */
public interface ICacheable {

    /**
     * @return true if the source has changed, so the cached object must not be used
     */
    boolean isModified();
}
