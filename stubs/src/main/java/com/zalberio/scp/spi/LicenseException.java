/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

/**
 * Thrown when a licence or a licence provider cannot be obtained.
 */
public class LicenseException extends Exception
{
    public LicenseException(String message) {
        super(message);
    }
}
