/*
 * Holds the marker value the parser writes into generic field 4.
 */
package com.zalberio.mapmarker.AUT;

public class AUT_Constants {
    public static final String IS_RURAL = "ISRURAL";
}
