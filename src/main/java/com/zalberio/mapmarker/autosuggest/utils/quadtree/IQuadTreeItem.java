package com.zalberio.mapmarker.autosuggest.utils.quadtree;

/**
 * A type of item that can be stored into a QuadTree
 */
public interface IQuadTreeItem {

    /**
     * Used to place the item: it goes into every quad its bounds intersect.
     */
    Rectangle getBounds();

}
