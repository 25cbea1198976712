package com.zalberio.midev.geometry;

import com.zalberio.midev.util.PublicAPI;

/**
 * Changes positions, for example from one coordinate system to another.
 */
@PublicAPI
public interface IDirectPositionMutator {

    /**
     * Writes the changed form of in to out. in and out may be the same object.
     *
     * @return out
     */
    DirectPosition transform(DirectPosition in, DirectPosition out);
}
