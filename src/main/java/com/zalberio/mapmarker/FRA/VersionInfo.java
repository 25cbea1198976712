package com.zalberio.mapmarker.FRA;

/**
 * Version utility class.
 *
 */
public final class VersionInfo
{
   /** Major version number. */
   private static final int MAJOR_VERSION = 4;
   /** Minor version number. */
   private static final int MINOR_VERSION = 9;
   /** Release version. */
   private static final int RELEASE_VERSION = 3;
   /** Build number. */
   private static final String BUILD_NUMBER = "12";

   /**
    * Private so the class cannot be instantiated; it only exposes static accessors.
    */
   private VersionInfo()
   {
   }

   /**
    * Returns the major version number.
    *
    * @return the major version
    */
   public static final int getMajorVersion()
   {
      return MAJOR_VERSION;
   }

   /**
    * Returns the minor version number.
    *
    * @return the minor version
    */
   public static final int getMinorVersion()
   {
      return MINOR_VERSION;
   }

   /**
    * Returns the release  number.
    *
    * @return the release version
    */
   public static final int getReleaseVersion()
   {
      return RELEASE_VERSION;
   }

   /**
    * Returns an integer describing the major and minor version (e.g. 409 for a version 4.9).
    *
    * @return the version
    */
   public static final int getVersion()
   {
      // Minor is multiplied into the hundreds, so the value stays distinct only while the minor
      // version is below 100. For 4.9 this gives 4 * 100 + 9 = 409.
      return MAJOR_VERSION * 100 + MINOR_VERSION;
   }

   /**
    * Returns the build number.
    *
    * @return the build number
    */
   public static final String getBuildNumber()
   {
      return BUILD_NUMBER;
   }

   /**
    * Returns the full version String (major.minor.release.build).
    *
    * @return the full version
    */
   public static final String getFullVersion()
   {
      return MAJOR_VERSION + "." + MINOR_VERSION + "." + RELEASE_VERSION + "." + BUILD_NUMBER;
   }

   public static void main(String[] args)
   {
      // Prints the full version to standard output when the class is run directly.
      System.out.println("MapMarker FRA v" + getFullVersion());
   }
}
