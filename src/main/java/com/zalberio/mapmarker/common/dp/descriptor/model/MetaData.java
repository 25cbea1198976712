package com.zalberio.mapmarker.common.dp.descriptor.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The metadata.json file of a data bundle. Only its "ext" part is read; the other keys (name,
 * vintage...) are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaData {

    /**
     * This is null when the file has no "ext" key, so the products cannot be read without a check.
     */
    private DataBundle ext;

    public DataBundle getExt() {
        return ext;
    }

    public void setExt(DataBundle ext) {
        this.ext = ext;
    }
}
