/*
 * Holds a single public ESRIInfo reference with no accessors or checks.
 */
package com.pb.arcgis.config;

public class Configuration {

    public ESRIInfo info;
}
