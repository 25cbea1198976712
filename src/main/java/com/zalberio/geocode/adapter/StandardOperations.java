/*
 * Empty marker type that enums such as BasicOperations implement to name operations.
 */
package com.zalberio.geocode.adapter;

public interface StandardOperations {

}
