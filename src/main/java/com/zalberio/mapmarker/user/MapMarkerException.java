/*
 * Checked exception that carries a numeric error code and a module name with its message, filled
 * from an internal exception, from explicit values, or from a wrapped runtime exception.
 */
package com.zalberio.mapmarker.user;

import com.zalberio.mapmarker.MapMarkerInternalException;

import java.util.Locale;

/**
 * Thrown if a non-fatal MapMarker error occurs.
 */
public class MapMarkerException extends Exception {
    private int m_code;
    private String m_module;
    
    public MapMarkerException(final MapMarkerInternalException e, final Locale locale){
        // The message is localized for the given locale, and the original exception is kept as the
        // cause.
        super(e.getLocalizedMessage(locale), e);
        m_code = e.getErrorCode();
        m_module = e.getMessageModule();
    }
    
    public MapMarkerException(final String message, final int code, final String module){
        super(message);
        m_code = code;
        m_module = module;
    }

    public MapMarkerException(final RuntimeException cause){
        super(cause);
        // Every wrapped runtime exception gets this same fixed code and the "Core" module,
        // whatever its type.
        m_code = 2308;
        m_module = "Core";
    }
    
    public int getCode(){
        return m_code;
    }

    public String getModule() {
        return m_module;
    }
}
