package com.zalberio.midev.dp.tab.id;

/**
 * A sequence of record ids.
 */
public interface IDIterator {

    boolean hasNext();

    /**
     * Call hasNext first; the iterators here throw NoSuchElementException at the end.
     */
    long next();
}
