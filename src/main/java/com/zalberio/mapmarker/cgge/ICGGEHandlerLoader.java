package com.zalberio.mapmarker.cgge;

/**
 * Loads per-country parts into a handler through its setters.
 */
public interface ICGGEHandlerLoader {
    
    /**
     * Defines the interface for loading the ICGGEHandler. The instance 
     * of ICggeHandler passed down for initialization here is being used merely for setting
     * up the internals of the Handler based on the country and language.
     * @param country
     * @param language
     */
    void init(String country , String language, ISettableCGGEHandler iSetHandler ) throws CGGEInternalException;

}
