package com.zalberio.mapmarker.autosuggest.utils.radixtree;

/**
 * Unchecked exception for a key that already holds a value in a radix tree.
 */
public class DuplicateKeyException extends RuntimeException {

    public DuplicateKeyException(String msg) {
        // Unchecked, so insert paths can throw it without a throws clause.
        super(msg);
    }
}
