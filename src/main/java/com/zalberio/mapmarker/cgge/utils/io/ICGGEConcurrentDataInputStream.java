/*
 * Input stream that hands out separate copies, at its current position or at a given offset.
 */
package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

public interface ICGGEConcurrentDataInputStream extends ICGGEDataInputStream {
	public ICGGEConcurrentDataInputStream duplicate();
	public ICGGEConcurrentDataInputStream duplicate(long offset) throws IOException;
}
