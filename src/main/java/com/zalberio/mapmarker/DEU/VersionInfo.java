package com.zalberio.mapmarker.DEU;

/**
 * A VersionInfo class holds the current version of the MapMarker 
 * geocoding system, this class contains
 * fields of : 
 * 
 * <p><table border = "1">
 * <tr> <td>MajorVersion</td>   <td>The major version number</td> </tr>
 * <tr> <td>MinorVersion</td>   <td>The minor version number</td></tr>
 * <tr><td>Release Version</td> <td>The release version number</td></tr>
 * <tr><td>Build Number</td>    <td>The build number</td></tr>
 * <tr><td>Full Version</td>    <td>A string 4 level version numbering:Major.Minor.Release.Build</td></tr> 
 * </table></p>
 * 
 * 
 */
public final class VersionInfo
{
	/** MajorVersion - The major version number
	 */
	private static final int MAJOR_VERSION = 4;
	
	/** MinorVersion - The minor version number
	 */
	private static final int MINOR_VERSION = 7;
	
	/** Release Version - The release version number
	 */
	private static final int RELEASE_VERSION = 4;
	
	/** Build Number - The build number
	 */
	private static final String BUILD_NUMBER = "134";

	/** private constructor prevents accidental use of the
	 *  class since only static methods are used here
	 */
	private VersionInfo(){}
	
	/**
	 * Major Version
	 * @return MAJOR_VERSION The major version number
	 */
	public static final int getMajorVersion() { return MAJOR_VERSION; }
	
	/** Minor Version
	 * @return MINOR_VERSION The minor version number
	 */
	public static final int getMinorVersion() { return MINOR_VERSION; }
	
	/** Release Version
	 * @return RELEASE_VERSION The release version number
	 */
	public static final int getReleaseVersion() { return RELEASE_VERSION; }
	
	/** Version, the major and minor version as a single number
	 * 		(major * 100 + minor)
	 */
	public static final int getVersion() { return MAJOR_VERSION * 100 + MINOR_VERSION;}
	
	/** Build number
	 * 
	 * @return BUILD_NUMBER the build number
	 */
	public static final String getBuildNumber() { return BUILD_NUMBER; }
	
	/** Full Version; is a 4 level string version number, with
	 * 		each level of the version number separated by a dot:
	 * 		Major.Minor.Release.Build
	 * @return a string with the full version number
	 */
	public static final String getFullVersion() { return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER; }

	/** Prints the full version number to standard output
	 * @param args
	 */
	public static void main(String[] args) {
		System.out.println("MapMarker DEU v" + getFullVersion());
	}
}
