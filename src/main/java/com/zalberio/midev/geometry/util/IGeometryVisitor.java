package com.zalberio.midev.geometry.util;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IDirectPositionList;

/**
 * Visitor class used by {@link GeometryVisitor} to visit geometry coordinates and their edges.
 */
public interface IGeometryVisitor {
    /**
     * Called to visit each point in the supplied geometry.
     *
     * @param testPoint the {@link DirectPosition} that was visited in the geometry.
     * @return {@link VisitorResult#CONTINUE} to continue the visiting process, {@link VisitorResult#STOP} to stop it.
     */
    VisitorResult points(final DirectPosition testPoint);

    /**
     * Called to visit each edge (list of points) in the supplied geometry.
     *
     * @param edge the edge that was visited in the geometry.
     * @return {@link VisitorResult#CONTINUE} to continue the visiting process, {@link VisitorResult#STOP} to stop it.
     */
    VisitorResult edges(final IDirectPositionList edge);
}
