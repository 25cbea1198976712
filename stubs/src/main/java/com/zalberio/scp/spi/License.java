/*
 * Stand-in for the outside licensing library (com.zalberio.scp.spi), which can't be had here.
 * Like any licence server stand-in it grants nothing: every checkout is refused.
 */
package com.zalberio.scp.spi;

/**
 * A licence checked out from a {@link LicenseProvider}.
 */
public interface License
{
    /**
     * @return true while the licence may be used
     */
    boolean isValid();
}
