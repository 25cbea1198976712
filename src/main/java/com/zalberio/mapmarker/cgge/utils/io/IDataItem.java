package com.zalberio.mapmarker.cgge.utils.io;

/**
 * A readable and writable data item that can create new instances of itself.
 * 
 */
public interface IDataItem extends IReadable, IWritable {

	/**
	 * Creates an empty item of the same kind, e.g. to read the next record into.
	 */
	public <T extends IDataItem> T getNewInstance() throws Exception;

}
