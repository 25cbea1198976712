package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

import java.util.ConcurrentModificationException;

/**
 *
 * Iterator for DirectPosition objects.
 *
 */
@PublicAPI
public interface IDirectPositionIterator
{
    /**
     * Returns true if more DirectPosition objects exist.
     *
     * @return true if more DirectPosition objects exist.
     */
    boolean hasNext();

    /**
     * Provides the next DirectPosition.  The method can operate with a persistent
     * outputBuffer which will be re-used if given.
     * Warning: This means that the return value is unsuitable as is for use with
     * subsequent calls to setPosition() so further development may wish to work
     * off a copy.
     * @param outputBuffer the optional parameter buffer. A new buffer is created
     *          if the parameter is null.
     *
     * @return the DirectPosition
     * @throws ConcurrentModificationException
     */
    DirectPosition nextDirectPosition(DirectPosition outputBuffer)
        throws ConcurrentModificationException;
}
