package com.zalberio.midev.persistence.json.jackson.geometry;

// Kinds of GeoJSON coordinate reference system objects.
public enum CrsType
    {
        /**
         * Constant names match the JSON values exactly and so are kept lower case.
         */
        name, link
    }
