package com.zalberio.geocode.util;

import java.util.Locale;

/**
 * Tells which operating system family this JVM runs on, to pick the native binaries to load.
 */
public final class OperatingSystemInfo {

    public enum OS {
        WINDOWS, UNIX, AIX, HP_UX, SOLARIS;

        /**
         * The version the JVM reports for the running system (os.version), for example "5.11".
         */
        public String getVersion() {
            // Reads the property on each call and gives the same answer whatever constant it is
            // called on.
            return System.getProperty("os.version");
        }
    }

    private OperatingSystemInfo() {
    }

    /**
     * Classifies the os.name system property; Linux and any system not named otherwise count as
     * UNIX.
     */
    public static OS getOs() {
        // A missing os.name becomes the empty string and ends as UNIX. Locale.ENGLISH keeps "AIX"
        // lowering to "aix"; under a Turkish default locale the dotted rule would give "aıx" and
        // miss.
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
        if (name.startsWith("windows")) {
            return OS.WINDOWS;
        } else if (name.startsWith("aix")) {
            return OS.AIX;
        } else if (name.startsWith("hp-ux")) {
            return OS.HP_UX;
        } else if (name.startsWith("sunos") || name.startsWith("solaris")) {
            return OS.SOLARIS;
        }
        return OS.UNIX;
    }
}
