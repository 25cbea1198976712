package com.zalberio.mapmarker.BEL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class <code>VersionInfo</code> provides
 * version information for the MapMarker BEL module.
 *
 */
public final class VersionInfo {
    static final Logger logger = LoggerFactory.getLogger(VersionInfo.class);

	private VersionInfo() {
		//not instantiable
	}

    private static final int MAJOR_VERSION = 5;
    private static final int MINOR_VERSION = 0;
    private static final int RELEASE_VERSION = 0;

    /**
     * Kept as text and only used in the full version string.
     */
    private static final String BUILD_NUMBER = "52";

    /**
     * @return the BEL Interoperability Major Version Number
     */
    public static final int getMajorVersion(){
        return MAJOR_VERSION;
	}


    /**
     * @return the BEL Interoperability Minor Version Number
     */
    public static final int getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * @return the BEL Interoperability Release Version Number
     */
    public static final int getReleaseVersion() {
        return RELEASE_VERSION;
    }

    /**
     * @return the first 3 BEL Interoperability Version Numbers
     * grouped together as an integer, i.e. 5, 0, 0 would be 500
     */
    public static final int getVersion() {
        // Packs the version as major*100 + minor*10 + release, so 5, 0, 0 gives 500. A minor or
        // release number of 10 or more would overlap the next digit.
        return 100*MAJOR_VERSION + 10*MINOR_VERSION + RELEASE_VERSION;
    }

	/**
	 * @return build number of the BEL release.
	 */
	public static final String getBuildNumber(){
		return BUILD_NUMBER;
	}

	/**
	 * @return full version incorporating major, minor, release and build number
	 */
	public static final String getFullVersion() {
		StringBuffer buff = new StringBuffer();
		buff.append(MAJOR_VERSION);
		buff.append(".");
		buff.append(MINOR_VERSION);
		buff.append(".");
		buff.append(RELEASE_VERSION);
		buff.append(".");
		buff.append(BUILD_NUMBER);
		return buff.toString();

	}

    public static void main(String[] args) {
       System.out.println("MapMarker BEL v" + VersionInfo.getFullVersion());
    }
}
