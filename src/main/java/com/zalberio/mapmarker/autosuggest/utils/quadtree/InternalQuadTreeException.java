/*
 * Unchecked exception raised when a quadtree invariant is broken, such as adding an item outside a
 * quad's bounds or adding a fifth child to a node.
 */
package com.zalberio.mapmarker.autosuggest.utils.quadtree;

/**
 * Exception for internal errors in the QuadTree Classes
 */
public class InternalQuadTreeException extends RuntimeException {

    private static final long serialVersionUID = -8099925986945092362L;

    public InternalQuadTreeException() {
        super();
    }

    public InternalQuadTreeException(String message, Throwable cause) {
        super(message, cause);
    }

    public InternalQuadTreeException(String message) {
        super(message);
    }

    public InternalQuadTreeException(Throwable cause) {
        super(cause);
    }

}
