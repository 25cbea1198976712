package com.zalberio.mapmarker.GBR.dp.builder.reader.text;

import com.zalberio.mapmarker.GBR.dp.builder.reader.AB_DataSource;
import com.zalberio.mapmarker.GBR.dp.builder.reader.AB_Reader;
import com.zalberio.mapmarker.cgge.CGGEInternalException;

/**
 * An AB reader backed by the default AB data source.
 */
public class AB_TextReader extends AB_Reader {

	/**
	 * Construction fails with CGGEInternalException if the base reader cannot be set up; a new
	 * default source is created per reader.
	 */
	public AB_TextReader() throws CGGEInternalException{
		super(new AB_DataSource());
	}

}
