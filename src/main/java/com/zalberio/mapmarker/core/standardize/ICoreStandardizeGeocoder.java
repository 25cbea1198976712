/*
 * Lets a handler carry the helper that builds its standardize candidates.
 */
package com.zalberio.mapmarker.core.standardize;

public interface ICoreStandardizeGeocoder {

    void setStandardizeHelper(IStandardizeHelper helper);

    IStandardizeHelper getStandardizeHelper();
}
