package com.zalberio.mapmarker.cgge.utils.compress;

/**
 * Unchecked exception for a symbol that the compression tree does not hold.
 */
public class NotFoundException extends RuntimeException {
}
