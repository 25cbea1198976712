package com.zalberio.mapmarker.common.dp.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The "ext" part of a metadata.json file: the products of the bundle, each a map with keys such
 * as "country", "type", "datasetPath" and "custom".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataBundle {

    /**
     * The entries are left untyped, so Jackson fills each with what the JSON holds, a map for an
     * object. This is null if the key is missing.
     */
    private List<Object> products;

    public List<Object> getProducts() {
        return products;
    }

    public void setProducts(List<Object> products) {
        this.products = products;
    }
}
