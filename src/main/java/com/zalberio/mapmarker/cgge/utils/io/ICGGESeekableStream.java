package com.zalberio.mapmarker.cgge.utils.io;

import java.io.IOException;

/**
 * Random-access positioning shared by input and output streams.
 */
public interface ICGGESeekableStream {

	/**
	 * moves to the given offset, if no data has been written at the offset, the values will be undefined
	 * 
	 * @param pos
	 * @throws IOException
	 */
	public abstract void seek(long pos) throws IOException;

	/**
	 * 
	 * @return the file length at the time the method is called. May be 0 if the file was opened in write only mode and has just been created
	 * 
	 * @throws IOException
	 */
	public abstract long seekEnd() throws IOException;

}
