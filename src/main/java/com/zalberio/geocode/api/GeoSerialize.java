/*
 * Lets result objects turn themselves into nested maps whose values are strings, lists or further
 * maps.
 */
package com.zalberio.geocode.api;

import java.io.Serializable;
import java.util.Map;

public interface GeoSerialize extends Serializable {
    Map<String, Object> convertToMap();
}
