package com.zalberio.mapmarker.XWG;

/**
 * Error codes and message bundle names for the XWG module.
 */
public interface XWG_ExceptionCodes {
    
    /**
     * The name of the resource bundle for these messages
     */
    String MESSAGE_BUNDLE_BASE = "com.zalberio.mapmarker.XWG.XWGExceptionMessages";

    /**
     * Program key for the XWG module of MapMarker.
     */
    String MESSAGE_MODULE = "XWG";
    
    /**
     * Could not locate a file required by MapMarker.
     */
    public static final int ERROR_MISSING_FILE = 7700;

    /**
     * Generic file access problem.
     */
    public static final int ERROR_FILE_IO = 7701;

    /**
     * File exists but could not be processed
     */
    public static final int ERROR_BAD_FILE_FORMAT = 7702;
    


}
