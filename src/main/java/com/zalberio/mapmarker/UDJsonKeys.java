/*
 * Collects JSON field names as string constants, so each key is spelled in one place.
 */
package com.zalberio.mapmarker;

public class UDJsonKeys {

    public final static String NAME = "name";
    public final static String DESCRIPTION = "description";
    public final static String VINTAGE = "vintage";
    public final static String QUALIFIER = "qualifier";
    public final static String PRODUCT = "product";
    public final static String COMPONENT = "component";
    public final static String TYPE = "type";

}
