package com.zalberio.mapmarker.common.dp;

/**
 * Runtime exception signalling that a reader or task was cancelled at the
 * user's request.
 *
 */
public class UserCancelledRuntimeException extends RuntimeException {}
