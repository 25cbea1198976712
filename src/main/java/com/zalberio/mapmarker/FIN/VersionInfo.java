package com.zalberio.mapmarker.FIN;

/**
 * This class holds version information for this version of MapMarker. 
 * 
 */
public final class VersionInfo {


	/**
	 * major release 
	 */	
	private static final int MAJOR_VERSION = 4;
		
	/**
	 * minor release 
	 */	
	private static final int MINOR_VERSION = 7;
		
	/**
	 * release
	 */	
	private static final int RELEASE_VERSION = 8;
	
	/**
	 * build number 
	 */	
	private static final String BUILD_NUMBER = "16" ;

	/** Private constructor. */
    private VersionInfo() {
    }

    /** Get the MapMarker major version. */
    public static final int getMajorVersion() {
    	return MAJOR_VERSION;
    }

    /** Get the MapMarker minor version. */
    public static final int getMinorVersion() {
    	return MINOR_VERSION;
    }

    /** Get the MapMarker release version. */
    public static final int getReleaseVersion() {
    	return RELEASE_VERSION;
    }

    /** Get the MapMarker version as a number (ie. maj * 100 + min). */
    public static final int getVersion() {
    	// Version number is major * 100 + minor; for example, 4 and 7 give 407. The release and
    	// build numbers are left out.
    	return (MAJOR_VERSION * 100 
    	         + MINOR_VERSION);
    }
    
    public static final String getBuildNumber() {
        return BUILD_NUMBER;        
    }

    /** Get the MapMarker full version as a string. */
    public static final String getFullVersion() {
    	return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
    }

    /** provide access from the command line to version number. */
	public static void main(String[] args) {
		System.out.println("MapMarker FIN v" + getFullVersion());				
	}

}
