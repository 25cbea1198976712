/*
 * Builds a value of type T from one outer ring and any inner rings, each supplied through a ring
 * builder.
 */
package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public interface IPolygonBuilder<T>
{
    PolygonRingBuilder<T> withOuterRing();

    PolygonRingBuilder<T> withInnerRing();

    T build();
}
