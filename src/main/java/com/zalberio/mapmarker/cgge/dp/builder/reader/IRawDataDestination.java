package com.zalberio.mapmarker.cgge.dp.builder.reader;

import java.util.Map;

/**
 * This interface defines the methods that need to be implemented for sending data
 * to a desired location for raw data. The exact form of this raw data is 
 * unknown to the classes that take advantage of this interface.  The interface
 * is geared for data persistence classes that can be connected to the parse
 * classes in order to obtain the data from the address source. For example,
 * maybe the csv files containing street data need to be loaded into an oracle 
 * database. While parsing the files, the data can be written to another storage
 * medium such as a spatial database using classes that implement this interface.
 */
public interface IRawDataDestination<T> {

	/**
	 * Implemenation of this method should be able to write the provided fields to the 
	 * destination.
	 * @param fields the field names
	 */
	public void writeHeader(String[] fields);
	
	/**
	 * Implementation of this method should be able to write the data to the 
	 * destination.
	 * @param data should be a map of the field name to its value.
	 */
	public void writeData(Map<String, T> data);
	
	/**
	 * Implementation of this method should close any resources it has opened.
	 * This may include sockets, files, database connections, memory, etc.
	 */
	public void close();
	
}
