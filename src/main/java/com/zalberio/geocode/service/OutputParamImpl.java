/*
 * Read-only view over an api OutputParam: name, description and type are each fetched from the
 * wrapped object on every call, with nothing cached.
 */
package com.zalberio.geocode.service;

import com.zalberio.geocode.api.OutputParam;

class OutputParamImpl {

    private final OutputParam outputParam;

    public OutputParamImpl(OutputParam internal) {
        outputParam = internal;
    }

    /**
     * @return the name
     */
    public String getName() {
        return outputParam.getName();
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return outputParam.getDescription();
    }

    /**
     * @return the type
     */
    public String getType() {
        return outputParam.getType();
    }

}
