package com.zalberio.mapmarker.test;

/**
 * General purpose Exception used to indicate erroneous values passed to the test classes
 *
 */
public class TestException extends RuntimeException { }
