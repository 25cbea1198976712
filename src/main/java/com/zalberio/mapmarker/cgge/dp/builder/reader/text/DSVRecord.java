package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * class for a single line of delimited values.
 */
public class DSVRecord extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
	
	private final String actualLine;

	public DSVRecord(String[] elements, String actualLine) {
		// The values are held as a list alongside the unsplit source line.
		super(Arrays.asList(elements));
		this.actualLine = actualLine;
	}
	
	/** get the full current line of text that this record came from */
	public String getActualLine() {
		return actualLine;
	}
}
