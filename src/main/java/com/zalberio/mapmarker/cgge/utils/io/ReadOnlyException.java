package com.zalberio.mapmarker.cgge.utils.io;

/**
 * Unchecked exception for a write to data opened read-only.
 */
public class ReadOnlyException extends RuntimeException {
}
