package com.zalberio.mapmarker.common.dp.index.spatial;

import java.io.Closeable;
import java.util.Iterator;

////////////////////////////////////////////////////////////////////////////
/// Class Name:        IRGIterator.java
///
/// Iterates over the entries a reverse geocode index search found. It must
/// be closed when the caller is done with it.
///
////////////////////////////////////////////////////////////////////////////
public interface IRGIterator<T> extends Iterator<T>, Closeable {     // public
}
