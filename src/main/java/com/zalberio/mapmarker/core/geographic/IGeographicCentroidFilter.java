/*
 * Declares one operation that returns geographic close matches filtered using the given handler.
 */
package com.zalberio.mapmarker.core.geographic;

import com.zalberio.mapmarker.IHandler;

import java.util.List;

/**
 * Filters geographic close matches.
 */
public interface IGeographicCentroidFilter 
{    
    List filterGeographicCloseMatches(IHandler handler);
}
