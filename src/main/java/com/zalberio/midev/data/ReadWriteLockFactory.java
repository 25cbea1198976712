package com.zalberio.midev.data;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A factory to create read-write locks for data resources.
 */
public final class ReadWriteLockFactory {

    /**
     * Logs each new lock at debug level.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ReadWriteLockFactory.class);

    /**
     * Shares one lock per file, so every caller using the same File gets the same lock.
     */
    private static final LoadingCache<File, ReadWriteLock> LOADING_CACHE = createCache();

    private ReadWriteLockFactory() {

    }


    /**
     * Creates a read-write lock for a data resource.
     * File is used a key. It is the responsibility of the caller to ensure unique absolute file paths represent and identify a
     * unique database object such as a table or raster.
     *
     * @param file data resource file used as a key
     * @return read-write lock for data resource
     */
    public static ReadWriteLock createLock(final File file) {

        try {
            // File equality is path-based and not canonical, so different path forms of the same
            // resource get different locks.
            return LOADING_CACHE.get(file);
        } catch (Exception ex) {
            // Unwraps nothing: the loader's failure is kept as the cause.
            throw new RuntimeException("Error occured while creating read-write lock.", ex);
        }
    }

    private static LoadingCache<File, ReadWriteLock> createCache() {

        // Soft values let a lock be collected under memory pressure when nothing else holds it. A
        // later call then gets a fresh lock, so callers must keep a reference for as long as they
        // need exclusion. The maximum size is effectively unbounded.
        return CacheBuilder.newBuilder().softValues().maximumSize(Integer.MAX_VALUE).concurrencyLevel(Runtime.getRuntime().availableProcessors()).build(createCacheLoader());
    }

    private static CacheLoader<File, ReadWriteLock> createCacheLoader() {

        return new CacheLoader<File, ReadWriteLock>() {

            @Override
            public ReadWriteLock load(final File file) {

                LOG.debug("New read-write lock created for file {}", file);

                // Starts with no readers or writers.
                return new ReadWriteLock();
            }
        };
    }
}
