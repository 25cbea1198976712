package com.pb.geocoding.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * One installed data set: its name, the kind of engine it serves (GEOCODING or INTERACTIVE) and
 * the directory it is in.
 */
public class DataSet implements Serializable {

    private static final long serialVersionUID = 2179349871243567012L;
    /**
     * Compared ignoring case, so "interactive" counts as well.
     */
    public static final String TYPE_INTERACTIVE = "INTERACTIVE";

    private String name;
    /**
     * Null or any value other than INTERACTIVE means geocoding data.
     */
    private String type;
    /**
     * Absolute and normalized when made by DatasetScanner.
     */
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * True for data of the interactive (type-ahead) engine; any other type is geocoding data.
     */
    @JsonIgnore
    public boolean isInteractive() {
        // @JsonIgnore keeps this derived flag out of the written JSON.
        return TYPE_INTERACTIVE.equalsIgnoreCase(type);
    }

    @Override
    public String toString() {
        return "DataSet{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
