/*
 * Builds comma-separated output destinations from a writer or a stream, always using the shared
 * EXCEL format.
 */
package com.zalberio.mapmarker.cgge.dp.builder.reader.text;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CSV_DataDestination extends DSV_DataDestination {
	public CSV_DataDestination(PrintWriter pw) {
		super( pw, DSVFormat.EXCEL);
	}
	
	public CSV_DataDestination( PrintStream ps, DSVFormat format) {
		super( ps, DSVFormat.EXCEL);
	}
}
