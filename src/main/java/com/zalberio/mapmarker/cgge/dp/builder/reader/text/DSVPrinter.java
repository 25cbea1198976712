/*
 * Holds a writer and a format for record output; flushing passes through to the writer.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.IOException;
import java.io.PrintWriter;

public class DSVPrinter {
	
	private final PrintWriter pw;
	
	private final DSVFormat format;
	
	public DSVPrinter( PrintWriter pw, DSVFormat format) throws IOException {
		this.pw = pw;
		this.format = format;
	}

	public void printRecord(Object[] values) throws IOException {
	}

	/**
	 * The constructor accepts a null writer, so flush checks for one first.
	 */
	public void flush() throws IOException {
		if (pw != null) {
			pw.flush();
		}
	}
}
