package com.zalberio.midev.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.geometry.IFeatureGeometry;

/**
 * Used to retrieve an {@link IFeature} and/or {@link IFeatureGeometry} from an
 * arbitrary object. Useful when you have an object that wraps/contains an
 * {@link IFeature} and an object that can act as if it were an {@link IFeature}
 * e.g. Style Engine, Canvas.
 * @param <E> The object type to use.
 */
public interface IFeatureDecorator<E> {
    /**
     * Returns the {@link IFeature} from the given object.
     * @param object The object to pull the {@link IFeature} from.
     * @return The {@link IFeature} if available. null if not available.
     */
    IFeature getFeature(final E object);

    /**
     * Returns the {@link IFeatureGeometry} from the given object.
     * @param object The object to pull the {@link IFeatureGeometry} from.
     * @return The {@link IFeatureGeometry} if available. null if not available.
     */
    IFeatureGeometry getFeatureGeometry(final E object);
}
