package com.zalberio.midev.feature;

/**
 * A consumer of <code>IFeature</code>s.
 */
public interface IFeatureConsumer {
    /**
     * Does something with the passed IFeature.
     *
     * @param feature The feature to consume.
     */
    void accept( IFeature feature );
}
