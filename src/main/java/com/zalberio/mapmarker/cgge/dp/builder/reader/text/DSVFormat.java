/*
 * Holds a one-character separator, a skip-header flag and a header for delimited text, and hands
 * out a parser for reading and a line formatter for writing.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.Reader;

/**
 * Minimalist delimited file format class
 */
public class DSVFormat {
	public static DSVFormat EXCEL = new DSVFormat(",");
	
	public static DSVFormat TDF = new DSVFormat("\t");
	
	private final String separator;
	
	private boolean skipHeaderRecord = false;
	
	private String[] header = new String[0];

	private final DSVUtil util;

	/**
	 * Passing the separator to DSVUtil rejects any separator that is not exactly one character
	 * long.
	 */
	protected DSVFormat(String separator) {
		this.separator = separator;
		this.util = new DSVUtil(separator);
	}
	
	/**
	 * Changes this instance and returns it, so calling it on EXCEL or TDF affects every user of
	 * those shared formats.
	 */
	public DSVFormat withSkipHeaderRecord(boolean skip) {
		skipHeaderRecord = skip;
		return this;
	}
	
	public DSVFormat withHeader( String[] header) {
		this.header = header;
		return this;
	}

	String getSeparator() {
		return separator;
	}

	boolean getSkipHeaderRecord() {
		return skipHeaderRecord;
	}

	String[] getHeader() {
		return header;
	}

	public DSVParser parse( Reader reader) {
		return new DSVParser( this, reader);
	}
	
	public String format( Object[] elements) {
		return util.format(elements);
	}
}
