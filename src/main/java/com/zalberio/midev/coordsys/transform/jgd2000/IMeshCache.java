/*
 * Supplies the stored shift for a mesh code, with one lookup for the JGD2000 grid and one for the
 * JGD2011 grid.
 */
package com.zalberio.midev.coordsys.transform.jgd2000;

import com.zalberio.midev.geometry.DirectPosition;

public interface IMeshCache {
    DirectPosition getJGD2000(int meshCode);
    DirectPosition getJGD2011(int meshCode);
}
