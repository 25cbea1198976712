package com.zalberio.midev.data.engine;

/**
 * what kind of handling do we do?
 */
enum ExecutionStrategy {
    /**
     * Not really a strategy; will error out immediately.
     */
    UNSUPPORTED,
    /**
     * run it all locally, do not pass any filters to a data connection
     */
    LOCAL,
    /**
     * send it directly to the underlying data connection. Will error out if not supported.
     */
    DELEGATE,
    /**
     * send to both the data connection (as much as we can), and then finish locally
     */
    SPLIT
};
